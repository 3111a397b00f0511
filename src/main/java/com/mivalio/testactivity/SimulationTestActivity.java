/*
 * Runs a timed mock exam entirely on the device. initView picks exam type B or A from the "type"
 * extra. getData loads that type's question bank from assets, shuffles it, keeps a fixed number of
 * questions and starts the countdown, and the adapter shows one question per ViewPager page.
 * Hand-in comes either from the button after a confirmation or from the timer running out. Both
 * paths go through commitSubject, which the isHandedIn flag lets run once; it scores the answers
 * locally and opens the result screen with the score and the wrong questions.
 */
package com.mivalio.testactivity;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivalio.R;
import com.mivalio.activity.TestResultActivity;
import com.mivalio.adapter.TestAdapter;
import com.mivalio.base.BaseActivity;
import com.mivalio.bean.SubjectBean;
import com.mivalio.manager.CountDownManager;
import com.mivalio.utils.Constants;
import com.mivalio.utils.StringHelper;
import com.mivalio.utils.ToastUtil;
import com.mivalio.widget.MyDialog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 功能：模拟考试界面，从本地题库随机抽题，计时答题，交卷后本地判分
 */
public class SimulationTestActivity extends BaseActivity {

    private TextView titleNameText;
    private ImageView titleBackImg;
    private TextView titleRightOperaText;
    private TextView testTimeText;
    private TextView testNumberText;
    private ViewPager testSubjectViewpager;

    private Context mContext;
    private CountDownManager mCountManager;
    private TestAdapter mTestAdapter;
    private ArrayList<SubjectBean> mSubjectList;
    private ArrayList<SubjectBean> mWrongSubjectList;
    private String mTestType;
    /**
     * Exam length for the chosen type, set in getData and passed twice to startCountDown.
     */
    private int mTotalTime;
    private int mGrade;
    /**
     * Start moment from SystemClock.elapsedRealtime, which changes to the wall clock do not
     * affect; it is used for the minimum hand-in time.
     */
    private long userTestStartTimeL;
    /**
     * Set as soon as scoring starts, so a later timeout or a second confirmation does nothing.
     */
    private boolean isHandedIn;

    @Override
    protected void initView() {
        mContext = this;
        setContentView(R.layout.activity_test);
        titleNameText = (TextView) findViewById(R.id.title_name_text);
        titleBackImg = (ImageView) findViewById(R.id.btn_back);
        titleRightOperaText = (TextView) findViewById(R.id.title_right_opera_text);
        testTimeText = (TextView) findViewById(R.id.test_time_text);
        testNumberText = (TextView) findViewById(R.id.test_number_text);
        testSubjectViewpager = (ViewPager) findViewById(R.id.test_subject_viewpager);

        // Any value other than the B type, including a missing extra, gives the A exam.
        mTestType = Constants.B_TEST_TYPE.equals(getIntent().getStringExtra("type"))
                ? Constants.B_TEST_TYPE : Constants.A_TEST_TYPE;
    }

    @Override
    protected void initTitleBar() {
        if (Constants.B_TEST_TYPE.equals(mTestType)) {
            titleNameText.setText(getString(R.string.typeb_test));
        } else {
            titleNameText.setText(getString(R.string.typea_test));
        }
    }

