/*
 * Opens the package installer on an APK once a download this app started has finished. The
 * enqueuing code must first set the static downloadManager and add the download's ID to the shared
 * downloadIds list, because a broadcast for an ID not in the list is ignored. A matching ID is
 * looked up in downloadManager, and the file's local URI is started as an APK view in a new task.
 */
package calrefen.piereligio.dst;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class DownloadReceiver extends BroadcastReceiver {

    public static DownloadManager downloadManager;

    public static List<Long> downloadIds = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the extra reads as -1.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (!downloadIds.contains(downloadId)) {
            return;
        }
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor.moveToFirst()) {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(Uri.parse(cursor.getString(
                    cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))),
                    "application/vnd.android.package-archive");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(installIntent);
        }
        cursor.close();
        // Uses remove(Object) with the boxed long, not remove(int index). The ID is dropped even
        // when the query found no row, so a repeated broadcast for it does nothing.
        downloadIds.remove(downloadId);
    }
}
