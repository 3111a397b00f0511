/*
 * Drives the account screens end to end under Robolectric, typing into real views and clicking
 * real buttons. The server fixture from AppTestBase answers the requests and is queried afterwards
 * for stored users and login state. Robolectric does not carry results between separately built
 * activities, so followForResult records the child's intent in started, and returnResult hands the
 * finished child's result back with that intent. Each returnResult must therefore run while
 * started still points at the child being returned. waitUntil polls for asynchronous work, and
 * CommonStore reads check what the app saved on the device.
 */
package com.mivalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.mivalio.activity.MainActivity;
import com.mivalio.application.BaseApplication;
import com.mivalio.selectaddress.SelectAreaCodeActivity;
import com.mivalio.useractivity.LoginActivity;
import com.mivalio.useractivity.OnlineUserActivity;
import com.mivalio.useractivity.UserCreateActivity;
import com.mivalio.useractivity.UserEditPasswordActivity;
import com.mivalio.useractivity.UserFindPasswordActivity;
import com.mivalio.utils.CommonStore;
import com.mivalio.utils.StringHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Jobs 3-6: register, log in (save password, auto login), find password, the logged-in user. */
public class AccountTest extends AppTestBase {
    /**
     * All three pass StringHelper.isIDCard's check character. The fixture already holds users for
     * ZHANG (password 123456) and LI (password 654321), while NEW_ID is unregistered until a test
     * creates it.
     */
    private static final String ZHANG = "370102199001011231";
    private static final String LI = "370102199203152243";
    private static final String NEW_ID = "370102199808081230";

    /**
     * The intent of the last child started for result; returnResult reuses it as the request
     * intent.
     */
    private Intent started;

