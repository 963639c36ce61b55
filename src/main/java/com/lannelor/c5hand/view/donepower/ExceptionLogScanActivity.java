/*
 * Runs an exception-report screen. A code is scanned or typed and sent to AsynOrderDonePowerLoader
 * for lookup, and the reply is shown as text. The user then chooses a process and an exception
 * type in other screens, enters a quantity and a description, attaches a photo and submits
 * everything. The UI handler is the hub: the scan paths post 2045 to it, and reply codes from the
 * loader, which is built with this handler, are handled there too. mlastCode links the lookup to
 * the submit, and filePath with mPrevFilePath tracks the photo, rolling back when a pick fails.
 */
package com.lannelor.c5hand.view.donepower;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import com.lannelor.c5hand.asyn.AsynOrderDonePowerLoader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.FileUriProvider;
import com.lannelor.c5hand.util.FileUtils;
import com.lannelor.c5hand.util.TimeUtil;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Fields marked ViewInject are bound to views and click methods named in their annotation.
 * carnum_txt has no annotation and is looked up in initDate.
 */
public class ExceptionLogScanActivity extends FinalActivity {
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;
	@ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
	Button qrcode_btn;
	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
	Button manual_btn;
	/**
	 * Set in initDate, so it must be found before the handler or the receiver touch it.
	 */
	EditText carnum_txt;
	/**
	 * The last non-empty code sent for lookup. Submit refuses an empty value, and it is cleared
	 * when a lookup gives no data lines or fails, so a rejected code can't be submitted.
	 */
	private String mlastCode = "";
	/**
	 * Players are created lazily on first use and released in onDestroy.
	 */
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;

	public String m_appcode = ""; // 菜单ID
	private String murldata = ""; // 请求网络数据的地址

	/**
	 * Filled from the "id##name" payload of the SelectDonePowerGongXuData broadcast; submit
	 * requires it non-empty.
	 */
	private String mgongxuid = ""; // 请求网络数据的工序ID
	private String mintypeid = ""; // 请求网络数据的异常类别ID

	@ViewInject(id = R.id.show_text)
	TextView show_text;
	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;
	private AlertDialog alert;

	private AsynOrderDonePowerLoader myAsynOrderDonePowerLoader;

	@ViewInject(id = R.id.in_gongxu_data, click = "btnGongXuItem")
	TextView in_gongxu_data;
	@ViewInject(id = R.id.in_qty_data)
	EditText in_qty_data;

	@ViewInject(id = R.id.in_intype_data, click = "btnInTypeItem")
	TextView in_intype_data;

	@ViewInject(id = R.id.in_data_data)
	EditText in_data_data;

	@ViewInject(id = R.id.photo_img, click = "clickPhotoData")
	ImageView photo_img;
	@ViewInject(id = R.id.photo_img2, click = "clickPhotoData")
	ImageView photo_img2;

