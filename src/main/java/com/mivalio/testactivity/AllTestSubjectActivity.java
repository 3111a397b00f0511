/*
 * Runs the overview screen of a timed test: it lists every question in a grid, counts down the
 * remaining time and submits the chosen answers. A submit starts from the hand-in button, the
 * countdown ending, leaving the app, or a phone call relayed over EventBus. commitSubject scores
 * the answers locally, sends them through APIService, then opens TestResultActivity or shows a
 * dialog that leads there. The flags isExitApp, isExitAppTwiceHandin and getDialMsg are shared by
 * these paths and pick the submit type and the follow-up. The stored "exitcount" makes a second
 * exit submit faster.
 */
package com.mivalio.testactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivalio.R;
import com.mivalio.activity.TestResultActivity;
import com.mivalio.adapter.AllSubjectAdapter;
import com.mivalio.base.BaseActivity;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

public class AllTestSubjectActivity extends BaseActivity {
    @Bind(R.id.title_name_text)
    TextView titleNameText;
    @Bind(R.id.btn_back)
    ImageView titleBackImg;
    @Bind(R.id.title_right_opera_text)
    TextView titleRightOperaText;
    @Bind(R.id.test_time_text)
    TextView timeText;
    @Bind(R.id.test_title_gridview)
    GridView allGridView;

    private APIService mService;
    private Context mContext;
    private String cerId;
    private String mTestType;
    private CountDownManager mCountManager;

    private ArrayList<SubjectBean> mSubjectList;
    private ArrayList<SubjectBean> mWrongSubjectList;
    private String mSignUpId;
    private String mTestResultDesc;
    private int mGrade;//成绩
    private String mSubmitType;//0为手动提交 1为退出应用或来电提交
    private int mTotalTime;//总用时
    private HomeWatcherReceiver mReceiver;
    private SMSReceiver mSmsReceiver;
    /**
     * Remaining time, first taken from the "lefttime" extra and then updated by every onGetTime
     * call, so handinSubject compares against the live value.
     */
    private int mLeftTime;
    //true为退出了应用，并且尚未提交
    private boolean isExitApp;
    private AllSubjectAdapter mAllSubjectAdapter;
    private ApiServiceManager mApiServiceManager;
    /**
     * Set once an exit-triggered submit has been scheduled or started. onResume then treats the
     * exit as irregular at once, and it forces submit type "1".
     */
    private boolean isExitAppTwiceHandin;
    /**
     * True from the first call event until a successful submit response. It blocks duplicate
     * call-triggered submits and makes that response show the call dialog.
     */
    private boolean getDialMsg;
    private TelephonyManager manager;
    private MyPhoneStateListener mPhoneListener;
    /**
     * Main-thread handler for every delayed submit. onDestroy clears its queue so no submit fires
     * after the screen is gone.
     */
    private Handler mHandler = new Handler();


