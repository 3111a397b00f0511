/*
 * Runs the real exam from the main screen: log in, accept the notice, answer the paper in
 * RealTestActivity, then hand in either directly or through the AllTestSubjectActivity answer
 * sheet. The result screen is checked against the grade that server.signUp reports for this ID and
 * project P001. Some tests instead cause a forced hand-in by leaving the app, an incoming call or
 * an SMS, and then check the irregularity dialog. The clock does not move on its own, so the tests
 * read and rewrite the screens' private fields through ReflectionHelpers and advance the looper
 * with idleFor. Every controller that is built is recorded and destroyed after the test.
 */
package com.mivalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mivalio.activity.MainActivity;
import com.mivalio.activity.TestResultActivity;
import com.mivalio.bean.SubjectBean;
import com.mivalio.manager.CountDownManager;
import com.mivalio.testactivity.AllTestSubjectActivity;
import com.mivalio.testactivity.RealTestActivity;
import com.mivalio.useractivity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The real exam from the main screen against the stand-in server: seed user 张三 may sit P001 now. */
public class RealExamTest extends AppTestBase {
    /**
     * Used both for login and for looking up the sign-up record, so the two must match.
     */
    private static final String CER_ID = "370102199001011231";
    /**
     * Indexed by the letter's position in "ABCD".
     */
    private static final int[] OPTIONS = {R.id.option_a, R.id.option_b, R.id.option_c, R.id.option_d};

    /**
     * Every screen controller built in the test, kept for teardown.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private ActivityController<MainActivity> main;
    private ActivityController<RealTestActivity> exam;

    @After
    public void closeScreens() {
        // the exam screens stay subscribed to the process-wide EventBus until destroyed
        for (ActivityController<?> each : controllers) {
            // Some tests destroy the exam or the sheet themselves; those controllers are skipped.
            if (!each.get().isDestroyed()) {
                each.pause().stop().destroy();
            }
        }
    }

    /**
     * Pops the next started intent, checks its target and builds that screen from it so the extras
     * arrive. The controller is recorded for teardown.
     */
    private <T extends Activity> ActivityController<T> start(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        controllers.add(controller);
        return controller;
    }

