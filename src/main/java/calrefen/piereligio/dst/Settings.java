/*
 * Holds fixed switches, each set to false, and a ten-entry array of digit labels whose index 1 is
 * null; none of these values change at runtime.
 */
package calrefen.piereligio.dst;

class Settings {
    static final Boolean debugEnabled = false;
    static final Boolean verboseEnabled = false;

    static final Boolean loggingEnabled = false;
    static final Boolean cacheEnabled = false;
    static final Boolean trackingEnabled = false;

    static final String[] digitLabels = {
            "2",
            null,
            "3",
            "4",
            "5",
            "6",
            "7",
            "8",
            "9",
            "0",

    };

    static final Boolean strictMode = false;
    static final Boolean legacyMode = false;
}