    @Override
    protected void findViews() {
        // 模拟考试没有答题卡界面
        titleRightOperaText.setVisibility(View.GONE);
        titleBackImg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void viewSetClickListener() {
        titleBackImg.setOnClickListener(this);
        findViewById(R.id.test_last_subject_text).setOnClickListener(this);
        findViewById(R.id.test_hand_in_text).setOnClickListener(this);
        findViewById(R.id.test_next_subject_text).setOnClickListener(this);
    }

    @Override
    protected void getData() {
        mWrongSubjectList = new ArrayList<>();
        ArrayList<SubjectBean> allSubjects;
        try {
            // The type also chooses the asset file. A missing or empty file closes the screen with
            // a toast before the adapter or the timer is created.
            allSubjects = loadSubjects(Constants.B_TEST_TYPE.equals(mTestType)
                    ? Constants.B_TEST_SOURCE_NAME : Constants.A_TEST_SOURCE_NAME);
        } catch (IOException e) {
            ToastUtil.makeShortText(mContext, getString(R.string.exam_bank_load_fail));
            finish();
            return;
        }

        int testCount;
        if (Constants.B_TEST_TYPE.equals(mTestType)) {
            testCount = Constants.B_TEST_COUNT;
            mTotalTime = Constants.B_TEST_TIME;
        } else {
            testCount = Constants.A_TEST_COUNT;
            mTotalTime = Constants.A_TEST_TIME;
        }

        // 随机抽题并添加题号
        Collections.shuffle(allSubjects);
        // Shuffling the whole bank and then taking its head gives a random draw without repeats. A
        // bank smaller than the count, for example 30 questions when 50 are wanted, yields all 30.
        mSubjectList = new ArrayList<>(allSubjects.subList(0, Math.min(testCount, allSubjects.size())));
        // Numbers run 1..n in drawn order and are stored on the question objects themselves.
        for (int i = 0; i < mSubjectList.size(); i++) {
            mSubjectList.get(i).setTestNo(i + 1);
        }

        mTestAdapter = new TestAdapter(mContext, mSubjectList);
        // The page position is zero-based, so page 0 shows as question 1 in the counter.
        mTestAdapter.setView(testSubjectViewpager, new TestAdapter.OnPageSwitchListener() {

            @Override
            public void onSelect(int position) {
                testNumberText.setText(String.format(getString(R.string.test_number_text),
                        String.valueOf(position + 1)));
            }
        });

        // The start time is taken right before the countdown begins, so the minimum-time check and
        // the timer measure from the same moment.
        userTestStartTimeL = SystemClock.elapsedRealtime();
        mCountManager = new CountDownManager();
        mCountManager.startCountDown(mContext, testTimeText, mTotalTime, mTotalTime, mListener);
    }

    /**
     * 读取assets中的题库
     */
    private ArrayList<SubjectBean> loadSubjects(String fileName) throws IOException {
        // The asset is decoded as UTF-8 explicitly, whatever the device's default charset is.
        Reader reader = new InputStreamReader(getAssets().open(fileName), "UTF-8");
        try {
            ArrayList<SubjectBean> list = new Gson().fromJson(reader,
                    new TypeToken<ArrayList<SubjectBean>>() {
                    }.getType());
            // Gson returns null for an empty file. Turning that into an IOException makes getData
            // treat it like a missing file.
            if (list == null) {
                throw new IOException("empty subject file " + fileName);
            }
            return list;
        } finally {
            // Closing the reader also closes the asset stream it wraps.
            reader.close();
        }
    }

    /**
     * Receives the countdown's events; only the time-up event does anything.
     */
    private CountDownManager.OnTimeListener mListener = new CountDownManager.OnTimeListener() {

        @Override
        public void onArriveTime() {
            // 时间到，自动交卷
            if (!isHandedIn) {
                // On time-up the exam is scored at once, skipping the confirmation dialog and the
                // minimum-time check that the hand-in button applies.
                ToastUtil.makeShortText(mContext, getString(R.string.test_time_arrive));
                commitSubject();
            }
        }

        @Override
        public void onGetTime(int time) {
            // 剩余时间已由CountDownManager显示在test_time_text上，交卷用时按开考时刻计算
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onClickBack();
                break;
            case R.id.test_last_subject_text:
            case R.id.test_next_subject_text:
                // The adapter is null when the bank failed to load, because getData returned
                // before creating it.
                if (mTestAdapter != null) {
                    mTestAdapter.onClickView(view);
                }
                break;
            case R.id.test_hand_in_text:
                handInSubject();
                break;
        }
    }

    /**
     * 点击交卷：开考不足最短用时则提示，否则确认后交卷
     */
    private void handInSubject() {
        // Elapsed milliseconds are truncated to whole seconds before the comparison, so for
        // example 59,900 ms counts as 59 s.
        long diff = SystemClock.elapsedRealtime() - userTestStartTimeL;
        if (diff / 1000 < Constants.MIN_COMMIT_TIME) {
            // Handing in too early shows a single-button notice that gives the minimum in minutes,
            // and the exam continues.
            String descri = String.format(getString(R.string.over_time_handin),
                    String.valueOf(Constants.MIN_COMMIT_MINUTE_TIME));
            MyDialog.confirmOnebtnCommonDialog(mContext, getString(R.string.reform)
                    , descri, true, true, true, null);
        } else {
            // Scoring starts only when the user confirms; cancelling leaves the exam running.
            MyDialog.confirmCommonDialog(mContext, getString(R.string.reform)
                    , getString(R.string.hand_in_reform), true
                    , new MyDialog.CommitConfiListener() {

                        @Override
                        public void onClik() {
                            commitSubject();
                        }
                    });
        }
    }

    /**
     * 本地判分：答对计分，答错和未答记入错题
     */
    private void commitSubject() {
        if (isHandedIn) {
            return;
        }
        isHandedIn = true;
        if (mCountManager != null) {
            // The timer is stopped the moment the exam is handed in instead of waiting for
            // onDestroy.
            mCountManager.StopCountDown();
        }

        mGrade = 0;
        mWrongSubjectList.clear();
        for (SubjectBean subject : mSubjectList) {
            // A question counts as right only when a choice exists and equals the answer string
            // exactly, so unanswered questions also go to the wrong list. For example, 40 right, 5
            // wrong and 5 blank out of 50 gives a grade of 40 and 10 wrong questions.
            if (!StringHelper.isEmpty(subject.getSelectedOption())
                    && subject.getSelectedOption().equals(subject.getAnswer())) {
                mGrade++;
            } else {
                mWrongSubjectList.add(subject);
            }
        }
        toTestResult();
    }

    /**
     * 去考试结果界面，是否合格由结果界面按答对题数判断
     */
    private void toTestResult() {
        // The score travels as a string, the description extra is explicitly null, and the wrong
        // list is sent as a Serializable ArrayList.
        Intent intent = new Intent(mContext, TestResultActivity.class);
        intent.putExtra("type", mTestType);
        intent.putExtra("rightCount", String.valueOf(mGrade));
        intent.putExtra("resultdesc", (String) null);
        intent.putExtra("wrongtest", mWrongSubjectList);
        startActivity(intent);
        // Finishing removes the exam from the back stack, so returning from the result screen does
        // not reopen it.
        finish();
    }

    /**
     * 返回时确认是否放弃本次模拟考试
     */
    private void onClickBack() {
        MyDialog.confirmCommonDialog(mContext, getString(R.string.reform)
                , getString(R.string.simulation_exit_confirm), true
                , new MyDialog.CommitConfiListener() {

                    @Override
                    public void onClik() {
                        finish();
                    }
                });
    }

    /**
     * The hardware back key is consumed and sent to the same exit confirmation as the title-bar
     * button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            onClickBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This also stops the countdown when the screen closes without a hand-in, for example
        // after the user confirms exit.
        if (mCountManager != null) {
            mCountManager.StopCountDown();
        }
    }
}
