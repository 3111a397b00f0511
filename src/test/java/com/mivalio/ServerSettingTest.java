/*
 * Tests the server setting screen opened from the main screen. A reachable address is tested,
 * saved, and leads the main screen to reconnect and list projects. A malformed address, an
 * out-of-range port or an unreachable server is refused and nothing is saved. Clearing empties
 * both fields and both stored values. Each test opens the screen through openSetting, which builds
 * SetServerActivity from the intent the main screen started, so that activity's result can later
 * be handed back to main.
 */
package com.mivalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.mivalio.activity.MainActivity;
import com.mivalio.activity.SetServerActivity;
import com.mivalio.utils.CommonStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** Job 2: the server setting, reached from the main screen. */
public class ServerSettingTest extends AppTestBase {

    /**
     * Binding to port 0 lets the system pick a free port, and the socket closes when the try block
     * exits. Nothing is listening on the returned port afterwards, so a connection to it should
     * fail.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * started is an out-parameter: element 0 receives the intent the main screen started, which a
     * caller needs later for receiveResult.
     */
    private static SetServerActivity openSetting(MainActivity main, Intent[] started) {
        click(main, R.id.set_system_setting_text);
        started[0] = shadowOf(main).getNextStartedActivityForResult().intent;
        // setup() takes the screen through create, start and resume, so its fields are filled
        // before the test types into them.
        return Robolectric.buildActivity(SetServerActivity.class, started[0]).setup().get();
    }

    private static void confirm(SetServerActivity setting, String ip, String port) {
        setText(setting, R.id.set_server_edit, ip);
        setText(setting, R.id.set_server_port_edit, port);
        click(setting, R.id.set_server_confirm_btn);
    }

    @Test
    public void goodServerIsTestedSavedAndMainReconnects() throws Exception {
        // The port is stored before the main screen is built, so its first connection attempt goes
        // to a dead port and shows the disconnected text.
        CommonStore.storeString(app, "serverport", String.valueOf(closedPort()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("no link", () -> text(main, R.id.sever_connect_text)
                .equals(main.getString(R.string.server_disconnect_localnet)));
        Intent[] started = new Intent[1];
        SetServerActivity setting = openSetting(main, started);
        // server.port() is the port the base class's test server listens on, so this is the one
        // reachable address in the test.
        confirm(setting, "127.0.0.1", String.valueOf(server.port()));
        waitUntil("success dialog", () -> latestAlert() != null && latestAlert().isShowing());
        assertEquals(setting.getString(R.string.set_server_address_success), alertMessage());
        confirmAlert();
        // Confirming the success dialog is what finishes the setting screen.
        assertTrue(setting.isFinishing());
        // Only a successful test of the server stores the new port.
        assertEquals(String.valueOf(server.port()), CommonStore.readString(app, "serverport"));
        // Separately built Robolectric activities are not linked, so the setting screen's result
        // code and data are delivered to main by hand, as onActivityResult would be.
        shadowOf(main).receiveResult(started[0], shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        waitUntil("link state", () -> text(main, R.id.sever_connect_text)
                .equals(main.getString(R.string.server_connect_localnet)));
        // The project spinner appears only once the reconnected main screen has loaded projects.
        waitUntil("projects", () -> main.findViewById(R.id.examation_infos_spinner).getVisibility() == View.VISIBLE);
    }

    @Test
    public void badAddressPortOrUnreachableServerAreRefused() throws Exception {
        MainActivity main = MainScreenTest.startMain();
        SetServerActivity setting = openSetting(main, new Intent[1]);
        // The address field starts filled with the loopback address.
        assertEquals("127.0.0.1", text(setting, R.id.set_server_edit));
        // 300 is above the largest IPv4 octet (255), so the address check refuses it before any
        // connection is tried.
        confirm(setting, "300.1.2.3", "8080");
        assertEquals(setting.getString(R.string.input_right_ipaddress), ShadowToast.getTextOfLatestToast());
        // 70000 is above the largest TCP port (65535).
        confirm(setting, "127.0.0.1", "70000");
        assertEquals(setting.getString(R.string.input_right_port), ShadowToast.getTextOfLatestToast());
        // Neither refusal changed the stored port.
        assertEquals(String.valueOf(server.port()), CommonStore.readString(app, "serverport"));
        // This address and port are well formed but unreachable, so the refusal arrives only after
        // the connection attempt fails; hence the wait.
        confirm(setting, "127.0.0.1", String.valueOf(closedPort()));
        waitUntil("failure toast", () -> setting.getString(R.string.input_right_serverinfo)
                .equals(ShadowToast.getTextOfLatestToast()));
        // The server address key is still empty, so the failed attempt saved nothing.
        assertEquals("", CommonStore.readString(app, "server"));
        assertFalse(setting.isFinishing());
    }

    @Test
    public void clearingEmptiesAddressAndPort() {
        MainActivity main = MainScreenTest.startMain();
        SetServerActivity setting = openSetting(main, new Intent[1]);
        // The title's right-hand text clears the settings after confirmation.
        click(setting, R.id.title_right_opera_text);
        // one confirm dialog for the address and one for the port
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs that are still showing are confirmed, because the shadow's list also
            // keeps dialogs shown earlier.
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
        // Running the main looper's queued work lets the clearing finish before the stored values
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", CommonStore.readString(app, "server"));
        assertEquals("", CommonStore.readString(app, "serverport"));
        assertEquals("", text(setting, R.id.set_server_edit));
        assertEquals("", text(setting, R.id.set_server_port_edit));
        // A second clear with nothing left to clear shows a toast instead of the dialogs.
        click(setting, R.id.title_right_opera_text);
        assertEquals(setting.getString(R.string.unset_server_port_info), ShadowToast.getTextOfLatestToast());
    }
}