    /** Starts what `from` started for result and remembers its intent. */
    private <T extends Activity> T followForResult(Activity from, Class<T> type) {
        // Taking the next started-for-result entry consumes it, so successive calls see successive
        // launches.
        started = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        // setup() runs the child through create, start and resume with the recorded intent, so it
        // sees the caller's extras.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Hands the finished child's result back to its caller. */
    private void returnResult(Activity caller, Activity child) {
        // The child must have called finish before its result is taken.
        assertTrue(child.isFinishing());
        // Idling the main looper lets work the caller posts from onActivityResult run before the
        // test continues.
        shadowOf(caller).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fillLogin(LoginActivity login, String name, String id, String password) {
        setText(login, R.id.et_account, name);
        setText(login, R.id.edit_login_idcard, id);
        setText(login, R.id.password_text, password);
        click(login, R.id.login_submit_btn);
    }

    private static void waitForAlert(String message) {
        // Polls because the alert only appears once the asynchronous server reply has been
        // handled.
        waitUntil("alert " + message, () -> latestAlert() != null && latestAlert().isShowing()
                && alertMessage().equals(message));
    }

    private LoginActivity openLogin(MainActivity main) {
        click(main, R.id.sever_login_text);
        return followForResult(main, LoginActivity.class);
    }

    /** Logs in through the login screen and hands the result to the main screen. */
    private MainActivity loginAs(String name, String id, String password) {
        // Combines the helpers into one successful login and waits until the main screen shows the
        // user's name.
        MainActivity main = MainScreenTest.startMain();
        LoginActivity login = openLogin(main);
        fillLogin(login, name, id, password);
        waitUntil("login", login::isFinishing);
        returnResult(main, login);
        waitUntil("user shown", () -> text(main, R.id.sever_login_text).equals(name));
        return main;
    }

    private static void pickSheetItem(String item) {
        // The sheet rows are plain TextViews in the latest dialog, so the row is found by its
        // text. Clicking it dismisses the sheet and calls the row's listener.
        MainScreenTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registerFromLoginScreenThenLogIn() {
        MainActivity main = MainScreenTest.startMain();
        LoginActivity login = openLogin(main);
        // follow, not followForResult: the login screen stays open underneath and is reused after
        // registration.
        click(login, R.id.user_create_text);
        UserCreateActivity create = follow(login, UserCreateActivity.class);
        setText(create, R.id.user_name_edit, "赵六");
        setText(create, R.id.card_id_edit, NEW_ID);
        setText(create, R.id.password_text, "pass123");
        setText(create, R.id.password_confirm_text, "pass123");
        click(create, R.id.create_user_submit_btn);
        // Submitting without an area fails locally with a toast, before any request is sent.
        assertEquals("请选择地市", ShadowToast.getTextOfLatestToast());
        click(create, R.id.signup_nation_lin88);
        SelectAreaCodeActivity areas = followForResult(create, SelectAreaCodeActivity.class);
        ListView list = (ListView) areas.findViewById(R.id.select_province_listview);
        // Clicks position 1, the second entry, which the assertions below expect to be the chosen
        // city.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        returnResult(create, areas);
        assertEquals("青岛市", text(create, R.id.test_nation_text88));
        click(create, R.id.user_login_passquestion_lin);
        pickSheetItem("您的出生地是哪里？");
        assertEquals("您的出生地是哪里？", text(create, R.id.password_question_text));
        setText(create, R.id.password_answer_edit, "济南 市中");
        click(create, R.id.create_user_submit_btn);
        // The server record is checked field by field only after the success alert, once the
        // request has completed.
        waitForAlert(create.getString(R.string.user_create_sucess));
        Map<String, String> user = server.user(NEW_ID);
        assertEquals("赵六", user.get("LoginUserName"));
        assertEquals("pass123", user.get("LoginPassword"));
        assertEquals("您的出生地是哪里？", user.get("PasswordQuestion"));
        assertEquals("济南 市中", user.get("PasswordAnswer"));
        assertEquals("青岛市", user.get("LoginAreaCode"));
        confirmAlert();
        // Confirming the success alert closes the registration screen.
        assertTrue(create.isFinishing());

        // The login screen left open before registration is still live and logs the new user in.
        fillLogin(login, "赵六", NEW_ID, "pass123");
        waitUntil("login", login::isFinishing);
        returnResult(main, login);
        waitUntil("user shown", () -> text(main, R.id.sever_login_text).equals("赵六"));
    }

    @Test
    public void registrationRefusesUnequalPasswordsAndTakenNameOrId() {
        // Started on its own, without the login screen, since only the refusals are checked.
        UserCreateActivity create = Robolectric.buildActivity(UserCreateActivity.class).setup().get();
        setText(create, R.id.user_name_edit, "赵六");
        setText(create, R.id.card_id_edit, LI);
        setText(create, R.id.password_text, "pass123");
        setText(create, R.id.password_confirm_text, "pass124");
        // The area and question fields are filled directly instead of through their pickers.
        setText(create, R.id.test_nation_text88, "济南市");
        setText(create, R.id.password_question_text, "您父亲的名字是什么？");
        setText(create, R.id.password_answer_edit, "赵五");
        click(create, R.id.create_user_submit_btn);
        // Unequal passwords are refused with a toast before any server call.
        assertEquals(create.getString(R.string.login_confirm_same_alert), ShadowToast.getTextOfLatestToast());
        setText(create, R.id.password_confirm_text, "pass123");
        click(create, R.id.create_user_submit_btn);
        // LI's number is already registered.
        waitForAlert("该证件号码已经注册");
        setText(create, R.id.user_name_edit, "张三");
        setText(create, R.id.card_id_edit, NEW_ID);
        click(create, R.id.create_user_submit_btn);
        // A taken name is refused even with a free number.
        waitForAlert("该用户名已经注册");
        // Neither refused attempt stored anything, and LI's record is unchanged.
        assertEquals(null, server.user(NEW_ID));
        assertEquals("654321", server.user(LI).get("LoginPassword"));
    }

    @Test
    public void loginShowsUserAndAutoLoginRunsAtNextStart() {
        MainActivity main = MainScreenTest.startMain();
        LoginActivity login = openLogin(main);
        fillLogin(login, "张三", ZHANG, "000000");
        // A wrong password leaves the login screen open behind the alert.
        waitForAlert("用户名、证件号码或密码错误");
        assertFalse(login.isFinishing());
        click(login, R.id.checkBox_auto_login);
        CheckBox savePassword = (CheckBox) login.findViewById(R.id.checkBox_save_password);
        // Ticking auto login also ticks save password.
        assertTrue(savePassword.isChecked());
        fillLogin(login, "张三", ZHANG, "123456");
        waitUntil("login", login::isFinishing);
        assertTrue(server.isLoggedIn(ZHANG));
        returnResult(main, login);
        waitUntil("user shown", () -> text(main, R.id.sever_login_text).equals("张三"));
        // After login the main screen shows this user's own application status and notifications,
        // not the public ones.
        waitUntil("own project status", () -> text(main, R.id.examation_signstatus_text).equals("A类：审核通过"));
        waitUntil("own notification", () -> text(main, R.id.notifications_list_text).startsWith("[通知]* 报名审核通过\n"));

        // next start: a new process begins logged out, then logs in by itself
        BaseApplication.setUserLogin(false);
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("auto login", () -> text(next, R.id.sever_login_text).equals("张三"));
        assertTrue(BaseApplication.isUserLogin());
    }

    @Test
    public void savedPasswordFillsLoginScreenWithoutAutoLogin() {
        MainActivity main = MainScreenTest.startMain();
        LoginActivity login = openLogin(main);
        click(login, R.id.checkBox_save_password);
        fillLogin(login, "张三", ZHANG, "123456");
        waitUntil("login", login::isFinishing);
        // With save password ticked, the plain password is kept under the key loginpassword.
        assertEquals("123456", CommonStore.readString(app, "loginpassword"));

        BaseApplication.setUserLogin(false);
        MainActivity next = MainScreenTest.startMain();
        // Without auto login the next start stays logged out but fills in the saved fields.
        assertEquals(next.getString(R.string.user_offline_text), text(next, R.id.sever_login_text));
        LoginActivity again = openLogin(next);
        assertEquals("张三", text(again, R.id.et_account));
        assertEquals(ZHANG, text(again, R.id.edit_login_idcard));
        assertEquals("123456", text(again, R.id.password_text));
        assertTrue(((CheckBox) again.findViewById(R.id.checkBox_save_password)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.checkBox_auto_login)).isChecked());
        // without "save password" the password is not kept
        click(again, R.id.checkBox_save_password);
        fillLogin(again, "张三", ZHANG, "123456");
        waitUntil("login", again::isFinishing);
        // Unticking save password before logging in stores "" in place of the earlier password.
        assertEquals("", CommonStore.readString(app, "loginpassword"));
    }

    @Test
    public void findPasswordBySecurityAnswerThenLogInWithNewOne() {
        MainActivity main = MainScreenTest.startMain();
        LoginActivity login = openLogin(main);
        click(login, R.id.password_find_text);
        UserFindPasswordActivity find = follow(login, UserFindPasswordActivity.class);
        setText(find, R.id.test_name_edit, "李四");
        setText(find, R.id.test_card_id_edit, ZHANG);
        // A name paired with another user's number is refused.
        click(find, R.id.password_find_text_button);
        waitForAlert("用户名或证件号码不正确");
        setText(find, R.id.test_card_id_edit, LI);
        click(find, R.id.password_find_text_button);
        waitUntil("question", () -> text(find, R.id.password_question_text).equals("您的出生地是哪里？"));
        setText(find, R.id.password_answer_edit, "济南");
        click(find, R.id.confirm_btn);
        // Asserted right after the click without waiting, so the wrong-answer alert is already
        // showing when click returns.
        assertEquals(find.getString(R.string.login_answer_error), alertMessage());
        setText(find, R.id.password_answer_edit, "青岛");
        click(find, R.id.confirm_btn);
        UserEditPasswordActivity edit = followForResult(find, UserEditPasswordActivity.class);
        setText(edit, R.id.password_text, "newpw1");
        setText(edit, R.id.password_confirm_text, "newpw1");
        click(edit, R.id.editpass_confirm_btn);
        waitForAlert("密码修改成功");
        confirmAlert();
        // The edit screen's result makes the find-password screen finish itself as well.
        returnResult(find, edit);
        assertTrue(find.isFinishing());

        // The old password no longer works; the new one does.
        fillLogin(login, "李四", LI, "654321");
        waitForAlert("用户名、证件号码或密码错误");
        fillLogin(login, "李四", LI, "newpw1");
        waitUntil("login", login::isFinishing);
        assertTrue(server.isLoggedIn(LI));
    }

    @Test
    public void loggedInUserChangesPasswordAndLogsOut() {
        MainActivity main = loginAs("张三", ZHANG, "123456");
        // the phone keeps a salted check value of the password, not its plain MD5
        assertFalse(CommonStore.readString(app, "loginmd5pass").contains(StringHelper.MD5Encode("123456", "UTF-8")));
        click(main, R.id.sever_login_text);
        OnlineUserActivity user = followForResult(main, OnlineUserActivity.class);
        // Kept because followForResult below overwrites started with the edit screen's intent.
        Intent userIntent = started;
        assertEquals(ZHANG, text(user, R.id.test_card_id_edit));
        click(user, R.id.password_edit_text);
        AlertDialog prompt = latestAlert();
        ((EditText) prompt.findViewById(R.id.widget_origin_password_edit)).setText("654321");
        confirmAlert();
        assertEquals(user.getString(R.string.edit_password_uncommon), alertMessage());
        // A wrong original password shows an alert and does not start the edit screen.
        assertFalse(String.valueOf(shadowOf(user).peekNextStartedActivity()).contains("UserEditPassword"));
        click(user, R.id.password_edit_text);
        ((EditText) latestAlert().findViewById(R.id.widget_origin_password_edit)).setText("123456");
        confirmAlert();
        UserEditPasswordActivity edit = followForResult(user, UserEditPasswordActivity.class);
        setText(edit, R.id.password_text, "abc999");
        setText(edit, R.id.password_confirm_text, "abc998");
        click(edit, R.id.editpass_confirm_btn);
        // Unequal new passwords are refused with a toast before any request.
        assertEquals(edit.getString(R.string.login_confirm_same_alert), ShadowToast.getTextOfLatestToast());
        setText(edit, R.id.password_confirm_text, "abc999");
        click(edit, R.id.editpass_confirm_btn);
        waitForAlert("密码修改成功");
        confirmAlert();
        assertEquals("abc999", server.user(ZHANG).get("LoginPassword"));
        returnResult(user, edit);

        // Restores the intent main used to start the user screen, so its result goes back as that
        // request.
        started = userIntent;
        click(user, R.id.logout_confirm_btn);
        assertEquals(user.getString(R.string.logout_confirm_text), alertMessage());
        confirmAlert();
        waitUntil("logout", user::isFinishing);
        assertFalse(server.isLoggedIn(ZHANG));
        assertEquals("", CommonStore.readString(app, "loginidcard"));
        // The default here is true, so false proves an explicit false was saved at logout.
        assertFalse(CommonStore.readBoolean(app, "loginauto", true));
        returnResult(main, user);
        assertEquals(main.getString(R.string.user_offline_text), text(main, R.id.sever_login_text));
        waitUntil("logged-out status", () -> text(main, R.id.examation_signstatus_text)
                .equals(main.getString(R.string.user_offline_text)));
        // Once logged out, only public announcements are listed.
        waitUntil("public notifications only", () -> text(main, R.id.notifications_list_text).startsWith("[公告]"));
    }
}
