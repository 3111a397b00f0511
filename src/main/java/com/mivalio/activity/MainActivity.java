/*
 * Drives the main screen: it shows notifications that have not expired and the exam projects the
 * server returns, with their signup window, sites and times, and sends taps to the signup,
 * real-test, simulation, settings, login and notification screens. getData restores cached
 * notifications from SharedPreferences and builds mService. It then starts a Timer whose task
 * fetches projects, checks the server link and fetches notifications at once and every 30 minutes,
 * and it auto-logs in when the stored flag is set. The Retrofit callbacks fill mProjectList,
 * mNotifications and BaseApplication's current project, and setExamationInfosToUI derives
 * mVerfiyStatus, which button handlers read. onStop cancels the timer, and onRestart schedules a
 * new one.
 */
package com.mivalio.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivalio.R;
import com.mivalio.application.BaseApplication;
import com.mivalio.base.BaseActivity;
import com.mivalio.bean.Address;
import com.mivalio.bean.AllExamationProjects;
import com.mivalio.bean.AllNotifications;
import com.mivalio.bean.ExamTime;
import com.mivalio.bean.ExamationProject;
import com.mivalio.bean.NotificationBean;
import com.mivalio.bean.SubjectBean;
import com.mivalio.manager.ApiServiceManager;
import com.mivalio.signupactivity.EditUserSignUpActivity;
import com.mivalio.signupactivity.OnlineSignUpActivity;
import com.mivalio.signupactivity.PreviewSignUpActivity;
import com.mivalio.signupactivity.UnpassRepeatOnlineSignUpActivity;
import com.mivalio.task.APIService;
import com.mivalio.task.BaseCallModel;
import com.mivalio.task.MyCallBack;
import com.mivalio.testactivity.RealTestActivity;
import com.mivalio.testactivity.SimulationTestActivity;
import com.mivalio.useractivity.LoginActivity;
import com.mivalio.useractivity.OnlineUserActivity;
import com.mivalio.utils.CommonStore;
import com.mivalio.utils.CommonUtil;
import com.mivalio.utils.StatusCode;
import com.mivalio.utils.StringHelper;
import com.mivalio.utils.ToastUtil;
import com.mivalio.utils.UtilOperation;
import com.mivalio.widget.MyDialog;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends BaseActivity {
    /**
     * Retrofit service taken from mApiServiceManager after getData; it is rebuilt in
     * onActivityResult when the settings screen reports a changed server address, so later calls
     * go to the new server.
     */
    private APIService mService;
    private static final String TAG = "MainActivity";
    private Context mContext;
    private ApiServiceManager mApiServiceManager;
    /**
     * Projects shown in the spinner; the ArrayAdapter wraps this same list, so a spinner position
     * is also an index into it.
     */
    private ArrayList<ExamationProject> mProjectList;
    /**
     * Kept in display order, unread entries first and read ones after, and written as JSON under
     * NotificationsKey whenever it changes.
     */
    private ArrayList<NotificationBean> mNotifications;
    private NotificationManager nm = null;
    /**
     * A cancelled Timer cannot be scheduled again, so onRestart replaces this instance before
     * calling initExamationInfo.
     */
    Timer timer = new Timer();
    /**
     * ONLINE_SIGNUP and REAL_TEST are tokens passed to userInfoExamined and compared by value in
     * operationStatus; the string values matter only for those equals checks.
     */
    private String ONLINE_SIGNUP = "001";
    private String REAL_TEST = "002";
    private BaseApplication baseApplication;
    /**
     * Set once the update dialog has appeared, so the 30-minute server check does not show it
     * again while this activity lives.
     */
    private boolean isAlertDownloadNewVersion = false;//是否提示过下载新版本
    /**
     * Kept as a field because the update dialog's listener runs later and reads the decoded link
     * from here.
     */
    private String applink = "";
    /**
     * Key for the notification list in the private preferences file that both saveCacheContent and
     * loadCacheContent open.
     */
    private static final String NotificationsKey = "RadioNotifications";
    /**
     * Holds the server's verify status after checkVerifyStatus, or the status that
     * setExamationInfosToUI derives from the selected project; operationStatus branches on its
     * value.
     */
    private String mVerfiyStatus;//审核状态
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_name_text)
    TextView titleNameText;

    @Override
    protected void initView() {
        // Saved so that callbacks, dialogs and anonymous listeners all use this activity as their
        // context.
        mContext = this;
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because the generated binder looks up btnBack and
        // titleNameText in the inflated layout.
        ButterKnife.bind(this);
        isPermissionsAllGranted(StatusCode.permArray, 5);
        isPermissionGranted("android.permission.READ_SMS", 1);
    }

    @Override
    protected void initTitleBar() {
        titleNameText.setText(getString(R.string.main_title));
    }

    @Override
    protected void findViews() {
        btnBack.setVisibility(View.GONE);
    }

    @Override
    protected void viewSetClickListener() {

    }

    @Override
    protected void getData() {
        // A fresh manager each time getData runs; getData on it must run before getApiService, as
        // the order at the end of this method shows.
        mApiServiceManager = new ApiServiceManager();
        mProjectList = new ArrayList<>();
        baseApplication = (BaseApplication) this.getApplication();
        //显示缓存中删除过期的通知
        String json = loadCacheContent(NotificationsKey);
        // An absent cache gives an empty list here, so the filter loop below simply does nothing.
        ArrayList<NotificationBean> list = jsonToNotifications(json);
        mNotifications = new ArrayList<>();
        String fmtStr = "yyyy-MM-dd";
        for (int i = 0; i < list.size(); i++) {
            NotificationBean nb = list.get(i);
            String stime = nb.getExpiryDate();
            // The expiry string is parsed as a day and then pushed to 23:59:59, so a notice stays
            // visible through its whole expiry day: at 18:00 on that day now is still earlier than
            // 23:59:59 and the entry is kept.
            Date d1 = StringHelper.parseServerTime(stime, fmtStr);
            d1.setHours(23);
            d1.setMinutes(59);
            d1.setSeconds(59);
            Date nowDate = new Date();
            // The comparison is strict, so from the last second of the expiry day onward the entry
            // is dropped.
            if (nowDate.getTime() < d1.getTime()) {
                mNotifications.add(nb);
            }
        }
        // The cache is rewritten only when something survives; if every cached entry has expired,
        // the old JSON is left in place and is filtered again on the next start.
        if (mNotifications.size() > 0) {
            saveCacheContent(NotificationsKey, mNotifications, true);
        }
        // Draws the cached list at once, before any server reply arrives.
        showNotificationsView();
        //先加载本地
        hideExamationInfosView(true);
        ((Spinner) findViewById(R.id.examation_infos_spinner)).setVisibility(View.GONE);

        mApiServiceManager.getData(mContext);
        // mService must be set here, before initExamationInfo, because its timer task runs
        // immediately with zero delay and calls the service.
        mService = mApiServiceManager.getApiService();

        // Starts the periodic refresh; each call schedules a new task on the current timer.
        initExamationInfo();

        //自动登录
        boolean isAutoLogin = CommonStore.readBoolean(mContext, "loginauto", false);
        // autoLogin also uses mService, so it has to come after the service is created above.
        if (isAutoLogin) {
            autoLogin();
        }
    }

    private void hideExamationInfosView(boolean isHide) {
        LinearLayout examDetailLin = (LinearLayout) findViewById(R.id.examproject_detail_lin);
        if (isHide) {
            examDetailLin.setVisibility(View.GONE);

        } else {
            examDetailLin.setVisibility(View.VISIBLE);
        }

    }

    //把notifications 存在Preference中
    private void saveCacheContent(String key, Object content, boolean isToJson) {
        // Both cache methods open the same private preferences file, so values written here are
        // what loadCacheContent reads back.
        SharedPreferences sp = this.getSharedPreferences("Boer_Radio_Examation", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String str = null;
        // With isToJson set, Gson serializes the object (the notification list here); otherwise
        // toString() is stored as is.
        if (isToJson) {
            Gson gson1 = new Gson();
            String json = gson1.toJson(content);
            Log.e(TAG, "saved json is " + json);
            str = json;
        } else {
            str = content.toString();
        }
        editor.putString(key, str);

        // apply() commits to memory at once and writes to disk in the background, so a following
        // loadCacheContent already sees the new value.
        editor.apply();
    }

    //load
    private String loadCacheContent(String key) {
        SharedPreferences sharedPreferences = this.getSharedPreferences("Boer_Radio_Examation", Context.MODE_PRIVATE);
        // A missing key returns the zero-length default, which jsonToNotifications maps to an
        // empty list.
        String json = sharedPreferences.getString(key, "");
        return json;
    }

    private ArrayList<NotificationBean> jsonToNotifications(String json) {
        ArrayList<NotificationBean> notices = new ArrayList<NotificationBean>();
        Log.e(TAG,json);
        // Only non-empty text is parsed; null or zero-length input returns the empty list created
        // above.
        if (json != null && json.length() > 0) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // NotificationBean objects instead of generic maps.
            Type type = new TypeToken<ArrayList<NotificationBean>>() {
            }.getType();
            notices = gson.fromJson(json, type);
        }
        return notices;
    }


    protected void initExamationInfo() {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
            }
        };
        // run() executes on the Timer's background thread; the three calls below only enqueue
        // Retrofit requests, and the callbacks do the view updates.
        TimerTask task = new TimerTask() {
            public void run() {
                //测试链接
                try {

                    // Each call can throw before its request is enqueued; the first exception
                    // skips the remaining calls and shows the connection error dialog.
                    getExamationProjects();
                    testServerLink();
                    getNotifications();

                } catch (Exception e) {
                    String descri = getString(R.string.server_connect_error);
                    // Arguments are the message and three flags passed straight through to
                    // MyDialog.
                    showReformDialog(descri, true, true, true);

                }
            }
        };
        // Zero delay, then a period of 1000 * 60 * 30 = 1,800,000 ms, so the task repeats every 30
        // minutes until onStop cancels the timer.
        timer.schedule(task, 0, 1000 * 60 * 30);
    }

    @Override
    @OnClick({R.id.test_edit_info_text, R.id.online_sign_text, R.id.simulation_test_text, R.id.simulation_test_text_b,
            R.id.real_test_text, R.id.set_system_setting_text, R.id.refresh_examation_infos_img,R.id.test_introduce_lin
           ,R.id.sever_login_text, R.id.sever_login_image,R.id.notifications_list_text,})

    public void onClick(View view) {
        // Every id listed in @OnClick reaches this method through the generated binder, so this
        // switch needs a case for each of them.
        switch (view.getId()) {
            case R.id.test_edit_info_text:
                UtilOperation.toNewActivity(mContext, EditUserSignUpActivity.class);
                break;
            case R.id.online_sign_text:
                //在线报名
                try {
                    // userInfoExamined runs its local checks first and may throw, for example when
                    // an exam duration is not a number; any exception ends in the generic
                    // connection error dialog.
                    userInfoExamined(ONLINE_SIGNUP);

                } catch (Exception e) {
                    String descri = getString(R.string.server_connect_error);
                    showReformDialog(descri, true, true, true);
                }
                break;
            case R.id.real_test_text:
                try {
                    userInfoExamined(REAL_TEST);
                } catch (Exception e) {
                    String descri = getString(R.string.server_connect_error);
                    showReformDialog(descri, true, true, true);
                }
                break;
            case R.id.refresh_examation_infos_img:
                // The loading dialog opened here is closed by the success or failure callback of
                // getExamationProjects or getNotifications; testServerLink's callbacks do not
                // close it.
                MyDialog.onCreateDialog(mContext, getString(R.string.loading));
                try {
                    testServerLink();
                    getExamationProjects();
                    getNotifications();
                } catch (Exception e) {
                    String descri = getString(R.string.server_connect_error);
                    showReformDialog(descri, true, true, true);
                }
                break;

            case R.id.simulation_test_text:
                // The type chosen in the dialog goes through generateSubject, which turns position
                // 0 into type A and any other position into type B.
                showSlectTypeDialog();
                break;
            case R.id.simulation_test_text_b:
                // Passing 1 always opens the simulation test as type B, without the selection
                // dialog.
                generateSubject(1);
                break;
            case R.id.set_system_setting_text:
                //系统设置
                UtilOperation.toNewActivityWithStringExtraForResult(mContext, SetServerActivity.class, "mainactivity", "");
                break;
            case R.id.sever_login_text:
            case R.id.sever_login_image:
                // The current login flag decides which screen opens; both return their outcome
                // through onActivityResult as result code 24 or 25.
                if (BaseApplication.isUserLogin()) {
                    //退出登录
                    UtilOperation.toNewActivityWithStringExtraForResult(mContext, OnlineUserActivity.class, "mainactivity", "");
                } else {
                    //登录
                    UtilOperation.toNewActivityWithStringExtraForResult(mContext, LoginActivity.class, "mainactivity", "");
                }
                break;
            case R.id.test_introduce_lin:
                //查看考试简介
                UtilOperation.toNewActivity(mContext, TestIntroduceActivity.class);
                break;
            case R.id.notifications_list_text:
                // Does nothing when the list is empty.
                showNotificationsList();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 (RESULT_CANCELED) is ignored. The custom codes 24, 25 and 20 are
        // checked before RESULT_OK, so they act regardless of the request code.
        if (resultCode != 0) {
            // 24 switches the views to logged in and 25 to logged out; setLoginUI also reloads
            // projects and notifications.
            if (resultCode == 24) {
                setLoginUI(true);
            } else if (resultCode == 25) {
                setLoginUI(false);
            } else if (resultCode == 20) {
                //刷新项目状态
                try {
                    getExamationProjects();
                } catch (Exception e) {
                }
            } else if (resultCode == RESULT_OK) {
                // Only request 12 is handled when the result is RESULT_OK; data must carry extras
                // there, or getExtras() returns null and the next line throws.
                switch (requestCode) {
                    case 12:
                        Bundle extras = data.getExtras();
                        String result = extras.getString("isServerChange");
                        if (!StringHelper.isEmpty(result) && result.equals("true")) {
                            //服务器地址被改变
                            try {
                                //重置服务器地址
                                mApiServiceManager.getData(mContext);
                                // The service is replaced before the calls below, so auto-login
                                // and the three refreshes go to the newly stored server.
                                mService = mApiServiceManager.getApiService();
                                //自动登录
                                boolean isAutoLogin = CommonStore.readBoolean(mContext, "loginauto", false);
                                if (isAutoLogin) {
                                    autoLogin();
                                }
                                // Any exception here is swallowed, leaving whatever the views
                                // showed before.
                                testServerLink();
                                getExamationProjects();
                                getNotifications();
                            } catch (Exception e) {

                            }
                        }

                        break;
                    default:
                        break;

                }
            }
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //getIntent() 方法总是返回启动该 Activity 的 Intent 对象
        //如果需要在 Activity 激活之后，获得新的 Intent 可以通过 setIntent() 方法重新设置
        if (intent != null) {
            //考试结束刷新状态
            String result = intent.getStringExtra("isTestEnd");
            // Only the extra value "true" triggers a refresh; a missing or other value just
            // replaces the stored intent.
            if (!StringHelper.isEmpty(result) && result.equals("true")) {
                try {

                    //刷新项目状态
                    getExamationProjects();
                } catch (Exception e) {
                }
            }
            // Without setIntent, later getIntent() calls would still return the intent that first
            // started the activity.
            setIntent(intent);//设置当前activity的新Intent的方法
        }
    }

    private void showNotificationsList() {
        // Opening the list marks every entry read, saves that state so it survives restarts, and
        // redraws the preview without unread stars before the new screen starts.
        if (mNotifications.size() > 0) {
            for (NotificationBean nb : mNotifications) {
                nb.setRead(true);
            }
            saveCacheContent(NotificationsKey, mNotifications, true);
            showNotificationsView();
            Intent intent = new Intent(mContext, NotificationActivity.class);
            // The list itself is passed as an extra, so NotificationActivity gets a copy of the
            // entries as they were at this moment.
            intent.putExtra("mNotifications", mNotifications);
            startActivity(intent);
        }

    }


    private void userInfoExamined(final String type) throws Exception {
        // Stops at once when no current project is set, its id is empty, or its project status is
        // 4; in each case only an information dialog appears.
        if (baseApplication.getCurrentProject() == null || baseApplication.getCurrentProject().getProjId().length() == 0 || baseApplication.getCurrentProject().getProjStatus() == 4) {
            MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform_text), mContext.getString(R.string.none_examation_active), true, true, true, new MyDialog.CommitConfiListener() {
                @Override
                public void onClik() {
                }
            });
            return;
        }

        // For a real test the local clock must first fall inside one exam slot (see isInExamTime)
        // before the server is asked anything.
        if (REAL_TEST.equals(type)) {
            boolean isFind = isInExamTime(baseApplication.getCurrentProject());
            if (!isFind) {
                MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.real_test),
                        mContext.getString(R.string.real_test_noneinfo), true, true, true, new MyDialog.CommitConfiListener() {
                            @Override
                            public void onClik() {
                            }
                        });
                return;
            }
        }
        // The id card number stored at login is needed both for the login check below and for the
        // verify request.
        final String mCerid = CommonStore.readString(mContext, "loginidcard");
        // The server is asked only when the user is logged in and an id card is stored; both other
        // cases end in the same login dialog.
        if (BaseApplication.isUserLogin() && !StringHelper.isEmpty(mCerid)) {

            //    登录了判断项目id和 projectstatus不为4才去判断报名信息（考试项目已经被删除不用处理）
            MyDialog.onCreateDialog(mContext, getString(R.string.loading));
            //判断审核状态
            Call<BaseCallModel> call1 = mService.checkVerifyStatus(UtilOperation.getVersionName(mContext), mCerid, baseApplication.getCurrentProject().getProjId());
            // The reply's verify status replaces the value setExamationInfosToUI derived, and
            // operationStatus then chooses the dialog or screen from it.
            call1.enqueue(new MyCallBack<BaseCallModel>() {
                @Override
                public void onSuc(Response<BaseCallModel> response) {
                    MyDialog.onfinishDialog();
                    // response.body() is read without a null check, so this relies on MyCallBack
                    // calling onSuc only with a parsed body.
                    mVerfiyStatus = response.body().getVerifyStatus();
//            最后结果0-审核通过，1-审核未通过,2-待审核,3-未进行审核.4-考试已删除，5-已经通过所有考试
                    operationStatus(type);

                }

                @Override
                public void onFail(String message) {
                    ToastUtil.makeShortText(mContext, message);
                    MyDialog.onfinishDialog();

                }
            });
        } else if (!BaseApplication.isUserLogin()) {
            // Not logged in: shows the login prompt and nothing else.
            MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform),
                    getString(R.string.login_alert), false, true, false, new MyDialog.CommitConfiListener() {
                        @Override
                        public void onClik() {
                        }
                    });
        } else {
            // Logged in but with no stored id card: the same login prompt as above.
            MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform),
                    getString(R.string.login_alert), false, true, false, new MyDialog.CommitConfiListener() {
                        @Override
                        public void onClik() {
                        }
                    });
        }

    }

    private void operationStatus(String type) {
        String fmtStr = "yyyy-MM-dd";
        SimpleDateFormat fmt = new SimpleDateFormat(fmtStr);
        String descri = "";
        // Guards against the current project being cleared between the request and this callback.
        if (baseApplication.getCurrentProject() == null) {
            descri = getString(R.string.real_test_noneinfo);
            showReformDialog(descri, true, true, true);
        } else {
            String stime = baseApplication.getCurrentProject().getSignupStartTime();
            String etime = baseApplication.getCurrentProject().getSignupEndTime();

            // The signup window runs from 00:00:00 on the start day to 23:59:59 on the end day,
            // both inclusive in the checks below.
            Date d1 = StringHelper.parseServerTime(stime, fmtStr);
            Date d2 = StringHelper.parseServerTime(etime, fmtStr);
            d1.setHours(0);
            d1.setMinutes(0);
            d1.setSeconds(0);
            d2.setHours(23);
            d2.setMinutes(59);
            d2.setSeconds(59);

            Date nowDate = new Date();
            //在线报名 0-审核通过，1-审核未通过,2-待审核,3-未进行审核,4-考试已删除
            if (ONLINE_SIGNUP.equals(type)) {
                // For online signup the project status must be 1 before any verify status is
                // considered; other project statuses only show a dialog.
                if (baseApplication.getCurrentProject().getProjStatus() != 1) {
                    //考试状态--处于审核或尚未考试状态
                    descri = getString(R.string.not_attend_status);
                    showReformDialog(descri, true, true, false);
                    //考试状态无法在线报名
                } else if ("0".equals(mVerfiyStatus)) {
                    //判断已经填报了信息
                    descri = getString(R.string.verify_passeed);
                    // Verify status "0": confirming the dialog opens the preview screen with
                    // "showsaveinfo" set to "1".
                    MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform),
                            descri, false, true, false, new MyDialog.CommitConfiListener() {
                                @Override
                                public void onClik() {
                                    //到预览页

                                    UtilOperation.toNewActivityWithStringExtra(mContext, PreviewSignUpActivity.class, "showsaveinfo", "1");
                                }
                            });

                } else if ("1".equals(mVerfiyStatus)) {
                    //审核未通过 到报名
                    descri = getString(R.string.verify_unpasseed);
                    // Verify status "1": the repeat signup screen is opened for a result, so its
                    // answer returns through onActivityResult (code 20 refreshes the projects).
                    MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform),
                            descri, true, true, true, new MyDialog.CommitConfiListener() {
                                @Override
                                public void onClik() {
                                    //再次报名界面

                                    UtilOperation.toNewActivityWithStringExtraForResult(mContext, UnpassRepeatOnlineSignUpActivity.class, "mainactivity", "");

                                }
                            });
                } else if ("2".equals(mVerfiyStatus)) {
                    //待审核 去预览

                    descri = getString(R.string.verify_to_examine);
                    MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform),
                            descri, false, true, false, new MyDialog.CommitConfiListener() {
                                @Override
                                public void onClik() {
                                    //到预览页

                                    UtilOperation.toNewActivityWithStringExtra(mContext, PreviewSignUpActivity.class, "showsaveinfo", "1");
                                }
                            });
                } else if ("5".equals(mVerfiyStatus)) {
                    //已经通过所有考试，无法再在线报名考试
                    descri = getString(R.string.have_attend_test);
                    // Verify status "5" blocks a further signup with a dialog only.
                    showReformDialog(descri, true, true, false);
                } else if ("4".equals(mVerfiyStatus)) {
                    //判断时间跳转到报名界面
                    if ((nowDate.getTime() >= d1.getTime()) && (nowDate.getTime() <= d2.getTime())) {
                        // Verify status "4" inside the window goes straight to signup without a
                        // city prompt and not for a result, so no refresh follows when that screen
                        // closes.
                        UtilOperation.toNewActivity(mContext, OnlineSignUpActivity.class);
                    } else {
                        //不在考试报名时间
                        descri = getString(R.string.examation_no_in_signtime);
                        showReformDialog(descri, true, true, true);
                    }
                } else {
                    // Any other status, including "3" and null, checks the same window; for
                    // example, at 10:00 on the start day it passes because the window opened at
                    // 00:00:00.
                    if ((nowDate.getTime() >= d1.getTime()) && (nowDate.getTime() <= d2.getTime())) {
                        //判断考试城市
                        String examCity = baseApplication.getCurrentProject().getExamCity();
                        if (!StringHelper.isEmpty(examCity)) {
                            //提示考试城市
                            descri = String.format(getString(R.string.examation_city_confirm), examCity);
                            // With a city set, signup starts only after the user confirms the city
                            // dialog; without one, it starts at once.
                            MyDialog.confirmCommonDialog(mContext, getString(R.string.reform),
                                    descri, true, new MyDialog.CommitConfiListener() {
                                        @Override
                                        public void onClik() {
                                            UtilOperation.toNewActivityWithStringExtraForResult(mContext, OnlineSignUpActivity.class, "mainactivity", "");
                                        }
                                    });
                        } else {
                            UtilOperation.toNewActivityWithStringExtraForResult(mContext, OnlineSignUpActivity.class, "mainactivity", "");
                        }
                    } else {
                        //不在考试报名时间
                        descri = getString(R.string.examation_no_in_signtime);
                        showReformDialog(descri, true, true, true);
                    }
                }
            } else if (REAL_TEST.equals(type)) {
                // A real test needs verify status "0"; each other known status maps to its own
                // message, and an unknown value shows nothing.
                if ("0".equals(mVerfiyStatus)) {

                    // An empty test status, "0" or "1" means the test can still be taken; any
                    // other value shows the already-tested message.
                    if (StringHelper.isEmpty(baseApplication.getCurrentProject().getTestStatus()) ||
                            baseApplication.getCurrentProject().getTestStatus().equals("0") ||
                            baseApplication.getCurrentProject().getTestStatus().equals("1")) {
                        // The exam time is checked again here because time has passed since the
                        // check made before the request.
                        boolean isFind = isInExamTime(baseApplication.getCurrentProject());
                        if (!isFind) {
                            //不在考试时间
                            descri = getString(R.string.examation_no_time_cantest);
                            showReformDialog(descri, true, true, true);
                        } else {
                            // The no-argument overload shows a prompt whose confirm button starts
                            // RealTestActivity.
                            showReformDialog();
                        }
                    } else {
                        //已经完成考试
                        descri = getString(R.string.examation_already_test);
                        showReformDialog(descri, true, true, true);

                    }
                    //审核的各种状态
                } else if ("1".equals(mVerfiyStatus)) {
                    // From here on each status only shows a message; none of them opens another
                    // screen.
                    descri = getString(R.string.verify_unpasseed);
                    showReformDialog(descri, true, true, true);
                } else if ("2".equals(mVerfiyStatus)) {
                    descri = getString(R.string.test_to_examine);
                    showReformDialog(descri, true, true, false);

                } else if ("3".equals(mVerfiyStatus)) {
                    descri = getString(R.string.test_un_commit);
                    showReformDialog(descri, true, true, false);

                } else if ("4".equals(mVerfiyStatus)) {

                    descri = getString(R.string.b_test_un_commit);
                    showReformDialog(descri, true, true, false);
                } else if ("5".equals(mVerfiyStatus)) {

                    descri = getString(R.string.repeat_test_error);
                    showReformDialog(descri, true, true, false);
                }
            }
        }
    }

    /**
     * The listener is empty, so the dialog only informs; the three flags go unchanged to MyDialog.
     */
    private void showReformDialog(String descri, boolean one, boolean two, boolean three) {
        MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform), descri, one, two, three, new MyDialog.CommitConfiListener() {
            @Override
            public void onClik() {
            }
        });
    }

    //查找是否考试时间,选填了一个就可以
    private boolean isInExamTime(ExamationProject inobj) {
        // Returns true as soon as any slot at any address contains the current local time.
        boolean isFind = false;
        // A project without addresses never counts as being in exam time.
        if (inobj.getAddressList() == null) {
            return isFind;
        }
        for (Address addr : inobj.getAddressList()) {
            if (isFind) {
                break;
            }
            String timeLength = addr.getExamTimeLengthA();
            // The duration comes from the B field when the current type is "B", and from the A
            // field otherwise.
            if (inobj.getCurType().equals("B")) {
                //等级考试
                timeLength = addr.getExamTimeLengthB();
            }
            // parseInt throws NumberFormatException on an empty or non-numeric duration; callers
            // from onClick turn that into the connection error dialog.
            Integer iTimelength = Integer.parseInt(timeLength);
            if (addr.getListExamTime() != null && addr.getListExamTime().size() > 0) {
                for (ExamTime tim : addr.getListExamTime()) {
                    tim.setExamFlag(1);
                    if (tim.getExamFlag() == 1) {
                        String startTime = tim.getStrBeginTime();
                        String fmtStr1 = "yyyy-MM-dd HH:mm:ss";
                        // Slot start strings are parsed with seconds, as yyyy-MM-dd HH:mm:ss.
                        Date ds1 = StringHelper.parseServerTime(startTime, fmtStr1);
                        Calendar c = Calendar.getInstance();
                        c.setTime(ds1);
                        // The slot ends at start plus the duration in minutes.
                        c.add(Calendar.MINUTE, iTimelength);
                        //提前五分钟
                        Calendar c2 = Calendar.getInstance();
                        c2.setTime(ds1);
                        // The slot opens five minutes early. For example, a 09:00 start with a
                        // 120-minute duration gives the window 08:55 to 11:00.
                        c2.add(Calendar.MINUTE, -5);
                        ds1 = c2.getTime();
                        Date ds2 = c.getTime();
                        //比较本地时间
                        Date nowDate = new Date();
                        // Both ends are exclusive: exactly 08:55:00 or 11:00:00 in the example
                        // above does not match, while 10:59 does.
                        if (nowDate.after(ds1) && nowDate.before(ds2)) {
                            isFind = true;
                            break;
                        }
                    }
                }
            }
        }

        return isFind;
    }

    private void showReformDialog() {
        // Unlike the four-argument overload, confirming this dialog starts RealTestActivity.
        MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform), mContext.getString(R.string.prompt_text), true, true, true, new MyDialog.CommitConfiListener() {
            @Override
            public void onClik() {
                UtilOperation.toNewActivity(mContext, RealTestActivity.class);
            }
        });
    }

    private void showSlectTypeDialog() {
        MyDialog.selectTestType(mContext, true, new MyDialog.SelectTypeListener() {
            @Override
            public void onClik(int posi) {
                // posi is the index the user picked in the type dialog.
                generateSubject(posi);
            }
        });
    }

    private void generateSubject(int posi) {
        String mType = "";
        // Only 0 maps to "A"; every other index, including unexpected ones, becomes "B".
        if (posi == 0) {
            mType = "A";
        } else {
            mType = "B";
        }
        UtilOperation.toNewActivityWithStringExtra(mContext, SimulationTestActivity.class, "type", mType);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If CommonUtil.isExit returns true, the key counts as handled and the default handling is
        // skipped.
        return CommonUtil.isExit(keyCode, event, mContext) || super.onKeyDown(keyCode, event);
    }


    private void getNotifications() throws Exception {
        mApiServiceManager.getData(mContext);
        String mCerid = CommonStore.readString(mContext, "loginidcard");
        /***如果用户未登录，则获取非登录时的系统通知，需传递空身份证号*/
        if (mCerid == null) {
            // A missing id card becomes an empty string, so the request asks for the notifications
            // shown when logged out.
            mCerid = "";
        }
        // Even with a stored id card, a logged-out user is sent an empty one, so the server's
        // logged-out notifications are requested.
        if (!BaseApplication.isUserLogin()) {
            mCerid = "";
        }
        // The request uses mService as it is now; onActivityResult replaces it when the server
        // changes.
        Call<AllNotifications> call1 = mService.getNotifications(mCerid);

        call1.enqueue(new MyCallBack<AllNotifications>() {
            @Override
            public void onSuc(Response<AllNotifications> response) {
                // Also closes a loading dialog opened by a refresh tap or by setLoginUI.
                MyDialog.onfinishDialog();


                ArrayList<NotificationBean> list = response.body().getDatas();
                ArrayList<NotificationBean> serverList = new ArrayList<NotificationBean>();
                //只显示未过期的数据
                String fmtStr = "yyyy-MM-dd";
                // The same end-of-day expiry rule as in getData is applied to the server list.
                for (int i = 0; i < list.size(); i++) {
                    NotificationBean nb = list.get(i);
                    String stime = nb.getExpiryDate();
                    Date d1 = StringHelper.parseServerTime(stime, fmtStr);

                    d1.setHours(23);
                    d1.setMinutes(59);
                    d1.setSeconds(59);
                    Date nowDate = new Date();
                    if (nowDate.getTime() < d1.getTime()) {
                        serverList.add(nb);
                    }
                }

                // When the server returns nothing unexpired, the current list and cache are kept
                // as they are.
                if (serverList.size() > 0) {
                    //获取缓存中的已读消息
                    String json = loadCacheContent(NotificationsKey);
                    ArrayList<NotificationBean> localList = jsonToNotifications(json);
                    ArrayList<NotificationBean> noreadList = new ArrayList<NotificationBean>();
                    ArrayList<NotificationBean> readList = new ArrayList<NotificationBean>();
                    for (int i = 0; i < serverList.size(); i++) {
                        NotificationBean nb = serverList.get(i);
                        // A server entry whose id is already cached is replaced by the cached
                        // copy. That keeps its read flag, and marking it notified stops
                        // showNotificationsView from raising a system notification for it again.
                        for (int j = 0; j < localList.size(); j++) {
                            NotificationBean nbl = localList.get(j);
                            if (nb.getNotifyId().equals(nbl.getNotifyId())) {
                                nb = nbl;
                                nb.setNotifySystem(true);
                                break;
                            }
                        }
                        // Entries the cache does not know keep the read flag the server sent.
                        if (nb.isRead() == false) {
                            noreadList.add(nb);
                        } else {
                            readList.add(nb);
                        }
                    }
                    // Unread entries go first, and each group keeps the server order; for example,
                    // server [r1, u1, r2] becomes [u1, r1, r2].
                    mNotifications.clear();
                    mNotifications.addAll(noreadList);
                    mNotifications.addAll(readList);
                    // The merged list is saved so the read and notified flags carry over to the
                    // next refresh.
                    if (mNotifications.size() > 0) {
                        saveCacheContent(NotificationsKey, mNotifications, true);
                    }
                    showNotificationsView();
                }
            }

            @Override
            public void onFail(String message) {
                ToastUtil.makeShortText(mContext, message);
                MyDialog.onfinishDialog();

            }
        });

    }


    private void showNotificationsView() {

        // The text is reset first, so an empty list always ends with the notify_none string.
        TextView textview = (TextView) findViewById(R.id.notifications_list_text);
        textview.setText("");
        // Builds a preview of at most two lines and counts entries not yet raised as system
        // notifications.
        if (mNotifications.size() > 0) {
            String text = "";
            String poptext = "";
            String popcontent = "";
            int noReadCount = 0;
            int noSendSyetemCount = 0;
            for (Integer i = 0; i < mNotifications.size(); i++) {
                NotificationBean nb = mNotifications.get(i);
                // Type "1" gets one label and every other type gets the other label.
                String typestr = "[公告]";
                if (nb.getNotifyType().equals("1")) {
                    typestr = "[通知]";
                }
                // Unread entries get a "* " marker after the label, and read ones get a single
                // space.
                if (!nb.isRead()) {
                    typestr += "* ";
                } else {
                    typestr += " ";
                }
                if (!nb.isRead()) {
                    noReadCount += 1;
                }

                // Only the first entry not yet notified supplies the title and content of the
                // system notification; the others are only counted.
                if (!nb.isNotifySystem()) {
                    noSendSyetemCount += 1;
                    //未发送系统通知 显示提醒
                    if (StringHelper.isEmpty(poptext) || poptext.length() == 0) {
                        poptext = typestr + nb.getNotifyName();
                        popcontent = nb.getNotifyContent();
                    }
                }
                // Index 0 adds a line and a newline, index 1 adds a second line, and later entries
                // are left out; with three notices, only the first two appear.
                if (i < 1) {
                    text += typestr + nb.getNotifyName();
                    text += "\n";
                } else if (i < 2) {
                    text += typestr + nb.getNotifyName();
                }
            }
            // At most one system notification is posted per redraw, even when several entries are
            // new.
            if (noSendSyetemCount > 0) {
                showNotification(mContext, poptext, popcontent);
            }
            textview.setText(text);
        } else {
            // Reached when the list is empty; the text is replaced by the string resource.
            textview.setText(R.string.notify_none);
        }

    }


    private void testServerLink() throws Exception {
        // The setServer call serves as a reachability probe; success and failure each set the
        // connection label.
        Call<BaseCallModel> call1 = mService.setServer();
        call1.enqueue(new MyCallBack<BaseCallModel>() {
            @Override
            public void onSuc(Response<BaseCallModel> response) {
                // Runs on every timer tick and refresh tap, so the label follows the latest
                // result.
                TextView textview = (TextView) findViewById(R.id.sever_connect_text);
                // A stored "server" value means a custom address was set, so the local-network
                // label is shown instead of the internet label.
                String BASE_URL = CommonStore.readString(mContext, "server");
                String netLocation = mContext.getResources().getString(R.string.server_connect_internet);
                if (!StringHelper.isEmpty(BASE_URL)) {
                    netLocation = mContext.getResources().getString(R.string.server_connect_localnet);
                }
                textview.setText(netLocation);
                //检查版本号

                if (!isAlertDownloadNewVersion) {
                    try {
                        // The data field is expected to hold a JSON object with "appver" and
                        // "applink"; if either is missing, getString throws and the catch below
                        // ends the check quietly.
                        JSONObject res = new JSONObject(response.body().getData());
                        String ver = res.getString("appver");
                        applink = res.getString("applink");
                        // Both values must be non-empty before any comparison is made.
                        if (!StringHelper.isEmpty(ver) && !StringHelper.isEmpty(applink)) {
                            PackageManager pm = mContext.getPackageManager();
                            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
                            String appver = pi.versionName;
                            if (!StringHelper.isEmpty(appver)) {
                                // Versions are compared as decimal numbers; for example, server
                                // 2.1 against installed 2.0 shows the update dialog.
                                double appverD = Double.parseDouble(appver);
                                if (Double.parseDouble(ver) > appverD) {
                                    // The link is URL-decoded once before it is stored, so the
                                    // browser receives the plain address.
                                    applink = URLDecoder.decode(applink, "UTF-8");
                                    // The flag is set only when the dialog is shown; a failed
                                    // parse leaves it false, so the next check tries again.
                                    isAlertDownloadNewVersion = true;
                                    MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform),
                                            getString(R.string.alert_new_version), false,
                                            true, true, new MyDialog.CommitConfiListener() {
                                                @Override
                                                public void onClik() {
                                                    //跳转到浏览器下载新版本的软件
                                                    CommonUtil.openBrowser(mContext, applink);
                                                }
                                            });
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFail(String message) {
                // Any failure replaces the label with the disconnected text.
                TextView textview = (TextView) findViewById(R.id.sever_connect_text);
                textview.setText(mContext.getResources().getString(R.string.server_disconnect_localnet));
            }
        });

    }

    private void getExamationProjects() throws Exception {
        // Final because the value is read again after the null and login adjustments below.
        final String mCerid = CommonStore.readString(mContext, "loginidcard");

        /***如果用户未登录，则获取非登录时的考试项目，需传递空身份证号*/
        String mCerid1 = mCerid;
        // As in getNotifications, logged-out users send an empty id card and get the logged-out
        // project list.
        if (mCerid1 == null) {
            mCerid1 = "";
        }
        if (!BaseApplication.isUserLogin()) {
            mCerid1 = "";
        }
        // The request is only enqueued; all view changes happen in onSuc.
        Call<AllExamationProjects> call1 = mService.getExamProjects(mCerid1);
        call1.enqueue(new MyCallBack<AllExamationProjects>() {
            @Override
            public void onSuc(Response<AllExamationProjects> response) {
                // Also closes a loading dialog opened by a refresh tap or by setLoginUI.
                MyDialog.onfinishDialog();

                // The list is cleared before the size check, so an empty server reply empties it
                // while leaving the views as they were.
                mProjectList.clear();
                ArrayList<ExamationProject> serverProjectLists = response.body().getDatas();
                Spinner infosSpinner = (Spinner) findViewById(R.id.examation_infos_spinner);
                TextView examationlabel = (TextView) findViewById(R.id.examation_label_id);
                // Only a non-empty reply changes the visible project panel.
                if (serverProjectLists.size() > 0) {
                    //过滤尚未到终止时间,状态为未报名的数据；激活的状态放在首位
                    for (int i = 0; i < serverProjectLists.size(); i++) {
                        ExamationProject ep = serverProjectLists.get(i);
                        // Status 3 projects are kept only while their signup end day has not
                        // passed and their project status is 1, and they are appended in server
                        // order.
                        if (ep.getCurStatus() == 3) {
                            //过期时间处理
                            if (!isTimeOutEndTime(ep.getSignupEndTime())) {
                                if (ep.getProjStatus() == 1)
                                    mProjectList.add(ep);
                            }
                        } else {
                            // Every other status is inserted at the front, so those projects end
                            // up first in reverse order: server [P(3), Q(0), R(1)] becomes [R, Q,
                            // P].
                            mProjectList.add(0, ep);
                        }
                    }
                    if (mProjectList.size() > 0) {
                        // The first entry after reordering is shown by default and becomes the
                        // current project through setExamationInfosToUI.
                        hideExamationInfosView(false);
                        //默认第一个
                        setExamationInfosToUI(mProjectList.get(0));
                        infosSpinner.setVisibility(View.VISIBLE);
                        examationlabel.setVisibility(View.GONE);
                        // The adapter shows each project through its toString().
                        ArrayAdapter<ExamationProject> adapter = new ArrayAdapter<ExamationProject>(mContext,
                                android.R.layout.simple_spinner_item, mProjectList);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        try {
                            infosSpinner.setAdapter(adapter);

                            infosSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // Each selection replaces BaseApplication's current project
                                    // and mVerfiyStatus, so later button taps act on the project
                                    // chosen here.
                                    setExamationInfosToUI(mProjectList.get(position));
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    } else {
                        // When every project was filtered out, the spinner and details are hidden
                        // and the label is shown instead.
                        hideExamationInfosView(true);
                        infosSpinner.setVisibility(View.GONE);
                        examationlabel.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFail(String message) {
                ToastUtil.makeShortText(mContext, message);
                MyDialog.onfinishDialog();

            }
        });
    }

    private boolean isTimeOutEndTime(String etime) {
        String fmtStr = "yyyy-MM-dd";
        SimpleDateFormat fmt = new SimpleDateFormat(fmtStr);
        // The end day counts until 23:59:59; for example, at 12:00 on the end day this returns
        // false, so the project is still listed.
        Date d2 = StringHelper.parseServerTime(etime, fmtStr);
        d2.setHours(23);
        d2.setMinutes(59);
        d2.setSeconds(59);
        Date nowDate = new Date();
        boolean ret = false;
        // Strictly after, so the last second of the end day still counts as within the window.
        if (nowDate.getTime() > d2.getTime()) {
            ret = true;
        }
        return ret;
    }

    /**
     * Fills the project panel and button icons, and stores the project in BaseApplication, where
     * userInfoExamined and operationStatus read it.
     */
    @SuppressLint("SetTextI18n")
    private void setExamationInfosToUI(ExamationProject inobj) {

        TextView textview = (TextView) findViewById(R.id.examproject_signtime);
        //报名时间
        textview.setText(inobj.getSignupStartTime() + " ~ " + inobj.getSignupEndTime());
        // The current project is set before the date checks below, which read it back from
        // BaseApplication.
        baseApplication.setCurrentProject(inobj);
        //报名时间与当前时间比较，判断是可以报名

        String fmtStr = "yyyy-MM-dd";
        SimpleDateFormat fmt = new SimpleDateFormat(fmtStr);
        String stime = baseApplication.getCurrentProject().getSignupStartTime();
        String etime = baseApplication.getCurrentProject().getSignupEndTime();

        Date d1 = StringHelper.parseServerTime(stime, fmtStr);
        Date d2 = StringHelper.parseServerTime(etime, fmtStr);
        d1.setHours(0);
        d1.setMinutes(0);
        // The window starts at 00:00:01 here, while operationStatus uses 00:00:00, so the two
        // checks differ only during the first second of the start day.
        d1.setSeconds(1);
        d2.setHours(23);
        d2.setMinutes(59);
        d2.setSeconds(59);
        Date nowDate = new Date();
        //考试时间 地点
        textview = (TextView) findViewById(R.id.examproject_testtime);
        // Projects without addresses show a placeholder string in place of the site and time text.
        if (inobj.getAddressList() != null && inobj.getAddressList().size() > 0) {
            String timestr = makeExamAddressAndTimeStr(inobj);
            textview.setText(timestr);
        } else {
            textview.setText(mContext.getResources().getString(R.string.examation_time_temp));
        }
        //note
        TextView textview2 = (TextView) findViewById(R.id.examproject_remark);
        textview2.setText(inobj.getRemark());
        //考试城市
        textview = (TextView) findViewById(R.id.examproject_city);
        if (!StringHelper.isEmpty(inobj.getExamCity())) {
            textview.setText(inobj.getExamCity());
        } else {
            textview.setText(mContext.getResources().getString(R.string.examation_city_detail));
        }


        //按钮状态
        Drawable topOnline = this.mContext.getResources().getDrawable(R.drawable.icon_online_sign);
        Drawable topOnlineGray = this.mContext.getResources().getDrawable(R.drawable.icon_online_sign_gray);
        TextView textviewOnline = (TextView) findViewById(R.id.online_sign_text);
        Drawable topRealTest = this.mContext.getResources().getDrawable(R.drawable.icon_real_test);
        Drawable topRealTestGray = this.mContext.getResources().getDrawable(R.drawable.icon_real_test_gray);
        TextView textviewRealTest = (TextView) findViewById(R.id.real_test_text);
        TextView textviewStatus = (TextView) findViewById(R.id.examation_signstatus_text);


        TextView textviewResault = (TextView) findViewById(R.id.examation_resault_text);
        //默认不显示考试结果
        GradientDrawable drawableStatus = (GradientDrawable) textviewStatus.getBackground();
        // The background is reset first, so a project without a result does not keep the badge
        // from a previously selected project.
        textviewResault.setBackgroundResource(R.drawable.normal_bg);
        // A result of "0" shows the passed text in green; any other non-empty value shows the
        // failed text in red.
        if (!(StringHelper.isEmpty(inobj.getTestResult()))) {
            textviewResault.setBackgroundResource(R.drawable.corner_textview);
            GradientDrawable drawableResult = (GradientDrawable) textviewResault.getBackground();
            if (inobj.getTestResult().equals("0")) {
                textviewResault.setText(getString(R.string.test_passed));
                //设置背景色
                drawableResult.setColor(Color.parseColor("#00cc00"));
            } else {
                String resultStr = getString(R.string.test_unpassed);
                textviewResault.setText(resultStr);
                //设置背景色
                drawableResult.setColor(Color.parseColor("#ff3300"));
            }
        }

        // The default color stays in effect for statuses the switch does not handle, together with
        // empty text.
        Integer stauColor = Color.parseColor("#ff3300");

        //0-已审核通过，1-审核未通过,2-待审核,3-未进行审核 4-考试已删除
        String textOnView = "";
        String tempText = mContext.getResources().getString(R.string.examation_resault_temp);
        //审核结果备注默认不显示
        TextView tremark = (TextView) findViewById(R.id.examation_signstatus_remark_text);
        tremark.setText("");
        // Each case sets the status text and color, fixes mVerfiyStatus and chooses colored or
        // gray icons; the icons change appearance only, and taps still go through onClick.
        switch (inobj.getCurStatus()) {
            case 0:
                stauColor = Color.parseColor("#00cc00");
                textOnView = inobj.getCurType() + "类：审核通过";
                // Status 0 greys out online signup and colors the real-test icon only while
                // isInExamTime finds a current slot.
                mVerfiyStatus = "0";
                //在考试时间内才启用现场考试按钮
                textviewOnline.setCompoundDrawablesWithIntrinsicBounds(null, topOnlineGray, null, null);
                boolean isFind = isInExamTime(baseApplication.getCurrentProject());
                if (isFind) {
                    textviewRealTest.setCompoundDrawablesWithIntrinsicBounds(null, topRealTest, null, null);
                } else {
                    textviewRealTest.setCompoundDrawablesWithIntrinsicBounds(null, topRealTestGray, null, null);
                }
                break;
            case 1:
                stauColor = Color.parseColor("#ff3300");
                textOnView = inobj.getCurType() + "类：审核未通过";
                if (!StringHelper.isEmpty(baseApplication.getCurrentProject().getSignUpRemark())) {
                    tremark.setText(baseApplication.getCurrentProject().getSignUpRemark());
                }
                mVerfiyStatus = "1";
                //审核未通过，可以再次报名
                if ((nowDate.getTime() >= d1.getTime()) && (nowDate.getTime() <= d2.getTime())) {
                    //判断此项目是否是已经结束
                    if (baseApplication.getCurrentProject().getProjStatus() == 1) {
                        // A rejected signup can be repeated only inside the signup window and only
                        // while the project status is 1.
                        textviewOnline.setCompoundDrawablesWithIntrinsicBounds(null, topOnline, null, null);
                    } else {
                        textviewOnline.setCompoundDrawablesWithIntrinsicBounds(null, topOnlineGray, null, null);
                    }
                } else {
                    textviewOnline.setCompoundDrawablesWithIntrinsicBounds(null, topOnlineGray, null, null);
                }
                textviewRealTest.setCompoundDrawablesWithIntrinsicBounds(null, topRealTestGray, null, null);
                break;
            case 2:
                stauColor = Color.parseColor("#ff9900");
                textOnView = inobj.getCurType() + "类：待审核";
                mVerfiyStatus = "2";
                //不启用该按钮
                textviewOnline.setCompoundDrawablesWithIntrinsicBounds(null, topOnlineGray, null, null);

                textviewRealTest.setCompoundDrawablesWithIntrinsicBounds(null, topRealTestGray, null, null);
                break;
            case 3:
                //未报名
                stauColor = Color.parseColor("#ff3300");
                // Not signed up; a logged-out user sees the offline text instead.
                textOnView = "未报名";
                if (!BaseApplication.isUserLogin()) {
                    textOnView = mContext.getResources().getString(R.string.user_offline_text);
                }
                mVerfiyStatus = "3";
                //在报名时间内且项目未结束才启用在线报名按钮
                if (!nowDate.before(d1) && !nowDate.after(d2)) {
                    // The window check above uses !before and !after, which is the same inclusive
                    // test as in case 1.
                    if (baseApplication.getCurrentProject().getProjStatus() == 1) {
                        textviewOnline.setCompoundDrawablesWithIntrinsicBounds(null, topOnline, null, null);
                    } else {
                        textviewOnline.setCompoundDrawablesWithIntrinsicBounds(null, topOnlineGray, null, null);
                    }
                } else {
                    textviewOnline.setCompoundDrawablesWithIntrinsicBounds(null, topOnlineGray, null, null);
                }
                textviewRealTest.setCompoundDrawablesWithIntrinsicBounds(null, topRealTestGray, null, null);
                break;
            case 4:
                stauColor = Color.parseColor("#ff9900");
                textOnView = inobj.getCurType() + "类：待审核";
                // Status 4 is treated like status 2: the pending text and verify status "2", with
                // both icons gray.
                mVerfiyStatus = "2";
                //不启用该按钮
                textviewOnline.setCompoundDrawablesWithIntrinsicBounds(null, topOnlineGray, null, null);

                textviewRealTest.setCompoundDrawablesWithIntrinsicBounds(null, topRealTestGray, null, null);
                break;
            // Status 5 greys out both icons and sets verify status "5", which operationStatus
            // answers with its all-passed messages.
            case 5:
                stauColor = Color.parseColor("#ff9900");
                textOnView = "您已经通过了所有考试！";
                mVerfiyStatus = "5";
                //不启用该按钮
                textviewOnline.setCompoundDrawablesWithIntrinsicBounds(null, topOnlineGray, null, null);

                textviewRealTest.setCompoundDrawablesWithIntrinsicBounds(null, topRealTestGray, null, null);
                break;

        }

        // The status badge background is a GradientDrawable, so only its color changes here and
        // its shape stays.
        drawableStatus.setColor(stauColor);
        textviewStatus.setText(textOnView);
    }

    /**
     * Maps a project status to an action: 0 to 2 go to online signup checks, 3 to real test
     * checks, and 4 and 5 to the result screen; other values do nothing.
     */
    private void operationButton(Integer CurStatus, String curID, String projID) {
        String descri = "";
        //报名状态0-审核通过（跳转到考试界面），1-审核未通过,2-待审核,3-未进行审核,4-考试已删除
        switch (CurStatus) {
            // Exceptions from the checks show the generic connection error, as in onClick.
            case 0:
            case 1:
            case 2:
                //以上是在线报名操作
                try {
                    userInfoExamined(ONLINE_SIGNUP);
                } catch (Exception e) {
                    descri = getString(R.string.server_connect_error);
                    showReformDialog(descri, true, true, true);
                }
                break;
            case 3:
                //现场考试
                try {
                    userInfoExamined(REAL_TEST);
                } catch (Exception e) {
                    descri = getString(R.string.server_connect_error);
                    showReformDialog(descri, true, true, true);
                }
                break;
            case 4:
                //显示考试结果
                toTestResult();

                break;
            case 5:
                //显示考试结果
                toTestResult();
                break;

        }

    }

    /**
     * Updates the login views and the global login flag, then reloads projects and notifications,
     * because the server returns different lists for logged-in and logged-out users.
     */
    private void setLoginUI(boolean isLogin) {
        try {
            TextView sever_login_text = (TextView) findViewById(R.id.sever_login_text);
            TextView sever_login_image = (TextView) findViewById(R.id.sever_login_image);
            Drawable loginText = this.mContext.getResources().getDrawable(R.drawable.icon_login_online);
            Drawable unLoginText = this.mContext.getResources().getDrawable(R.drawable.icon_login_offline);
            if (isLogin) {
                sever_login_text.setText(CommonStore.readString(mContext, "loginuser"));
                sever_login_image.setCompoundDrawablesWithIntrinsicBounds(null, loginText, null, null);
                // The global flag is set after the name is shown; getExamationProjects below reads
                // it to decide which id card to send.
                BaseApplication.setUserLogin(true);

            } else {
                sever_login_text.setText(mContext.getString(R.string.user_offline_text));

                sever_login_image.setCompoundDrawablesWithIntrinsicBounds(null, unLoginText, null, null);
                BaseApplication.setUserLogin(false);
                //获取缓存中的已读消息
                String json = loadCacheContent(NotificationsKey);
                // On logout the cached list is reduced to entries of type "0", and mNotifications
                // is replaced with that reduced list.
                ArrayList<NotificationBean> list = jsonToNotifications(json);
                mNotifications = new ArrayList<NotificationBean>();
//                登出的时候将公告信息保存显示，其他清除
                for (int i = 0; i < list.size(); i++) {
                    NotificationBean nb = list.get(i);
                    if ("0".equals(nb.getNotifyType())) {
                        mNotifications.add(nb);
                    }
                }
                // Saved even when empty, unlike the other save calls, so the logged-in notices are
                // removed from the cache.
                saveCacheContent(NotificationsKey, mNotifications, true);
            }
            // The loading dialog is closed by the callbacks of the two requests below.
            MyDialog.onCreateDialog(mContext, getString(R.string.loading));
            getExamationProjects();
            getNotifications();
        } catch (
                Exception e) {
        }
    }

    private void autoLogin() {
        try {
            final String userName = CommonStore.readString(mContext, "loginuser");
            String loginCard = CommonStore.readString(mContext, "loginidcard");
            String loginPass = CommonStore.readString(mContext, "loginpassword");
            // Uses the name, id card and password stored by an earlier login.
            Call<BaseCallModel> call1 = mService.loginUser(userName, loginCard, loginPass);
            call1.enqueue(new MyCallBack<BaseCallModel>() {
                @Override
                public void onSuc(Response<BaseCallModel> response) {
                    MyDialog.onfinishDialog();
                    try {
                        JSONObject res = new JSONObject(response.body().getData());
                        // The reply's data is a JSON object; when "success" is true, "msg" carries
                        // the session id, which is stored under "loginsession".
                        if (res.getBoolean("success")) {
                            String sessionID = res.getString("msg");
                            CommonStore.storeString(mContext, "loginsession", sessionID);
                            setLoginUI(true);
                        } else {
                            // A refused login switches to the logged-out views and shows the
                            // server's message.
                            setLoginUI(false);
                            MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform),
                                    res.getString("msg"), false,
                                    true, false, new MyDialog.CommitConfiListener() {
                                        @Override
                                        public void onClik() {
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        // A malformed reply is treated like a refusal, with the exception text
                        // added to the failure message.
                        setLoginUI(false);
                        MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform),
                                mContext.getString(R.string.login_fail) + e.getMessage(), false,
                                true, false, new MyDialog.CommitConfiListener() {
                                    @Override
                                    public void onClik() {
                                    }
                                });
                    }

                }


                @Override
                public void onFail(String message) {
                    // A network failure only shows a dialog; the login views and flag stay as they
                    // were.
                    MyDialog.onfinishDialog();
                    MyDialog.confirmOnebtnCommonDialog(mContext, mContext.getString(R.string.reform),
                            mContext.getString(R.string.login_fail), false,
                            true, false, new MyDialog.CommitConfiListener() {
                                @Override
                                public void onClik() {
                                }
                            });
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
    }

    //根据多个考场，返回地点和时间字串
    private String makeExamAddressAndTimeStr(ExamationProject inobj) {
        // Each address adds a location line and, if it has slots, a time label followed by one
        // line per slot with its duration in minutes.
        String ret = "";
        for (Address addr : inobj.getAddressList()) {
            String timeLength = addr.getExamTimeLengthA();
            // Type "B" uses the B duration, as in isInExamTime; every slot of an address shares
            // that duration.
            if (inobj.getCurType().equals("B")) {
                //等级考试
                timeLength = addr.getExamTimeLengthB();
            }
            //返回类型“(地点：         时间：          考试时长：   分钟)”
            ret += mContext.getResources().getString(R.string.examation_location_label_short) + addr.getAddress() + "\n";
            // Addresses without slots contribute only their location line.
            if (addr.getListExamTime() != null && addr.getListExamTime().size() > 0) {
                ret += mContext.getResources().getString(R.string.examation_time_label_short);
                int iIndex = 0;

                for (ExamTime tim : addr.getListExamTime()) {
                    String rtime = tim.getStrBeginTime();
                    // Strings longer than 16 characters are cut to 16, which drops the seconds: a
                    // value such as "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd HH:mm".
                    if (rtime.length() > 16) {
                        rtime = tim.getStrBeginTime().substring(0, 16);
                    }
                    ret += rtime + " ";
                    ret += mContext.getResources().getString(R.string.examation_time_length) + timeLength + mContext.getResources().getString(R.string.pickerview_minutes);
                    ret += "\n";
                    iIndex++;
                }
            }
        }
        // Each address adds at least one newline, so a non-empty result always contains one and
        // lastIndexOf cannot return -1.
        if (ret.length() > 0) {
            //去除最后一个回车
            ret = ret.substring(0, ret.lastIndexOf("\n"));
        }
        return ret;

    }

    /**
     * Starts the result screen with the extras "type", "rightCount", "resultdesc" and "wrongtest".
     */
    private void toTestResult() {
        Intent intent = new Intent(mContext, TestResultActivity.class);
//        通过还是不通过
        String mTestType = "A";
        String mTestResultDesc = "您已经通过A级考试。\r\n证书：RA-2019-0030";
        ArrayList<SubjectBean> mWrongSubjectList = new ArrayList<SubjectBean>();
        //失败
        SubjectBean s1=new SubjectBean();
        s1.setExamId(1);
        s1.setQuestionId(1);
        s1.setOptionA("答案A");
        s1.setOptionB("答案B");
        s1.setOptionC("答案C");
        s1.setOptionD("答案D");
        s1.setQuestion("无线电考核试题题干测试");
        s1.setTestNo(3);
        s1.setAnswer("C");
        s1.setSelectedOption("D");
        mWrongSubjectList.add(s1);
        intent.putExtra("type", mTestType);
        intent.putExtra("rightCount", String.valueOf(60));
        intent.putExtra("resultdesc", mTestResultDesc);
        intent.putExtra("wrongtest", mWrongSubjectList);
        startActivity(intent);
        // Finishes this activity after starting the result screen, so going back does not return
        // to it.
        finish();


    }

    //参数解释：nowTime系统当前时间（格式yyyy-MM-dd HH:mm:ss），
    // beginTime 正常开放时间（格式yyyy-MM-dd），
    // endTime关闭时间（格式yyyy-MM-dd）
    private boolean isTimeInZone(Date nowTime, String startTime, String endTime) {

        boolean isTime = false;

        // Both bounds are parsed as days only.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // A bound that does not parse lands in the catch, and the method returns false.
        try {

            Date date1 = sdf.parse(startTime);//开始时间

            Date date2 = sdf.parse(endTime);//结束时间

            Date sTime = date1.before(date2) ? date1 : date2;//两个时间中，一个较早的时间为开始时间

            Date eTime = date1.before(date2) ? date2 : date1;//并将较晚的时间作为结束时间

            long beginMillisecond = sTime.getTime();//毫秒

            long endMillisecond = eTime.getTime();

            long nowMillisecond = eTime.getTime();

            if (nowMillisecond >= beginMillisecond && nowMillisecond <= endMillisecond)

                isTime = true;

        } catch (ParseException e) {

            e.printStackTrace();
        }

        return isTime;

    }

    private Date getNowTime() {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return new Date();


    }


    @Override
    protected void onStop() {

        // The timer is cancelled after super.onStop; requests already enqueued still finish and
        // update the views.
        super.onStop();
        //结束定时
        timer.cancel();
    }

    @Override
    protected void onRestart() {
        // A cancelled Timer throws IllegalStateException if scheduled again, so a new one is
        // created before initExamationInfo schedules the task.
        super.onRestart();
        //回到首页重新开始定时
        timer = new Timer();
        initExamationInfo();
    }


    /**
     * Static and dependent only on its arguments, so it needs no activity state.
     */
    public static void showNotification(Context context, String title, String content) {
        // Tapping the notification opens MainActivity through a PendingIntent with request code 1;
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same code, and
        // auto-cancel removes the notification after the tap.
        Notification notification = new NotificationCompat.Builder(context)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("无线电业务台等级考试信息")
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentIntent(PendingIntent.getActivity(context, 1, new Intent(context, MainActivity.class),
                        PendingIntent.FLAG_CANCEL_CURRENT))
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Always posts with id 0, so each new notification replaces the previous one, and at most
        // one is visible at a time.
        notificationManager.notify(0, notification);
    }


}