	/**
	 * Camera output target and the path uploaded on submit. mPrevFilePath keeps the prior value so
	 * a cancelled or failed pick can restore it.
	 */
	private String filePath = null;
	private Bitmap bmPhoto = null;
	private String mPrevFilePath = null;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Entries whose menuid is "msg" in any letter case carry a message, and the others
			// become "id：name" lines. Example: [("A","x"),("msg","warn")] gives text "A：x\n" and
			// message "warn", so the panel shows but the fail sound plays.
			case 3048:
				try {
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					String strShowText = "";
					String strShowMeg = "";
					for (int i = 0; i < lstOpenMenu.size(); i++) {
						OpenMenu openMenu = lstOpenMenu.get(i);
						if (!openMenu.getMenuid().toLowerCase().equals("msg")) {
							strShowText = strShowText + openMenu.getMenuid()
									+ "：" + openMenu.getMenuname() + "\n";
						} else {
							strShowMeg = openMenu.getMenuname();
						}
					}
					// With no data lines the message is shown instead, and mlastCode is cleared so
					// submit is refused.
					if (strShowText.equals("")) {
						strShowText = strShowMeg;
						mlastCode = "";
						show_bottom_data.setVisibility(View.GONE);
					} else {
						show_bottom_data.setVisibility(View.VISIBLE);
					}
					show_text.setText(strShowText);

					carnum_txt.setText("");
					carnum_txt.requestFocus();

					// The success sound plays only when "id：name" lines and no "msg" entry arrived.
					if (strShowMeg.equals("") && !strShowText.equals("")) {
						if (mp_success == null) {
							mp_success = MediaPlayer.create(
									ExceptionLogScanActivity.this, R.raw.success);
						}
						mp_success.start();
						Toast.makeText(ExceptionLogScanActivity.this, "扫描成功", Toast.LENGTH_LONG)
								.show();
					} else {
						if (mp_fail == null) {
							mp_fail = MediaPlayer.create(
									ExceptionLogScanActivity.this, R.raw.fail);
						}
						mp_fail.start();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// Posted by the scan paths from a short thread, so the lookup always starts from the
			// main thread with the scanned code as third argument.
			case 2045:
				if (myAsynOrderDonePowerLoader == null) {
					myAsynOrderDonePowerLoader = new AsynOrderDonePowerLoader(
							handler);
				}
				myAsynOrderDonePowerLoader.getLotinfo3ListMethod(murldata,
						m_appcode, msg.obj.toString());
				// Clearing and refocusing readies the field for the next scan.
				carnum_txt.setText("");
				carnum_txt.requestFocus();

				break;

			// Success: sound, toast, button reset, then the screen closes.
			case 2000:
				if (mp_success == null) {
					mp_success = MediaPlayer.create(
							ExceptionLogScanActivity.this, R.raw.success);
				}
				mp_success.start();

				Toast.makeText(ExceptionLogScanActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				show_bottom_data.setVisibility(View.GONE);
				yong_title_item_button.setText("提交");
				yong_title_item_button.setVisibility(View.GONE);
				
				finish();
				break;
			// Restoring the "提交" label reopens the guard in btnTitleItem, so the user can retry
			// after a failed upload.
			case 2001:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(ExceptionLogScanActivity.this,
							R.raw.fail);
				}
				mp_fail.start();

				yong_title_item_button.setText("提交");
				yong_title_item_button.setVisibility(View.VISIBLE);
				Toast.makeText(ExceptionLogScanActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;

			// Handled exactly like 4049: a failed lookup clears mlastCode and hides the input
			// panel.
			case 4048:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(ExceptionLogScanActivity.this,
							R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				show_bottom_data.setVisibility(View.GONE);

				carnum_txt.setText("");
				carnum_txt.requestFocus();

				Toast.makeText(ExceptionLogScanActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();

				break;
			case 4049:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(ExceptionLogScanActivity.this,
							R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				show_bottom_data.setVisibility(View.GONE);

				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(ExceptionLogScanActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Each payload for the two select actions must hold "id##name". For example "12##Cutting"
	 * stores id 12 and shows Cutting; without "##" the [1] index throws.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("GetQrCodeData")) {
				String strData = intent.getStringExtra("data");
				// A QR result goes through the same path as manual entry.
				carnum_txt.setText(strData);

				btnCodeItem(null);
			} else if (intent.getAction().equals("SelectDonePowerGongXuData")) {
				String strData = intent.getStringExtra("data");
				mgongxuid = strData.split("##")[0];
				in_gongxu_data.setText(strData.split("##")[1]);

			} else if (intent.getAction().equals("SelectDonePowerInTypeData")) {
				String strData = intent.getStringExtra("data");
				mintypeid = strData.split("##")[0];
				in_intype_data.setText(strData.split("##")[1]);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_donepower_exceptionlogscan);

		// Default camera target, built once at creation.
		filePath = FileUtils.FileCaCheImageFolder + File.separator + "dataid"
				+ TimeUtil.getSystemDataTimeHHMMSS2() + ".jpeg";

		// initDate runs first because the receiver writes to carnum_txt, which initDate looks up.
		initDate();
		registeredBroadcast();
	}

	/**
	 * 初始化数据和控件
	 */
	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("提交");
		yong_title_item_button.setVisibility(View.GONE);

		Intent intent = this.getIntent();
		// Without extras, appcode, urldata and the title keep their empty defaults.
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));

			intent.getExtras().clear();
		}

		carnum_txt = findViewById(R.id.carnum_txt);
		// A scanner gun ends each code with Enter, which reaches this listener.
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean bKeyDown = false;
				try {
					// Returning false for IME actions without a key event leaves them to default
					// handling.
					if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
						return bKeyDown;
					}

					// Empty input is ignored and the key is not consumed.
					if (carnum_txt.getText().toString().trim().equals("")) {

					} else {
						// "1001" 作为扫码枪的提交指令
						if (carnum_txt.getText().toString().trim().equals("1001")
								&& yong_title_item_button.getVisibility() == View.VISIBLE) {
							btnTitleItem(null);
						} else {
							// Any other code, and "1001" while the submit button is hidden, is
							// treated as a code to look up.
							mlastCode = carnum_txt.getText().toString().trim();
							final String scanCode = mlastCode;
							// The thread only posts 2045 back to the handler. scanCode is captured
							// so later edits to mlastCode don't change the request.
							Thread lacalTread = new Thread() {
								@Override
								public void run() {
									Message msg = new Message();
									msg.what = 2045;
									msg.obj = scanCode;
									handler.sendMessage(msg);
								}
							};
							lacalTread.start();
						}

						// Runs after either branch. Returning true consumes the Enter so it adds
						// no newline.
						carnum_txt.setText("");
						carnum_txt.requestFocus();

						bKeyDown = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bKeyDown;
			}
		});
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
		// Pairs with the registration in onCreate; the players are released after it.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}

	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("SelectDonePowerGongXuData");
		filter.addAction("SelectDonePowerInTypeData");
		filter.addAction("GetQrCodeData");

