/*
 * Listens for the incoming-SMS broadcast and posts a DialPhoneMsgEvent on the default EventBus,
 * the same event an incoming call produces.
 */
package com.mivalio.testactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivalio.eventbusmsg.DialPhoneMsgEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 考试中收到短信：和来电一样发出事件，由考试界面自动交卷
 */
public class SMSReceiver extends BroadcastReceiver {

    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if (SMS_RECEIVED.equals(intent.getAction())) {
            EventBus.getDefault().post(new DialPhoneMsgEvent());
        }
    }
}
