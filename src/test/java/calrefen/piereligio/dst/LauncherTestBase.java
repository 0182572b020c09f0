/*
 * Shared base for the launcher tests. For the whole test class, a JVM-wide SecurityManager turns
 * System.exit into an ExitSeen exception that assertExits can catch. Before each test the
 * launcher's statics are reset, so no test sees another's fetched version, check flag or download
 * IDs. Helpers start the activity, wait for the background version check, click dialog views, read
 * started intents in order, and fake installed packages and intent handlers.
 */
package calrefen.piereligio.dst;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.security.Permission;

import versionserver.VersionServer;

/** Starts the launcher as Android does, and sees its System.exit calls without ending the JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class LauncherTestBase {

    /**
     * Subclasses SecurityException so checkExit can throw it without a declaration; assertExits
     * finds it anywhere in the cause chain.
     */
    static class ExitSeen extends SecurityException {
    }

    Application app;
    HttpServer server;
    ActivityController<SubstratumLauncher> controller;

    @BeforeClass
    public static void watchExit() {
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission limits the manager to intercepting exit calls alone.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitSeen();
            }
        });
    }

    @AfterClass
    public static void unwatchExit() {
        // Removing the manager lets later test classes run without the exit interception.
        System.setSecurityManager(null);
    }

    @Before
    public void resetStatics() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These statics outlive a single test in the same JVM; without these resets a later test
        // would see an earlier test's version, check flag or download IDs.
        SubstratumLauncher.remoteVersion = 0;
        // versionChecked is a static field, so reflection reads and writes it with a null
        // receiver.
        versionChecked().setInt(null, 0);
        DownloadReceiver.downloadIds.clear();
    }

    @After
    public void stopServer() {
        if (server != null) {
            // stop(0) closes the server at once so the next test can bind port 80 again.
            server.stop(0);
        }
    }

    static Field versionChecked() throws Exception {
        Field field = SubstratumLauncher.class.getDeclaredField("versionChecked");
        field.setAccessible(true);
        return field;
    }

    void serve(String latestVersion) throws Exception {
        server = VersionServer.start(80, latestVersion);
    }

    Intent launcherIntent() {
        // This is the launch intent the package manager resolves for the theme package, the one a
        // tap on its icon sends.
        return app.getPackageManager().getLaunchIntentForPackage("org.example.dst");
    }

    SubstratumLauncher launch(Intent intent) {
        controller = Robolectric.buildActivity(SubstratumLauncher.class, intent);
        // setup() drives the activity through create, start, post-create, resume and visible, so
        // onCreate and onResume both run.
        return controller.setup().get();
    }

    /** Starts the launcher and waits until its version check is done. */
    SubstratumLauncher launchAndCheck() throws Exception {
        SubstratumLauncher activity = launch(launcherIntent());
        // Polls every 50 ms, at most 100 times (about 5 s), until the background check sets
        // versionChecked. On timeout it returns anyway, so the later assertions then decide the
        // test.
        for (int i = 0; i < 100 && versionChecked().getInt(null) == 0; i++) {
            Thread.sleep(50);
        }
        return activity;
    }

    void click(int id) {
        SubstratumLauncher.dialog.findViewById(id).performClick();
    }

    static void assertExits(Runnable action) {
        try {
            action.run();
        } catch (RuntimeException e) {
            // Robolectric can wrap an exception thrown inside a lifecycle call, so the whole cause
            // chain is searched; any other exception is rethrown unchanged.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof ExitSeen) {
                    return;
                }
            }
            throw e;
        }
        // Reached only when the action returned normally.
        fail("System.exit was not called");
    }

    Intent nextStarted() {
        // Returns null when nothing started. Each call consumes one intent, so successive calls
        // read starts in the order they happened.
        return shadowOf(app).getNextStartedActivity();
    }

    void installHost(int versionCode) {
        PackageInfo host = new PackageInfo();
        host.packageName = "projekt.substratum";
        host.versionCode = versionCode;
        // versionCode is the number the launcher compares with the required host version.
        shadowOf(app.getPackageManager()).installPackage(host);
    }

    /** Gives the device an app whose activity opens VIEW intents with this scheme. */
    void appHandles(String pkg, String scheme) throws Exception {
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // The activity is registered before its filter is attached; adding it is skipped if it is
        // already present.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }
}
