// Stand-in for the PiracyChecker library (see PiracyChecker).
package com.github.javiersantos.piracychecker.enums;

public enum InstallerID {
    /**
     * Only GOOGLE_PLAY here; the library also has AMAZON_APP_STORE and GALAXY_APPS.
     */
    GOOGLE_PLAY
}
