/*
 * Tests both push paths. A Firebase message whose data bundle carries notification keys must post
 * notification ID 1 with the expected title, text, ticker, flags, sound, vibration and LED timing.
 * Extras on the launching intent must open a link, share the theme and show toasts, but only for
 * the keys that are actually present.
 */
package calrefen.piereligio.dst;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Push messages become notifications, and push extras on the launching intent are honoured. */
public class PushTest extends LauncherTestBase {

    @Test
    public void messagePostsNotification() {
        Bundle data = new Bundle();
        // gcm.n.e set to 1 marks the data as a notification message, so getNotification() is
        // non-null and filled from the title and body keys.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "New walls");
        data.putString("gcm.n.body", "Update the theme");
        // setupService creates the service and runs its onCreate before the message is delivered
        // directly.
        Robolectric.setupService(FirebaseService.class).onMessageReceived(new RemoteMessage(data));
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals("New walls", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Update the theme", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("New walls", n.tickerText.toString());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertTrue((n.flags & Notification.FLAG_SHOW_LIGHTS) != 0);
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), n.sound);
        assertArrayEquals(new long[] {500, 500}, n.vibrate);
        Resources system = Resources.getSystem();
        // The LED on-time must equal the platform default read from system resources, not a fixed
        // number.
        assertEquals(system.getInteger(system.getIdentifier("config_defaultNotificationLedOn", "integer", "android")),
                n.ledOnMS);
    }

    @Test
    public void launchExtrasOpenLinkToastAndShare() {
        launch(launcherIntent().putExtra("open_link", "https://example.org/walls")
                .putExtra("toast_text", "first").putExtra("toast_text1", "second")
                .putExtra("share_theme", "yes"));
        // The share chooser starts before the link, so the first nextStarted is the chooser.
        Intent chooser = nextStarted();
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://example.org/walls", link.getDataString());
        // The link is opened in a new task.
        assertTrue((link.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ShadowToast.showedToast("first"));
        assertTrue(ShadowToast.showedToast("second"));
    }

    @Test
    public void onlyPresentExtrasAreHonoured() {
        launch(launcherIntent().putExtra("toast_text2", "third"));
        // Only toast_text2 is present, so exactly one toast shows and no activity starts.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("third", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }
}
