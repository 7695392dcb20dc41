/*
 * Listens for phone-state and SMS broadcasts and, depending on string switches stored in the
 * "MyPref" preferences, speaks about them through the TestToS that the application holds. A
 * ringing call is announced with its number. A call going off-hook or idle stops any speech in
 * progress. An SMS is announced with its sender and then its joined body. Both speaking paths call
 * setTestToS before getTestToS. The stop path only null-checks, because no engine may exist yet.
 */
package com.ni.smsreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

/**
 * The service side of the switches that MyActivity stores in "MyPref": announces incoming calls
 * and reads incoming SMS aloud through the TestToS that MyApplication holds.
 */
public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The cast needs the manifest's application class to be MyApplication; any other class
        // throws ClassCastException here.
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        SharedPreferences pref = myApplication.getSharedPreferences(MyActivity.My_PREF, Context.MODE_PRIVATE);

        // On silent or vibrate nothing is spoken unless the speak-on-silent switch is on.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A missing key defaults to "", so an unset switch counts as off. For example, with the
        // ringer on silent and tb_enable_on_silent_mode never stored, canSpeak is false.
        boolean canSpeak = audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
                || pref.getString("tb_enable_on_silent_mode", "").equalsIgnoreCase("enable_on_silent_mode");

        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                if (canSpeak && pref.getString("tb_enable_call_announcer", "").equalsIgnoreCase("enable_call_announcer")) {
                    myApplication.setTestToS();
                    // If the intent carries no number extra, getStringExtra gives null and the
                    // concatenation speaks "Call from null".
                    myApplication.getTestToS().speechThisText("Call from " + intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER), "");
                }

            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state) || TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                // The call was answered or has ended.
                if (myApplication.getTestToS() != null) {
                    // Stopping ignores canSpeak and every switch, so an announcement already
                    // running is always cut off when the call is answered or ends.
                    myApplication.getTestToS().stopSpeeching();
                }
            }

        } else if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            if (canSpeak && pref.getString("tb_enable_sms_reader", "").equalsIgnoreCase("enable_sms_reader")) {
                // A long SMS arrives in parts; their bodies are joined in order.
                SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
                StringBuilder body = new StringBuilder();
                for (SmsMessage message : messages) {
                    body.append(message.getMessageBody());
                }
                myApplication.setTestToS();
                myApplication.getTestToS().speechThisText("Message from " + messages[0].getOriginatingAddress(), body.toString());
            }
        }
    }
}
