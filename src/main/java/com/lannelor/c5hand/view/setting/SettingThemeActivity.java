/*
 * Lets the user choose a chat background, either a preset tile from a grid or a gallery image
 * cropped into a per-user file, and lets them clear it again. The choice is kept under the
 * preference key commonUserChatBackground. A grid tap stores the key name followed by the
 * position, while a finished crop stores the image file path. initDate must run before any click
 * handler, because it sets the context, filePath and adapter that the others use. A gallery pick
 * takes two results: the pick result starts the crop into filePath, and the crop result records
 * the path and posts a message to handler.
 */
package com.lannelor.c5hand.view.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.FileUtils;
import com.lannelor.c5hand.util.StringUtils;
import com.lannelor.c5hand.view.adapter.SettingChatBgGridViewAdapter;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

// 更改界面皮肤
@SuppressLint("HandlerLeak")
public class SettingThemeActivity extends FinalActivity {

	/**
	 * ViewInject binds each field to its view id and routes click or itemClick to the public
	 * method of that name, so the method names must match these strings.
	 */
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;

	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	@ViewInject(click = "layoutSettingThemeQipao", id = R.id.layout_setting_theme_qipao)
	RelativeLayout layout_setting_theme_qipao;
	
	@ViewInject(id = R.id.setting_theme_chat_bg_gv, itemClick = "chatBgGVItemClick")
	GridView setting_theme_chat_bg_gv;
	
	@ViewInject(click = "btnClearBg", id = R.id.setting_clear_chat_bg)
	Button setting_clear_chat_bg;
	
	private String filePath = null;
	private File fileOutPutImg = null;
	private Context context = null;
	private SettingChatBgGridViewAdapter adapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_theme);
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

	private void initDate() {
		context = this;
		yong_title_text_tv.setText(R.string.tab_setting_chat_bg);
		yong_title_back_button.setVisibility(View.VISIBLE);
		// Per-user crop file: user id 42 gives FileUtils.FileCaCheImageFolder/42chatbg, and the
		// pick, crop and clear steps all use this same path.
		filePath = FileUtils.FileCaCheImageFolder + File.separator
				+ Common.get(context, "commonUserId") + "chatbg";
		adapter = new SettingChatBgGridViewAdapter(context);
		String bgStr = Common.get(context,"commonUserChatBackground");
		// Only a grid choice carries the prefix: "commonUserChatBackground3" becomes "3" and marks
		// position 3 in the adapter, while a value without the prefix, such as a crop path, is
		// skipped.
		if (StringUtils.isNotEmpty(bgStr) && bgStr.contains("commonUserChatBackground")) {
			bgStr = bgStr.replace("commonUserChatBackground", "");
			adapter.setQipaoUseNoChanged(Integer.parseInt(bgStr));
		}
		setting_theme_chat_bg_gv.setAdapter(adapter);
	}

	// 切换聊天背景
	public void chatBgGVItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		adapter.setQipaoUse(position);
		// Overwrites any stored crop path with the prefixed position, which initDate reads back on
		// the next start.
		Common.setParam(context, "commonUserChatBackground", "commonUserChatBackground" + position);
		Toast.makeText(this, "设置聊天背景成功", Toast.LENGTH_LONG).show();
	}
	
	// 清除聊天背景
	public void btnClearBg(View v) {
		// Clearing depends only on whether the key holds any value, and the file is deleted
		// whenever it exists, so a leftover crop file also goes when a grid choice is cleared.
		if (StringUtils.isNotEmpty(Common.get(context, "commonUserChatBackground"))) {
			Common.removePreference(context, "commonUserChatBackground");
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
			Toast.makeText(context, "成功清除聊天背景图片",Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, "您没有设置背景图片", Toast.LENGTH_LONG).show();
		}
	}

	// 从相册选取图片
	public void layoutSettingThemeQipao(View v) {

		Intent getImage = new Intent(Intent.ACTION_PICK, null);
		getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(getImage, Common.IMAGE_RESULT_CODE_XIANGCe);
		
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Common.IMAGE_RESULT_CODE_XIANGCe:
			// Without a result intent there is no picked Uri, so no crop starts.
			if (data != null) {
				// The target file is created first, so Uri.fromFile points the crop at an existing
				// file.
				fileOutPutImg = new File(filePath);
				if (!fileOutPutImg.exists()) {
					try {
						fileOutPutImg.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				FileUtils.startPhotoZoom(context, data.getData(), 1, 600, 600,
						Uri.fromFile(fileOutPutImg));
			}
			break;

		case Common.IMAGE_RESULT_CODE_CAMERA:
			File file = new File(filePath);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// In this branch the crop reads from the per-user file and writes back to that same
			// file.
			FileUtils.startPhotoZoom(context, Uri.fromFile(file), 2, 200, 200,
					Uri.fromFile(file));
			break;
		case Common.IMAGE_RESULT_CODE_PHOTOZOOM:
			if (data != null) {
				// Stores the file path itself under the key, replacing any grid position, and the
				// message to handler only shows a toast.
				Common.setParam(context,"commonUserChatBackground",filePath);
				
				Message msg = new Message();
				msg.what = 2000;
				msg.obj = filePath;
				handler.sendMessage(msg);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2000:
				Toast.makeText(context, "ok", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	public void btnTitleBack(View v) {
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first, non-repeated back event finishes the screen, and returning false in
		// every case leaves the key event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

}
