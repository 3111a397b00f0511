/*
 * Runs a timed exam screen. getData loads the questions over Retrofit, showTestStartExam works out
 * the remaining time from the project's selected exam slot and starts the countdown, and the
 * ViewPager adapter shows the questions page by page. Every submission goes through commitSubject:
 * from the hand-in and back dialogs, when the countdown ends, after a phone or SMS event, and
 * after the user leaves the app through home, recent apps, lock or assist. The shared flags
 * isExitApp, isExitAppTwiceHandin and getDialMsg mark these exits, choose the submit type, and
 * decide whether the result screen opens or a notice dialog is shown. Broadcast receivers live
 * from onResume to onPause, while the phone listener and the EventBus registration last until
 * onDestroy.
 */
package com.mivalio.testactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivalio.R;
import com.mivalio.activity.MainActivity;
import com.mivalio.activity.TestResultActivity;
import com.mivalio.adapter.TestAdapter;
import com.mivalio.application.BaseApplication;
import com.mivalio.base.BaseActivity;
import com.mivalio.bean.Address;
import com.mivalio.bean.AllSubjectBean;
import com.mivalio.bean.ExamTime;
import com.mivalio.bean.ExamationProject;
import com.mivalio.bean.SubjectBean;
import com.mivalio.bean.TestResultBean;
import com.mivalio.eventbusmsg.DialPhoneMsgEvent;
import com.mivalio.manager.ApiServiceManager;
import com.mivalio.manager.CountDownManager;
import com.mivalio.task.APIService;
import com.mivalio.task.MyCallBack;
import com.mivalio.utils.CommonStore;
import com.mivalio.utils.Constants;
import com.mivalio.utils.StringHelper;
import com.mivalio.utils.ToastUtil;
import com.mivalio.utils.UtilOperation;
import com.mivalio.widget.MyDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能：真实考试界面，包括切屏，揉屏监听
 */
public class RealTestActivity extends BaseActivity {

    /**
     * Filled by the generated binder when initView calls ButterKnife.bind.
     */
    @Bind(R.id.title_name_text) TextView titleNameText;
    @Bind(R.id.btn_back) ImageView titleBackImg;
    @Bind(R.id.title_right_opera_text) TextView titleRightOperaText;
    @Bind(R.id.test_time_text) TextView testTimeText;
    @Bind(R.id.test_number_text) TextView testNumberText;
    @Bind(R.id.test_subject_viewpager) ViewPager testSubjectViewpager;

    private ApiServiceManager mApiServiceManager;
    private APIService mService;
    private Context mContext;
    private CountDownManager mCountManager;
    private TestAdapter mTestAdapter;
    private ArrayList<SubjectBean> mSubjectList;
    /**
     * Count of answered questions, recomputed in handInSubject; it is not a score.
     */
    private int mTotalGrade;
    /**
     * Correct answers counted locally in commitSubject and sent with the answers, then replaced by
     * the grade the server returns.
     */
    private int mGrade;
    private HomeWatcherReceiver mReceiver;
    private String mSignUpId;
    private String mTestType;
    private String mTestResultDesc;
    /**
     * Wall-clock millis taken when the current time is found inside a selected slot; stays 0 when
     * no slot matches.
     */
    private long userTestStartTimeL = 0;
    /**
     * Set when the user leaves the app during the exam and cleared on return in onResume; while it
     * is set, a pending delayed submit still fires and the result screen is not opened.
     */
    private boolean isExitApp;
    /**
     * Set once a later exit has scheduled an automatic submit, or once the seven-second delayed
     * submit has fired; it prevents another scheduling and makes the submission irregular.
     */
    private boolean isExitAppTwiceHandin;
    private String cerId;
    /**
     * Set by a phone/SMS event; it blocks duplicate events and, after submission, shows the
     * irregular-exam dialog instead of the result screen.
     */
    private boolean getDialMsg;

    private TelephonyManager manager;
    private MyPhoneStateListener mPhoneListener;

