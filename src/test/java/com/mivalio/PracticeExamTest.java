/*
 * Plays practice papers A and B in SimulationTestActivity through to TestResultActivity. Answers
 * come from the question bank the app reads from its JSON assets, so each answer is known to be
 * right or wrong. bank maps question text to answer letter, page finds the ViewPager child for the
 * current number, question strips the number prefix, and option and choose click an answer by
 * letter. handIn advances the looper clock past MIN_COMMIT_TIME before handing in. Each test
 * counts on next and previous moving exactly one question and on test_number_text showing the
 * current number.
 */
package com.mivalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mivalio.activity.MainActivity;
import com.mivalio.activity.TestResultActivity;
import com.mivalio.manager.CountDownManager;
import com.mivalio.testactivity.SimulationTestActivity;
import com.mivalio.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

/** Practice papers A and B from the main screen, local grading and the result screen. */
public class PracticeExamTest extends AppTestBase {

    /**
     * Indexed by the letter's position in "ABCD": A maps to option_a, D maps to option_d.
     */
    private static final int[] OPTION_IDS = {R.id.option_a, R.id.option_b, R.id.option_c, R.id.option_d};

    /** A from the type dialog: early hand-in refused, every question answered right, pass, back to Main. */
    @Test
    public void paperAAllRightPassesAndReturnsToMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.simulation_test_text);
        // Item 0 of the type dialog is paper A, as the title check below confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        SimulationTestActivity paper = follow(main, SimulationTestActivity.class);
        assertEquals(main.getString(R.string.typea_test), text(paper, R.id.title_name_text));
        // A is a 40-minute paper; the pattern also accepts 39:xx in case a tick has passed before
        // the text is read.
        waitUntil("countdown", () -> text(paper, R.id.test_time_text).matches("00:(40:00|39:[0-5]\\d)"));
        Map<String, String> bank = bank(Constants.A_TEST_SOURCE_NAME);
        List<String> drawn = new ArrayList<>();

        // 开考不足一分钟交卷被拒绝
        click(paper, R.id.test_hand_in_text);
        // Handing in within the first minute is refused with over_time_handin, and confirming that
        // alert leaves the paper open.
        assertEquals(paper.getString(R.string.over_time_handin, "1"), alertMessage());
        confirmAlert();
        assertFalse(paper.isFinishing());

        // Answers question i, then moves on. At i = 2 it first steps back to 1 to check that the
        // earlier answer is still checked, steps forward to 2 again, and then the regular next
        // click moves to 3.
        for (int i = 1; i <= Constants.A_TEST_COUNT; i++) {
            String question = question(paper, i);
            drawn.add(question);
            choose(paper, i, bank.get(question));
            if (i == 2) {
                click(paper, R.id.test_last_subject_text);
                assertEquals(paper.getString(R.string.test_number_text, "1"), text(paper, R.id.test_number_text));
                assertTrue(option(page(paper, 1), bank.get(drawn.get(0))).isChecked());
                click(paper, R.id.test_next_subject_text);
            }
            click(paper, R.id.test_next_subject_text);
        }
        // The final next click on the last question leaves the number at A_TEST_COUNT, so next
        // does not move past the end.
        assertEquals(paper.getString(R.string.test_number_text, String.valueOf(Constants.A_TEST_COUNT)),
                text(paper, R.id.test_number_text));
        assertEquals(Constants.A_TEST_COUNT, drawn.stream().distinct().count());
        // No question is drawn twice, and the drawn list is not simply the bank's first questions
        // in bank order.
        assertNotEquals(new ArrayList<>(bank.keySet()).subList(0, Constants.A_TEST_COUNT), drawn);

        TestResultActivity result = handIn(paper);
        assertEquals(main.getString(R.string.typea_test), text(result, R.id.result_type_text));
        // All answers right gives 30, against a pass line of 25 in the judge text.
        assertEquals(main.getString(R.string.result_score, "30"), text(result, R.id.result_score_text));
        assertEquals(main.getString(R.string.result_judge, "30", "25", main.getString(R.string.test_passed)),
                text(result, R.id.result_desc_text));
        assertEquals(main.getString(R.string.result_no_wrong), text(result, R.id.result_wrong_title_text));

        click(result, R.id.btn_back);
        Intent home = shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The back button returns to MainActivity with the string extra "true" and
        // FLAG_ACTIVITY_CLEAR_TOP, and the result screen finishes itself.
        assertEquals("true", home.getStringExtra("isTestEnd"));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(result.isFinishing());
    }

    /** B straight from its button: 39 right, one wrong, ten unanswered: one short of the pass, all eleven listed. */
    @Test
    public void paperBOneShortOfPassFailsListingWrongAndUnanswered() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.simulation_test_text_b);
        SimulationTestActivity paper = follow(main, SimulationTestActivity.class);
        assertEquals(main.getString(R.string.typeb_test), text(paper, R.id.title_name_text));
        // B is a one-hour paper, with the same one-tick allowance as paper A.
        waitUntil("countdown", () -> text(paper, R.id.test_time_text).matches("(01:00:00|00:59:[0-5]\\d)"));
        Map<String, String> bank = bank(Constants.B_TEST_SOURCE_NAME);
        // A TreeMap keyed by question number, so it compares with listed regardless of the order
        // in which entries were put in.
        Map<Integer, String> expected = new TreeMap<>();

        for (int i = 1; i <= Constants.B_TEST_COUNT; i++) {
            String question = question(paper, i);
            String right = bank.get(question);
            if (i == 7) {
                // The wrong letter is A unless A is right, in which case it is B; for a right
                // answer C, the expected line compares C with A.
                String wrong = right.equals("A") ? "B" : "A";
                choose(paper, i, wrong);
                expected.put(i, paper.getString(R.string.result_answer_compare, right, wrong));
            } else if (i > 40) {
                expected.put(i, paper.getString(R.string.result_answer_compare, right,
                        paper.getString(R.string.result_unanswered)));
            } else {
                choose(paper, i, right);
            }
            click(paper, R.id.test_next_subject_text);
        }

        TestResultActivity result = handIn(paper);
        assertEquals(main.getString(R.string.typeb_test), text(result, R.id.result_type_text));
        // 39 right against a pass line of 40 fails; the 11 listed entries are 1 wrong plus 10
        // unanswered.
        assertEquals(main.getString(R.string.result_score, "39"), text(result, R.id.result_score_text));
        assertEquals(main.getString(R.string.result_judge, "39", "40", main.getString(R.string.test_unpassed)),
                text(result, R.id.result_desc_text));
        assertEquals(main.getString(R.string.result_wrong_title, "11"), text(result, R.id.result_wrong_title_text));
        ViewGroup list = (ViewGroup) result.findViewById(R.id.result_wrong_list_lin);
        Map<Integer, String> listed = new TreeMap<>();
        for (int k = 0; k < list.getChildCount(); k++) {
            View item = list.getChildAt(k);
            String q = ((TextView) item.findViewById(R.id.wrong_subject_question_text)).getText().toString();
            // Each item reads "n. question": the number is what comes before the first ". ", and
            // the rest must be a question from the bank.
            int no = Integer.parseInt(q.substring(0, q.indexOf(". ")));
            assertTrue(bank.containsKey(q.substring(q.indexOf(". ") + 2)));
            assertTrue(((TextView) item.findViewById(R.id.wrong_subject_options_text)).getText().toString()
                    .startsWith("A. "));
            listed.put(no, ((TextView) item.findViewById(R.id.wrong_subject_answer_text)).getText().toString());
        }
        // Both the set of question numbers and each right/given comparison text must match
        // exactly.
        assertEquals(expected, listed);
    }

    /** Time up hands the paper in at once (before the minimum time too); 25 right of A is just a pass. */
    @Test
    public void timeUpHandsThePaperIn() throws Exception {
        // Built directly with type "A", bypassing the main screen and the type dialog.
        Intent intent = new Intent(app, SimulationTestActivity.class).putExtra("type", "A");
        SimulationTestActivity paper = Robolectric.buildActivity(SimulationTestActivity.class, intent).setup().get();
        Map<String, String> bank = bank(Constants.A_TEST_SOURCE_NAME);
        // Only the first A_PASS_TEST_COUNT questions are answered, so the remaining 5 count as
        // wrong.
        for (int i = 1; i <= Constants.A_PASS_TEST_COUNT; i++) {
            choose(paper, i, bank.get(question(paper, i)));
            click(paper, R.id.test_next_subject_text);
        }
        // The countdown manager is private, so it is reached by reflection; the reSetStartTime
        // call with 1 is what brings on time-up here.
        Field field = SimulationTestActivity.class.getDeclaredField("mCountManager");
        field.setAccessible(true);
        ((CountDownManager) field.get(paper)).reSetStartTime(1);
        // Time-up finishes the paper by itself, without the minimum-time check or a confirmation
        // dialog.
        waitUntil("time up", paper::isFinishing);
        assertEquals(paper.getString(R.string.test_time_arrive), ShadowToast.getTextOfLatestToast());
        assertEquals("00:00:00", text(paper, R.id.test_time_text));
        TestResultActivity result = follow(paper, TestResultActivity.class);
        assertEquals(app.getString(R.string.result_judge, "25", "25", app.getString(R.string.test_passed)),
                text(result, R.id.result_desc_text));
        assertEquals(app.getString(R.string.result_wrong_title, "5"), text(result, R.id.result_wrong_title_text));
    }

    /** Waits out the minimum time, presses hand in, confirms, opens the result screen. */
    private static TestResultActivity handIn(SimulationTestActivity paper) {
        // Advances Robolectric's clock one second past MIN_COMMIT_TIME and runs the delayed tasks,
        // so the early hand-in refusal no longer applies.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Constants.MIN_COMMIT_TIME + 1));
        click(paper, R.id.test_hand_in_text);
        // After the minimum time, hand in asks for confirmation with hand_in_reform instead of
        // refusing.
        assertEquals(paper.getString(R.string.hand_in_reform), alertMessage());
        confirmAlert();
        assertTrue(paper.isFinishing());
        return follow(paper, TestResultActivity.class);
    }

    /** The shown page of question no (1-based): the ViewPager child with that number. */
    private static View page(Activity paper, int no) {
        // Checks first that question no is the one shown, so page only works for the current
        // question.
        assertEquals(paper.getString(R.string.test_number_text, String.valueOf(no)), text(paper, R.id.test_number_text));
        ViewPager pager = (ViewPager) paper.findViewById(R.id.test_subject_viewpager);
        // The ViewPager also keeps neighbouring pages as children, so the page is found by its
        // number prefix rather than by child index.
        for (int k = 0; k < pager.getChildCount(); k++) {
            View child = pager.getChildAt(k);
            // The ". " after the number keeps "1. " from matching a "10. " page.
            if (((TextView) child.findViewById(R.id.test_subject_question_text)).getText().toString()
                    .startsWith(no + ". ")) {
                return child;
            }
        }
        throw new AssertionError("no page for question " + no);
    }

    private static String question(Activity paper, int no) {
        String shown = ((TextView) page(paper, no).findViewById(R.id.test_subject_question_text)).getText().toString();
        // Strips the number prefix, for example the four characters "12. ", leaving the bank's
        // question text.
        return shown.substring((no + ". ").length());
    }

    private static RadioButton option(View page, String letter) {
        // A letter other than A to D gives index -1 and an ArrayIndexOutOfBoundsException.
        RadioButton button = (RadioButton) page.findViewById(OPTION_IDS["ABCD".indexOf(letter)]);
        // Each option's label must start with its letter and ". ".
        assertTrue(button.getText().toString().startsWith(letter + ". "));
        return button;
    }

    private static void choose(Activity paper, int no, String letter) {
        option(page(paper, no), letter).performClick();
        // Idles so the click's handlers record the answer before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Question text -> answer letter, in the bank's order, read from the app's asset. */
    private Map<String, String> bank(String file) throws Exception {
        // The delimiter \A makes the whole stream a single token, and UTF-8 is needed because the
        // questions are not ASCII; closing the Scanner also closes the stream.
        try (InputStream in = app.getAssets().open(file); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONArray array = new JSONArray(s.next());
            // Keeps the bank's order, which the drawn-order check in the paper A test compares
            // against; a repeated question keeps only its last answer.
            Map<String, String> map = new LinkedHashMap<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                map.put(o.getString("question"), o.getString("answer"));
            }
            return map;
        }
    }
}
