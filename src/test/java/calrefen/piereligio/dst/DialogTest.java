/*
 * Robolectric tests that start SubstratumLauncher before each test and then use its static dialog:
 * the supported-apps list, and the email, share, close, theme-app, icon-pack, video and Telegram
 * buttons. Each fallback test begins on a bare device and registers handler apps one at a time
 * with appHandles. After each click it checks which intent started or which toast showed, so the
 * order of steps inside a test matters.
 */
package calrefen.piereligio.dst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The instructions dialog's list and buttons. */
public class DialogTest extends LauncherTestBase {

    private SubstratumLauncher activity;

    @Before
    public void start() {
        // setup() in the base runs the lifecycle through resume, so SubstratumLauncher.dialog is
        // already built and showing.
        activity = launch(launcherIntent());
    }

    /** A device where only the apps that a test gives open anything. */
    private void bareDevice() {
        // With checkActivities(true), startActivity throws ActivityNotFoundException when no
        // registered activity matches, as on a real device, so clicks reach the launcher's no-app
        // toasts.
        shadowOf(app).checkActivities(true);
    }

    @Test
    public void listBindsEverySupportedApp() {
        RecyclerView list = (RecyclerView) SubstratumLauncher.dialog.findViewById(R.id.supported_apps);
        // The adapter must list exactly 12 supported apps.
        assertEquals(12, list.getAdapter().getItemCount());
        for (int i = 0; i < 12; i++) {
            // Each position is scrolled to and laid out in a 480x800 frame before lookup, because
            // findViewHolderForAdapterPosition finds only rows that are laid out; measure(0, 0)
            // passes unspecified size specs.
            list.scrollToPosition(i);
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            assertNotNull("row " + i, row);
            // Only rows 2 and 11 are checked field by field; the others just have to bind.
            if (i == 2) {
                assertRow(row.itemView, "Chrome Beta(Nougat)", "v61.0.3163.42", R.drawable.chrome_beta_icon);
            }
            if (i == 11) {
                assertRow(row.itemView, "YouTube", "v12.29.57", R.drawable.youtube_icon);
            }
        }
    }

    private static void assertRow(View row, String title, String version, int icon) {
        assertEquals(title, ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        assertEquals(version, ((TextView) row.findViewById(R.id.item_detail)).getText().toString());
        // getCreatedFromResId gives the drawable resource the row's image was loaded from, so the
        // icon is compared by resource ID.
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.item_image)).getDrawable())
                .getCreatedFromResId());
    }

    @Test
    public void emailOpensMailAppElseToasts() throws Exception {
        bareDevice();
        click(R.id.email);
        // No activity handles mailto yet, so the launcher toasts instead of starting anything.
        assertEquals("You don't have any e-mail client!", ShadowToast.getTextOfLatestToast());
        appHandles("mail.app", "mailto");
        click(R.id.email);
        String mail = nextStarted().getDataString();
        // Only the fixed part up to body= is compared. The body carries device details, of which
        // only the Android release is checked.
        assertTrue(mail.startsWith("mailto:theme.support@mail.example?subject=[Substratum] DST&body="));
        assertTrue(mail.contains("Android version: " + Build.VERSION.RELEASE));
    }

    @Test
    public void shareOpensChooserWithThemeText() {
        click(R.id.share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual SEND intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("DST [Substratum]\n\nhttps://play.google.com/store/apps/details?id=org.example.dst",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void closeDismissesAndExits() {
        // Close calls System.exit, which the base turns into ExitSeen; the dialog must already be
        // dismissed by then.
        assertExits(() -> click(R.id.close));
        assertFalse(SubstratumLauncher.dialog.isShowing());
    }

    @Test
    public void themeMainAppDismissesAndOpensIt() {
        click(R.id.main_app);
        assertFalse(SubstratumLauncher.dialog.isShowing());
        assertEquals("org.example.dst", nextStarted().getComponent().getPackageName());
    }

    @Test
    public void iconPackOpensStoreElseFallbackElseToasts() throws Exception {
        bareDevice();
        click(R.id.icon_pack);
        assertEquals("You don't have any web browser!", ShadowToast.getTextOfLatestToast());
        appHandles("other.store", "market");
        click(R.id.icon_pack);
        Intent fallback = nextStarted();
        // With only another market handler present, the fallback intent names no package, so any
        // store can take it.
        assertEquals("market://details?id=org.example.darkpixelip", fallback.getDataString());
        assertNull(fallback.getPackage());
        appHandles("com.android.vending", "market");
        click(R.id.icon_pack);
        // Once the Play Store package handles market links, the intent is pinned to it; the store
        // is preferred over the plain fallback.
        assertEquals("com.android.vending", nextStarted().getPackage());
    }

    @Test
    public void instructionsVideoOpensYouTubeElseBrowserElseToasts() throws Exception {
        bareDevice();
        click(R.id.video);
        // The message here says web browser; the Telegram test below expects a slightly different
        // wording.
        assertEquals("You don't have any web browser!", ShadowToast.getTextOfLatestToast());
        appHandles("browser", "http");
        click(R.id.video);
        assertEquals("http://www.youtube.com/watch?v=uSEOyKrw8Dg", nextStarted().getDataString());
        // With both handlers present, the vnd.youtube form is chosen over the web link.
        appHandles("com.google.android.youtube", "vnd.youtube");
        click(R.id.video);
        assertEquals("vnd.youtube:uSEOyKrw8Dg", nextStarted().getDataString());
    }

    @Test
    public void telegramOpensLinkElseToasts() throws Exception {
        bareDevice();
        click(R.id.telegram);
        assertEquals("You don't have any browser!", ShadowToast.getTextOfLatestToast());
        appHandles("browser", "https");
        click(R.id.telegram);
        assertEquals("https://t.me/joinchat/EXAMPLE_INVITE", nextStarted().getDataString());
    }

    @Test
    public void unauthorizedVideoToastsAndOpensVideo() {
        // Counting from the total before the call keeps out toasts from launching.
        // openUnauthorizedVideo must show four toasts, the last being the unauthorized string, and
        // then start the YouTube intent.
        int before = ShadowToast.shownToastCount();
        activity.openUnauthorizedVideo();
        assertEquals(before + 4, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.unauthorized), ShadowToast.getTextOfLatestToast());
        assertEquals("vnd.youtube:ApKv_FSdIgw", nextStarted().getDataString());
    }
}
