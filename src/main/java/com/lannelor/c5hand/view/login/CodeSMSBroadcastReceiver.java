/*
 * Pulls a six-digit verification code out of incoming SMS messages, passes it to the registered
 * MessageListener, then aborts the broadcast. A listener must be set before a matching message
 * arrives, because onReceived is called on it directly.
 */
package com.lannelor.c5hand.view.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.lannelor.c5hand.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CodeSMSBroadcastReceiver extends BroadcastReceiver {

    /**
     * 短信广播的Action
     */
    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    private MessageListener mMessageListener;

    @Override
    public void onReceive(Context context,Intent intent) {
        if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {
            Object[] pdus = (Object[]) intent.getExtras().get("pdus");
            // Each PDU is parsed and searched on its own, so a code split across two message parts
            // is not matched.
            for (Object pdu: pdus) {
                SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
                String content = smsMessage.getDisplayMessageBody();
                /** 从短信内容中提取六位验证码 */
                String code = "";
                // Requires the full-width colon and full stop around exactly six digits: a body
                // containing "验证码：123456。" yields "123456".
                Pattern pattern = Pattern.compile("验证码：([0-9]{6})。");
                Matcher matcher = pattern.matcher(content);
                if (matcher.find()) {
                    code = matcher.group(1);
                }
                if(!StringUtils.isEmpty(code) && StringUtils.isValidInt(code)) {
                    getmMessageListener().onReceived(code);
                    // Once a code has been handed over, this stops the ordered SMS broadcast from
                    // reaching lower-priority receivers.
                    abortBroadcast();   // 终止广播
                }
            }
        }
    }

    /**
     * 当前的监听
     */
    public interface MessageListener {
        public void onReceived(String message);
    }

    public void setOnReceivedMessageListener(MessageListener messageListener) {
        this.setmMessageListener(messageListener);
    }

    public MessageListener getmMessageListener() {
        return mMessageListener;
    }

    public void setmMessageListener(MessageListener mMessageListener) {
        this.mMessageListener = mMessageListener;
    }
}