		// Priority only affects ordering among receivers of ordered broadcasts.
		filter.setPriority(1);

		// From API 33 a runtime receiver must declare its export state; RECEIVER_NOT_EXPORTED
		// stops broadcasts from other apps reaching it.
		if (Build.VERSION.SDK_INT >= 33) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter);
		}
	}

	/**
	 * 返回
	 */
	public void btnTitleBack(View v) {
		finish();
	}

	/**
	 * 工序项目
	 */
	public void btnGongXuItem(View v) {
		// The selection comes back through the receiver's SelectDonePowerGongXuData action, which
		// sets mgongxuid. The current code is passed as in_wo_no.
		hideInputMethodManager(v);

		new Intent();
		Intent intent = new Intent(ExceptionLogScanActivity.this,
				GongXuListActivity.class);
		intent.putExtra("appcode", m_appcode);
		intent.putExtra("urldata", murldata);
		intent.putExtra("in_wo_no", mlastCode);
		startActivity(intent);
	}

	/**
	 * 异常项目
	 */
	public void btnInTypeItem(View v) {
		// The chosen type arrives through SelectDonePowerInTypeData and sets mintypeid.
		hideInputMethodManager(v);
		new Intent();
		Intent intent = new Intent(ExceptionLogScanActivity.this,
				InTypeListActivity.class);
		intent.putExtra("appcode", m_appcode);
		intent.putExtra("urldata", murldata);

		startActivity(intent);
	}

	/**
	 * 二维码
	 */
	public void btnQrItem(View v) {

		// Results are picked up by the receiver's GetQrCodeData action, which feeds btnCodeItem.
		Intent intent = new Intent(ExceptionLogScanActivity.this,
				CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	/**
	 * 手动输入项目
	 */
	public void btnCodeItem(View v) {
		// Same lookup path as the Enter key, but empty input gets a toast instead of being
		// ignored.
		if (!carnum_txt.getText().toString().trim().equals("")) {
			mlastCode = carnum_txt.getText().toString().trim();
			final String scanCode = mlastCode;
			Thread lacalTread = new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 2045;
					msg.obj = scanCode;
					handler.sendMessage(msg);
				}
			};
			lacalTread.start();

		} else {
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(ExceptionLogScanActivity.this, "不能为空", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 提交
	 */
	public void btnTitleItem(View v) {

		// Checks run in this order: code, process, quantity, description, type. Only the first
		// missing one is reported.
		if (!mlastCode.toString().trim().equals("")) {
			if (!mgongxuid.toString().trim().equals("")) {
				if (!in_qty_data.getText().toString().trim().equals("")) {
					if (!in_data_data.getText().toString().trim().equals("")) {
						if (!mintypeid.toString().trim().equals("")) {
							// The label is an in-flight guard: "提交中." blocks double taps until a
							// 2001 reply restores "提交", while 2000 closes the screen.
							if (yong_title_item_button.getText().toString()
									.trim().equals("提交")) {
								yong_title_item_button.setText("提交中.");

								if (myAsynOrderDonePowerLoader == null) {
									myAsynOrderDonePowerLoader = new AsynOrderDonePowerLoader(
											handler);
								}

								// filePath is uploaded as the photo. The button is only shown
								// after a photo loads or after a failed upload.
								myAsynOrderDonePowerLoader.uploadImgActionMethod(
										murldata, m_appcode, mlastCode, mgongxuid,
										in_qty_data.getText().toString().trim(),
										in_data_data.getText().toString().trim(),
										filePath, mintypeid);

							}
						} else {
							Toast.makeText(ExceptionLogScanActivity.this,
									"异常类别不能为空", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(ExceptionLogScanActivity.this, "异常描述不能为空", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(ExceptionLogScanActivity.this, "异常数量不能为空", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(ExceptionLogScanActivity.this, "工序不能为空", Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(ExceptionLogScanActivity.this, "条码不能为空", Toast.LENGTH_LONG).show();
		}
	}

	public void clickPhotoData(View v) {
		// Index 2 (cancel) matches no case, and the dialog is dismissed for every choice.
		final CharSequence[] items = { "从相册中选择", "自己拍一张",
				getString(R.string.cancel) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择图片");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0: // 从相册中获取照片
					getByAlbum();
					break;
				case 1: // 拍照获取照片
					getByCamera();
					break;
				}
				alert.dismiss();
			}
		});
		alert = builder.create();
		alert.show();
	}

	public void getByAlbum() {
		// The old path is kept before the new name is made, so a cancel or failed pick can restore
		// it.
		mPrevFilePath = filePath;
		filePath = FileUtils.FileCaCheImageFolder + File.separator + "dataid"
				+ TimeUtil.getSystemDataTimeHHMMSS2() + ".jpeg";
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		this.startActivityForResult(intent, Common.IMAGE_RESULT_CODE_XIANGCe);
	}

	public void getByCamera() {
		mPrevFilePath = filePath;
		filePath = FileUtils.FileCaCheImageFolder + File.separator + "dataid"
				+ TimeUtil.getSystemDataTimeHHMMSS2() + ".jpeg";
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes straight to filePath through this URI, so the result Intent is not
		// read for camera shots.
		Uri uri = FileUriProvider.uriFor(new File(filePath));
	    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
	    		uri);
		startActivityForResult(openCameraIntent, Common.IMAGE_RESULT_CODE_CAMERA);
	}

	/**
	 * 本地返回结果
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case Common.IMAGE_RESULT_CODE_CAMERA:
				// 相机
				File imgf = new File(filePath);
				if (!imgf.exists()) {
					try {
						imgf.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(this, "载入出错，请重新选择图片", Toast.LENGTH_LONG)
								.show();
						return;
					}
				}

				bmPhoto = FileUtils.getSDCardImg(filePath);
				photo_img.setImageBitmap(bmPhoto);
				photo_img2.setImageBitmap(bmPhoto);

				// Both views hold the bitmap: the placeholder is hidden and the preview shown, and
				// both reopen the picker when tapped.
				photo_img.setVisibility(View.GONE);
				photo_img2.setVisibility(View.VISIBLE);

				// Submit becomes available only once a photo is attached.
				yong_title_item_button.setVisibility(View.VISIBLE);

				break;
			case Common.IMAGE_RESULT_CODE_XIANGCe:
				// 本地图片
				if (data != null) {
					// An album pick replaces filePath with the chosen image's path. Null restores
					// the previous path and skips the preview.
					filePath = Common.handleSelectImgPath(this, data);
					if (filePath == null) {
						filePath = mPrevFilePath;
						Toast.makeText(this, "载入出错，请重新选择图片", Toast.LENGTH_LONG).show();
						break;
					}
					bmPhoto = FileUtils.getSDCardImg(filePath);
					photo_img.setImageBitmap(bmPhoto);
					photo_img2.setImageBitmap(bmPhoto);

					photo_img.setVisibility(View.GONE);
					photo_img2.setVisibility(View.VISIBLE);

					yong_title_item_button.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(this, "载入出错，请重新选择图片", Toast.LENGTH_LONG).show();
				}

				break;
			// Not started by this class; it shows whatever file filePath points to.
			case Common.IMAGE_RESULT_CODE_PHOTOZOOM:
				if (data != null) {
					bmPhoto = FileUtils.getSDCardImg(filePath);
					photo_img.setImageBitmap(bmPhoto);
					photo_img2.setImageBitmap(bmPhoto);

					photo_img.setVisibility(View.GONE);
					photo_img2.setVisibility(View.VISIBLE);

					yong_title_item_button.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(this, "请重新选择图片", Toast.LENGTH_LONG).show();
				}
				break;
			}
		} else {
			// Only album and camera requests had changed filePath, so only they roll it back. The
			// toast shows for any non-OK result.
			if (requestCode == Common.IMAGE_RESULT_CODE_XIANGCe || requestCode == Common.IMAGE_RESULT_CODE_CAMERA) {
				filePath = mPrevFilePath;
			}
			Toast.makeText(this, "请重新选择图片", Toast.LENGTH_SHORT).show();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Hides the keyboard for all three text fields whatever view was tapped, since any one of them
	 * may hold focus.
	 */
	public void hideInputMethodManager(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(in_qty_data.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(in_data_data.getWindowToken(), 0);
	}
}
