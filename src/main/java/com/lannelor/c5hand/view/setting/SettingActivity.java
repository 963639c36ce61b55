/*
 * Shows the "more" menu. Its rows open the password, feedback, cache and about screens, a tap on
 * the title toasts a stored message, and a button logs out. onCreate registers a receiver for the
 * language action and onDestroy unregisters it; on that broadcast the activity finishes. Logging
 * out, after confirmation, saves the login phone and removes the stored user id, password and
 * default project data. It then opens NotInActivityGroup and finishes both IndexActivity and this
 * activity.
 */
package com.lannelor.c5hand.view.setting;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.card.CardFeedBackActivity;
import com.lannelor.c5hand.view.login.NotInActivityGroup;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 更多
 * @ClassName: SettingActivity
 * 
 */
public class SettingActivity extends FinalActivity {
	@ViewInject(id=R.id.yong_title_text_tv,click = "btnTitleMessage")
	TextView yong_title_text_tv;
	@ViewInject(id=R.id.yong_title_back_button,click = "btnTitleBack")
	ImageButton yong_title_back_button;
	@ViewInject(id=R.id.yong_title_item_button,click = "btnTitleItem")
	Button yong_title_item_button;
	
	@ViewInject(id=R.id.layout_setting_updatepwd,click = "btnSettingUpdatePwd")
	RelativeLayout layout_setting_updatepwd;
	@ViewInject(id=R.id.layout_setting_feedback_bg,click = "btnSettingFeedBackBg")
	RelativeLayout layout_setting_feedback_bg;
	@ViewInject(id=R.id.layout_setting_clear,click = "btnSettingClear")
	RelativeLayout layout_setting_clear;
	@ViewInject(id=R.id.layout_setting_about,click = "btnSettingAbout")
	RelativeLayout layout_setting_about;
	@ViewInject(id=R.id.setting_exit_btn,click = "btnSettingExit")
	Button setting_exit_btn;
	
	/**
	 * Only the language action is in the filter, so in practice every delivery closes this screen.
	 */
	private BroadcastReceiver receiver  =  new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Common.com_lannelor_yong_language))  { 
				finish();
			}
		}  
    };
	@Override 
    protected void onDestroy() { 
        // Pairs with the registration in onCreate. unregisterReceiver throws if the receiver was
        // never registered.
        unregisterReceiver(receiver); 
        super.onDestroy(); 
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_setting);
		
		initDate();
		
        IntentFilter filter = new IntentFilter();  
        filter.addAction(Common.com_lannelor_yong_language);  
        // Priority only affects delivery order for ordered broadcasts.
        filter.setPriority(2); //设置优先级  
        // From API 33 the flag form is used, and RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver,filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver,filter);
        }
	}
	
	private void initDate(){
		yong_title_text_tv.setText(R.string.tab_setting_title);
		yong_title_back_button.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// System.gc is only a request to the runtime and may do nothing.
		System.gc();
	}
	
	/**
	 * 修改密码
	 * @param v
	 */
	public void btnSettingUpdatePwd(View v){
		Intent intent=new Intent(this, SettingUpdatePassWordActivity.class);
		startActivity(intent);		
	}
	/**
	 * 反馈
	 * @param v
	 */
	public void btnSettingFeedBackBg(View v){
		Intent intent=new Intent(this, CardFeedBackActivity.class);
		startActivity(intent);		
	}
	/**
	 * 消息
	 * @param v
	 */
	public void btnSettingMessageBg(View v){
		Intent intent=new Intent(this, SettingMessageSystemActivity.class);
		startActivity(intent);		
	}
	/**
	 * 清空缓存
	 * @param v
	 */
	public void btnSettingClear(View v){
		Intent intent=new Intent(this, SettingClearActivity.class);
		startActivity(intent);		
	}
	
	public void btnSettingAbout(View v)
	{
		Intent intent = new Intent(SettingActivity.this, SettingAboutActivity.class);
		SettingActivity.this.startActivity(intent);
	}
	/**
	 * 标题返回
	 */
	public void btnTitleBack(View v) {
		finish();
	}
	/**
	 * The text comes from the preference key common_common_ex_message. A toast appears only when
	 * that value is neither null nor empty.
	 */
	public void btnTitleMessage(View v) { //提示保存的信息
		String common_common_ex_message = Common.get(IndexActivity.myIndexActivity, "common_common_ex_message");
		if(common_common_ex_message!=null && !common_common_ex_message.equals(""))
		{
			Toast.makeText(SettingActivity.this, common_common_ex_message, Toast.LENGTH_LONG).show();
		}
	}
	public void btnSettingExit(View v)
	{
		 AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
	        builder.setTitle("您确定退出?");
	        builder.setPositiveButton("确定",
	                new DialogInterface.OnClickListener() {

	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    	//登录的手机号
	                    	Common.setUserParam(SettingActivity.this, "commonUserLoginPhone", Common.get(IndexActivity.myIndexActivity, "commonUserPhone")); 
	                    	// The phone was copied into the user params first, so the login phone
	                    	// survives these removals.
	                    	Common.removePreference(SettingActivity.this, "commonUserId");
	                    	Common.removePreference(SettingActivity.this, "commonUserPassword");
	                    	// The value is set to an empty string and then removed, so the key
	                    	// ends up absent.
	                    	Common.setParam(SettingActivity.this, "user_defaultProjectData", "");
	                    	Common.removePreference(SettingActivity.this, "user_defaultProjectData");
	                    	
	                    	Intent intent =  new Intent(SettingActivity.this, NotInActivityGroup.class);
	                    	// If NotInActivityGroup is already in the task, CLEAR_TOP closes the
	                    	// activities above it and brings it forward instead of stacking a new
	                    	// copy.
	                    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	                    	SettingActivity.this.startActivity(intent);
	                    	// Closes the main screen as well as this one, so neither stays behind
	                    	// the login screen.
	                    	IndexActivity.myIndexActivity.finish();
	                    	finish();
	                    }
	                });
	        builder.setNegativeButton("取消",null);
	        AlertDialog alert = builder.create();
	        alert.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and reports the key as handled. Other keys fall through to the
		// default handling and use its result.
		boolean isClose = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}else{
			isClose = super.onKeyDown(keyCode, event);
		}
		return isClose;
	};
	
}
