/*
 * Copies every extra from the launcher's own starting intent into a MAIN intent aimed at the host
 * package. It then sets theme_name and theme_package, so those two values replace any copied
 * extras with the same keys. The null check skips copying when the starting intent has no extras.
 */
package themes.launcher;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the intent that opens the theming host app (projekt.substratum) on this theme.
 */
public class LaunchIntentBuilder {

    public static Intent build(Context context, Intent launchIntent, String themeName, String themePackage) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage("projekt.substratum");
        if (launchIntent.getExtras() != null) {
            intent.putExtras(launchIntent.getExtras());
        }
        intent.putExtra("theme_name", themeName);
        intent.putExtra("theme_package", themePackage);
        return intent;
    }
}
