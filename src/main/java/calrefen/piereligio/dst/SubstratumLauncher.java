/*
 * Entry activity of the theme. onCreate gates every action on comparing targetPackage with a
 * substituted string, builds a non-cancelable instructions dialog, acts on notification extras and
 * starts a background fetch of a remote version number. View click handlers share static state
 * with that fetch: nextApp waits until versionChecked is 1, and launchApp then uses remoteVersion
 * to either hand off to the installed package or open the theme's store page. The userPrefs flag
 * Launch_from_substratum, set by redirectToStore, makes the next onCreate skip the dialog, clear
 * the flag and call launchApp directly. Several paths end the whole process with System.exit
 * rather than just finishing the activity.
 */
package calrefen.piereligio.dst;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.github.javiersantos.piracychecker.PiracyChecker;
import com.github.javiersantos.piracychecker.PiracyCheckerUtils;
import com.github.javiersantos.piracychecker.enums.InstallerID;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class SubstratumLauncher extends Activity {

    /**
     * Static so that the fetch path, the license callback and the lifecycle methods all see the
     * same dialog. It is created in onCreate only when the launch flag is 0, and onResume, onStop
     * and several handlers dereference it, so they rely on that branch having run.
     */
    public static AlertDialog dialog;

    /**
     * Written by the fetch thread and read by launchApp on the UI thread; volatile makes the write
     * visible across them. It stays 0 when the fetch fails, and launchApp reports that case but
     * still treats it as not newer than 311.
     */
    public static volatile int remoteVersion = 0;

    public static int lastSeenVersion = 0;

    /**
     * Stays 0 until the fetch thread ends, whether the fetch succeeded or failed. nextApp refuses
     * to continue while it is 0.
     */
    private static volatile int versionChecked = 0;

    private NotificationManager notificationManager;

    /**
     * Set in onCreate only on the dialog branch. shareTheme and launchEmail call getString through
     * it.
     */
    private Context context;

    String targetPackage = "com.dimonvideo.luckypatcher";

    /**
     * onCreate, nextApp and the link handlers proceed only when targetPackage equals the
     * substituted form of this string. Otherwise they call openUnauthorizedVideo.
     */
    String rawPackageId = "com-fgmojqgfso-wxcz1234c5s6";

    // Decoded by character substitution and compared against targetPackage
    String expectedPackageName = rawPackageId.replaceAll("-", ".").replaceAll("f", "d")
            .replaceAll("g", "i").replaceAll("j", "n").replaceAll("q", "v")
            .replaceAll("s", "e").replaceAll("w", "l").replaceAll("x", "u")
            .replaceAll("z", "k").replaceAll("1", "y").replaceAll("2", "p")
            .replaceAll("3", "a").replaceAll("4", "t").replaceAll("5", "h")
            .replaceAll("6", "r");

    /**
     * Starts a thread for the network read and shows the dialog at once on the calling thread,
     * without waiting for the result. The dialog must already exist.
     */
    private static void fetchRemoteVersion(final URL url) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.connect();
                    InputStream inputStream = urlConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream));
                    // Only the first line of the response is parsed, with tabs and newlines
                    // stripped, so a body of "320\t" gives 320. An empty body makes readLine
                    // return null, and the resulting exception is caught like a non-numeric line,
                    // leaving remoteVersion unchanged.
                    remoteVersion = Integer.parseInt(bufferedReader.readLine()
                            .replaceAll("\t", "").replaceAll("\n", ""));
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
                // Placed after the try block so that a failed fetch still lets nextApp proceed.
                versionChecked = 1;
            }
        };
        thread.start();
        dialog.show();
    }

    /**
     * getPackageInfo throws when the package is absent, so reaching the return without an
     * exception means the package is installed.
     */
    private boolean isPackageInstalled(String packagename) {
        boolean found = true;
        try {
            getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            found = false;
        }
        return found;
    }

    /**
     * Saves Launch_from_substratum = 1 with a synchronous commit, so the value is on disk before
     * System.exit ends the process. The next onCreate sees the flag and goes straight to
     * launchApp.
     */
    private void redirectToStore() {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        Toast.makeText(SubstratumLauncher.this, getString(R.string.toast_substratum), Toast.LENGTH_SHORT).show();
        goToMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=projekt.substratum"));
        launchFromSubstratum = 1;
        SharedPreferences.Editor editor = getSharedPreferences("userPrefs", Context.MODE_PRIVATE).edit();
        editor.putInt("Launch_from_substratum", launchFromSubstratum);
        editor.commit();
        startActivity(goToMarket);
        System.exit(0);
    }

    private void showOutdatedToast() {
        // The message is formatted with the theme name and 562, the minimum versionCode that
        // launchApp accepts.
        Toast.makeText(this, String.format(getString(R.string.outdated_substratum),
                getString(R.string.ThemeName), String.valueOf(562)), Toast.LENGTH_LONG).show();
    }

    private void launchApp() {
        // 311 is the theme's own version, also stored as last_version and put in the support mail.
        // A remoteVersion of 320 goes to the store branch, while 311 or the failure value 0
        // proceeds.
        if (remoteVersion <= 311) {
            try {
                if (remoteVersion == 0) {
                    Toast.makeText(SubstratumLauncher.this, "Error checking latest available version",
                            Toast.LENGTH_LONG).show();
                }
                // Throws when projekt.substratum is not installed, which jumps to the outer catch;
                // that catch launches the package if it can or sends the user to the store.
                PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo("projekt.substratum", 0);
                SharedPreferences sharedPreference =
                        getSharedPreferences("userPrefs",
                                Context.MODE_PRIVATE);
                launchFromSubstratum = sharedPreference.getInt("Launch_from_substratum", 0);
                // Counts every pass through this branch in userPrefs, committed synchronously.
                int timesLaunched = sharedPreference.getInt("Number_of_executions", 0);
                SharedPreferences.Editor editor2 = getSharedPreferences("userPrefs", Context.MODE_PRIVATE).edit();
                editor2.putInt("Number_of_executions", timesLaunched + 1);
                editor2.commit();
                Intent intent = themes.launcher.LaunchIntentBuilder.build(getApplicationContext(), getIntent(),
                        getString(R.string.ThemeName), getPackageName());
                try {
                    // With versionCode 561 the outdated toast is shown; with 562 or higher the
                    // built intent is started. An exception from startActivity shows the same
                    // toast.
                    if (pInfo.versionCode >= 562) {
                        startActivity(intent);
                    } else {
                        showOutdatedToast();
                    }

                } catch (Exception e) {
                    showOutdatedToast();
                }
                String buildVersionRelease = Build.VERSION.RELEASE;
                String buildBrand = Build.BRAND;
                // After the hand-off, one set of repeated toasts is chosen by device, checking the
                // conditions in this order. Showing the same long toast several times queues it,
                // so the message stays on screen longer. A release string of 7.1, 7.1.0 or 7.1.1
                // picks the second branch on any brand, so a Samsung on 7.1.1 never reaches the
                // Samsung branch.
                if (isPackageInstalled("projekt.interfacer") ||
                        isPackageInstalled("masquerade.substratum")) {
                    for (int i = 0; i < 4; i++) {
                        Toast.makeText(SubstratumLauncher.this,
                                R.string.toast_choose_an_option, Toast.LENGTH_LONG).show();
                    }
                    if (isPackageInstalled("masquerade.substratum")) {
                        Toast.makeText(this, "Old OMS version detected, you should " +
                                "update your ROM", Toast.LENGTH_LONG).show();
                    }
                } else if ((buildBrand.equals("OnePlus") &&
                        (isPackageInstalled("com.oneplus.screenshot") ||
                        isPackageInstalled("com.oneplus.opbackup") ||
                        isPackageInstalled("com.oneplus.oplocationservice"))) ||
                        buildVersionRelease.equals("7.1") || buildVersionRelease.equals("7.1.0") ||
                        buildVersionRelease.equals("7.1.1")) {
                    for (int i = 0; i < 2; i++) {
                        Toast.makeText(SubstratumLauncher.this,
                                R.string.toast_choose_an_option_oxygen_os, Toast.LENGTH_LONG).show();
                    }
                    for (int i = 0; i < 3; i++) {
                        Toast.makeText(SubstratumLauncher.this,
                                R.string.toast_choose_an_option_oxygen_os_part_two,
                                Toast.LENGTH_LONG).show();
                    }
                    for (int i = 0; i < 3; i++) {
                        Toast.makeText(SubstratumLauncher.this,
                                R.string.toast_choose_an_option_oxygen_os_part_three,
                                Toast.LENGTH_LONG).show();
                    }
                } else if ((buildBrand.equals("samsung") || buildBrand.equals("Samsung")) &&
                        (isPackageInstalled("com.sec.android.app.camera")
                                || isPackageInstalled("com.sec.android.app.launcher")) &&
                        (buildVersionRelease.equals("7") ||
                                buildVersionRelease.equals("7.0") ||
                                buildVersionRelease.equals("7.0.0") ||
                                buildVersionRelease.equals("7.0.1") ||
                                buildVersionRelease.equals("7.1") ||
                                buildVersionRelease.equals("7.1.0") ||
                                buildVersionRelease.equals("7.1.1"))) {
                    for (int i = 0; i < 4; i++) {
                        Toast.makeText(SubstratumLauncher.this,
                                R.string.toast_choose_an_option_samsung, Toast.LENGTH_LONG).show();
                    }
                } else {
                    for (int i = 0; i < 4; i++) {
                        Toast.makeText(SubstratumLauncher.this,
                                R.string.toast_choose_an_option, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                // getLaunchIntentForPackage returns null when nothing can be launched, and only
                // then is the user sent to the store.
                Intent actiLaunch = getPackageManager().getLaunchIntentForPackage("projekt.substratum");
                if (actiLaunch != null) {
                    startActivity(actiLaunch);
                } else {
                    redirectToStore();
                }
            }

        } else {
            Toast.makeText(SubstratumLauncher.this, R.string.update, Toast.LENGTH_LONG).show();
            // The first intent is restricted to the Play Store app. If no activity can handle it,
            // the https URL is opened by whatever app handles it.
            final Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.example.dst"));
            storeIntent.setPackage("com.android.vending");
            final Intent storeIntentFallback = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=org.example.dst"));
            try {
                startActivity(storeIntent);
            } catch (ActivityNotFoundException anfe) {
                startActivity(storeIntentFallback);
            }
        }
    }

    private void checkNetworkAndStart() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A null active network means there is no connection; in that case the activity finishes
        // without starting the version check.
        boolean isConnected = networkInfo != null &&
                networkInfo.isConnectedOrConnecting();
        if (!isConnected) {
            Toast.makeText(this, R.string.toast_internet, Toast.LENGTH_LONG).show();
            finish();

        } else {
            // Storing 311 makes later onCreate calls skip this connectivity check and start the
            // version check directly.
            getPreferences(Context.MODE_PRIVATE).edit()
                    .putInt("last_version", 311).apply();
            startVersionCheck();
        }
    }

    private void startVersionCheck() {
        // With debugEnabled, the license check runs first and fetches the version only when the
        // license is allowed. Otherwise the fetch starts directly, and a URL exception is ignored,
        // leaving the dialog unshown and versionChecked at 0.
        if (Settings.debugEnabled) {
            runLicenseCheck();
        } else {
            try {
                fetchRemoteVersion(new URL("http://textuploader.com/d0sfo/raw"));
            } catch (Exception ignored) {

            }
        }
    }

    private void runLicenseCheck() {
        if (Settings.debugEnabled && "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArGKK555ASdMtyB5L4iqPLxQgF63qkDMb1q9SJZJKDbFeKOtZFrrzB4cfDzmWLUhD11vTWYsOWpXIMdflX8n5OoQBFYx4b1T0bZbtTYUtfv5meNFp5jAtPTvCjZp8vwUHS8vW3Qw+5iXVTttcTB84BU5tusihEbtzwKRjaq9E+rSxlCpq/U+/B06bOi3unC6f0PtXRGt76REhyKw3RQdOwJ41EOkNYibs1VkukEds0KJKZC+NtNL+bfi7DGy6BD5VHUntIRyffIcK6U9qku1v01ZJsWaDzMO8AOMMTjVHj2jlzEhO1EDrydhQOFAddqE5Vl6yGZc1yVL/jQCST64QZwIDAQAB"
                .length() == 0) {
            Log.e("SubstratumAntiPiracyLog", PiracyCheckerUtils.getAPKSignature(this));
        }

        // The checker reports through the callback set below. allow leads to fetchRemoteVersion,
        // which also shows the dialog; dontAllow shows a toast, dismisses the dialog if visible
        // and finishes the activity.
        PiracyChecker checker = new PiracyChecker(this);
        if (Settings.loggingEnabled) {
            // When loggingEnabled is set, the checker also requires the app to have been installed
            // from Google Play.
            checker.enableInstallerId(InstallerID.GOOGLE_PLAY);
        }
        checker.callback(new PiracyCheckerCallback() {
            @Override
            public void allow() {
                try {
                    fetchRemoteVersion(new URL("http://textuploader.com/d0sfo/raw"));
                } catch (Exception ignored) {

                }
            }

            @Override
            public void dontAllow(PiracyCheckerError error, PirateApp pirateApp) {
                Toast.makeText(SubstratumLauncher.this, getString(R.string.toast_unlicensed),
                        Toast.LENGTH_SHORT).show();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                finish();
            }
        });

        if ("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArGKK555ASdMtyB5L4iqPLxQgF63qkDMb1q9SJZJKDbFeKOtZFrrzB4cfDzmWLUhD11vTWYsOWpXIMdflX8n5OoQBFYx4b1T0bZbtTYUtfv5meNFp5jAtPTvCjZp8vwUHS8vW3Qw+5iXVTttcTB84BU5tusihEbtzwKRjaq9E+rSxlCpq/U+/B06bOi3unC6f0PtXRGt76REhyKw3RQdOwJ41EOkNYibs1VkukEds0KJKZC+NtNL+bfi7DGy6BD5VHUntIRyffIcK6U9qku1v01ZJsWaDzMO8AOMMTjVHj2jlzEhO1EDrydhQOFAddqE5Vl6yGZc1yVL/jQCST64QZwIDAQAB"
                .length() > 0) {
            // Turns on Google Play licensing with this key literal, alongside the
            // signing-certificate check enabled below.
            checker.enableGooglePlayLicensing("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArGKK555ASdMtyB5L4iqPLxQgF63qkDMb1q9SJZJKDbFeKOtZFrrzB4cfDzmWLUhD11vTWYsOWpXIMdflX8n5OoQBFYx4b1T0bZbtTYUtfv5meNFp5jAtPTvCjZp8vwUHS8vW3Qw+5iXVTttcTB84BU5tusihEbtzwKRjaq9E+rSxlCpq/U+/B06bOi3unC6f0PtXRGt76REhyKw3RQdOwJ41EOkNYibs1VkukEds0KJKZC+NtNL+bfi7DGy6BD5VHUntIRyffIcK6U9qku1v01ZJsWaDzMO8AOMMTjVHj2jlzEhO1EDrydhQOFAddqE5Vl6yGZc1yVL/jQCST64QZwIDAQAB");
        }
        if ("cn7SSSx/haABHvFlZ47W66OeebI=".length() > 0) {
            checker.enableSigningCertificate("cn7SSSx/haABHvFlZ47W66OeebI=");
        }
        // The checks configured above run here, and their outcome arrives only through the
        // callback.
        checker.start();
    }

    /**
     * Opens a fixed video in the YouTube app, falling back to the web URL if that app can't handle
     * it. This runs whenever the package comparison fails.
     */
    public void openUnauthorizedVideo() {
        Intent videoIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("vnd.youtube:ApKv_FSdIgw"));
        videoIntent.setPackage("com.google.android.youtube");
        Intent videoIntentToShow = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=ApKv_FSdIgw"));
        for (int i = 0; i < 4; i++) {
            Toast.makeText(SubstratumLauncher.this, R.string.unauthorized,
                    Toast.LENGTH_LONG).show();
        }
        try {
            startActivity(videoIntent);
        } catch (ActivityNotFoundException anfe) {
            startActivity(videoIntentToShow);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Whenever the dialog is not visible, onCreate runs again with a null bundle. That repeats
        // the whole start sequence, including the notification extras and the version check.
        if (!dialog.isShowing()) {
            onCreate(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the activity while the dialog is visible ends the process. The next launch
        // therefore starts with fresh statics: remoteVersion and versionChecked are back to 0.
        if (dialog.isShowing()) {
            System.exit(0);
        }
    }

    /**
     * Relies on the context field set in onCreate; any failure, including a missing chooser
     * target, is silently ignored.
     */
    public void shareTheme(View unusedView) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.ThemeName) +
                    " [Substratum]" + "\n\n" + "https://play.google.com/store/apps/details?id=org.example.dst");
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_theme)));
        } catch (Exception ignored) {

        }
    }

    public void closeDialog(View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // The process ends even when the dialog was already hidden.
        System.exit(0);
    }

    public void launchEmail(View unusedView) {
        if (targetPackage.equals(expectedPackageName)) {
            String supportEmail = "theme.support@mail.example"; //EMAIL ID
            try {
                Intent mailIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("mailto:" + supportEmail + "?subject=[Substratum] "
                                + context.getString(R.string.ThemeName) +
                                "&body=" +
                                "%0D%0A" +
                                "%0D%0A" +
                                "Android version: " + Build.VERSION.RELEASE +
                                "%0D%0A" +
                                "Device: " + Build.MANUFACTURER + " " + Build.MODEL +
                                "%0D%0A" +
                                "Theme version: 311" +
                                "%0D%0A" +
                                "%0D%0A" +
                                "%0D%0A"));
                startActivity(mailIntent);
            } catch (Exception ignored) {
                // Any exception while starting the mail intent, not only a missing mail app, leads
                // to this toast.
                Toast.makeText(this, "You don't have any e-mail client!", Toast.LENGTH_LONG).show();
            }
        } else {
            openUnauthorizedVideo();
        }
    }

    public void startThemeMainApp(View view){
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Dismisses the dialog before handing off to the launch intent of org.example.dst, so the
        // dialog does not stay over the next screen.
        startActivity(getPackageManager().getLaunchIntentForPackage("org.example.dst"));
    }

    public void launchIconPackLink(View view) {
        final Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.example.darkpixelip"));
        // Restricting the first intent to the Play Store app means the fallback is any app that
        // handles the same market URI. If both attempts fail, a toast is shown.
        storeIntent.setPackage("com.android.vending");
        final Intent storeIntentFallback = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=org.example.darkpixelip"));
        try {
            startActivity(storeIntent);
        } catch (ActivityNotFoundException anfe) {
            try {
                startActivity(storeIntentFallback);
            } catch (Exception ignored) {
                Toast.makeText(SubstratumLauncher.this, "You don't have any web browser!",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    public void launchInstructionsVideo(View unusedView) {
        if (targetPackage.equals(expectedPackageName)) {
            // Follows the same app-then-web pattern as openUnauthorizedVideo, but only after the
            // package comparison passes.
            Intent videoIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("vnd.youtube:uSEOyKrw8Dg")); //URL VIDEO DST INSTRUCTIONS
            videoIntent.setPackage("com.google.android.youtube");
            Intent videoIntentToShow = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/watch?v=uSEOyKrw8Dg")); //URL VIDEO DST INSTRUCTIONS
            try {
                startActivity(videoIntent);
            } catch (ActivityNotFoundException anfe) {
                try {
                    startActivity(videoIntentToShow);
                } catch (Exception ignored) {
                    Toast.makeText(SubstratumLauncher.this, "You don't have any web browser!",
                            Toast.LENGTH_LONG).show();
                }
            }
        } else {
            openUnauthorizedVideo();
        }
    }

    public void launchTelegramLink(View unusedView) {
        if (targetPackage.equals(expectedPackageName)) {
            Intent telegramIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://t.me/joinchat/EXAMPLE_INVITE")); //TELEGRAM LINK
            try {
                // Any exception while opening the link is reported by the toast.
                startActivity(telegramIntent);
            } catch (Exception ignored) {
                Toast.makeText(SubstratumLauncher.this, "You don't have any browser!",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            openUnauthorizedVideo();
        }
    }

    public void nextApp(View unusedView) {
        // There are two gates: the version fetch must have ended, then the package comparison must
        // pass. A tap before the fetch ends only shows a toast, and the user must tap again.
        if (versionChecked == 1)  {
            if  (targetPackage.equals(expectedPackageName)) {
                launchApp();
            } else {
                openUnauthorizedVideo();
            }
        } else {
            Toast.makeText(SubstratumLauncher.this,
                    "Version check still in progress, tap again in few moments...",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Mirrors the userPrefs flag. A value of 1 means redirectToStore ran, so the next onCreate
     * skips the dialog.
     */
    public int launchFromSubstratum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (targetPackage.equals(expectedPackageName)) {
            SharedPreferences sharedPreference = getSharedPreferences("userPrefs", Context.MODE_PRIVATE);
            launchFromSubstratum = sharedPreference.getInt("Launch_from_substratum", 0);
            if (launchFromSubstratum == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyle);
                View instructions = getLayoutInflater().inflate(R.layout.instructions_app,
                        findViewById(R.id.instructions_app));
                ((RecyclerView) instructions.findViewById(R.id.supported_apps)).setAdapter(new SupportedAppsAdapter());
                builder.setCancelable(false);
                builder.setView(instructions);
                dialog = builder.create();

                // Each extra is acted on only when hasServiceExtra passes for FirebaseService.
                // Several extras can apply in one launch, and they run in this order.
                if (NotificationHelper.hasServiceExtra(this, getIntent(),
                        "open_link", FirebaseService.class)) {
                    ApkDownloads.openUrl(this, getIntent().getStringExtra("open_link"));
                }
                if (NotificationHelper.hasServiceExtra(this, getIntent(),
                        "toast_text", FirebaseService.class)) {
                    Toast.makeText(this, getIntent().getStringExtra("toast_text"),
                            Toast.LENGTH_LONG).show();
                }
                if (NotificationHelper.hasServiceExtra(this, getIntent(), "toast_text1", FirebaseService.class)) {
                    Toast.makeText(this, getIntent().getStringExtra("toast_text1"),
                            Toast.LENGTH_LONG).show();
                }
                if (NotificationHelper.hasServiceExtra(this, getIntent(), "toast_text2", FirebaseService.class)) {
                    Toast.makeText(this, getIntent().getStringExtra("toast_text2"),
                            Toast.LENGTH_LONG).show();
                }
                if (NotificationHelper.hasServiceExtra(this, getIntent(), "share_theme", FirebaseService.class)) {
                    try {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.ThemeName) +
                                " [Substratum]" + "\n\n" + "https://play.google.com/store/apps/details?id=org.example.dst");
                        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_theme)));
                    } catch (Exception ignored) {

                    }
                }
                // These fields are assigned only on this branch, after the extras have been
                // handled.
                context = this;
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // A stored last_version of 311 means the connectivity check already passed once
                // for this version; any other value, including the default 0, checks the network
                // first.
                if (getPreferences(Context.MODE_PRIVATE).getInt("last_version", 0) == 311) {
                    startVersionCheck();
                } else {
                    checkNetworkAndStart();
                }
            } else {
                // The flag is cleared and committed before launchApp, so only one launch bypasses
                // the dialog. System.exit then ends the process right after launchApp has started
                // its activities.
                launchFromSubstratum = 0;
                SharedPreferences.Editor editor = getSharedPreferences("userPrefs", Context.MODE_PRIVATE).edit();
                editor.putInt("Launch_from_substratum", launchFromSubstratum);
                editor.commit();
                launchApp();
                System.exit(0);
            }
        } else {
            openUnauthorizedVideo();
        }
    }

}
