/*
 * Runs a picking screen: the user enters a batch number, then a material barcode, by keyboard
 * Enter, a scanner broadcast or the manual button. Each material code is looked up, and an
 * accepted one is submitted against the batch at once. No input calls the backend directly; each
 * posts a message code to one main-thread Handler, which calls AsynOrderZ003Loader for lookup
 * (2045) and reacts to the codes this class never posts itself (3048, 4048–4050, 2000, 2001).
 * Shared state is mlastCode (the pending material code) and mdataCode07 (the barcode of the last
 * accepted lookup), and the submit button's text doubles as an in-flight guard. The receiver
 * registered in onCreate is unregistered in onDestroy.
 */
package com.lannelor.c5hand.view.z003;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderZ003Loader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.YongApplication;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 拣货
 */
public class Info02Activity extends FinalActivity {
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn;
	@ViewInject(click = "btnQrItem2", id = R.id.qrcode2_btn)
	Button qrcode2_btn;
	@ViewInject(click = "btnClearItem", id = R.id.clear_btn)
	Button clear_btn;
	@ViewInject(click = "btnCodeItem2", id = R.id.manual2_btn)
	Button manual2_btn;
	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;
	@ViewInject(id = R.id.photo_img)
	ImageView photo_img;
	@ViewInject(id = R.id.show_text)
	TextView show_text;
	/**
	 * Batch number field, bound by findViewById in initDate rather than by injection; its text
	 * goes with every lookup and as in_data_no1 on submit.
	 */
	EditText carnum_txt;
	/**
	 * Material barcode field; it is cleared and refocused after each lookup so the next scan lands
	 * here.
	 */
	EditText carnum2_txt;

	private ProgressDialog dialog;//加载进度提示框
	private AsynOrderZ003Loader myAsynOrderZ003Loader; // 后台数据接口

	/**
	 * Replaced wholesale by the list carried in a 3048 message; when there is no msg entry, the
	 * first entry supplies the displayed material details.
	 */
	public ArrayList<OpenMenu> lstOpenMenu = new ArrayList<OpenMenu>();

	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;

	/**
	 * Read from the launching intent's extras and passed to every loader call; both stay empty
	 * only when the intent has no extras at all.
	 */
	public String m_appcode = "";
	private String murldata = "";

