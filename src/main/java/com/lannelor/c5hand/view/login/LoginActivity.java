/*
 * Password login screen, run as a child of NotInActivityGroup. On creation it stores the device ID
 * and resets login flags. login builds a User from the two fields plus device data and hands it to
 * AsynUserLoader, whose result comes back as a message to handler. handler sends a success to
 * company selection, to LoginPassActivity, or straight to IndexActivity, closing the whole group.
 * Other buttons open sibling child screens through the group or toggle stored preferences.
 */
package com.lannelor.c5hand.view.login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class LoginActivity extends FinalActivity {
    @ViewInject(id = R.id.yong_title_text_tv,click="btnHideDeviceId")
    TextView yong_title_text_tv;
    @ViewInject(id = R.id.yong_title_back_button,click="btnTitleBack")
    ImageButton yong_title_back_button;
    @ViewInject(id = R.id.yong_title_item_button,click = "btnTitleItem")
    Button yong_title_item_button;
    @ViewInject(id = R.id.userid)
    EditText edit_userid;
    @ViewInject(id = R.id.password)
    EditText edit_password;
    @ViewInject(id = R.id.login,click = "login")
    Button btn_login;
    @ViewInject(id = R.id.login_bottom_deviceid)
    TextView login_bottom_deviceid;
    @ViewInject(id = R.id.login_forget_pwd_text,click = "btnForgetItem")
    TextView login_forget_pwd_text;
    @ViewInject(id = R.id.login_logincode_right_text,click = "btnLoginCodeItem")
    TextView login_logincode_right_text;
    @ViewInject(id = R.id.login_save_pwd_checkbox_img,click = "btnCheckPwdClick")
    ImageView login_save_pwd_checkbox_img;
    @ViewInject(id = R.id.login_linearLayout,click = "showloginImg")
    LinearLayout login_linearLayout;
    public  AsynUserLoader myAsynUserLoader;
    private String userid ;
    private String password ;
    /**
     * Progress dialog shown while a login request is in flight; it is dismissed by handler on any
     * reply or by the back key.
     */
    private ProgressDialog dialog;
    private User user;
    private Context context;

    private int m_index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notin_login);
        context = this;
        m_index = 0;
        login_bottom_deviceid.setVisibility(View.GONE);
        yong_title_text_tv.setText(R.string.login_title);
        // Stores the telephony device ID each time the screen is created; login sends it as the
        // user's token and btnHideDeviceId displays it.
        Common.setUserParam(this,"commonUserImei",backUnique());
        Common.setUserParam(this,"RememberTheUserName","1");
        // Reset to "0" here; the single-company success path in handler sets it to "1".
        Common.setUserParam(this,"isselect_more_companylist","0");
        // Prefills the account field with the last login phone number if one is stored.
        if(!StringUtils.isEmpty(Common.getParam(this,"commonUserLoginPhone"))){
            edit_userid.setText(Common.getParam(this,"commonUserLoginPhone"));
        }
    }

    /**
     * 登录页面-保存用户名勾选点击事件
     * **/
    public void btnCheckPwdClick(View v){
        // Toggles RememberTheUserName between "1" and "0" as read by Common.getParam and swaps the
        // checkbox image to match.
        if(Common.getParam(this,"RememberTheUserName").equals("1")){
            Common.setUserParam(this,"RememberTheUserName","0");
            login_save_pwd_checkbox_img.setBackgroundResource(R.drawable.noselect);
        }
        else{
            Common.setUserParam(this,"RememberTheUserName","1");
            login_save_pwd_checkbox_img.setBackgroundResource(R.drawable.select);
        }
    }

    /**
     * 登录页面忘记密码
     * **/
    public void btnForgetItem(View v){
        // Hides the keyboard for both fields before switching, so it does not stay open over the
        // next child screen.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_userid.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(edit_password.getWindowToken(), 0);
        // The child is started through the parent NotInActivityGroup, so this activity must be
        // hosted inside that group or the cast fails.
        Intent intent = new Intent(getParent(), RePassWordActivity.class);
        ((NotInActivityGroup) getParent()).startChildActivity("RePassWordActivity",
                intent);
    }

    /**
     * 登录页面验证码登录
     * **/
    public void btnLoginCodeItem(View v){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_userid.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(edit_password.getWindowToken(), 0);
        Intent intent = new Intent(getParent(), LoginCodeActivity.class);
        ((NotInActivityGroup) getParent()).startChildActivity("LoginCodeActivity",
                intent);
    }

    public void showloginImg(View v){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_password.getWindowToken(), 0);
    }

    /**
     * 登录页面登录事件
     * **/
    public void login(View v) {
        userid = edit_userid.getText().toString();
        password = edit_password.getText().toString();
        // Both fields must be non-empty; there is no other client-side check before the request.
        if(StringUtils.isNotEmpty(userid) && StringUtils.isNotEmpty(password)) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edit_password.getWindowToken(), 0);

            user = new User();
            user.setUserid(userid);
            user.setPassword(password);
            // The token is the device ID stored in onCreate; model and serial come from
            // android.os.Build.
            user.setToken(Common.get(this,"commonUserImei"));
            user.setModel(Build.MODEL);
            user.setSerial(Build.SERIAL);
            dialog = android.app.ProgressDialog.show(this, "", "正在进行登录验证......");
            // The loader is made once and reused, so repeated taps send further requests on the
            // same instance with the same handler.
            if(myAsynUserLoader == null){
                myAsynUserLoader = new AsynUserLoader(context,handler);
            }
            myAsynUserLoader.loginUser(user);
        }else{
            Toast.makeText(this, "请填写正确的用户名和密码",
                    android.widget.Toast.LENGTH_LONG).show();
        }

    }
    /**
     * 点击标题多次后显示设备号
     * **/
    public void btnHideDeviceId(View v) {
        m_index++;
        // The ID appears on the seventh tap: m_index goes 1, 2, ..., 7 and only 7 passes the > 6
        // test; later taps just rewrite it.
        if (m_index > 6) {
            login_bottom_deviceid.setText(Common.get(this,"commonUserImei"));
            login_bottom_deviceid.setVisibility(View.VISIBLE);
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any reply ends the wait, so the progress dialog is dismissed before the result is
            // read.
            if (dialog != null)
                dialog.dismiss();
            switch (msg.what) {
                case 2000://登录成功
                {
                    String user_app_iscomplexpassword = Common.get(LoginActivity.this, "user_app_iscomplexpassword");
                    // Only when the stored user_app_iscomplexpassword flag is "1" does login
                    // continue toward a company; any other value or null leads to
                    // LoginPassActivity.
                    if (user_app_iscomplexpassword != null && user_app_iscomplexpassword.equals("1")) {
                        String vCompanyList = Common.get(LoginActivity.this, "commonUsercompanylist");
                        // A comma in the stored company list means several companies. For example,
                        // "a,b" opens SelectCompanyActivity, while "a" or null goes straight to
                        // IndexActivity.
                        if(vCompanyList != null && vCompanyList.indexOf(",") > -1){
                            Intent intentPrompt = new Intent(getParent(),SelectCompanyActivity.class);
                            ((NotInActivityGroup) getParent()).startChildActivity("SelectCompanyActivity",intentPrompt);
                        }else{
                            Common.setUserParam(LoginActivity.this,"isselect_more_companylist","1");
                            Common.setUserParam(LoginActivity.this,"COMMON_USER_LOGIN_START","");
                            Common.setUserParam(LoginActivity.this,"COMMON_USER_IS_LOGIN_LOAD","1");
                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, IndexActivity.class);
                            startActivity(intent);
                            NotInActivityGroup parentActivity = (NotInActivityGroup)getParent();
                            // Clearing the group's children and finishing the group leaves
                            // IndexActivity as the remaining screen, so back does not return to
                            // login.
                            parentActivity.getLocalActivityManager().removeAllActivities();
                            parentActivity.finish();
                        }
                    } else {
                        Intent intentPrompt = new Intent(getParent(),LoginPassActivity.class);
                        ((NotInActivityGroup) getParent()).startChildActivity("LoginPassActivity",intentPrompt);
                    }
                }
                break;
                case 2001://登录失败
                    // On failure, msg.obj carries the message text to show.
                    Toast.makeText(context, msg.obj.toString(),Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back only dismisses a pending progress dialog; returning false without calling super
            // leaves the key unhandled here.
            if (dialog != null)
                dialog.dismiss();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    private String backUnique() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // getDeviceId needs the phone-state permission and returns null when no device ID is
        // available.
        return tm.getDeviceId();
    }
}
