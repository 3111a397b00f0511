/*
 * Starts MainActivity under Robolectric with native graphics and checks the launcher screen's
 * texts in two settings. In the first, the stored port points at a port nothing listens on; in the
 * second, it points at the ExamServer that AppTestBase starts before each test. The second test
 * also prints every visible text to standard output and renders the window into a 720x1280 PNG
 * under target. Both tests poll through waitUntil, because the link-state text changes only after
 * network replies have been delivered on the main looper.
 */
package com.mivalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivalio.activity.MainActivity;
import com.mivalio.application.BaseApplication;
import com.mivalio.utils.CommonStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;

/** The start: BaseApplication and the launcher screen with its real layout. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    @Test
    public void mainScreenShowsServerUnreachableOnAClosedPort() throws Exception {
        // Binding port 0 lets the system pick a free port, and the try block closes the socket
        // again, so the number read here names a port with no listener.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Replaces the port that startServer stored, for this test only; the host stays 127.0.0.1.
        CommonStore.storeString(app, "serverport", String.valueOf(closedPort));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // These three texts are read right after setup, before any reply can have arrived.
        assertTrue(main.getApplication() instanceof BaseApplication);
        assertEquals(main.getString(R.string.main_title), text(main, R.id.title_name_text));
        assertEquals(main.getString(R.string.user_offline_text), text(main, R.id.sever_login_text));
        assertEquals(main.getString(R.string.notify_none), text(main, R.id.notifications_list_text));
        waitUntil("link state", () -> text(main, R.id.sever_connect_text)
                .equals(main.getString(R.string.server_disconnect_localnet)));
    }

    /** The README's start command: the app against the stand-in server; prints the screen and writes its PNG. */
    @Test
    public void mainScreenAgainstStandInServer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("link state", () -> text(main, R.id.sever_connect_text)
                .equals(main.getString(R.string.server_connect_localnet)));
        waitUntil("projects", () -> main.findViewById(R.id.examation_infos_spinner).getVisibility() == View.VISIBLE);
        // No view signals that the last replies and redraws have landed, so the looper is idled
        // for a fixed time before the snapshot.
        settle();
        View root = main.getWindow().getDecorView();
        StringBuilder screen = new StringBuilder();
        // Starts from the content view rather than the decor view, so only texts from the app's
        // own layout are collected.
        collectTexts(main.findViewById(android.R.id.content), screen);
        System.out.println("=== main screen ===\n" + screen);
        // EXACTLY specs force the decor view to exactly 720x1280 whatever its own layout
        // parameters ask for; measure then layout must both run before draw places anything.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // Real pixels come out only because the class runs in GraphicsMode NATIVE.
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        // Creates the target directory if it is missing, so the FileOutputStream can open; the
        // boolean result is ignored.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== written " + png.getAbsolutePath() + " ===");
    }

    private static void collectTexts(View view, StringBuilder out) {
        // Returning here skips whole INVISIBLE and GONE subtrees, not just the view itself.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Depth-first in child order; empty texts are skipped, and each non-empty text ends with a
        // newline.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