	/**
	 * Material code currently being looked up; non-empty makes the back button ask for
	 * confirmation, and each reset path sets it back to empty.
	 */
	private String mlastCode = "";
	/**
	 * Barcode (es_chr07) from the last lookup that returned no msg entry; btnTitleItem refuses to
	 * submit while it is empty, and no path in this class empties it again.
	 */
	private String mdataCode07 = "";
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_z003_info02);
		// Views and extras are set up first so the receiver registered next can write scans into
		// carnum_txt and carnum2_txt.
		initDate();
		registeredBroadcast();
	}

	// 初始化数据
	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("提交");
		yong_title_item_button.setVisibility(View.GONE);

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// 加载传递过来的相关数据
			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}

		carnum_txt = this.findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				boolean result = false;
				try {
					// Only a real Enter key event with non-blank text counts; IME actions arriving
					// with a null event return false and keep their default handling.
					if (arg2!=null&&arg2.getKeyCode() == KeyEvent.KEYCODE_ENTER&&!carnum_txt.getText().toString().trim().equals("")) {
						// A new batch discards the pending material, hides the previous result and
						// the submit button, and moves focus to the barcode field.
						mlastCode = "";
						carnum2_txt.setText("");
						carnum2_txt.requestFocus();
						photo_img.setVisibility(View.GONE);
						show_bottom_data.setVisibility(View.GONE);
						yong_title_item_button.setVisibility(View.GONE);

						// scanCode is always empty here because 2049 only plays the success sound;
						// the thread just defers that to the handler.
						final String scanCode = mlastCode;
						Thread lacalTread = new Thread() {
							public void run() {
								Message msg = new Message();
								msg.what = 2049;
								msg.obj = scanCode;
								handler.sendMessage(msg);
							}
						};
						lacalTread.start();

						result = true;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return result;
			}
		});

		carnum2_txt = this.findViewById(R.id.carnum2_txt);
		carnum2_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				boolean result = false;
				try {
					if (arg2!=null&&arg2.getKeyCode() == KeyEvent.KEYCODE_ENTER&&!carnum2_txt.getText().toString().trim().equals("")) {
						// Scanning the literal 1001 acts as a submit command, but only while the
						// submit button is visible, i.e. after an accepted lookup; otherwise 1001
						// is looked up like any other barcode.
						if (carnum2_txt.getText().toString().trim().equals("1001")&&yong_title_item_button.getVisibility()==View.VISIBLE)
						{
							// 数据提交
							btnTitleItem(null);
						}
						else
						{
							// The worker thread only posts 2045 back to the main-thread handler,
							// which runs the lookup; scanCode is a final copy, so later changes to
							// mlastCode don't alter what is sent.
							mlastCode = carnum2_txt.getText().toString().trim();
							final String scanCode = mlastCode;
							Thread lacalTread = new Thread() {
								public void run() {
									Message msg = new Message();
									msg.what = 2045;
									msg.obj = scanCode;
									handler.sendMessage(msg);
								}
							};
							lacalTread.start();
						}
						// Cleared on both branches so the field is ready for the next scan.
						carnum2_txt.setText("");
						carnum2_txt.requestFocus();

						result = true;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return result;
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
		// Pairs with registeredBroadcast from onCreate; each player field takes whatever
		// releasePlayer returns.
		unregisterReceiver(receiver); // 注销广播接收
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		super.onDestroy();
	}

	// 注册广播
	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("GetQrCodeData2");
		filter.setPriority(1); // 设置广播接收的优先级
		// From Android 13 a receiver flag is required for runtime registration;
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter); // 注册广播接收者
		}
	}

	// 接收扫码结果
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// GetQrCodeData fills the batch field from the data extra and repeats the Enter
			// handling of carnum_txt.
			if (intent.getAction().equals("GetQrCodeData")) {
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);

				mlastCode = "";
				carnum2_txt.setText("");
				carnum2_txt.requestFocus();
				photo_img.setVisibility(View.GONE);
				show_bottom_data.setVisibility(View.GONE);
				yong_title_item_button.setVisibility(View.GONE);

				final String scanCode = mlastCode;
				Thread lacalTread = new Thread() {
					public void run() {
						Message msg = new Message();
						msg.what = 2049;
						msg.obj = scanCode;
						handler.sendMessage(msg);
					}
				};
				lacalTread.start();
			} else if (intent.getAction().equals("GetQrCodeData2")) {
				String strData = intent.getStringExtra("data");
				carnum2_txt.setText(strData);

				// Same 1001 rule as the Enter path, but here the field is cleared only when a
				// lookup starts, so after a submit it still shows 1001.
				if (carnum2_txt.getText().toString().trim().equals("1001")&&yong_title_item_button.getVisibility()==View.VISIBLE)
				{
					// 数据提交
					btnTitleItem(null);
				}
				else
				{
					mlastCode = carnum2_txt.getText().toString().trim();
					final String scanCode = mlastCode;
					Thread lacalTread = new Thread() {
						public void run() {
							Message msg = new Message();
							msg.what = 2045;
							msg.obj = scanCode;
							handler.sendMessage(msg);
						}
					};
					lacalTread.start();
					carnum2_txt.setText("");
					carnum2_txt.requestFocus();
				}
			}
		}
	};

	// Handler异步加载
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Every incoming message closes the submit progress dialog, so a 2000 or 2001 reply
			// always clears it; 2045 and 2049 dismiss it too.
			if (dialog != null) {
				dialog.dismiss(); // 关闭提示
			}

			switch (msg.what) {
			// 4048, 4049 and 4050 all reset the screen for a fresh barcode scan and toast msg.obj;
			// only 4049 does so without the fail sound.
			case 4049:
				mlastCode = "";
				carnum2_txt.setText("");
				carnum2_txt.requestFocus();
				photo_img.setVisibility(View.GONE);
				show_bottom_data.setVisibility(View.GONE);
				yong_title_item_button.setVisibility(View.GONE);
				Toast.makeText(Info02Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4050: // 返回数据
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(Info02Activity.this, R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				carnum2_txt.setText("");
				carnum2_txt.requestFocus();
				photo_img.setVisibility(View.GONE);
				show_bottom_data.setVisibility(View.GONE);
				yong_title_item_button.setVisibility(View.GONE);
				Toast.makeText(Info02Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4048: // 返回数据
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(Info02Activity.this, R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				carnum2_txt.setText("");
				carnum2_txt.requestFocus();
				photo_img.setVisibility(View.GONE);
				show_bottom_data.setVisibility(View.GONE);
				yong_title_item_button.setVisibility(View.GONE);
				Toast.makeText(Info02Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// Only the sound is played; msg.obj is ignored.
			case 2049:
				try {
					if (mp_success == null) {
						mp_success = MediaPlayer.create(Info02Activity.this, R.raw.success);
					}
					mp_success.start();

				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// The last entry whose col is msg in any case decides the outcome. For example,
			// entries [data, MSG="not found"] give strShowMeg "not found", which is toasted with
			// the fail sound; no msg entry means the first entry is the accepted material.
			case 3048: // 返回数据
				try {
					lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					String strShowMeg = "";
					for (int i = 0; i < lstOpenMenu.size(); i++) {
						OpenMenu openMenu = lstOpenMenu.get(i);

						if (openMenu.getCol().toLowerCase().equals("msg")) {
							strShowMeg = openMenu.getValue();
						}
					}
					
					if (!strShowMeg.equals("")) {
						mlastCode = "";
					} else {
						show_bottom_data.setVisibility(View.VISIBLE);
					}
					carnum2_txt.setText("");
					carnum2_txt.requestFocus();

					// On acceptance the details are shown, mdataCode07 is set from es_chr07, and
					// btnTitleItem is called straight away, so a good scan submits without a
					// button press.
					if (strShowMeg.equals("")) {
						carnum2_txt.setText("");
						carnum2_txt.requestFocus();
						yong_title_item_button.setVisibility(View.VISIBLE);
						yong_title_item_button.setText("提交");
						OpenMenu openMenu = lstOpenMenu.get(0);

						String strShowData = "物料编号:" + openMenu.getEs_chr03();
						strShowData += "\n物料条码:" + openMenu.getEs_chr07();
						strShowData += "\n物料名称:" + openMenu.getEs_chr04();
						strShowData += "\n规格描述:" + openMenu.getEs_chr05();

						mdataCode07 = openMenu.getEs_chr07();
						show_text.setText(strShowData);

						// The photo is loaded only when es_chr06 is non-empty; otherwise photo_img
						// keeps its current visibility.
						if (openMenu.getEs_chr06() != null && !openMenu.getEs_chr06().equals("")) {
							photo_img.setVisibility(View.VISIBLE);
							// 加载图片
							ImageLoader.getInstance().displayImage(openMenu.getEs_chr06(), photo_img, YongApplication.anim);
						}
						btnTitleItem(null);
					} else {
						if (mp_fail == null) {
							mp_fail = MediaPlayer.create(Info02Activity.this, R.raw.fail);
						}
						mp_fail.start();
						Toast.makeText(Info02Activity.this, strShowMeg, Toast.LENGTH_LONG).show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// Lookup request from the input paths; the loader is created lazily with this handler
			// so its replies return here, and it is sent pro_z003_info_2 with the material code
			// and the batch.
			case 2045: // 获取数据
				try {
					if (myAsynOrderZ003Loader == null) {
						myAsynOrderZ003Loader = new AsynOrderZ003Loader(handler);
					}
					myAsynOrderZ003Loader.getLotinfoListMethod(murldata, "pro_z003_info_2", m_appcode, msg.obj.toString(), carnum_txt.getText().toString().trim());
					carnum2_txt.setText("");
					carnum2_txt.requestFocus();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// Success hides the button and clears mlastCode but leaves the text 提交中., so
			// btnTitleItem won't submit again until the next accepted lookup sets 提交.
			case 2000: // 提交返回
				if (mp_success == null) {
					mp_success = MediaPlayer.create(Info02Activity.this, R.raw.success);
				}
				mp_success.start();
				Toast.makeText(Info02Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				mlastCode = "";
				yong_title_item_button.setVisibility(View.GONE);
				break;
			// Failure restores the 提交 text, so the same material can be resubmitted from the
			// still-visible button or by scanning 1001.
			case 2001: // 提交返回
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(Info02Activity.this, R.raw.fail);
				}
				mp_fail.start();
				yong_title_item_button.setText("提交");
				Toast.makeText(Info02Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			
			}
		}
	};

	// 单击事件
	public void btnTitleBack(View v) {
		// A pending material code means a lookup or submit is under way, so leaving asks first; 继续
		// just closes the dialog.
		if (mlastCode != null && !mlastCode.equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(Info02Activity.this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Info02Activity.this.finish();
				}
			});
			builder.setNegativeButton("继续", null);
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			Info02Activity.this.finish();
		}
	}

	// 单击事件
	public void btnQrItem(View v) {
		// Opens the scanner with category back; btnQrItem2 does the same with back2.
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}

	// 单击事件
	public void btnQrItem2(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("category", "back2");
		startActivity(intent);
	}

	// 单击事件
	public void btnClearItem(View v) {
		// Resets both fields and the result area; focus ends on carnum2_txt because it is
		// requested last, and mdataCode07 is kept.
		carnum_txt.setText("");
		carnum_txt.requestFocus();
		mlastCode = "";
		carnum2_txt.setText("");
		carnum2_txt.requestFocus();
		photo_img.setVisibility(View.GONE);
		show_bottom_data.setVisibility(View.GONE);
		yong_title_item_button.setVisibility(View.GONE);
	}

	// 单击事件
	public void btnCodeItem2(View v) {
		// Manual entry follows the same 2045 lookup path as Enter and scans but never treats 1001
		// as a submit command.
		if (!carnum2_txt.getText().toString().trim().equals("")) {
			mlastCode = carnum2_txt.getText().toString().trim();
			final String scanCode = mlastCode;
			Thread lacalTread = new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = 2045;
					msg.obj = scanCode;
					handler.sendMessage(msg);
				}
			};
			lacalTread.start();
		}
		else{
			carnum2_txt.setText("");
			carnum2_txt.requestFocus();
			Toast.makeText(Info02Activity.this, "物料条码不能为空", Toast.LENGTH_LONG).show();
		}

		hideInputMethodManager(v);
	}

	// 单击事件
	public void btnTitleItem(View v) {
		// Checks run in order: batch present, then an accepted barcode, then the button text.
		// While 提交中. is shown, a second call does nothing and shows no toast.
		if (!carnum_txt.getText().toString().trim().equals("")) 
		{
			if (!mdataCode07.equals(""))
			{
				if (yong_title_item_button.getText().toString().trim().equals("提交")) {
					yong_title_item_button.setText("提交中.");
					// 显示进度效果		
					dialog = ProgressDialog.show(Info02Activity.this, "", "正在进行提交中......");
	
					if (myAsynOrderZ003Loader == null) {
						myAsynOrderZ003Loader = new AsynOrderZ003Loader(handler);
					}
					// The batch goes as in_data_no1 and the accepted barcode as in_data_no2; the
					// remaining name/value pairs are left empty.
					myAsynOrderZ003Loader.addCommonSaveDataAction(murldata, m_appcode, "in_data_no1", carnum_txt.getText().toString().trim(),"in_data_no2",mdataCode07,"","","","");
				}
			}else{
				Toast.makeText(Info02Activity.this, "物料条码不能为空", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(Info02Activity.this, "拣货批次号不能为空", Toast.LENGTH_LONG).show();
		}

		hideInputMethodManager(v);
	}

	// 隐藏软键盘
	public void hideInputMethodManager(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses each field's window token and ignores v, so the handler's btnTitleItem(null) call
		// reaches here safely.
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);

		imm.hideSoftInputFromWindow(carnum2_txt.getWindowToken(), 0);
	}
}