    private String mSubmitType;
    private SMSReceiver mSmsReceiver;
    private ArrayList<SubjectBean> mWrongSubjectList;
    /**
     * Exam length in seconds: the type constant by default, replaced by the seconds left until the
     * slot ends when the current time falls inside a selected slot.
     */
    private int mTotalTime;
    /**
     * End of a flagged slot, set in showTestStartExam; the countdown listener compares against it
     * on every tick.
     */
    private Date testEndTime;
    /**
     * Seconds remaining as last reported by the countdown; passed to the question overview and
     * used by onClickBack to judge elapsed time.
     */
    private int mLeftTime;

    @Override
    protected void initView() {
        mContext = this;
        setContentView(R.layout.activity_test);
        // Fills the @Bind fields and connects the @OnClick handler through the generated binder.
        ButterKnife.bind(this);

        // 注册eventbus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTitleBar() {
        titleNameText.setText(getString(R.string.typea_test));
    }

    @Override
    protected void findViews() {
        titleRightOperaText.setVisibility(View.VISIBLE);
        titleBackImg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void viewSetClickListener() {
        // This replaces the debouncing listener the binder set on the back view, so back clicks
        // reach onClick directly.
        titleBackImg.setOnClickListener(this);
    }

    /**
     * 注册广播
     */
    private void registerMsgBroadcast() {

        // Registered in onResume and removed in onPause, so SMS broadcasts reach the receiver only
        // while this screen is in the foreground.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");//添加接收的广播类型
        registerReceiver(mSmsReceiver, filter);
    }

    private void registerHomeBroadcast() {

        IntentFilter filter = new IntentFilter();
        // This broadcast carries a reason extra, which HomeWatcherReceiver uses to tell home,
        // recent apps, lock and assist apart.
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregistering here pairs with the registration in every onResume, so each receiver is
        // registered at most once at a time.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (mSmsReceiver != null) {
            unregisterReceiver(mSmsReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered again on every resume because onPause removed them.
        registerMsgBroadcast();
        registerHomeBroadcast();

        //Home键点击弹出未提交试卷，点击确定提交
        if (isExitApp) {
            // 第一次返回时记录时间,第二次返回时判断是否大于7秒
            isExitApp = false;
            String time = CommonStore.readString(mContext, "exittime");
            // The notice is shown if a later exit already forced a submit, or if
            // UtilOperation.compareIsOverTime reports that the stored exit time exceeds
            // Constants.MAX_SECOND.
            if (isExitAppTwiceHandin || UtilOperation.compareIsOverTime(time, Constants.MAX_SECOND)) {
                showUnregularDialog(getString(R.string.test_exit_app_unregular));
            }
        }
    }

    /**
     * 显示不合规dialog
     * @param reformInfo .
     */
    private void showUnregularDialog(String reformInfo) {
        // Its single button opens the result screen with whatever grade and description the last
        // submission stored.
        MyDialog.confirmOnebtnCommonDialog(mContext, getString(R.string.reform)
                , reformInfo, false, true, false, new MyDialog.CommitConfiListener() {

                    @Override
                    public void onClik() {
                        toTestResult();
                    }
                });
    }

    @Override
    protected void getData() {

        mReceiver = new HomeWatcherReceiver();
        mSmsReceiver = new SMSReceiver();
        mSubjectList = new ArrayList<>();
        mWrongSubjectList = new ArrayList<>();

        // 监听电话接口
        manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // Unlike the broadcast receivers, this listener stays registered until onDestroy.
        mPhoneListener = new MyPhoneStateListener();
        manager.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        mApiServiceManager = new ApiServiceManager();
        mApiServiceManager.getData(mContext);
        mService = mApiServiceManager.getApiService();

        // The loading dialog is dismissed in both callbacks, including when a non-200 response is
        // routed to onFailure.
        MyDialog.onCreateDialog(mContext, getString(R.string.loading));

        cerId = CommonStore.readString(mContext, "cerid");
        BaseApplication baseApplication = (BaseApplication) getApplication();
        // The cert id read above is reused by commitSubject for the submission.
        Call<AllSubjectBean> call = mService.getTestSubjects(cerId
                , baseApplication.getCurrentProject().getProjId());
        call.enqueue(new Callback<AllSubjectBean>() {

            @Override
            public void onResponse(Call<AllSubjectBean> call, Response<AllSubjectBean> response) {

                MyDialog.onfinishDialog();
                // Questions are accepted only with HTTP 200 and a body code of "0000"; any other
                // body code only shows a toast with the server message, so the list stays empty
                // and the countdown never starts.
                if (response.raw().code() == 200) {

                    if (response.body().code.equals("0000")) {

                        mSignUpId = String.valueOf(response.body().getSignUpId());
                        mTestType = response.body().getTestType();
                        mSubjectList.addAll(response.body().getDatas());
                        showTestStartExam();

                    } else {

                        ToastUtil.makeShortText(mContext, "失败" + response.body().msg);
                    }

                } else {

                    // Non-200 responses are passed to onFailure by hand, which only closes the
                    // dialog.
                    onFailure(call, new RuntimeException("response error,detail = " + response.raw().toString()));
                }
            }

            @Override
            public void onFailure(Call<AllSubjectBean> call, Throwable t) {

                MyDialog.onfinishDialog();
            }
        });
    }

    /**
     * 初始化考试倒计时
     */
    private void initCountDown() {

        // mLeftTime starts equal to the total, so elapsed time reads 0 until the first tick.
        mLeftTime = mTotalTime;
        mCountManager = new CountDownManager();
        mCountManager.startCountDown(mContext, testTimeText, mTotalTime, mTotalTime, mListener);
    }

    /**
     * Receives every countdown tick and the end of the countdown; each tick checks the countdown
     * against the wall-clock end of the slot.
     */
    private CountDownManager.OnTimeListener mListener = new CountDownManager.OnTimeListener() {

        @Override
        public void onGetTime(int second) {

            mLeftTime = second;
            Date nowDate = new Date();
            // Once the slot end has passed, the timer stops and the only way out is back to the
            // main screen, with no submission.
            if (nowDate.after(testEndTime)) {

                mCountManager.StopCountDown();
                String descri = mContext.getString(R.string.test_time_over);
                MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform)
                        , descri, false, true, false, new MyDialog.CommitConfiListener() {

                            @Override
                            public void onClik() {
                                toMainHome();
                            }
                        });

            } else {

                // Now plus the seconds left gives the time at which the timer would end. Example:
                // 600 s left at 10:00:00 against a slot end of 10:09:50 is 10 s late, which is not
                // over 10, so nothing changes; against 10:09:40 it is 20 s late, and the countdown
                // is reset to the 580 s actually left.
                Calendar c = Calendar.getInstance();
                c.setTime(nowDate);
                c.add(Calendar.SECOND, mLeftTime);
                Date d2 = c.getTime();
                long diff = d2.getTime() - testEndTime.getTime();
                long nm = 1000;
                // Only a timer showing more than 10 s beyond the slot end is corrected; a timer
                // showing less time than the slot allows is left alone.
                if (diff / nm > 10) {

                    long min = (testEndTime.getTime() - nowDate.getTime()) / nm;
                    // The value passed is in seconds.
                    mCountManager.reSetStartTime((int) min);
                }
            }
        }

        @Override
        public void onArriveTime() {

            // Reaching zero submits at once, with no confirmation.
            commitSubject();
        }
    };

