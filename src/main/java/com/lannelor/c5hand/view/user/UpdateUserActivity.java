/*
 * Shows the user's profile from values kept by Common, and lets the user change sex and avatar
 * here while job, résumé, interest and experience open their own edit screens. Sex changes and
 * avatar uploads go through an AsynUserLoader built with this screen's handler. Its 2000 reply
 * stores or shows the new value, toasts success and broadcasts "UpdateUserData". The avatar path
 * runs album or camera, then crop, then rotation, recompression and upload, all through the one
 * file at filePath. A receiver registered in onCreate re-runs initDate when a listed change
 * broadcast arrives, and onDestroy removes it.
 */
package com.lannelor.c5hand.view.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynUserLoader;
import com.lannelor.c5hand.asyn.AvatarLoader;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.FileUriProvider;
import com.lannelor.c5hand.util.FileUtils;
import com.lannelor.c5hand.util.ReadPhotoRotateAngle;
import com.lannelor.c5hand.util.StringUtils;
import com.lannelor.c5hand.view.IndexActivity;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 更新用户资料
 *
 */
public class UpdateUserActivity extends FinalActivity{

	/**
	 * FinalActivity binds each annotated field to the view with the given id. A click attribute
	 * routes taps on that view to the public method of that name; onCreate relies on the binding
	 * being in place right after setContentView.
	 */
	@ViewInject(id=R.id.user_data_username_text) TextView user_data_username_text;
	@ViewInject(id=R.id.user_data_sex_text) TextView user_data_sex_text;
	@ViewInject(id=R.id.user_data_company_text) TextView user_data_company_text;
	@ViewInject(id=R.id.user_data_job_text) TextView user_data_job_text;
	@ViewInject(id=R.id.user_data_resum_text) TextView user_data_resum_text;
	@ViewInject(id=R.id.user_data_interest_text) TextView user_data_interest_text;
	@ViewInject(id=R.id.user_data_experience_text) TextView user_data_experience_text;

	@ViewInject(id=R.id.user_data_company_linerlay) RelativeLayout user_data_company_linerlay;
	@ViewInject(id=R.id.user_data_username_linerlay) RelativeLayout user_data_username_linerlay;

	@ViewInject(id=R.id.yong_title_text_tv) TextView yong_title_text_tv;
	@ViewInject(id=R.id.user_data_avatar_photo) ImageView user_data_avatar_photo;

	@ViewInject(id=R.id.yong_title_back_button ,click="btnTitleBack") ImageButton yong_title_back_button;
	@ViewInject(id=R.id.yong_title_item_button ,click="btnTitleItem") Button yong_title_item_button;
	@ViewInject(id=R.id.user_data_avatar_linerlay ,click="clickUserLayoutAvatar") RelativeLayout user_data_avatar_linerlay;
	@ViewInject(id=R.id.user_data_sex_linerlay ,click="clickUserLayoutSex") RelativeLayout user_data_sex_linerlay;
	@ViewInject(id=R.id.user_data_job_linerlay ,click="clickUserLayoutJob") RelativeLayout user_data_job_linerlay;
	@ViewInject(id=R.id.user_data_resum_linerlay ,click="clickUserLayoutResum") RelativeLayout user_data_resum_linerlay;
	@ViewInject(id=R.id.user_data_interest_linerlay ,click="clickUserLayoutInterest") RelativeLayout user_data_interest_linerlay;
	@ViewInject(id=R.id.user_data_experience_linerlay ,click="clickUserLayoutExperience") RelativeLayout user_data_experience_linerlay;
	/**
	 * Holds the most recently built dialog, avatar or sex, so the item listeners can dismiss it.
	 */
	private AlertDialog alert;

	/**
	 * Created on first use by the sex picker or the crop result, with this screen's handler, and
	 * reused afterwards.
	 */
	private AsynUserLoader myAsynUserLoader=null;

	/**
	 * Created on the first initDate call that has a non-empty portrait URL, then reused.
	 */
	private AvatarLoader mAvatarLoader=null;

