/*
 * Base for app tests under Robolectric. Each test starts with StandInCamera set to default
 * answers, launches screens through launch() and plays the host by hand. host() feeds every
 * service start the app asked for into one CommunicationService, then runs what the main looper
 * has due; waitFor() repeats this until a condition holds. closeAll() destroys screens and service
 * and disconnects the static camera connections.
 */
package cn.com.syretix.anyscope;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import camera.StandInCamera;
import cn.com.syretix.anyscope.jieli.ClientManager;
import cn.com.syretix.anyscope.jieli.CommunicationService;
import cn.com.syretix.anyscope.jieli.MainApplication;
import cn.com.syretix.anyscope.widget.bwsocket.TaskCenter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Runs the app with the camera stand-in; the test plays the host's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInCamera camera;
    protected MainApplication app;
    /** Whether the host runs the services that the app starts. */
    protected boolean hostServices = true;
    private ServiceController<CommunicationService> service;
    private final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void startCamera() throws Exception {
        // The same StandInCamera serves every test, so its fields are reset here; subclasses may
        // change them before launching.
        camera = StandInCamera.shared();
        camera.version = "w2-1.0";
        camera.product = 1;
        camera.grantAccess = true;
        app = (MainApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void closeAll() {
        for (ActivityController<?> activity : launched) {
            if (!activity.get().isDestroyed()) {
                activity.pause().stop().destroy();
            }
        }
        launched.clear();
        if (service != null) {
            service.destroy();
            service = null;
        }
        // The client and TaskCenter are static, so without this a connection would carry into the
        // next test.
        ClientManager.getClient().disconnect();
        TaskCenter.sharedCenter().disconnect();
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
        launched.add(activity);
        return activity.get();
    }

    /** The host's part: runs the services started, then what the main thread has due. */
    protected void host() {
        Intent intent;
        // With hostServices false the started intents stay queued and nothing runs them.
        while (hostServices && (intent = shadowOf(app).getNextStartedService()) != null) {
            // One service instance, created from the first intent, receives every start command in
            // the test.
            if (service == null) {
                service = Robolectric.buildService(CommunicationService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 0);
        }
        // Runs broadcasts and main-thread posts, such as BWSocket callbacks, that are due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of 20 ms each, about six seconds plus the time every round takes,
        // before the final assert fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            host();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The screen the app started last, or null, taken off the list. */
    protected String started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Settings screens are started by action with no component, so for them the action is
        // returned.
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction();
    }

    /** Drops what the app started so far. */
    protected void forget() {
        // Drains the services first and then the screens, because || calls started() only once the
        // service queue is empty.
        while (shadowOf(app).getNextStartedService() != null || started() != null) {
        }
    }

    protected boolean hasStarted(Class<?> screen) {
        // Peeks without removing, so a later started() still sees the same intent.
        Intent intent = shadowOf(app).peekNextStartedActivity();
        return intent != null && intent.getComponent().getClassName().equals(screen.getName());
    }

    protected void send(String action) {
        // Limited to the app's package, like CommunicationService's broadcasts, then hosted so the
        // receivers run.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        host();
    }
}
