/*
 * Shows the about screen: the installed version name, two text blocks and a row that checks for a
 * new version. On creation the text views are filled from values cached in preferences, and then
 * AsynDataLoader is asked for fresh text. That reply reaches the Handler as what 2000, which
 * updates both views and rewrites the cache. Tapping the row shows a progress dialog and calls
 * loadNewversion, whose replies 30000, 30001 and 30002 dismiss the dialog and show a toast. Reply
 * 30000 also passes the Version to IndexActivity's dialog. The loader is created lazily and is
 * shared by both requests, and every reply is reported to the same handler.
 */
package com.lannelor.c5hand.view.setting;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynDataLoader;
import com.lannelor.c5hand.bean.Version;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置 - 关于
 * 
 */
@SuppressLint("HandlerLeak")
public class SettingAboutActivity extends FinalActivity {
	/**
	 * FinalActivity injects these annotated fields during setContentView. The click attribute
	 * names a public method of this activity that takes a View, so renaming either side breaks the
	 * binding.
	 */
	@ViewInject(id = R.id.yong_title_text_tv)
	 TextView yong_title_text_tv;
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	 ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	 Button yong_title_item_button;  
	
	@ViewInject(id = R.id.tv_setting_about_version)
	 TextView tv_setting_about_version;
	@ViewInject(id = R.id.tv_setting_about_data)
	 TextView tv_setting_about_data;
	@ViewInject(id = R.id.tv_setting_about_data2)
	 TextView tv_setting_about_data2;
	
	@ViewInject(id = R.id.layout_setting_about_checknew,click = "btnSettingAboutCheckNew")
	 RelativeLayout layout_setting_about_checknew;
	
	
	/**
	 * Created on first use by initDate or btnSettingAboutCheckNew and then reused. Every result it
	 * produces comes back through handler.
	 */
	private AsynDataLoader myAsynDataLoader = null;
	/**
	 * Each tap on the check row replaces this with a new dialog. The handler dismisses whichever
	 * dialog is current when any reply other than 2000 arrives.
	 */
	private  ProgressDialog mProgressDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //一直开着屏幕
		setContentView(R.layout.activity_setting_about);
		// Must run after setContentView, because the injected views are not bound before it.
		initDate();
	}
	
	
	private void initDate(){
		yong_title_text_tv.setText(R.string.tab_setting_about);
		yong_title_back_button.setVisibility(View.VISIBLE);
		// The package data is read through the static IndexActivity instance, so that instance
		// must already be set when this screen opens.
		PackageManager packageManager = IndexActivity.myIndexActivity.getPackageManager();
		PackageInfo packInfo =null;
		try {
			packInfo = packageManager.getPackageInfo(IndexActivity.myIndexActivity.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// The label is the version string resource, then a space, then versionName.
		tv_setting_about_version.setText(getResources().getString(R.string.tab_setting_about_vision)+" "+packInfo.versionName);
		// The cached texts are shown at once and are replaced if a 2000 reply arrives.
		tv_setting_about_data.setText(Common.get(IndexActivity.myIndexActivity, "setting_about_data"));
		tv_setting_about_data2.setText(Common.get(IndexActivity.myIndexActivity, "setting_about_data2"));
		if(myAsynDataLoader == null)
		{
			myAsynDataLoader = new AsynDataLoader(handler);
		}
		// Returns without waiting; the result arrives later as message 2000.
		myAsynDataLoader.getDataRemarksMethod(); //获取说明信息
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	/**
	 * 检测新版本 
	 * @param v
	 */
	public void btnSettingAboutCheckNew(View v)
	{
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getResources().getString(R.string.tab_setting_about_new_load));
		mProgressDialog.show();
		if(myAsynDataLoader == null)
		{
			myAsynDataLoader = new AsynDataLoader(handler);
		}
		// Answers arrive as 30000 (new version, with a Version in obj), 30001 (none) or 30002
		// (check failed).
		myAsynDataLoader.loadNewversion();
	}

	
	/**
	 * 标题返回
	 */
	public void btnTitleBack(View v) {
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event closes the screen, so holding the key does not repeat finish.
		// Every key returns false and super.onKeyDown is never called.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			finish();
		}
		return false;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// Every message except the remarks reply closes the dialog.
			if(mProgressDialog!=null && msg.what != 2000)
			{
				mProgressDialog.dismiss();
			}
			switch (msg.what) {
			case 2000: //获取说明信息
				try {
					// msg.obj must be JSON text with keys msg and msg2. getString throws when a
					// key is absent, which skips all later steps. For example, if msg2 is missing,
					// the first view is updated but the second view and both cache entries are
					// left unchanged.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					tv_setting_about_data.setText(jsonObject.getString("msg"));
					tv_setting_about_data2.setText(jsonObject.getString("msg2"));
					// The values are cached so that the next visit can show them before the
					// request returns.
					Common.setParam(IndexActivity.myIndexActivity, "setting_about_data", jsonObject.getString("msg"));
					Common.setParam(IndexActivity.myIndexActivity, "setting_about_data2", jsonObject.getString("msg2"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 30000: //存在新版本
				Toast.makeText(IndexActivity.myIndexActivity, getResources().getString(R.string.tab_setting_about_new_load_has), Toast.LENGTH_LONG).show();
				// For 30000 the loader puts a Version in obj; any other type fails this cast.
				Version vs = (Version)msg.obj;
				IndexActivity.myIndexActivity.showMyDialog(SettingAboutActivity.this, vs);
				break;
			case 30001: //无新版本
				Toast.makeText(IndexActivity.myIndexActivity, getResources().getString(R.string.tab_setting_about_new_load_no), Toast.LENGTH_LONG).show();
				break;
			case 30002: //检测新版本失败
				Toast.makeText(IndexActivity.myIndexActivity, getResources().getString(R.string.tab_setting_about_new_load_f), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};


	
	
}