	/**
	 * The single local file that the camera writes, the crop writes and the upload reads; set once
	 * in onCreate.
	 */
	private String filePath = null;

	private File fileOutPutImg = null;

	/**
	 * Last decoded avatar bitmap, from either the crop result or the 2000 "portrait" reply.
	 */
	private Bitmap bmportrait = null;

	/**
	 * Sex code picked in the dialog ("1" or "0"), held until the 2000 "data" reply saves it.
	 */
	private String musersex="";

	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// For 2000, msg.obj names which update finished: "data" is the sex change from
			// musersex and "portrait" is the avatar upload. Both end with the broadcast and the
			// toast below.
			case 2000:
				if(msg.obj.toString().equals("data")){
					// Saves the picked code and reads it back. "1" shows 男 and any other value
					// shows 女, whereas initDate blanks codes other than "1" and "0".
					Common.setParam(UpdateUserActivity.this,"commonUserSex", musersex);
					if(Common.get(UpdateUserActivity.this, "commonUserSex").equals("1")){
						user_data_sex_text.setText("男");

					}else{
						user_data_sex_text.setText("女");
					}
				}else if(msg.obj.toString().equals("portrait")){
					// Reloads the uploaded file from filePath so the view shows the picture that
					// was sent.
					bmportrait = FileUtils.getSDCardImg(filePath);
					user_data_avatar_photo.setImageBitmap(bmportrait);

				}

				Intent myintent = new Intent("UpdateUserData");
				sendBroadcast(myintent);

				Toast.makeText(UpdateUserActivity.this, "修改成功", Toast.LENGTH_LONG).show();

