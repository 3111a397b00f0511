/*
 * Tests the main screen against ExamServer's data. They cover the project spinner and its detail
 * fields, the notification summary and the system notifications it posts, and a refresh after the
 * server gains a notice and a newer app version. They also check the double back press that exits,
 * the NotificationActivity list with its ordering and read marks, and the introduction screen.
 * startMain is the shared entry point: it builds MainActivity and waits in turn for the link
 * state, the project list and the loaded notifications. findText searches a view tree for an exact
 * text.
 */
package com.mivalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivalio.activity.MainActivity;
import com.mivalio.activity.NotificationActivity;
import com.mivalio.activity.TestIntroduceActivity;
import com.mivalio.bean.NotificationBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Job 1 (start and main screen), job 13 (notification list) and job 14 (exam introduction). */
public class MainScreenTest extends AppTestBase {

    static MainActivity startMain() {
        // A fresh activity on each call, so a second call shows what the app restores on a new
        // start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("link state", () -> text(main, R.id.sever_connect_text)
                .equals(main.getString(R.string.server_connect_localnet)));
        waitUntil("projects", () -> main.findViewById(R.id.examation_infos_spinner).getVisibility() == View.VISIBLE);
        // Waits until the summary no longer shows notify_none, which only happens once
        // notifications have been loaded.
        waitUntil("notifications", () -> !text(main, R.id.notifications_list_text)
                .equals(main.getString(R.string.notify_none)));
        return main;
    }

    private List<Notification> posted() {
        // Reads every notification the app has posted so far, through the shadow of the system
        // NotificationManager.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String title(Notification n) {
        // String.valueOf turns a missing title extra into the text "null" rather than throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void mainScreenShowsProjectsNotificationsRefreshesAndExitsOnDoubleBack() {
        MainActivity main = startMain();
        Spinner spinner = (Spinner) main.findViewById(R.id.examation_infos_spinner);
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("业余无线电台操作技术能力验证（A类·济南）", spinner.getAdapter().getItem(0).toString());
        // The sign-up period must read as two yyyy-MM-dd dates joined by " ~ ".
        assertTrue(text(main, R.id.examproject_signtime).matches("\\d{4}-\\d\\d-\\d\\d ~ \\d{4}-\\d\\d-\\d\\d"));
        assertTrue(text(main, R.id.examproject_testtime).contains("济南市市中区示例路1号无线电考场"));
        assertEquals("济南市", text(main, R.id.examproject_city));
        // No login step runs in this test, so the sign status shows the offline text.
        assertEquals(main.getString(R.string.user_offline_text), text(main, R.id.examation_signstatus_text));
        // the two newest public notifications, unread; the expired one and the personal ones are not shown
        assertEquals("[公告]* 考场须知\n[公告]* A类考试报名开始", text(main, R.id.notifications_list_text));
        // Only one system notification is posted at start, for the newest notice, even though two
        // are listed.
        assertEquals(1, posted().size());
        assertEquals("[公告]* 考场须知", title(posted().get(0)));
        spinner.setSelection(1);
        // Selecting the second entry refills the detail fields; the city is the field polled to
        // know that has happened.
        waitUntil("second project", () -> text(main, R.id.examproject_city).equals("青岛市"));

        // Both server changes are made before the refresh, so one click has to bring both the new
        // notice and the update prompt.
        server.addNotification("0", "", "考试时间调整", "考试推迟一周。");
        server.setAppVersion("2.0");
        click(main, R.id.refresh_examation_infos_img);
        waitUntil("new notification", () -> text(main, R.id.notifications_list_text).startsWith("[公告]* 考试时间调整\n"));
        // The newly added notice is also the most recent system notification posted.
        assertEquals("[公告]* 考试时间调整", title(posted().get(posted().size() - 1)));
        // The update dialog appears only after the version reply arrives, so its appearance is
        // polled for.
        waitUntil("update dialog", () -> latestAlert() != null && latestAlert().isShowing());
        assertEquals(main.getString(R.string.alert_new_version), alertMessage());
        confirmAlert();
        // Confirming the dialog starts an activity whose data is the apk download address on the
        // configured host.
        assertEquals("http://127.0.0.1/download/app-release.apk",
                String.valueOf(shadowOf(main).getNextStartedActivity().getData()));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The same KeyEvent is sent twice: the first back press leaves the activity running, and
        // the second finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void notificationListOpensNewestFirstAndMarksRead() {
        MainActivity main = startMain();
        // Tapping the summary opens the full list in NotificationActivity.
        click(main, R.id.notifications_list_text);
        NotificationActivity list = follow(main, NotificationActivity.class);
        ListView listView = (ListView) list.findViewById(R.id.all_notification_listview);
        assertEquals(2, listView.getAdapter().getCount());
        View first = listView.getAdapter().getView(0, null, listView);
        // Inside the list item the title has no unread "*".
        assertEquals("[公告] 考场须知",
                ((TextView) first.findViewById(R.id.notification_list_item_title_text)).getText().toString());
        // The main screen behind the list has dropped the "*" from both lines, so opening the list
        // marks them read.
        assertEquals("[公告] 考场须知\n[公告] A类考试报名开始", text(main, R.id.notifications_list_text));
        // read marks survive the next start
        MainActivity again = startMain();
        assertEquals("[公告] 考场须知\n[公告] A类考试报名开始", text(again, R.id.notifications_list_text));
    }

    @Test
    public void notificationListKeepsSharedTimesInOrderAndPutsUntimedLast() {
        // One notice per character: '1' gives a notice the same fixed created time, '_' gives an
        // empty one. Here 32 characters yield N0 to N31, sixteen timed and sixteen untimed.
        String timed = "1______111__1_11111__1____11_111";
        ArrayList<NotificationBean> notices = new ArrayList<>();
        StringBuilder expected = new StringBuilder();
        StringBuilder untimed = new StringBuilder();
        for (int i = 0; i < timed.length(); i++) {
            NotificationBean notice = new NotificationBean();
            notice.setNotifyName("N" + i);
            notice.setCreatedTime(timed.charAt(i) == '1' ? "2026-12-01 08:00:00" : "");
            notices.add(notice);
            (timed.charAt(i) == '1' ? expected : untimed).append(" N").append(i);
        }
        // The activity is fed directly through the "mNotifications" extra, so no server data is
        // involved.
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class,
                new Intent(app, NotificationActivity.class).putExtra("mNotifications", notices)).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.all_notification_listview);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            shown.append(" ").append(((NotificationBean) listView.getAdapter().getItem(i)).getNotifyName());
        }
        // Timed notices come first, then untimed ones, each block in its input order; a sort that
        // reordered equal times would fail here.
        assertEquals(expected.append(untimed).toString(), shown.toString());
    }

    @Test
    public void introductionOpensFromMainScreen() {
        MainActivity main = startMain();
        // The introduction opens from a click on the test_introduce_lin container on the main
        // screen.
        click(main, R.id.test_introduce_lin);
        TestIntroduceActivity intro = follow(main, TestIntroduceActivity.class);
        assertEquals(intro.getString(R.string.test_introduce), text(intro, R.id.title_name_text));
        // The content text may sit anywhere in the window, so the whole decor tree is searched for
        // an exact match.
        assertTrue(findText(intro.getWindow().getDecorView(), intro.getString(R.string.test_introduce_content)) != null);
    }

    /** The view showing exactly this text under root, or null. */
    static TextView findText(View root, String value) {
        // Depth-first in child order, returning the first match; text equality is exact, so a
        // partial match never counts.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(value)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), value);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
