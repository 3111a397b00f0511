/*
 * Runs a once-per-second countdown and shows the remaining seconds as HH:MM:SS in a TextView. A
 * Timer thread decrements mStartTime and posts each value as the message code to a Handler, which
 * does the UI and listener work on its own thread. A partial wake lock is taken on the first tick
 * and released when zero is reached or the countdown is stopped.
 */
package com.mivalio.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时任务工具
 */
public class CountDownManager {
    private Timer timer;
    private int mStartTime;
    private int mTotalTime;
    private TextView mCodeView;
    private Context mContext;
    private OnTimeListener mTimeListener;
    //设置唤醒锁
    private PowerManager.WakeLock wakeLock = null;

    public void startCountDown(Context mContext, TextView tv_code, int startTime, int timeCount, OnTimeListener mOnTimeListener) {
        this.mContext = mContext;
        this.mCodeView = tv_code;
        this.mStartTime = startTime;
        this.mTotalTime = timeCount;
        this.mTimeListener = mOnTimeListener;
        initView();
    }

    private void initView() {
        initTimer();
    }

    /**
     * 停止计时器
     */
    public void StopCountDown() {
        // Requires startCountDown to have run, since timer is null before that; pending tick
        // messages are removed so the display does not change after stopping.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        releaseWakeLock();
    }

    /**
     * 设置初始时间，方便重置
     * @param start
     */
    public void reSetStartTime(int start){
        // The Timer thread reads and decrements this field on its next tick, so the new value
        // appears within about a second without rescheduling.
        this.mStartTime = start;
    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Zero is the only finishing value. Counts strictly between 0 and mTotalTime go to
            // onGetTime, so a first tick equal to mTotalTime updates the text but not the
            // listener.
            if (msg.what == 0) {
                //时间到了停止计时器
                timer.cancel();
                mTimeListener.onArriveTime();
                releaseWakeLock();
            } else {
                if (msg.what > 0 && msg.what < mTotalTime) {
                    int time = msg.what;
                    mTimeListener.onGetTime(time);
                }
            }
            analysisTime(msg.what);
        }
    };

    private void analysisTime(int time) {
        // For 3725 seconds: 3725/3600 = 1, 3725%3600/60 = 2, 3725%60 = 5, giving "01:02:05".
        String mHour = one2double(String.valueOf(time / 3600));
        String mMinute = one2double(String.valueOf(time % 3600 / 60));
        String mSecond = one2double(String.valueOf(time % 60));
        mCodeView.setText(mHour + ":" + mMinute + ":" + mSecond);
    }

    // 把一位转为两位
    private String one2double(String sourceParams) {
        if (sourceParams.length() == 1) {
            return "0" + sourceParams;
        }
        return sourceParams;
    }

    private void initTimer() {
        // Any earlier Timer is cancelled before a new one is scheduled, so only one tick source
        // runs at a time.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                acquireWakeLock();
                // Post-decrement sends the current count and lowers the field for the next tick;
                // the first tick fires at once, so startTime itself is shown first.
                handler.sendEmptyMessage(mStartTime--);
            }
        }, 0, 1000);
    }

    /**
     * 获取电源锁，保持该服务在屏幕熄灭时仍然获取CPU时，保持运行
     **/
    @SuppressLint("InvalidWakeLockTag")
    private synchronized void acquireWakeLock() {
        // Acquired only if not already held, so repeated ticks keep a single lock.
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostTimerService");
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * 释放设备电源锁
     */
    private synchronized void releaseWakeLock() {
        if (null != wakeLock) {
            wakeLock.release();
            wakeLock = null;
        }
    }


    public interface OnTimeListener {
        void onArriveTime();

        void onGetTime(int time);
    }
}
