/*
 * Tests the download path. Tapping the download icon on row 2 (Chrome Beta) must enqueue one
 * request into the public Downloads folder and add its ID to DownloadReceiver.downloadIds. A file
 * already there must only produce a toast. Only a completion broadcast for a tracked ID may open
 * the installer. ShadowDownloadManager records requests without downloading.
 */
package calrefen.piereligio.dst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

/** A row's download icon downloads that row's APK, and the finished download opens in the installer. */
public class DownloadTest extends LauncherTestBase {

    /**
     * Row 2's title with its space turned into an underscore, then a dash, its version
     * v61.0.3163.42 and .apk.
     */
    private static final String CHROME_BETA_APK = "Chrome_Beta(Nougat)-v61.0.3163.42.apk";

    private ShadowDownloadManager downloads;

    @Before
    public void start() {
        launch(launcherIntent());
        downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private void tapDownloadOfThirdRow() {
        RecyclerView list = (RecyclerView) SubstratumLauncher.dialog.findViewById(R.id.supported_apps);
        // Relies on row 2 being bound after the launch in start(); no scroll or layout pass is
        // forced here.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.download_icon).performClick();
    }

    @Test
    public void tapEnqueuesRowApkAndTracksIt() {
        tapDownloadOfThirdRow();
        assertEquals(1, downloads.getRequestCount());
        // resetStatics in the base clears the list before every test, so index 0 is this tap's ID.
        long id = DownloadReceiver.downloadIds.get(0);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        // The URI is checked only for the package-and-version token in the file name.
        assertTrue(request.getUri().toString().contains("com.chrome.beta_61.0.3163.42-316304252_minAPI24"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                CHROME_BETA_APK).getPath(), request.getDestination().getPath());
    }

    @Test
    public void tapOnAlreadyDownloadedApkOnlyToasts() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        // An empty file with the expected name is enough for the launcher to treat the APK as
        // present.
        new File(dir, CHROME_BETA_APK).createNewFile();
        tapDownloadOfThirdRow();
        assertEquals("Chrome_Beta(Nougat) APK file already downloaded or currently downloading!",
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads.getRequestCount());
    }

    @Test
    public void finishedTrackedDownloadOpensInstallerOthersNothing() {
        tapDownloadOfThirdRow();
        long id = DownloadReceiver.downloadIds.get(0);
        // id + 1 is not tracked, since only id was added, so the receiver returns early and starts
        // nothing.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        // Broadcasts are delivered on the main looper; idling it runs the receiver before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith(CHROME_BETA_APK));
        // A handled ID is removed, leaving the list empty.
        assertEquals(Collections.emptyList(), DownloadReceiver.downloadIds);
    }
}