    /**
     * When time runs out, the one-button dialog's confirmation is what submits; nothing is sent
     * before the user taps it.
     */
    private CountDownManager.OnTimeListener mListener = new CountDownManager.OnTimeListener() {
        @Override
        public void onArriveTime() {
            MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform),
                    mContext.getString(R.string.test_time_arrive), false, true, false,
                    new MyDialog.CommitConfiListener() {
                        @Override
                        public void onClik() {
                            commitSubject();
                        }
                    });
        }

        @Override
        public void onGetTime(int second) {
            mLeftTime = second;
        }
    };


    @Override
    protected void initView() {
        mContext = this;
        setContentView(R.layout.activity_all_subject);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTitleBar() {
        titleNameText.setText(getString(R.string.all_subjects));
    }

    @Override
    protected void findViews() {
        titleBackImg.setVisibility(View.VISIBLE);
        titleRightOperaText.setVisibility(View.VISIBLE);
        titleRightOperaText.setText(getString(R.string.continue_test));
    }

    @Override
    protected void viewSetClickListener() {

    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS is what HomeWatcherReceiver inspects to detect home, recent
     * apps, assist and lock.
     */
    private void registerHomeBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * The answer list, ids and times come from the launching Intent. The countdown starts here
     * with those times, and the two receivers are only created here, ready for onResume to
     * register.
     */
    @Override
    protected void getData() {
        mWrongSubjectList = new ArrayList<>();
        cerId = CommonStore.readString(mContext, "cerid");
        mSubjectList = (ArrayList<SubjectBean>) getIntent().getSerializableExtra("subjelist");
        mSignUpId = getIntent().getStringExtra("signUpId");
        mTestType = getIntent().getStringExtra("testType");
        //剩余时间
        mLeftTime = getIntent().getIntExtra("lefttime", 0);
        mTotalTime = getIntent().getIntExtra("totaltime", 0);

        initCountDown();

        mApiServiceManager = new ApiServiceManager();
        mApiServiceManager.getData(mContext);
        mService = mApiServiceManager.getApiService();

        // The adapter receives the same mSubjectList instance that commitSubject later reads the
        // selected options from.
        mAllSubjectAdapter = new AllSubjectAdapter(mContext, allGridView, mSubjectList, "real");

        manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mPhoneListener = new MyPhoneStateListener();
        // Call-state changes now reach MyPhoneStateListener, which posts the DialPhoneMsgEvent
        // handled by onEventMainThread.
        manager.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        mReceiver = new HomeWatcherReceiver();
        mSmsReceiver = new SMSReceiver();
    }

    private void initCountDown() {
        mCountManager = new CountDownManager();
        mCountManager.startCountDown(mContext, timeText, mLeftTime, mTotalTime, mListener);
    }

    @Override
    @OnClick({R.id.btn_back,
            R.id.title_right_opera_text,
            R.id.test_hand_in_text})
    public void onClick(View view) {
        // Back and "continue test" both only close this screen. The test itself keeps going in
        // whatever activity opened this one.
        switch (view.getId()) {
            case R.id.btn_back:
            case R.id.title_right_opera_text://继续考试
                finish();
                break;
            case R.id.test_hand_in_text:
                handinSubject();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Receivers are registered here and unregistered in onPause, so each is registered once
        // while the screen is visible.
        registerMsgBroadcast();
        //注册广播
        registerHomeBroadcast();
        if (isExitApp) {//关闭应用退出
            isExitApp = false;
            // "exittime" was stored in milliseconds by saveExitTime when the user left.
            String time = CommonStore.readString(mContext, "exittime");
            if (isExitAppTwiceHandin) {
                showUnregularDialog(getString(R.string.test_exit_app_unregular));
            } else {
                // A first exit is only flagged when the time away exceeds Constants.MAX_SECOND, as
                // judged by UtilOperation.compareIsOverTime. If the 7-second delayed submit
                // already ran, isExitAppTwiceHandin is set and the dialog shows regardless.
                if (UtilOperation.compareIsOverTime(time, Constants.MAX_SECOND)) {
                    showUnregularDialog(getString(R.string.test_exit_app_unregular));
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (mSmsReceiver != null) {
            unregisterReceiver(mSmsReceiver);
        }
    }

    private void registerMsgBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(mSmsReceiver, intentFilter);
    }

    class HomeWatcherReceiver extends BroadcastReceiver {
        private static final String LOG_TAG = "HomeReceiver";
        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
        private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(LOG_TAG, "onReceive: action: " + action);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // android.intent.action.CLOSE_SYSTEM_DIALOGS
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                Log.i(LOG_TAG, "reason: " + reason);
                if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)
                        || SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)
                        || SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)
                        || SYSTEM_DIALOG_REASON_ASSIST.equals(reason)
                        ) {
                    // home key处理点
                    ToastUtil.makeLongText(mContext, String.format(getString(R.string.exit_error), String.valueOf(Constants.MAX_SECOND)));
                    saveExitTime();
                }
            }
        }

        /**
         * isExitApp makes this run once per absence, since several close-dialog broadcasts can
         * arrive together. With a stored "exitcount" of 0, the count becomes 1 and a 7-second
         * delayed submit is scheduled, which onResume cancels in effect by clearing isExitApp.
         * With a count of 1 or more, submit follows after 1 second no matter whether the user
         * returns. The count survives restarts and is reset to 0 only in toTestResult.
         */
        private void saveExitTime() {
            if (!isExitApp) {
                isExitApp = true;
                CommonStore.storeString(mContext, "exittime", String.valueOf(System.currentTimeMillis()));
                int count = CommonStore.readInteger(mContext, "exitcount", 0);
                if (count > 0) {//说明已经失败过一次了,首页有准备提交
                    if (!isExitAppTwiceHandin) {//防止点击两次
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                commitSubject();
                            }
                        }, 1000);//延迟1秒钟提交
                    }
                    isExitAppTwiceHandin = true;
                } else {
                    CommonStore.storeInteger(mContext, "exitcount", count + 1);
                    delayCommitSubject();
                }
            }
        }

    }

    private void showUnregularDialog(String reformInfo) {
        MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform),
                reformInfo, false, true, false,
                new MyDialog.CommitConfiListener() {
                    @Override
                    public void onClik() {
                        toTestResult();
                    }
                });
    }

    /**
     * Returns the chosen grid position to the caller with result code 21 and closes this screen.
     */
    public void setSelectPositionCurrent(int posi) {
        Intent i = new Intent();
        i.putExtra("selectposi", posi);
        setResult(21, i);
        finish();
    }

    private void handinSubject() {
        // Elapsed time is mTotalTime minus mLeftTime. For example, with 3600 total and 3500 left,
        // elapsed is 100, and hand-in is refused with an informational dialog whenever 100 is
        // below Constants.MIN_COMMIT_TIME.
        if (mTotalTime - mLeftTime < Constants.MIN_COMMIT_TIME) {
            String descri = String.format(getString(R.string.over_time_handin), String.valueOf(Constants.MIN_COMMIT_MINUTE_TIME));
            MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform),
                    descri, true, true, true,
                    new MyDialog.CommitConfiListener() {
                        @Override
                        public void onClik() {
                        }
                    });
        } else {
            MyDialog.confirmCommonDialog(mContext, getString(R.string.reform), getString(R.string.hand_in_reform),
                    true, new MyDialog.CommitConfiListener() {
                        @Override
                        public void onClik() {
                            commitSubject();
                        }
                    });
        }
    }

    /**
     * The wrong list and grade are reset first because this can run more than once (after a failed
     * request, or from several triggers).
     */
    private void commitSubject() {
        MyDialog.onCreateDialog(mContext, getString(R.string.handing_in_subject));
        String answer = "";
        mWrongSubjectList.clear();
        mGrade = 0;
        // Answered questions join as "id-option" separated by "_". With question 12 answered "A",
        // 15 unanswered and 17 answered "C", answer becomes "12-A_17-C", mGrade counts the correct
        // ones, and 15 plus any incorrect ones go to mWrongSubjectList.
        for (int i = 0; i < mSubjectList.size(); i++) {
            if (!StringHelper.isEmpty(mSubjectList.get(i).getSelectedOption())) {
                if (answer.isEmpty()) {
                    answer = answer + mSubjectList.get(i).getQuestionId() + "-" + mSubjectList.get(i).getSelectedOption();
                } else {
                    answer = answer + "_" + mSubjectList.get(i).getQuestionId() + "-" + mSubjectList.get(i).getSelectedOption();
                }
                if (mSubjectList.get(i).getAnswer().equals(mSubjectList.get(i).getSelectedOption())) {
                    mGrade++;
                } else {
                    mWrongSubjectList.add(mSubjectList.get(i));
                }
            } else {
                mWrongSubjectList.add(mSubjectList.get(i));
            }
        }
        // Any exit or call trigger marks the submit as "1". Only a submit with none of the three
        // flags set is "0".
        if (isExitApp || isExitAppTwiceHandin || getDialMsg) {
            mSubmitType = "1";
        } else {
            mSubmitType = "0";
        }
        Call<TestResultBean> call = mService.submitTest(cerId, mSignUpId, answer, String.valueOf(mGrade), mSubmitType);
        call.enqueue(new MyCallBack<TestResultBean>() {
            @Override
            public void onSuc(Response<TestResultBean> response) {
                MyDialog.onfinishDialog();
                mTestResultDesc = response.body().getGradeDesc();
                // The server's grade replaces the locally counted one, and that value is what
                // toTestResult passes on.
                mGrade = response.body().getGrade();
                // After an exit-triggered submit nothing navigates here; onResume shows the
                // irregular dialog when the user comes back.
                if (!isExitApp && !isExitAppTwiceHandin && !getDialMsg) {
                    //手动提交
                    toTestResult();
                }
                if (getDialMsg) {//打进来电话
                    getDialMsg = false;
                    showUnregularDialog(getString(R.string.dial_msg_app_unregular));
                }
            }

            @Override
            public void onFail(String message) {
                // On failure only the progress dialog is closed. Flags stay as they are, so
                // getDialMsg remains true and later call events are ignored.
                MyDialog.onfinishDialog();
            }
        });
    }

    private void toTestResult() {
        Intent intent = new Intent(mContext, TestResultActivity.class);
        intent.putExtra("type", mTestType);
        intent.putExtra("rightCount", String.valueOf(mGrade));
        intent.putExtra("resultdesc", mTestResultDesc);
        intent.putExtra("wrongtest", mWrongSubjectList);
        startActivity(intent);
        // Clearing "exitcount" means the next test starts with the 7-second grace for its first
        // exit again.
        CommonStore.storeInteger(mContext, "exitcount", 0);
        finish();
    }

    public void delayCommitSubject() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Submits only if the user has still not returned, since onResume sets isExitApp
                // back to false.
                if (isExitApp) {
                    System.out.println("过了7秒开始提交");
                    //判断还在不在应用里
                    isExitAppTwiceHandin = true;
                    commitSubject();
                }
            }
        }, 7000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCountManager.StopCountDown();
        mHandler.removeCallbacksAndMessages(null);
        manager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        EventBus.getDefault().unregister(this);
    }

    /**
     * One call can post both a ringing and an off-hook event. The getDialMsg guard keeps that to a
     * single submit, one second later.
     */
    @Subscribe
    public void onEventMainThread(DialPhoneMsgEvent event) {
        if (getDialMsg) {
            return;
        }
        getDialMsg = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                commitSubject();
            }
        }, 1000);

    }
}
