/*
 * Turns a ringing or off-hook call state into a DialPhoneMsgEvent posted on the default EventBus,
 * where AllTestSubjectActivity submits the test.
 */
package com.mivalio.testactivity;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.mivalio.eventbusmsg.DialPhoneMsgEvent;

import org.greenrobot.eventbus.EventBus;

public class MyPhoneStateListener extends PhoneStateListener {
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // The idle state posts nothing, so a call that ends raises no further event.
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                EventBus.getDefault().post(new DialPhoneMsgEvent());
                break;
        }
        super.onCallStateChanged(state, incomingNumber);
    }
}
