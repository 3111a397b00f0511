package com.mivalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mivalio.stubserver.ExamServer;
import com.mivalio.utils.CommonStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/** Shared set-up of the app tests: a fresh stand-in server, the app's server setting pointed at it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {
    /**
     * A new server for every test; startServer creates it and stopServer stops it, so no state
     * carries over between tests.
     */
    protected ExamServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The port the server reports through port() is what gets stored, not the 0 passed in.
        server = ExamServer.start(0);
        // Written before any test builds an activity, so the activities started in the tests see
        // these settings.
        CommonStore.storeString(app, "server", "127.0.0.1");
        CommonStore.storeString(app, "serverport", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (network replies arrive on it). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // At most 1000 rounds of idle, check and a 10 ms sleep: roughly ten seconds plus the idle
        // time before it times out.
        for (int i = 0; i < 1000; i++) {
            // Replies posted to the main looper from other threads run only when it is idled, so
            // sleeping alone would never make the condition true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into an AssertionError, which fails the test instead of
                // being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    protected static void settle() {
        // Thirty idle-and-sleep rounds, about 300 ms in total, with no condition to stop early.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // activity has no view with that id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void setText(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Idling after the click lets handlers posted by it run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity the given one started last, through its intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Robolectric removes the intent it returns here, so a second follow on the same activity
        // looks at the next start, or gets null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when nothing was started or when the target class differs from the one expected;
        // the message shows the intent actually found.
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        // A new instance is built from that intent and taken through full setup; the starting
        // activity is left as it is.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static AlertDialog latestAlert() {
        // Null when no AlertDialog has been shown; alertMessage and confirmAlert then throw
        // NullPointerException.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String alertMessage() {
        return shadowOf(latestAlert()).getMessage().toString();
    }

    /** Presses OK on the newest alert dialog. */
    protected static void confirmAlert() {
        // Clicks the positive button, then idles so the button's handler and anything it posts run
        // before the next step.
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