				break;
			// 2001 and 2012 both carry a message text in msg.obj, which is shown as is.
			case 2001:
				String nodataerr = msg.obj.toString();
				Toast.makeText(UpdateUserActivity.this, nodataerr, Toast.LENGTH_LONG).show();
				break;
			case 2012:
				String neterr = msg.obj.toString();
				Toast.makeText(UpdateUserActivity.this, neterr, Toast.LENGTH_LONG).show();
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_updatedata);

		yong_title_text_tv.setText(R.string.me_info_title);
		yong_title_back_button.setVisibility(View.VISIBLE);
		// Fixed file name inside the avatar cache folder, so every capture and crop overwrites the
		// same file.
		filePath = FileUtils.FileCaCheAvatarFolder + File.separator + "userid";
		initDate();
		// Registered here and unregistered in onDestroy, and the two must stay paired:
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		registeredBroadcast();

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

		unregisterReceiver(receiver);
		super.onDestroy();
	}

	public void registeredBroadcast(){

		IntentFilter userintentFilter = new IntentFilter();
		userintentFilter.addAction("ChangeUserName");
		userintentFilter.addAction("ChangeUserJob");
		userintentFilter.addAction("ChangeUserArea");
		userintentFilter.addAction("ChangeUserResume");
		userintentFilter.addAction("ChangeUserInterest");
		userintentFilter.addAction("ChangeUserExperience");
		userintentFilter.addAction("ChangeUserProvide");
		userintentFilter.addAction("ChangeUserDemand");
		userintentFilter.addAction("ChangeIndustryData");
		userintentFilter.setPriority(1);
		// On TIRAMISU and later the flagged form is used, and RECEIVER_NOT_EXPORTED keeps
		// broadcasts from other apps from reaching this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, userintentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, userintentFilter);
		}
	}

	// 收到用户资料变更广播后刷新页面数据
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Every action in the filter leads to the same full reload through initDate. A new
			// action therefore needs both a filter entry and a branch here.
			if(intent.getAction().equals("ChangeUserName")){
				initDate();

			}else if(intent.getAction().equals("ChangeUserJob")){
				initDate();

			}else if(intent.getAction().equals("ChangeUserArea")){
				initDate();

			}else if(intent.getAction().equals("ChangeUserResume")){
				initDate();

			}else if(intent.getAction().equals("ChangeUserInterest")){
				initDate();

			}else if(intent.getAction().equals("ChangeUserExperience")){
				initDate();

			}else if(intent.getAction().equals("ChangeUserProvide")){
				initDate();

			}else if(intent.getAction().equals("ChangeUserDemand")){
				initDate();

			}else if(intent.getAction().equals("ChangeIndustryData")){
				initDate();

			}
		}
	};

	private void initDate(){

		String userimgurl=Common.get(IndexActivity.myIndexActivity,"commonUserPortrait");

		// An empty portrait URL leaves the avatar view as it is. Otherwise a cached bitmap is
		// shown at once, and only a cache miss calls loadImage with the view.
		if(StringUtils.isNotEmpty(userimgurl)){

			if(mAvatarLoader==null){
				mAvatarLoader=new AvatarLoader();
			}
			Bitmap btimap=mAvatarLoader.getBitmapFromCache(userimgurl);
			if(btimap==null){
				mAvatarLoader.loadImage(this, userimgurl, user_data_avatar_photo,false);
			}else{
				user_data_avatar_photo.setImageBitmap(btimap);
			}
		}

		user_data_username_text.setText(Common.get(this, "commonUserName"));

		// Sex is stored as a code: "1" shows 男, "0" shows 女, and anything else, such as an unset
		// value, shows blank.
		if(Common.get(this, "commonUserSex").equals("1") ){
			user_data_sex_text.setText("男");
		}else if(Common.get(this, "commonUserSex").equals("0")){
			user_data_sex_text.setText("女");
		}else{
			user_data_sex_text.setText("");
		}

		// Each remaining text comes straight from its Common key. An edit screen that saves under
		// the same key and sends a listed broadcast gets its new value shown here.
		user_data_company_text.setText(Common.get(this,"commonUsercompanyname"));
		user_data_job_text.setText(Common.get(this,"commonUserjob"));
		user_data_resum_text.setText(Common.get(this,"commonUserResume"));
		user_data_interest_text.setText(Common.get(this,"commonUserinterest"));
		user_data_experience_text.setText(Common.get(this,"commonUserexperience"));

	}

	public void btnTitleBack(View view) {

		this.finish();
	}

	public void clickUserLayoutAvatar(View view) {

		// Index 0 picks from the album, 1 uses the camera, and 2 (cancel) only dismisses the
		// dialog.
		CharSequence[] items = {"从相册中选择", "自己拍一张", getString(R.string.cancel)};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择图片-设置头像");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0: //从相册中选择
					getByAlbum();
					break;
				case 1:  //自己拍一张
					getByCamera();
					break;
				default:
					break;
				}
				alert.dismiss();
			}
		});
		alert = builder.create();
		alert.show();

	}

	public void clickUserLayoutUserName(View view) {
	}

	public void clickUserLayoutSex(View view) {

		// itemsId and itemsName are parallel arrays. Tapping " 女  " (index 2) sends code "0" as
		// userSex, while index 0 is cancel and sends nothing.
		CharSequence[] itemsId = {"","1","0"};
		CharSequence[] itemsName = {" 取消  ", " 男  "," 女  "};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择性别");
		builder.setItems(itemsName, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:  //取消
					alert.dismiss();
					break;

				default:
					musersex=itemsId[item].toString();

					if(myAsynUserLoader==null){
						myAsynUserLoader=new AsynUserLoader(handler);
					}
					// Only the update request goes out here; the stored value and the text change
					// when the 2000 "data" reply arrives.
					myAsynUserLoader.updateUserBaseInfo("userSex",musersex,"","","","");

					break;
				}

			}
		});
		alert = builder.create();
		alert.show();



	}

	public void clickUserLayoutJob(View view) {

		Intent intent = new Intent(this,UpdateUserJobActivity.class);
		startActivity(intent);

	}

	public void clickUserLayoutResum(View view) {

		Intent intent = new Intent(this,UpdateUserResumeActivity.class);
		startActivity(intent);
	}

	public void clickUserLayoutInterest(View view) {

		Intent intent = new Intent(this,UpdateUserInterestActivity.class);
		startActivity(intent);
	}

	public void clickUserLayoutExperience(View view) {
		Intent intent = new Intent(this,UpdateUserExperienceActivity.class);
		startActivity(intent);
	}

	public void getByAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
		// The crop result, Common.IMAGE_RESULT_CODE_PHOTOZOOM, is handled in onActivityResult but is
		// not started in this class.
		startActivityForResult(intent, Common.IMAGE_RESULT_CODE_XIANGCe);
	}

	public void getByCamera() {
		// The camera writes the picture to filePath through the URI from FileUriProvider. The
		// camera case in onActivityResult therefore reads that file rather than the result intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(filePath);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,FileUriProvider.uriFor(file));
		startActivityForResult(intent, Common.IMAGE_RESULT_CODE_CAMERA);

	}

	/** 图像资源回调处理
	 *	@param requestCode
	 *				相应的请求
	 *	@param resultCode
	 *				操作是否成功
	 *
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any non-OK result, such as a cancelled pick, capture or crop, only shows a toast.
		if (resultCode == Activity.RESULT_OK ) {
			switch(requestCode){
			case Common.IMAGE_RESULT_CODE_XIANGCe: /**从相册中选择*/

				// The album result must carry the picked URI in data. The crop reads that URI and
				// writes into filePath, which is created first if it is missing.
				if(null != data){
					fileOutPutImg = new File(filePath);
					if(!fileOutPutImg.exists()){
						try {
							fileOutPutImg.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
							Toast.makeText(this, "载入出错，请重新选择图片", Toast.LENGTH_LONG).show();
							// Returning here also skips super.onActivityResult.
							return;
						}
					}

					FileUtils.startPhotoZoom(this,data.getData(), 2 ,200 ,200,
							Uri.fromFile(fileOutPutImg));
				}else{
					Toast.makeText(this,"载入出错，请重新选择图片", Toast.LENGTH_LONG).show();
				}
				break;
			case Common.IMAGE_RESULT_CODE_CAMERA: /**拍一张照片*/

				// The camera case ignores data and crops filePath onto itself.
				File file = new File(filePath);
				if(!file.exists()){
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(this, "载入出错，请重新选择图片", Toast.LENGTH_LONG).show();
						return;
					}
				}

				FileUtils.startPhotoZoom(this,FileUriProvider.uriFor(file), 2,200 ,200,
						Uri.fromFile(file));

				break;
			case Common.IMAGE_RESULT_CODE_PHOTOZOOM:
				// The crop output is already in filePath; data only has to be non-null for the
				// upload to start.
				if(data!=null){

					bmportrait = FileUtils.getNativeImage(filePath);

					// Only 90, 180 and 270 rotate the bitmap by that many degrees. Any other
					// value, such as 0, keeps the decoded bitmap as it is.
					int degree = ReadPhotoRotateAngle.getBitmapDegree(filePath);
					switch (degree) {
					case 90:
						bmportrait = ReadPhotoRotateAngle.rotateBitmapByDegree(bmportrait, 90);
						break;

					case 180:
						bmportrait = ReadPhotoRotateAngle.rotateBitmapByDegree(bmportrait, 180);
						break;
					case 270:
						bmportrait = ReadPhotoRotateAngle.rotateBitmapByDegree(bmportrait, 270);
						break;
					}

					// The upright picture goes back to filePath, which is uploaded as the new
					// avatar; the 2000 "portrait" reply shows it.
					try {
						FileUtils.saveCompressBitmapToSD2(filePath, bmportrait);
						if(myAsynUserLoader==null){
							myAsynUserLoader=new AsynUserLoader(handler);
						}
						myAsynUserLoader.updateUserPortrait(filePath);
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(this, "载入出错，请重新选择图片", Toast.LENGTH_LONG).show();
					}
				}
				break;
			}
		}else{
			Toast.makeText(this, "请重新选择图片", Toast.LENGTH_SHORT).show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
