/*
 * Shows the general settings: the current language and font size labels, and rows that open
 * SettingLanguageFontActivity with the extra "key" set to 语言 or 字体. Like the menu screen, it
 * registers a receiver for the language action in onCreate, removes it in onDestroy and finishes
 * when that broadcast arrives. The labels are computed once in initDate and are not refreshed in
 * onResume.
 */
package com.lannelor.c5hand.view.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.StringUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 设置 - 通用
 * 
 */
public class SettingGeneralActivity extends FinalActivity {
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;

	@ViewInject(id = R.id.layout_setting_general_language, click = "btnSettingGeneralLanguage")
	RelativeLayout layout_setting_general_language;
	@ViewInject(id = R.id.layout_setting_general_language_showfont)
	TextView layout_setting_general_language_showfont;
	@ViewInject(id = R.id.layout_setting_general_language_fontsize)
	TextView layout_setting_general_language_fontsize;
	@ViewInject(id = R.id.layout_setting_general_font, click = "btnSettingGeneralFont")
	RelativeLayout layout_setting_general_font;
	
	/**
	 * Only the language action is in the filter, so each delivery logs and closes this screen.
	 */
	private BroadcastReceiver receiver  =  new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Common.com_lannelor_yong_language))  { 
				Log.i("HDD", "通用退出");
				finish();
			}
		}  
    };
	@Override 
    protected void onDestroy() { 
        // Must match the registration in onCreate; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(receiver); 
        super.onDestroy(); 
    }
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_general);

		initDate();
        IntentFilter filter = new IntentFilter();  
        filter.addAction(Common.com_lannelor_yong_language);  
        filter.setPriority(2); //设置优先级  
        // From API 33 the receiver is registered as not exported, so only this app's broadcasts
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver,filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver,filter);
        }
	}

	private void initDate() {
		yong_title_text_tv.setText(R.string.tab_setting_general);
		yong_title_back_button.setVisibility(View.VISIBLE);
		// Shows the stored language name, or 跟随系统 when isNotEmpty rejects the stored value.
		String str = Common.get(this, Common.com_lannelor_yong_language);
		layout_setting_general_language_showfont.setText(StringUtils.isNotEmpty(str)?str:"跟随系统");
		String strfont = Common.get(this, Common.com_lannelor_yong_font);
		if(StringUtils.isNotEmpty(strfont)){
			layout_setting_general_language_fontsize.setText(strfont);
		}else{
			// With no stored font choice, the label follows the system font scale: 1.15 gives 大,
			// exactly 1.0 gives 中 and 0.85 gives 小.
			float size = getResources().getConfiguration().fontScale;
			Log.i("HDD", ""+size);
			if(size>1.0){
				strfont = "大";
			}else if(size==1.0){
				strfont = "中";
			}else if(size<1.0){
				strfont = "小";
			}
			layout_setting_general_language_fontsize.setText(strfont);
		}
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
	
	/**
	 * 语言
	 * @param v
	 */
	public void btnSettingGeneralLanguage(View v){
		Intent intent = new Intent(this, SettingLanguageFontActivity.class);
		// The "key" extra is the only thing that tells the two rows apart when they open the same
		// activity.
		intent.putExtra("key", "语言");
		startActivity(intent);
	}
	/**
	 * 字体大小
	 * @param v
	 */
	public void btnSettingGeneralFont(View v){
		Intent intent = new Intent(this, SettingLanguageFontActivity.class);
		intent.putExtra("key", "字体");
		startActivity(intent);
	}

	/**
	 * 标题返回
	 */
	public void btnTitleBack(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the screen. false is returned for every key and
		// super.onKeyDown is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			finish();
		}
		return false;
	}

}
