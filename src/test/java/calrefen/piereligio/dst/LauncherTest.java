/*
 * Tests SubstratumLauncher's start-up flow against a local VersionServer on port 80 and fake
 * installed host packages. On first start the launcher shows a dialog that can't be cancelled and
 * fetches the latest version in the background. Next then does one of five things: asks to wait,
 * sends the user to the theme's store page, opens the host, reports an outdated host, or redirects
 * to install the host and exits. The remaining tests cover the Launch_from_substratum flag in
 * userPrefs, which a redirect sets and the next start reads and clears, and rebuilding the dialog
 * on resume.
 */
package calrefen.piereligio.dst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;

/** Start, version check, Next, return from the store, resume and stop. */
public class LauncherTest extends LauncherTestBase {

    /**
     * This is the shared userPrefs file, separate from the activity's own preferences that hold
     * last_version.
     */
    private SharedPreferences userPrefs() {
        return app.getSharedPreferences("userPrefs", Context.MODE_PRIVATE);
    }

    @Test
    public void firstStartShowsNotCancelableDialogAndChecksVersion() throws Exception {
        // The server reports 311 as latest; launchAndCheck then waits until versionChecked turns
        // nonzero.
        serve("311");
        SubstratumLauncher activity = launchAndCheck();
        assertTrue(SubstratumLauncher.dialog.isShowing());
        assertFalse(shadowOf(SubstratumLauncher.dialog).isCancelable());
        // The fetched number is stored under last_version in the activity's own preferences.
        assertEquals(311, activity.getPreferences(Context.MODE_PRIVATE).getInt("last_version", 0));
        assertEquals(1, versionChecked().getInt(null));
        assertEquals(311, SubstratumLauncher.remoteVersion);
    }

    @Test
    public void firstStartWithoutNetworkToastsAndFinishes() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline, so the first start shows a toast and finishes.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity activity = launch(launcherIntent());
        assertEquals(app.getString(R.string.toast_internet), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextWhileCheckRunsAsksToWait() throws Exception {
        // This socket accepts connections but never answers, so the version check stays pending.
        // accept() returns once the launcher's request connects, which means Next is clicked while
        // the check is still running.
        try (ServerSocket silent = new ServerSocket(80)) {
            launch(launcherIntent());
            Socket pending = silent.accept();
            click(R.id.next);
            assertEquals("Version check still in progress, tap again in few moments...",
                    ShadowToast.getTextOfLatestToast());
            // Closing the connection lets the pending request end before the test finishes.
            pending.close();
        }
    }

    @Test
    public void newerVersionOpensTheStorePage() throws Exception {
        // 312 counts as newer, while 311 in the other tests does not, so Next opens the theme's
        // store page instead of the host.
        serve("312");
        launchAndCheck();
        click(R.id.next);
        assertEquals(app.getString(R.string.update), ShadowToast.getTextOfLatestToast());
        Intent store = nextStarted();
        assertEquals("market://details?id=org.example.dst", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void currentHostOpensOnThisTheme() throws Exception {
        serve("311");
        // A host with versionCode 562 is new enough, so Next opens it on this theme.
        installHost(562);
        launchAndCheck();
        click(R.id.next);
        Intent host = nextStarted();
        assertEquals("projekt.substratum", host.getPackage());
        assertEquals("DST", host.getStringExtra("theme_name"));
        assertEquals("org.example.dst", host.getStringExtra("theme_package"));
        // Opening the host counts one execution in userPrefs.
        assertEquals(1, userPrefs().getInt("Number_of_executions", 0));
        assertEquals(app.getString(R.string.toast_choose_an_option), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void outdatedHostIsToldToUpdate() throws Exception {
        // 300 is not newer, so the update redirect is skipped and the host's version decides the
        // outcome.
        serve("300");
        // 561 is below the 562 that the toast names as required, so nothing starts.
        installHost(561);
        launchAndCheck();
        click(R.id.next);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.outdated_substratum, "DST", "562")));
        assertNull(nextStarted());
    }

    @Test
    public void missingHostRedirectsToStoreAndExits() throws Exception {
        serve("311");
        launchAndCheck();
        // With no host installed, Next redirects to the host's store page, sets the flag to 1 and
        // exits.
        assertExits(() -> click(R.id.next));
        assertEquals(app.getString(R.string.toast_substratum), ShadowToast.getTextOfLatestToast());
        assertEquals("https://play.google.com/store/apps/details?id=projekt.substratum",
                nextStarted().getDataString());
        // The flag tells the next start that a store redirect already happened.
        assertEquals(1, userPrefs().getInt("Launch_from_substratum", 0));
    }

    @Test
    public void serverDownKeepsVersionZeroAndSaysSo() throws Exception {
        // No server is started, so the request fails and remoteVersion keeps the 0 set in
        // resetStatics.
        installHost(562);
        launchAndCheck();
        assertEquals(0, SubstratumLauncher.remoteVersion);
        click(R.id.next);
        assertTrue(ShadowToast.showedToast("Error checking latest available version"));
    }

    @Test
    public void startAfterStoreRedirectResetsFlagLaunchesAndExits() {
        // commit() writes synchronously, so the launcher reads the flag on this start.
        userPrefs().edit().putInt("Launch_from_substratum", 1).commit();
        installHost(562);
        // With the flag set and the host present, start-up itself clears the flag, opens the host
        // and exits.
        assertExits(() -> launch(launcherIntent()));
        assertEquals(0, userPrefs().getInt("Launch_from_substratum", 1));
        assertEquals("projekt.substratum", nextStarted().getPackage());
    }

    @Test
    public void startAfterStoreRedirectWithHostStillMissingRedirectsAgain() {
        userPrefs().edit().putInt("Launch_from_substratum", 1).commit();
        assertExits(() -> launch(launcherIntent()));
        assertEquals("https://play.google.com/store/apps/details?id=projekt.substratum",
                nextStarted().getDataString());
    }

    @Test
    public void resumeRebuildsDismissedDialogAndStopExitsWhileShowing() throws Exception {
        launchAndCheck();
        AlertDialog first = SubstratumLauncher.dialog;
        // Resuming after the dialog was dismissed must build a new dialog object and show it.
        // Stopping while it shows must call System.exit.
        first.dismiss();
        controller.pause().resume();
        assertNotSame(first, SubstratumLauncher.dialog);
        assertTrue(SubstratumLauncher.dialog.isShowing());
        assertExits(() -> controller.pause().stop());
    }
}
