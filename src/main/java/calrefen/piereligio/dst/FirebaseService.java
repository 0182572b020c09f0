/*
 * Shows a local notification, through NotificationHelper, for each incoming push that has a
 * notification part, and passes along the message's data map; data-only messages show nothing.
 */
package calrefen.piereligio.dst;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            NotificationHelper.showNotification(this, FirebaseService.class, remoteMessage.getData(),
                    notification.getTitle(), notification.getBody());
        }
    }
}
