/*
 * Clears caches after asking for confirmation. Confirming the file row starts a background thread.
 * That thread deletes the files in four cache folders, but only when external storage is mounted,
 * and then always clears the stored open-menu record. layoutSettingClearRecord confirms the same
 * way, opens and closes a DataHelper on a thread, and broadcasts the clear-sql action. In both
 * flows the success toast is shown right after the thread starts, before its work has finished.
 */
package com.lannelor.c5hand.view.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.db.DataHelper;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.FileUtils;
import com.lannelor.c5hand.view.IndexActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 设置 - 清空缓存
 * 
 */
public class SettingClearActivity extends FinalActivity {
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_right_img, click = "btnTitleRight")
	ImageView yong_title_right_img;

	@ViewInject(id = R.id.layout_setting_clear_file,click = "layoutSettingClearFile")
	RelativeLayout layout_setting_clear_file;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_clear);
		
		initData();
	}
	
	private void initData(){
		yong_title_text_tv.setText(R.string.tab_setting_clear);
		yong_title_back_button.setVisibility(View.VISIBLE);
	}

	/**
	 * 标题返回
	 */
	public void btnTitleBack(View v) {
		finish();
	}
	
	public void layoutSettingClearFile(View v)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingClearActivity.this);
        builder.setTitle("确定清除文件缓存?");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// The deletions run off the UI thread, so the dialog closes without
                    	// waiting for disk work.
                    	new Thread(){
                         	public void run() {
                         		String sdStatus = Environment.getExternalStorageState(); 
                				// The empty branch means that when storage is not mounted the
                				// folders are left alone, but the open-menu record below is still
                				// cleared.
                				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
                					
                				}else{
                					FileUtils.deleteFilesInFolder(FileUtils.FileCaCheImageFolder); //删除
     								FileUtils.deleteFilesInFolder(FileUtils.FileCaCheAvatarFolder);
     								FileUtils.deleteFilesInFolder(FileUtils.FileSDVideoFolder);
     								FileUtils.deleteFilesInFolder(FileUtils.FileCaCheCameraFolder);
                				}
                				// Runs on the worker thread through the static data source held by
                				// IndexActivity.
                				IndexActivity.myDataSource.deleteOpenMenu(); //清空打开的菜单记录
                         	};
                         }.start();
                         
                        // Shown as soon as the thread starts, so it does not confirm that the
                        // deletion has finished or succeeded.
                        Toast.makeText(SettingClearActivity.this, getResources().getString(R.string.tab_setting_general_cache_ok), Toast.LENGTH_LONG).show();
                    }
                });
        builder.setNegativeButton("取消",null);
        AlertDialog alert = builder.create();
        alert.show();
	}
	
	public void layoutSettingClearRecord(View v)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingClearActivity.this);
        builder.setTitle("确定清空聊天记录?");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	new Thread(){
                         	public void run() {
                         		// Builds a DataHelper with this activity as context and closes it
                         		// straight away, on the worker thread.
                         		DataHelper datasource = new DataHelper(SettingClearActivity.this);  
                         		datasource.close(); 
                         	};
                         }.start();
                         // Sent on the UI thread at once, without waiting for the thread above.
                         // Receivers registered for com_lannelor_yong_setting_clear_sql react to
                         // it.
                         Intent intent = new Intent(Common.com_lannelor_yong_setting_clear_sql);  
                         sendBroadcast(intent);  
                        Toast.makeText(SettingClearActivity.this, getResources().getString(R.string.tab_setting_general_record_ok), Toast.LENGTH_LONG).show();
                    }
                });
        builder.setNegativeButton("取消",null);
        AlertDialog alert = builder.create();
        alert.show();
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
	
}
