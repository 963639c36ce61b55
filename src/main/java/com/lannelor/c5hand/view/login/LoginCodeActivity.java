/*
 * SMS code login screen, hosted in NotInActivityGroup. btnCodeItem asks AsynUserLoader to send a
 * code to the entered phone. A 2015 reply stores the code carried by the reply and starts a
 * 60-second countdown that blocks resending. A CodeSMSBroadcastReceiver registered in onStart
 * fills the code field from the incoming SMS. btnNextItem compares the typed code with the stored
 * one and then logs in through loginCode. A 2080 reply goes to company selection or IndexActivity,
 * the same way password login does.
 */
package com.lannelor.c5hand.view.login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynUserLoader;
import com.lannelor.c5hand.bean.User;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.StringUtils;
import com.lannelor.c5hand.view.IndexActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class LoginCodeActivity extends FinalActivity {
    @ViewInject(id =R.id.password_top_user_real)
    RelativeLayout password_top_user_real;
    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;
    @ViewInject(id = R.id.yong_title_back_button,click = "btnTitleBack")
    ImageButton yong_title_back_button;
    @ViewInject(id = R.id.password_phone_text)
    EditText password_phone_text;
    @ViewInject(id = R.id.password_code_text)
    EditText password_code_text;
    @ViewInject(id = R.id.password_code_btn,click="btnCodeItem")
    Button password_code_btn;
    @ViewInject(id = R.id.password_next_btn,click = "btnNextItem")
    Button password_next_btn;
    @ViewInject(id = R.id.yong_title_item_button,click= "btnTitleItem")
    Button yong_title_item_button;
    private Context context;
    public AsynUserLoader myAsynUserLoader;
    private User user;
    /**
     * Holds the code from the last successful send and stays empty until then; because btnNextItem
     * rejects empty input, no match is possible before a code is sent.
     */
    private String user_code = "";
    /**
     * Countdown state shared by the buttons, handler and updateThread: -1 before any send, 60
     * right after one, then down to 0. Resending is allowed only at 0 or below.
     */
    private int secondsCountDown = 0;
    private ProgressDialog dialog;
    private static final String ACTION = CodeSMSBroadcastReceiver.SMS_RECEIVED_ACTION;
    /**
     * Created and registered once in onStart and unregistered in onDestroy.
     */
    private CodeSMSBroadcastReceiver mSMSBroadcastReceiver;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notin_logincode);
        context = this;
        secondsCountDown = -1;
        password_code_btn.setText(R.string.common_govalue);
        // The button starts in its idle look; updateThread restores this same text and background
        // when the countdown ends.
        password_code_btn.setBackgroundResource(R.drawable.yong_login_btn_stroke_xml);
        initDate();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }
    @Override
    protected void onDestroy() {
        // Stops any pending countdown tick and unregisters the SMS receiver before the activity
        // goes away, so neither touches the destroyed views.
        handleBackWhen.removeCallbacks(updateThread);
        unregisterReceiver(mSMSBroadcastReceiver);
        super.onDestroy();
    }
    /**
     * 初始化
     * **/
    private void initDate(){
        yong_title_back_button.setVisibility(View.VISIBLE);
        yong_title_text_tv.setText("验证码登录");
    }

    public void btnTitleBack(View v){
        if(secondsCountDown > 0)
            handleBackWhen.removeCallbacks(updateThread);
        finish();
    }

    public void btnCodeItem(View v){
        // Taps while the countdown runs are ignored, so a new code can be requested only after it
        // reaches 0.
        if(secondsCountDown<=0) {
            String pwd_phone = password_phone_text.getText().toString();
            if (StringUtils.isNotEmpty(pwd_phone)) {
                if(myAsynUserLoader == null){
                    myAsynUserLoader = new AsynUserLoader(context,handler);
                }
                // The reply arrives in handler as 2015 on success or 2016 on failure.
                myAsynUserLoader.sendSmsActionMethod(pwd_phone,"login");
            } else {
                Toast.makeText(context, "请填写手机号", android.widget.Toast.LENGTH_LONG).show();
            }
        }
    }

    public void btnNextItem(View v){
        String pwd_phone = password_phone_text.getText().toString();
        if(StringUtils.isNotEmpty(pwd_phone)){
            String pwd_code_new = password_code_text.getText().toString();
            if(StringUtils.isNotEmpty(pwd_code_new)){
                // The check is local: the typed code must equal user_code exactly before any login
                // request is sent.
                if(pwd_code_new.equals(user_code)){
                    user = new User();
                    user.setUserid(pwd_phone);
                    // The verified code is sent as the password field of the User for loginCode.
                    user.setPassword(user_code);
                    user.setToken(Common.get(this,"commonUserImei"));
                    dialog = android.app.ProgressDialog.show(this, "", "正在进行登录验证......");
                    if(myAsynUserLoader == null){
                        myAsynUserLoader = new AsynUserLoader(this,handler);
                    }
                    myAsynUserLoader.loginCode(user);
                } else {
                    Toast.makeText(context, "验证码不正确", android.widget.Toast.LENGTH_LONG).show();
                }
            }else {
                Toast.makeText(context, "请输入验证码", android.widget.Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "请填写手机号", android.widget.Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The dialog is dismissed on every reply, including SMS-send replies for which none
            // was shown.
            if (dialog != null)
                dialog.dismiss();
            super.handleMessage(msg);
            switch (msg.what) {
                case 2000://设置新密码成功
                    Toast.makeText(context, "设置新密码成功",Toast.LENGTH_LONG).show();
                    // Cancels the pending tick before finishing so it does not fire after the
                    // screen closes.
                    if(secondsCountDown > 0)
                        handleBackWhen.removeCallbacks(updateThread);
                    finish();
                    break;
                case 2001://设置新密码失败
                    Toast.makeText(context, msg.obj.toString(),Toast.LENGTH_LONG).show();
                    break;
                case 2015:
                {//短信发送成功
                    user_code = msg.obj.toString();
                    // Starts the countdown. The first tick runs right away and shows 59, so
                    // resending stays blocked for about 59 seconds.
                    secondsCountDown = 60;
                    password_code_btn.setText("60");
                    password_code_btn.setBackgroundColor(getResources().getColor(R.color.app_Color));
                    handleBackWhen.post(updateThread);//启动计时线程
                    Toast.makeText(context, "获取验证码成功", android.widget.Toast.LENGTH_LONG).show();
                }
                break;
                case 2016:
                    Toast.makeText(context, msg.obj.toString(),Toast.LENGTH_LONG).show();
                    break;
                case 2080://验证码登录成功
                    // Set to "1" here but cleared again on the single-company path below; the
                    // multi-company path leaves it at "1".
                    Common.setUserParam(LoginCodeActivity.this, "COMMON_USER_LOGIN_START","1");
                    String vCompanyList = Common.get(LoginCodeActivity.this, "commonUsercompanylist");
                    // A comma means more than one company, so "a,b" opens SelectCompanyActivity.
                    // Otherwise IndexActivity is started and the group is cleared and finished.
                    if(vCompanyList != null && vCompanyList.indexOf(",") > -1){
                        Intent intentPrompt = new Intent(getParent(),SelectCompanyActivity.class);
                        ((NotInActivityGroup) getParent()).startChildActivity("SelectCompanyActivity",intentPrompt);
                    }else{
                        Common.setUserParam(LoginCodeActivity.this,"isselect_more_companylist","1");
                        Common.setUserParam(LoginCodeActivity.this,"COMMON_USER_LOGIN_START","");
                        Common.setUserParam(LoginCodeActivity.this,"COMMON_USER_IS_LOGIN_LOAD","1");
                        Intent intent = new Intent();
                        intent.setClass(LoginCodeActivity.this, IndexActivity.class);
                        startActivity(intent);
                        NotInActivityGroup parentActivity = (NotInActivityGroup)getParent();
                        parentActivity.getLocalActivityManager().removeAllActivities();
                        parentActivity.finish();
                    }
                    break;
                case 2081:
                    Toast.makeText(LoginCodeActivity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };
    Handler handleBackWhen = new Handler();//倒计时调度
    Runnable updateThread = new Runnable() {
        public void run() {
            secondsCountDown --;
            // Each tick lowers the count by one. From 60 the ticks show 59 down to 1, a second
            // apart, and the tick that reaches 0 restores the button and does not reschedule.
            if (secondsCountDown != 0) {
                password_code_btn.setText(String.valueOf(secondsCountDown));
                handleBackWhen.postDelayed(updateThread, 1000);
            }else {
                password_code_btn.setText(R.string.common_govalue);
                password_code_btn.setBackgroundResource(R.drawable.yong_login_btn_stroke_xml);
                handleBackWhen.removeCallbacks(updateThread);
            }
        }
    };
    @Override
    protected void onStart() {
        super.onStart();
        // Created only once, since onStart runs again whenever the screen becomes visible. The
        // filter asks for the highest priority so this receiver can see the ordered SMS broadcast
        // early and its abortBroadcast can keep it from later receivers.
        if (mSMSBroadcastReceiver == null) {
        //创建短信广播接收器接收短信
        mSMSBroadcastReceiver = new CodeSMSBroadcastReceiver();

        //设置接收广播的类型
        IntentFilter mIntentFilter = new IntentFilter(ACTION);
        //设置广播的优先级
        mIntentFilter.setPriority(Integer.MAX_VALUE);
        //动态注册短信广播
        LoginCodeActivity.this.registerReceiver(mSMSBroadcastReceiver, mIntentFilter);
        }

        //设置监听
        mSMSBroadcastReceiver.setOnReceivedMessageListener(new CodeSMSBroadcastReceiver.MessageListener() {
            // The listener is replaced on every onStart; it writes the extracted code into the
            // code field for btnNextItem to compare.
            @Override
            public void onReceived(String message) {
                password_code_text.setText(message);
            }
        });
    }
}