    /** Logs in through LoginActivity, taps the real exam on the main screen and accepts the notice. */
    private RealTestActivity openExam() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(main);
        MainActivity home = main.get();
        // The project spinner becomes visible once the project list has loaded.
        waitUntil("projects", () -> home.findViewById(R.id.examation_infos_spinner).getVisibility() == View.VISIBLE);
        click(home, R.id.sever_login_text);
        // Peeked rather than popped, so start() can still take the intent; it is kept to return
        // the login result.
        Intent toLogin = shadowOf(home).peekNextStartedActivity();
        LoginActivity login = start(home, LoginActivity.class).get();
        setText(login, R.id.et_account, "张三");
        setText(login, R.id.edit_login_idcard, CER_ID);
        setText(login, R.id.password_text, "123456");
        click(login, R.id.login_submit_btn);
        waitUntil("login", login::isFinishing);
        // Only the result code goes back; the result data is null.
        shadowOf(home).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
        waitUntil("logged in", () -> text(home, R.id.sever_login_text).equals("张三"));
        click(home, R.id.real_test_text);
        // The exam opens only after OK on the notice that shows prompt_text.
        waitUntil("exam notice", () -> latestAlert() != null && alertMessage().equals(home.getString(R.string.prompt_text)));
        confirmAlert();
        exam = start(home, RealTestActivity.class);
        RealTestActivity real = exam.get();
        // The paper counts as loaded once a question number is shown.
        waitUntil("paper", () -> text(real, R.id.test_number_text).length() > 0);
        return real;
    }

    private static ArrayList<SubjectBean> paper(Activity screen) {
        // Reads the screen's private question list; this breaks if the field is renamed.
        return ReflectionHelpers.getField(screen, "mSubjectList");
    }

    /** Chooses an option on the page shown, as the candidate taps it. */
    private static void choose(RealTestActivity real, String letter) {
        ViewPager pager = (ViewPager) real.findViewById(R.id.test_subject_viewpager);
        // Questions are numbered from 1 and their text starts with "n. ". For example, pager item
        // 0 looks for "1. ".
        String number = (pager.getCurrentItem() + 1) + ". ";
        // The pager also keeps neighbouring pages as children, so the shown page is found by its
        // question text, not by its child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.test_subject_question_text)).getText().toString().startsWith(number)) {
                // "C" gives index 2 and so option_c.
                page.findViewById(OPTIONS["ABCD".indexOf(letter)]).performClick();
            }
        }
    }

    private static String wrong(String answer) {
        // Returns the next letter in a cycle (A to B, and D back to A), so it always differs from
        // the answer.
        return String.valueOf("ABCD".charAt(("ABCD".indexOf(answer) + 1) % 4));
    }

    /** The wall clock does not move under Robolectric: the screen's start and countdown go back a minute. */
    private static void sitAMinute(RealTestActivity real) {
        // Moves the recorded start 61 seconds back and restarts the countdown at the total minus
        // 61 seconds. This is just past the one-minute refusal tested below.
        long started = ReflectionHelpers.getField(real, "userTestStartTimeL");
        ReflectionHelpers.setField(real, "userTestStartTimeL", started - 61000);
        int total = ReflectionHelpers.getField(real, "mTotalTime");
        ((CountDownManager) ReflectionHelpers.getField(real, "mCountManager")).reSetStartTime(total - 61);
        // Waits until the screen's remaining time has dropped to the rewound value.
        waitUntil("a minute on the clock", () -> (int) ReflectionHelpers.getField(real, "mLeftTime") <= total - 61);
    }

    private Map<String, String> signUp() {
        // Looked up again on each call, so the values read after a hand-in are current.
        return server.signUp(CER_ID, "P001");
    }

    private static void pressNegative() {
        latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        // Advances the main looper's clock and runs the tasks that fall due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private TestResultActivity assertResultIsServerGrade(Activity from) {
        TestResultActivity result = start(from, TestResultActivity.class).get();
        // The score line must show the server's grade through result_score, and the description
        // must equal gradeDesc.
        assertEquals(result.getString(R.string.result_score, signUp().get("grade")), text(result, R.id.result_score_text));
        assertEquals(signUp().get("gradeDesc"), text(result, R.id.result_desc_text));
        return result;
    }

    @Test
    public void handInGetsTheServerGradeAndMainShowsTheResult() {
        RealTestActivity real = openExam();
        assertEquals(real.getString(R.string.typea_test), text(real, R.id.title_name_text));
        // The remaining time must be between 20 and 39 minutes.
        assertTrue(text(real, R.id.test_time_text).matches("00:[23]\\d:\\d\\d"));
        assertEquals(real.getString(R.string.all_subjects), text(real, R.id.title_right_opera_text));
        ArrayList<SubjectBean> paper = paper(real);
        assertEquals(30, paper.size());
        // 27 right, 2 wrong, the last one left open
        for (int i = 0; i < 29; i++) {
            assertEquals(real.getString(R.string.test_number_text, String.valueOf(i + 1)), text(real, R.id.test_number_text));
            // Questions 1 to 27 get the right answer and 28 and 29 a wrong one; 30 stays open.
            choose(real, i < 27 ? paper.get(i).getAnswer() : wrong(paper.get(i).getAnswer()));
            click(real, R.id.test_next_subject_text);
        }
        // After 29 taps on next the screen shows question 30, and previous goes back to 29.
        click(real, R.id.test_last_subject_text);
        assertEquals(real.getString(R.string.test_number_text, "29"), text(real, R.id.test_number_text));
        sitAMinute(real);
        // With one question open, hand-in first warns; the negative button then still submits and
        // the exam finishes.
        click(real, R.id.test_hand_in_text);
        assertEquals(real.getString(R.string.unanswer_all_subject), alertMessage());
        pressNegative();
        waitUntil("result screen", real::isFinishing);
        exam.pause().stop().destroy();
        // After the screen is destroyed, the latest wake lock must be released.
        assertFalse("countdown stopped with the screen", ShadowPowerManager.getLatestWakeLock().isHeld());
        // The server grade equals the 27 correct answers.
        assertEquals("27", signUp().get("grade"));
        TestResultActivity result = assertResultIsServerGrade(real);
        assertTrue(text(result, R.id.result_desc_text).contains("证书"));
        // Three questions counted as wrong: two answered wrongly and one left open.
        assertEquals(result.getString(R.string.result_wrong_title, "3"), text(result, R.id.result_wrong_title_text));

        // Back on the result screen starts the main screen with isTestEnd set to "true". newIntent
        // delivers it to the existing main screen, which then shows test_passed.
        click(result, R.id.btn_back);
        Intent home = shadowOf(result).getNextStartedActivity();
        assertEquals("true", home.getStringExtra("isTestEnd"));
        main.newIntent(home);
        waitUntil("result on the main screen", () -> text(main.get(), R.id.examation_resault_text)
                .equals(real.getString(R.string.test_passed)));
    }

    @Test
    public void answerSheetJumpsToAQuestionAndHandsIn() {
        RealTestActivity real = openExam();
        ArrayList<SubjectBean> paper = paper(real);
        // Answers the first three questions correctly, which leaves question 4 showing.
        for (int i = 0; i < 3; i++) {
            choose(real, paper.get(i).getAnswer());
            click(real, R.id.test_next_subject_text);
        }
        click(real, R.id.title_right_opera_text);
        // Peeked so that start() takes the intent and receiveResult can reuse it.
        Intent toSheet = shadowOf(real).peekNextStartedActivity();
        AllTestSubjectActivity sheet = start(real, AllTestSubjectActivity.class).get();
        GridView grid = (GridView) sheet.findViewById(R.id.test_title_gridview);
        assertEquals(30, grid.getAdapter().getCount());
        // Grid cells come from the adapter: cell 2 is question 3 (answered) and cell 3 is question
        // 4 (open), and their text colours must differ.
        TextView answered = grid.getAdapter().getView(2, null, grid).findViewById(R.id.all_subject_number_text);
        TextView open = grid.getAdapter().getView(3, null, grid).findViewById(R.id.all_subject_number_text);
        assertEquals("3", answered.getText().toString());
        assertFalse(answered.getCurrentTextColor() == open.getCurrentTextColor());
        // Tapping cell 5 finishes the sheet and, once its result is delivered, shows question 6.
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        assertTrue(sheet.isFinishing());
        shadowOf(real).receiveResult(toSheet, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        assertEquals(real.getString(R.string.test_number_text, "6"), text(real, R.id.test_number_text));

        // hand in with open questions -> view them -> hand in from the answer sheet
        sitAMinute(real);
        click(real, R.id.test_hand_in_text);
        // OK on the open-questions alert opens the answer sheet, which start() checks.
        confirmAlert();
        sheet = start(real, AllTestSubjectActivity.class).get();
        click(sheet, R.id.test_hand_in_text);
        // Handing in from the sheet asks again with hand_in_reform.
        assertEquals(sheet.getString(R.string.hand_in_reform), alertMessage());
        confirmAlert();
        AllTestSubjectActivity handedIn = sheet;
        waitUntil("result screen", handedIn::isFinishing);
        // The server stores the answers as questionId-answer pairs joined by underscores, in
        // question order. Only the three answered questions appear.
        String answers = paper.get(0).getQuestionId() + "-" + paper.get(0).getAnswer() + "_"
                + paper.get(1).getQuestionId() + "-" + paper.get(1).getAnswer() + "_"
                + paper.get(2).getQuestionId() + "-" + paper.get(2).getAnswer();
        assertEquals(answers, signUp().get("answers"));
        assertEquals("3", signUp().get("grade"));
        assertResultIsServerGrade(sheet);
    }

    /** An SMS hands the answer sheet in; when the time then runs out it hands in again, counting each answer once. */
    @Test
    public void answerSheetHandedInAgainCountsEachAnswerOnce() {
        // Only question 1 is answered, so the 29 wrong that the result shows mean the one answer
        // counted once, even though the sheet hands in twice.
        RealTestActivity real = openExam();
        choose(real, paper(real).get(0).getAnswer());
        click(real, R.id.title_right_opera_text);
        AllTestSubjectActivity sheet = start(real, AllTestSubjectActivity.class).get();
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        shadowOf(Looper.getMainLooper()).idle();
        idleFor(1);
        // mTestResultDesc is set once the SMS hand-in has its answer.
        waitUntil("hand-in", () -> ReflectionHelpers.getField(sheet, "mTestResultDesc") != null);
        ((CountDownManager) ReflectionHelpers.getField(sheet, "mCountManager")).reSetStartTime(1);
        waitUntil("time up", () -> alertMessage().equals(sheet.getString(R.string.test_time_arrive)));
        confirmAlert();
        waitUntil("result screen", sheet::isFinishing);
        TestResultActivity result = assertResultIsServerGrade(sheet);
        assertEquals(result.getString(R.string.result_wrong_title, "29"), text(result, R.id.result_wrong_title_text));
    }

    /** Continuing the exam right after an SMS leaves the hand-in to the exam screen. */
    @Test
    public void answerSheetLeftAtOnceDoesNotHandIn() {
        // The sheet is left through its title action right after the SMS and then destroyed.
        RealTestActivity real = openExam();
        click(real, R.id.title_right_opera_text);
        ActivityController<AllTestSubjectActivity> sheet = start(real, AllTestSubjectActivity.class);
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        shadowOf(Looper.getMainLooper()).idle();
        click(sheet.get(), R.id.title_right_opera_text);
        sheet.pause().stop().destroy();
        idleFor(1);
        // The exam screen makes the forced hand-in itself, and the sheet's own submit type stays
        // unset.
        assertForcedHandIn(real, R.string.dial_msg_app_unregular);
        assertNull(ReflectionHelpers.getField(sheet.get(), "mSubmitType"));
    }

    @Test
    public void handInInTheFirstMinuteIsRefusedAndBackKeepsTheExamOpen() {
        RealTestActivity real = openExam();
        // A hand-in inside the first minute is refused with over_time_handin, formatted with "1".
        String refusal = real.getString(R.string.over_time_handin, "1");
        click(real, R.id.test_hand_in_text);
        assertEquals(refusal, alertMessage());
        confirmAlert();
        // Back is refused while the exam runs: the screen stays open and back_forbidden_hand is
        // shown.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            real.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(real.isFinishing());
        assertEquals(real.getString(R.string.back_forbidden_hand), alertMessage());
        pressNegative();
        assertEquals(refusal, alertMessage());
        // Status "1" and no grade afterwards show that nothing was handed in.
        settle();
        assertEquals("1", signUp().get("testStatus"));
        assertNull(signUp().get("grade"));
    }

    private void leaveApp(RealTestActivity real) {
        // A close-system-dialogs broadcast with reason homekey reports the home key. The screen
        // answers with an exit_error toast naming seven seconds, and the controller is then paused
        // as if the app had gone to the background.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(real.getString(R.string.exit_error, "7"), ShadowToast.getTextOfLatestToast());
        exam.pause();
    }

    /** After a forced hand-in the screen shows the irregularity dialog; OK opens the server's grade. */
    private void assertForcedHandIn(RealTestActivity real, int message) {
        // Waits for the server's answer to the forced hand-in, then expects submit type "1" and
        // status "2".
        waitUntil("server grade", () -> ReflectionHelpers.getField(real, "mTestResultDesc") != null);
        assertEquals("1", ReflectionHelpers.getField(real, "mSubmitType"));
        assertEquals("2", signUp().get("testStatus"));
        assertEquals(real.getString(message), alertMessage());
        confirmAlert();
        assertResultIsServerGrade(real);
    }

    @Test
    public void leavingTheAppForMoreThanSevenSecondsHandsIn() {
        RealTestActivity real = openExam();
        choose(real, paper(real).get(0).getAnswer());
        leaveApp(real);
        // Six seconds away keeps the status at "1"; two more seconds (eight in all) give "2".
        idleFor(6);
        assertEquals("1", signUp().get("testStatus"));
        idleFor(2);
        waitUntil("hand-in", () -> "2".equals(signUp().get("testStatus")));
        exam.resume();
        assertForcedHandIn(real, R.string.test_exit_app_unregular);
    }

    @Test
    public void leavingTheAppASecondTimeHandsInAtOnce() {
        RealTestActivity real = openExam();
        // The notice alert is kept to show that the first absence, three seconds long, raises no
        // new alert.
        AlertDialog notice = latestAlert();
        leaveApp(real);
        idleFor(3);
        exam.resume();
        idleFor(10);
        settle();
        assertEquals("1", signUp().get("testStatus"));
        assertSame(notice, latestAlert());
        // A second absence hands in within one second instead of seven.
        leaveApp(real);
        idleFor(1);
        waitUntil("hand-in", () -> "2".equals(signUp().get("testStatus")));
        exam.resume();
        assertForcedHandIn(real, R.string.test_exit_app_unregular);
    }

    @Test
    public void incomingCallHandsIn() {
        RealTestActivity real = openExam();
        // A ringing call state set through the telephony shadow triggers the forced hand-in.
        shadowOf(real.getSystemService(TelephonyManager.class))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        idleFor(1);
        assertForcedHandIn(real, R.string.dial_msg_app_unregular);
    }

    @Test
    public void smsHandsIn() {
        RealTestActivity real = openExam();
        // The SMS broadcast alone triggers the forced hand-in, checked after one more second.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        shadowOf(Looper.getMainLooper()).idle();
        idleFor(1);
        assertForcedHandIn(real, R.string.dial_msg_app_unregular);
    }
}
