/*
 * Starts APK downloads into the public Downloads folder through the system DownloadManager, and
 * opens URLs in whichever app handles them. downloadApk stores the DownloadManager in
 * DownloadReceiver's static field and records the enqueued id in DownloadReceiver.downloadIds,
 * clearing earlier ids first, so that list holds only the latest download.
 */
package calrefen.piereligio.dst;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class ApkDownloads {

    public static void openUrl(Context context, String urlToOpen) {
        try {
            Intent actionIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(urlToOpen)
            );
            // Needed because the context passed in may not be an Activity, and starting an
            // activity from a non-activity context requires a new task.
            actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(actionIntent);
        } catch (ActivityNotFoundException e) {
        }
    }

    public static void downloadApk(String urlToOpen, String appName, String appVersion, Context context) {

        DownloadReceiver.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The name is appName-appVersion.apk, e.g. "Chrome" and "v60.0.3112.78" give
        // Chrome-v60.0.3112.78.apk; a partly downloaded file has the same name, so it counts as
        // existing too.
        final File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), appName + "-" + appVersion + ".apk");

        if (f.exists()) {
            try {
                Toast.makeText(
                        context,
                        appName + " APK file already downloaded or currently downloading!",
                        Toast.LENGTH_LONG
                ).show();
            } catch (Exception e) {
            }
        } else {

            try {
                Uri uri = Uri.parse(urlToOpen);
                // Cleared before the add below so the list ends up holding only this one id.
                DownloadReceiver.downloadIds.clear();

                DownloadManager.Request request = new DownloadManager.Request(
                        uri
                );

                request.setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,
                        appName + "-" + appVersion + ".apk"
                );

                final long downloadId = DownloadReceiver.downloadManager.enqueue(request);

                Log.e("OUT", downloadId + "");
                DownloadReceiver.downloadIds.add(downloadId);
            } catch(Exception e) {
                // Reached on any exception from parsing or enqueueing, such as missing storage
                // permission.
                Toast.makeText(
                        context,
                        "Download failed: check storage permissions of theme app",
                        Toast.LENGTH_LONG
                ).show();
            }
        }
    }
}
