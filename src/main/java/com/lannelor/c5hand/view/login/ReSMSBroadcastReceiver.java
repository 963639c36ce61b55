/*
 * Pulls a six-digit code out of incoming SMS messages and passes it to the listener set by
 * setOnReceivedMessageListener. Each PDU in the broadcast is decoded and its body matched against
 * the pattern. A found code goes to the listener, and the broadcast is aborted. Messages with no
 * match are skipped without a callback.
 */
package com.lannelor.c5hand.view.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.lannelor.c5hand.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ReSMSBroadcastReceiver extends BroadcastReceiver {

    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    public ReSMSBroadcastReceiver() {
    }

    private MessageListener mMessageListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {
            // Retrieves a map of extended data from the intent.
            Bundle bundle = intent.getExtras();

            @SuppressWarnings("deprecation")
			Object[] objArray = (Object[]) bundle.get("pdus");

            // Each PDU is decoded and matched on its own, and every PDU that yields a code calls
            // the listener.
            for (Object obj : objArray) {
                SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) obj);

                // 短信内容
                String msgBody = smsMessage.getDisplayMessageBody();

                // 验证码短信，如：验证码：418125。
                String pattern = "验证码：([0-9]{6})。";

                String code = "";
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(msgBody);
                // find() takes the first match anywhere in the body, and group 1 holds only the
                // six digits, without the text around them.
                if (m.find()) {
                    code = m.group(1);
                }

                // With no match, code stays empty and the loop moves on to the next PDU without
                // calling the listener.
                if (StringUtils.isEmpty(code) || !StringUtils.isValidInt(code)) {
                    continue;
                }
                getmMessageListener().onReceived(code);
                // 阻止广播继续传递
                abortBroadcast();
            }
        }
    }

    public void setOnReceivedMessageListener(MessageListener messageListener) {
        this.setmMessageListener(messageListener);
    }

    public interface MessageListener {
        public void onReceived(String message);
    }

    public MessageListener getmMessageListener() {
        return mMessageListener;
    }

    public void setmMessageListener(MessageListener mMessageListener) {
        this.mMessageListener = mMessageListener;
    }
}
