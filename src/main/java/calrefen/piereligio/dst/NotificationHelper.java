/*
 * Posts one auto-cancelling notification that opens SubstratumLauncher with the given string
 * extras when tapped. It also tells whether an incoming intent carries a named extra while a given
 * service class is registered. SubstratumLauncher.onCreate uses that check before acting on extras
 * such as open_link or toast_text.
 */
package calrefen.piereligio.dst;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.util.Map;

public class NotificationHelper {

    public static void showNotification(Context ctx, Class serviceClass,
                                        Map<String,String> extras, String title, String text) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setTicker(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setOngoing(false);

        Intent intent = new Intent(ctx, SubstratumLauncher.class);
        // Each map entry becomes a string extra on the launcher intent, where onCreate reads it
        // back with getStringExtra. An empty map yields a plain launch intent.
        for (Map.Entry<String, String> extra : extras.entrySet()) {
            intent.putExtra(extra.getKey(), extra.getValue());
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse the same pending intent,
        // and the latest extras overwrite earlier ones.
        builder.setContentIntent(PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Resources appResources = ctx.getResources();
        Resources res = Resources.getSystem();
        builder.setSound(defaultSoundUri);
        builder.setVibrate(new long[] { 500, 500 });

        NotificationManager notificationManager = (NotificationManager)
                ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // The LED on and off times are framework integer resources found by name in the android
        // package. They are then read through the app's Resources.
        notification.ledOnMS = appResources.getInteger(
                res.getIdentifier("config_defaultNotificationLedOn", "integer", "android"));
        notification.ledOffMS = appResources.getInteger(
                res.getIdentifier("config_defaultNotificationLedOff", "integer", "android"));
        // The fixed id 1 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(1, notification);
    }

    public static boolean hasServiceExtra(Context ctx, Intent intent, String extra, Class serviceClass) {
        // Short-circuit order matters here. The registration query runs only with a non-null
        // context, and getStringExtra runs only on a non-null intent. The result is true only when
        // all four checks pass.
        return ctx != null && isServiceRegistered(ctx, serviceClass)
                && intent != null && intent.getStringExtra(extra) != null;
    }

    private static boolean isServiceRegistered(Context ctx, Class serviceClass) {
        boolean isRegistered = false;

        if (ctx != null) {
            try {
                PackageManager pm = ctx.getPackageManager();
                // A service counts as registered when the package manager resolves at least one
                // service for an explicit intent to serviceClass. Any exception leaves the result
                // false.
                isRegistered = pm.queryIntentServices(new Intent(ctx, serviceClass),
                        PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
            } catch (Exception e) {

            }
        }
        return isRegistered;
    }

}
