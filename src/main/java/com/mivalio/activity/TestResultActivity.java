/*
 * Shows the result of a finished exam using values passed in the launching Intent. getData reads
 * the test type, the correct count, an optional server description and the list of wrong subjects.
 * It fills the score and verdict texts, then adds one row for each wrong subject. BaseActivity
 * calls the setup steps in a fixed order, so initView must run first to bind the fields that later
 * steps use. The title back button and the hardware back key both go through toMainHome, which
 * opens the main activity instead of returning to the exam screen below.
 */
package com.mivalio.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivalio.R;
import com.mivalio.base.BaseActivity;
import com.mivalio.bean.SubjectBean;
import com.mivalio.utils.Constants;
import com.mivalio.utils.StringHelper;

import java.util.ArrayList;

/**
 * 考试结果界面：成绩、结果说明和错题，离开时回到主界面并刷新考试状态
 */
public class TestResultActivity extends BaseActivity {

    private TextView titleNameText;
    private ImageView titleBackImg;
    private TextView typeText;
    private TextView scoreText;
    private TextView descText;
    private TextView wrongTitleText;
    private LinearLayout wrongListLin;

    /**
     * Used to inflate rows and to build the return Intent; it is set to this activity in initView.
     */
    private Context mContext;

    @Override
    protected void initView() {
        mContext = this;
        setContentView(R.layout.activity_test_result);
        titleNameText = (TextView) findViewById(R.id.title_name_text);
        titleBackImg = (ImageView) findViewById(R.id.btn_back);
        typeText = (TextView) findViewById(R.id.result_type_text);
        scoreText = (TextView) findViewById(R.id.result_score_text);
        descText = (TextView) findViewById(R.id.result_desc_text);
        wrongTitleText = (TextView) findViewById(R.id.result_wrong_title_text);
        wrongListLin = (LinearLayout) findViewById(R.id.result_wrong_list_lin);
    }

    @Override
    protected void initTitleBar() {
        titleNameText.setText(getString(R.string.result_title));
    }

    @Override
    protected void findViews() {
        titleBackImg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void viewSetClickListener() {
        // This listener is registered before BaseActivity adds its default back handler, so the
        // finish-only handler is skipped and a tap goes through onClick to toMainHome.
        titleBackImg.setOnClickListener(this);
    }

    @Override
    protected void getData() {
        Intent intent = getIntent();
        String testType = intent.getStringExtra("type");
        String rightCount = intent.getStringExtra("rightCount");
        String resultDesc = intent.getStringExtra("resultdesc");
        // The wrong list arrives as a Serializable extra; a missing extra gives null, which
        // showWrongSubjects handles the same way as an empty list.
        ArrayList<SubjectBean> wrongList = (ArrayList<SubjectBean>) intent.getSerializableExtra("wrongtest");

        // A missing or empty count is shown and judged as 0, so parseInt below receives a number
        // string in that case.
        if (StringHelper.isEmpty(rightCount)) {
            rightCount = "0";
        }
        // Only the exact string "B" selects the B-class texts and pass count; null or any other
        // type falls back to A.
        boolean isTypeB = "B".equals(testType);
        typeText.setText(getString(isTypeB ? R.string.typeb_test : R.string.typea_test));
        scoreText.setText(getString(R.string.result_score, rightCount));

        // When the server sends a description, it replaces the locally computed verdict
        // completely.
        if (!StringHelper.isEmpty(resultDesc)) {
            // 服务器给出的结果说明（含证书编号等）
            descText.setText(resultDesc);
        } else {
            int passCount = isTypeB ? Constants.B_PASS_TEST_COUNT : Constants.A_PASS_TEST_COUNT;
            // The comparison is >=, so a correct count equal to the pass count counts as passed.
            boolean passed = Integer.parseInt(rightCount) >= passCount;
            descText.setText(getString(R.string.result_judge, rightCount, String.valueOf(passCount),
                    getString(passed ? R.string.test_passed : R.string.test_unpassed)));
        }

        showWrongSubjects(wrongList);
    }

    /**
     * 显示错题及未答题：题号、题目、选项、正确答案与所选答案
     */
    private void showWrongSubjects(ArrayList<SubjectBean> wrongList) {
        if (wrongList == null || wrongList.isEmpty()) {
            wrongTitleText.setText(getString(R.string.result_no_wrong));
            return;
        }
        // The heading shows the list size; for example, three wrong or unanswered subjects put "3"
        // into the formatted title.
        wrongTitleText.setText(getString(R.string.result_wrong_title, String.valueOf(wrongList.size())));
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (SubjectBean subject : wrongList) {
            // Inflating with the parent but attachToRoot false keeps the row's layout params, and
            // the row is then added explicitly at the end of each iteration.
            View item = inflater.inflate(R.layout.item_wrong_subject, wrongListLin, false);
            TextView questionText = (TextView) item.findViewById(R.id.wrong_subject_question_text);
            TextView optionsText = (TextView) item.findViewById(R.id.wrong_subject_options_text);
            TextView answerText = (TextView) item.findViewById(R.id.wrong_subject_answer_text);

            questionText.setText(subject.getTestNo() + ". " + subject.getQuestion());
            optionsText.setText("A. " + subject.getOptionA() + "\nB. " + subject.getOptionB()
                    + "\nC. " + subject.getOptionC() + "\nD. " + subject.getOptionD());
            // An empty selection means the subject was never answered, so the placeholder string
            // takes its place in the comparison line.
            String selected = subject.getSelectedOption();
            if (StringHelper.isEmpty(selected)) {
                selected = getString(R.string.result_unanswered);
            }
            answerText.setText(getString(R.string.result_answer_compare, subject.getAnswer(), selected));
            wrongListLin.addView(item);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            toMainHome();
        }
    }

    /**
     * 返回主界面，主界面收到isTestEnd后刷新考试状态
     */
    private void toMainHome() {
        Intent intent = new Intent(mContext, MainActivity.class);
        // CLEAR_TOP finishes every activity above an existing MainActivity, and SINGLE_TOP lets
        // that instance receive the new Intent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The flag is sent as the string "true", not as a boolean extra.
        intent.putExtra("isTestEnd", "true");
        startActivity(intent);
        // finish also removes this screen when no MainActivity was on the stack to clear above.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key here stops the default behaviour from only closing this activity.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            toMainHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