    /**
     * 考试时间已过，跳转考试主界面
     */
    private void toMainHome() {

        Intent intent = new Intent(mContext, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses a MainActivity already in the back stack and
        // delivers the isTestEnd extra to it instead of creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isTestEnd", "true");
        startActivity(intent);
        finish();
    }

    /**
     * 加载试题后开始考试
     */
    private void showTestStartExam() {

        // Any type other than "B", including null, gets the A duration.
        if ("B".equals(mTestType)) {

            titleNameText.setText(getString(R.string.typeb_test));
            mTotalTime = Constants.B_TEST_TIME;
        } else {

            mTotalTime = Constants.A_TEST_TIME;
        }

        // 进去页面校验考试用时时间，是否能在考试时间段内考完
        BaseApplication baseApplication = (BaseApplication) getApplication();
        ExamationProject project = baseApplication.getCurrentProject();
        Date nowDate = new Date();
         boolean isFind = false;
        // Searches the addresses for a selected time slot (exam flag 1) whose window, opened five
        // minutes early, contains the current time; the first match sets the remaining time, and
        // isFind stops the outer loop.
        for (Address addr : project.getAddressList()) {

            if (isFind) {

                break;
            }

            String timeLength = addr.getExamTimeLengthA();
            // The duration column is chosen by project.getCurType(), not by mTestType.
            if (project.getCurType().equals("B")) {

                timeLength = addr.getExamTimeLengthB();
            }
            // parseInt throws NumberFormatException if the duration string is empty or not
            // numeric.
            Integer iTimelength = Integer.parseInt(timeLength);

            // 已选择
            if (addr.getListExamTime() != null && addr.getListExamTime().size() > 0) {

                for (ExamTime tim : addr.getListExamTime()) {

                    if (tim.getExamFlag() == 1) {

                        String startTime = tim.getStrBeginTime();
                        String fmtStr = "yyyy-MM-dd HH:mm:ss";
                        Date d1 = StringHelper.parseServerTime(startTime, fmtStr);
                        Calendar c = Calendar.getInstance();
                        c.setTime(d1);
                        // Example: a slot starting 09:00 with a length of 90 gives an end of 10:30
                        // and an entry window that opens at 08:55.
                        c.add(Calendar.MINUTE, iTimelength);
                        Date d2 = c.getTime();
                        Calendar cBefore = Calendar.getInstance();
                        cBefore.setTime(d1);
                        cBefore.add(Calendar.MINUTE, -5);
                        d1 = cBefore.getTime();

                        // Assigned for every flagged slot examined, even when its window does not
                        // contain the current time, so without a match it holds the last flagged
                        // slot's end.
                        testEndTime = d2;
                        if ((nowDate.getTime() > d1.getTime() && nowDate.getTime() < d2.getTime())) {

                            userTestStartTimeL = nowDate.getTime();
                            long nm = 1000;
                            // 剩余考试时间，毫秒转为秒
                            long diff = d2.getTime() - nowDate.getTime();
                            // At 10:00:00 with a 10:30 end this gives 1800 s, which replaces the
                            // fixed duration; entering during the early five minutes yields more
                            // than the slot length.
                            long min = diff / nm;

                            mTotalTime = (int) min;

                            isFind = true;
                            break;
                        }
                    }
                }
            }
        }

        // The countdown starts even when the question list is empty.
        initCountDown();

        if (!StringHelper.isListEmpty(mSubjectList)) {

            mTestAdapter = new TestAdapter(mContext, mSubjectList);
            mTestAdapter.setView(testSubjectViewpager, new TestAdapter.OnPageSwitchListener() {

                @Override
                public void onSelect(int position) {

                    // Each page change shows the 1-based question number.
                    testNumberText.setText(String.format(getString(R.string.test_number_text),
                            String.valueOf(position + 1)));
                }
            });

            // 添加题号
            for (int i = 0; i < mSubjectList.size(); i++) {

                mSubjectList.get(i).setTestNo(i + 1);
            }
        }
    }

    @Override
    @OnClick({R.id.btn_back, R.id.title_right_opera_text, R.id.test_last_subject_text
            , R.id.test_hand_in_text, R.id.test_next_subject_text})
    public void onClick(View view) {
        // Previous and next go to the adapter, which stays null until questions load, so those
        // buttons do nothing before then.
        switch (view.getId()) {

            case R.id.btn_back:

                onClickBack();
                break;
            case R.id.test_last_subject_text:

                if (mTestAdapter != null) {

                    mTestAdapter.onClickView(view);
                }
                break;
            case R.id.test_hand_in_text:

                handInSubject();
                break;
            case R.id.test_next_subject_text:

                if (mTestAdapter != null) {

                    mTestAdapter.onClickView(view);
                }
                break;
            case R.id.title_right_opera_text:

                // The title's right-side text opens the overview of all questions.
                viewAllSubject();
                break;
        }
    }

    /**
     * 查看所有考题
     */
    private void viewAllSubject() {

        // The overview receives the full list with the answers chosen so far, plus the remaining
        // and total time; onActivityResult acts on result code 21 whatever the request code.
        Intent intent = new Intent(mContext, AllTestSubjectActivity.class);
        intent.putExtra("signUpId", mSignUpId);
        intent.putExtra("testType", mTestType);
        intent.putExtra("subjelist", mSubjectList);
        intent.putExtra("lefttime", mLeftTime);
        intent.putExtra("totaltime", mTotalTime);
        startActivityForResult(intent, 12);
    }

    /**
     * 点击交卷，提醒
     */
    private void handInSubject() {

        Date nowTime = new Date();
        long nowTimeL = nowTime.getTime();
        long nm = 1000;
        long diff = nowTimeL - userTestStartTimeL;
        // Handing in is blocked until Constants.MIN_COMMIT_TIME seconds have passed since
        // userTestStartTimeL, and the dialog's listener does nothing.
        if (diff / nm < Constants.MIN_COMMIT_TIME) {

            String descri = String.format(getString(R.string.over_time_handin), String.valueOf(Constants.MIN_COMMIT_MINUTE_TIME));
            MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform)
                    , descri, true, true, true, new MyDialog.CommitConfiListener() {

                        @Override
                        public void onClik() {
                        }
                    });

        } else {

            mTotalGrade = 0;
            for (int i = 0; i < mSubjectList.size(); i++) {

                if (!StringHelper.isEmpty(mSubjectList.get(i).getSelectedOption())) {

                    mTotalGrade++;
                }
            }

            // With fewer than all questions answered, the dialog offers to view the questions
            // (positive) or hand in anyway (negative); with all answered, a plain confirmation
            // submits.
            if (mTotalGrade < mSubjectList.size()) {

                MyDialog.confirmAndCancleSetText(mContext, getString(R.string.reform)
                        , getString(R.string.unanswer_all_subject), getString(R.string.view_subject)
                        , getString(R.string.hand_in_subject), true
                        , new MyDialog.CommitConfiListener() {

                            @Override
                            public void onClik() {

                                viewAllSubject();
                            }
                        }, new MyDialog.CommitNegativeConfiListener() {

                            @Override
                            public void onClik() {

                                commitSubject();
                            }
                        });
            } else {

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
    }

    /**
     * 延迟7s，若仍在应用外则提交试卷
     */
    public void delayCommitSubject() {

        // The runnable runs on this thread's looper after 7000 ms; if the user still has not
        // returned (isExitApp true), the exam is submitted and the later return shows the notice.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                if (isExitApp) {

                    isExitAppTwiceHandin = true;
                    Log.v("abc", "dev dev commit");
                    commitSubject();
                }

            }
        }, 7000);
    }

    /**
     * 提交试卷
     */
    private void commitSubject() {
        MyDialog.onCreateDialog(mContext, getString(R.string.handing_in_subject));

        // Answers are joined as questionId-option pairs separated by underscores, for example
        // 12-A_15-C; unanswered questions are left out.
        String answer = "";

        // 提交前再记录一边错题
        mWrongSubjectList.clear();
        // The wrong-answer list and the grade are rebuilt from scratch, so repeated submits do not
        // pile up.
        mGrade = 0;

        for (int i = 0; i < mSubjectList.size(); i++) {

            if (!StringHelper.isEmpty(mSubjectList.get(i).getSelectedOption())) {

                if (answer.isEmpty()) {

                    answer += mSubjectList.get(i).getQuestionId() + "-" + mSubjectList.get(i).getSelectedOption();
                } else {

                    answer += "_" + mSubjectList.get(i).getQuestionId() + "-" + mSubjectList.get(i).getSelectedOption();
                }

                // 记录错误题
                if (mSubjectList.get(i).getAnswer().equals(mSubjectList.get(i).getSelectedOption())) {

                    mGrade++;
                } else {

                    mWrongSubjectList.add(mSubjectList.get(i));
                }
            } else {

                mWrongSubjectList.add(mSubjectList.get(i));
            }
        }


        // Submit type is "1" when any exit flag or the phone/SMS flag is set, otherwise "0".
        if (isExitApp || isExitAppTwiceHandin || getDialMsg) {

            mSubmitType = "1";
        } else {

            mSubmitType = "0";
        }

        BaseApplication baseApplication = (BaseApplication) getApplication();
        Call<TestResultBean> submitCall = mService.submitTest(cerId
                , baseApplication.getCurrentProject().getProjId(), answer, String.valueOf(mGrade)
                , mSubmitType);

        submitCall.enqueue(new MyCallBack<TestResultBean>() {

            @Override
            public void onSuc(Response<TestResultBean> response) {

                MyDialog.onfinishDialog();
                mTestResultDesc = response.body().getGradeDesc();
                // The server's grade replaces the locally counted one.
                mGrade = response.body().getGrade();
                // After a flagged submission the screen stays open; the result screen is reached
                // later through the notice dialog shown in onResume or after a call or SMS.
                if (!isExitApp && !isExitAppTwiceHandin && !getDialMsg) {

                    toTestResult();
                }

                // 监听收到电话弹出不合规dialog
                if (getDialMsg) {

                    // Cleared before the dialog, so a later phone/SMS event can submit again.
                    getDialMsg = false;
                    showUnregularDialog(getString(R.string.dial_msg_app_unregular));
                }
            }

            @Override
            public void onFail(String message) {

                // On failure only the dialog closes; nothing is retried and the flags stay as they
                // were.
                MyDialog.onfinishDialog();
            }
        });
    }

    /**
     * 去考试结果界面
     */
    private void toTestResult() {

        BaseApplication baseApplication = (BaseApplication) getApplication();
        // Marks the current project with status 3 before leaving; exitcount is reset below, so the
        // next exam starts with no recorded exits.
        baseApplication.getCurrentProject().setProjStatus(3);

        Intent intent = new Intent(mContext, TestResultActivity.class);
        intent.putExtra("type", mTestType);
        intent.putExtra("rightCount", String.valueOf(mGrade));
        intent.putExtra("resultdesc", mTestResultDesc);
        intent.putExtra("wrongtest", mWrongSubjectList);
        startActivity(intent);

        CommonStore.storeInteger(mContext, "exitcount", 0);
        finish();
    }

    /**
     * 接收所选题目位置，跳转到该题
     *
     * @param requestCode .
     * @param resultCode  .
     * @param data        .
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (21 == resultCode) {
            // Result code 21 carries the question position picked in the overview, defaulting to 0
            // when the extra is missing.
            int selectposi = data.getIntExtra("selectposi", 0);

            mTestAdapter.setPositionCurrent(selectposi);
        }
    }

    /**
     * 考试中，按返回键弹出提示
     *
     * @param keyCode 返回
     * @param event   事件
     * @return .
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed, so it cannot close the activity; it shows the same dialog as
        // the title back button.
        if (KeyEvent.KEYCODE_BACK == keyCode) {

            onClickBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onClickBack() {
        MyDialog.confirmAndCancleSetText(mContext, getString(R.string.reform)
                , getString(R.string.back_forbidden_hand), getString(R.string.view_subject)
                , getString(R.string.hand_in_subject), true
                , new MyDialog.CommitConfiListener() {

                    @Override
                    public void onClik() {

                        viewAllSubject();
                    }
                }, new MyDialog.CommitNegativeConfiListener() {

                    @Override
                    public void onClik() {

                        // 判断考试是否超过1分钟，如果没超过1分钟系统则提示不够1两分钟无须提交，
                        // 超过1分钟正常提交试卷，计算成绩
                        if (mTotalTime - mLeftTime < Constants.MIN_COMMIT_TIME) {

                            String descri = String.format(getString(R.string.over_time_handin), String.valueOf(Constants.MIN_COMMIT_MINUTE_TIME));
                            MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform)
                                    , descri, true, true, true, new MyDialog.CommitConfiListener() {

                                        @Override
                                        public void onClik() {

                                        }
                                    });
                        } else {

                            commitSubject();
                        }
                    }
                });
    }

    // 收到电话/短信事件
    @Subscribe
    public void onEventMainThread(DialPhoneMsgEvent event) {

        // Only the first event is handled until getDialMsg is cleared after a successful submit;
        // the submit runs one second later on this thread's looper.
        if (getDialMsg) {
            return;
        }
        getDialMsg = true;
        // 延迟1秒提交
        new Handler().postDelayed(new Runnable() {
            public void run() {

                commitSubject();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer, the phone listener and EventBus delivery; the broadcast receivers were
        // already removed in onPause.
        super.onDestroy();
        if (mCountManager != null) {
            mCountManager.StopCountDown();
        }
        manager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        EventBus.getDefault().unregister(this);
    }

    /**
     * An inner class, so it can read and set the activity's exit flags and call commitSubject.
     */
    class HomeWatcherReceiver extends BroadcastReceiver {

        private static final String LOG_TAG = "HomeReceiver";
        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps"; //多任务(recent apps)按键
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";  //Home 键
        private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";   //锁屏
        private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist"; //android.intent.action.ASSIST(长按home键)
        private Context mContext;

        @Override
        public void onReceive(final Context context, Intent intent) {

            // The received context is kept for the storage calls in saveExitTime.
            this.mContext = context;
            String action = intent.getAction();
            Log.i(LOG_TAG, "onReceive: action: " + action);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

                // android.intent.action.CLOSE_SYSTEM_DIALOGS
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                Log.i(LOG_TAG, "reason: " + reason);

                // Four reasons count as leaving: home, recent apps, lock and assist; any other
                // reason, or a missing one, is ignored.
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) || SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)
                        || SYSTEM_DIALOG_REASON_LOCK.equals(reason) || SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
                    //短按或者长按HOME键，或程序切屏、锁屏，都提示应用不合规，执行提交操作
                    ToastUtil.makeLongText(mContext, String.format(getString(R.string.exit_error), String.valueOf(Constants.MAX_SECOND)));
                    saveExitTime();
                }
            }
        }

        /**
         * 记录退出时间&&开启提交试卷标识
         */
        private void saveExitTime() {

            // Only the first broadcast in each absence acts; later ones are ignored until onResume
            // clears isExitApp.
            if (!isExitApp) {

                isExitApp = true;
                // 记录时间
                CommonStore.storeString(mContext, "exittime", String.valueOf(System.currentTimeMillis()));
                // 如果之前已离开过应用,则1秒后提交试卷
                int count = CommonStore.readInteger(mContext, "exitcount", 0);
                if (count > 0) {

                    // 避免多次提交
                    if (!isExitAppTwiceHandin) {

                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                commitSubject();
                            }
                        }, 1000);
                        // 已经退出两次
                        isExitAppTwiceHandin = true;
                    }
                } else {

                    CommonStore.storeInteger(mContext, "exitcount", count + 1);
                    // 延迟提交试卷
                    delayCommitSubject();
                }
            }
        }
    }

    // 保持cpu工作
    private void acquireWakeLock() {

        // A partial wake lock keeps the CPU running with the screen off; the null check stops the
        // lock from being acquired twice.
        if (null == wakeLock) {

            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "RadioTestService");
            if (null != wakeLock) {

                wakeLock.acquire();
            }
        }
    }

    private PowerManager.WakeLock wakeLock = null;

    /**
     * Releases the lock and drops the reference so acquireWakeLock can take a new one.
     */
    private void releaseWakeLock() {

        if (wakeLock != null) {

            wakeLock.release();
            wakeLock = null;
        }
    }
}
