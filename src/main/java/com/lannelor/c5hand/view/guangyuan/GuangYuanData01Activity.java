/*
 * Loads a list of records from a web API and lets the user act on them. `AsynOrderGuangYuanLoader`
 * runs every request and sends its outcome as a `Message` to `handler`. The handler fills the
 * `XListView`, shows errors with an optional warning sound, or reloads the list after a successful
 * submission. Broadcasts received by `receiver` fill and show an inline edit panel or start
 * submissions for one item id. `initDate` must run before the first load because it reads the API
 * address and app code from the launching intent.
 */
package com.lannelor.c5hand.view.guangyuan;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderGuangYuanLoader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.XListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.adapter.GuangYuanListGoToTableAdapter;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * [功能说明] 录入
 * 
 */
@SuppressLint("HandlerLeak")
public class GuangYuanData01Activity extends FinalActivity {
	@ViewInject(id = R.id.data_listview)
	XListView data_listview;
	/**
	 * Replaced by the list delivered in message 3048; `btnTitleBack` checks its size to decide
	 * whether to ask for confirmation before closing.
	 */
	public ArrayList<OpenMenu> lstOpenMenu; // 应用信息集合
	private GuangYuanListGoToTableAdapter d006ListGoToTableAdapter = null; // D006
																		// 货品表单数据适配器
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;
	
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button; // 标题 左边按钮
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button; // 标题 右边按钮
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv; // 标题显示对象

	/**
	 * Holds only the latest progress dialog; `handler` dismisses it when any message arrives, so
	 * every submission is closed by the loader's reply.
	 */
	private ProgressDialog dialog;
	private AsynOrderGuangYuanLoader myAsynOrderGuangYuanLoader;

	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;
	@ViewInject(id = R.id.show_text)
	TextView show_text;

	MediaPlayer mp_success = null;
	/**
	 * Created lazily on the first 4048 or 4050 message and released in `onDestroy`.
	 */
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;

	/**
	 * Read from the "appcode" extra; if the extra is absent, `getString` yields null and that null
	 * is passed to every loader call.
	 */
	public String m_appcode = ""; // 从首页传递过来的 应用程序编号
	private String murldata = ""; // 从首页传递过来的webapi地址

	private View mSelectUpdateView = null; // 货品修改显示层
	private TextView m_edit_in_show_text; // 显示结果
	private TextView m_edit_in_loc_data; // 库位名称
	private EditText m_edit_in_content_data; // 成品数量
	/**
	 * Set by the `gotoUpdateView` and `gotoBtnData00x` broadcasts; the save button and the three
	 * `gotoBtnData` actions send whatever value was stored last.
	 */
	private String m_edit_itemid = ""; // 货品ID
	/**
	 * Location id, taken from the first comma field of `SelectLikeLocData` or from the "locid"
	 * extra of `gotoUpdateView`.
	 */
	private String m_edit_itemloc = ""; // 选中库位

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 屏幕常亮
																				// 调用系统防睡眠方法
		setContentView(R.layout.activity_order_guangyuan_01scan);
		

		lstOpenMenu = new ArrayList<OpenMenu>();
		// Must come before the load below: `murldata` and `m_appcode` stay empty strings until
		// `initDate` copies them from the intent extras.
		initDate();
		
		// The receiver stays registered until `onDestroy`, so broadcasts are handled even while
		// another activity is on top.
		registeredBroadcast();
		
		if (myAsynOrderGuangYuanLoader == null)
			myAsynOrderGuangYuanLoader = new AsynOrderGuangYuanLoader(handler);
		// Initial list request; the two trailing arguments are empty, and the reply reaches
		// `handler`.
		myAsynOrderGuangYuanLoader.getLotinfoListMethod(murldata,
				"pro_get_wo", m_appcode, "", "");
	}

	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("刷新");
		yong_title_item_button.setVisibility(View.VISIBLE);

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			this.m_appcode = intent.getExtras().getString("appcode");
			this.murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
			intent.getExtras().clear();
		}

		// 货品数量修改 界面
		mSelectUpdateView = LayoutInflater.from(this).inflate(
				R.layout.setting_dialog_selecteditview_guangyuan, null);

		// The edit panel is inflated once, hidden, and added to the root layout at the end of this
		// method. It is then shown and hidden through its visibility instead of being recreated.
		m_edit_in_show_text = (TextView) mSelectUpdateView
				.findViewById(R.id.show_text);

		m_edit_in_loc_data = (TextView) mSelectUpdateView
				.findViewById(R.id.edit_in_loc_data);
		m_edit_in_content_data = (EditText) mSelectUpdateView
				.findViewById(R.id.edit_in_qty_data);
		Button edit_save_btn = (Button) mSelectUpdateView
				.findViewById(R.id.edit_save_btn);
		Button edit_clear_btn = (Button) mSelectUpdateView
				.findViewById(R.id.edit_clear_btn);

		// Tapping the location field hides the keyboard and opens the location list with the
		// current item id. A chosen location is taken in through the `SelectLikeLocData` branch of
		// the receiver.
		m_edit_in_loc_data.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager manager = ((InputMethodManager) getSystemService("input_method"));
				manager.hideSoftInputFromWindow(
						m_edit_in_content_data.getWindowToken(), 0);
				Intent intent = new Intent(GuangYuanData01Activity.this,
						LocMstrListActivity.class);
				intent.putExtra("appcode", m_appcode);
				intent.putExtra("urldata", murldata);
				intent.putExtra("typedata", "list");
				intent.putExtra("itemvalue", m_edit_itemid);
				startActivity(intent);
			}
		});
		edit_save_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = ProgressDialog.show(GuangYuanData01Activity.this, "",
						"正在进行数据提交......");
				if (myAsynOrderGuangYuanLoader == null)
					myAsynOrderGuangYuanLoader = new AsynOrderGuangYuanLoader(
							handler);
				// Sends one comma-joined string of item id, trimmed quantity and location id. For
				// example, id A12, quantity " 5 " and location L3 give "A12,5,L3". The panel hides
				// at once without waiting for the reply.
				myAsynOrderGuangYuanLoader.addCommonSaveDataAction(murldata,
						"pro_get_complete", m_appcode, m_edit_itemid + ","
								+ m_edit_in_content_data.getText().toString().trim() + ","
								+ m_edit_itemloc);
				mSelectUpdateView.setVisibility(View.GONE);
				InputMethodManager manager = ((InputMethodManager) getSystemService("input_method"));
				manager.hideSoftInputFromWindow(
						m_edit_in_content_data.getWindowToken(), 0);

			}
		});
		edit_clear_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling only hides the panel; the fields keep their values until the next
				// `gotoUpdateView` overwrites them.
				mSelectUpdateView.setVisibility(View.GONE);

				InputMethodManager manager = ((InputMethodManager) getSystemService("input_method"));
				manager.hideSoftInputFromWindow(
						m_edit_in_content_data.getWindowToken(), 0);
			}
		});

		mSelectUpdateView.setVisibility(View.GONE);
		yongmeum_layout_all.addView(mSelectUpdateView);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc(); // 调用 系统垃圾回收器 方法
	}

	@Override
	protected void onDestroy() {
		// Pairs with `registeredBroadcast` in `onCreate`.
		unregisterReceiver(receiver);
		mp_fail = Common.releasePlayer(mp_fail);
		super.onDestroy();
	}

	// 广播接收器
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) { // 广播接收到消息执行事件

			if (intent.getAction().equals("SelectLikeLocData")) {
				String strData = intent.getStringExtra("data");
				// Expects "id,name" in the extra. For example, "L3,Shelf A" stores L3 as the
				// location id and shows "Shelf A". A value without a comma has no element at index
				// 1.
				m_edit_itemloc = strData.split(",")[0];
				m_edit_in_loc_data.setText(strData.split(",")[1]);
			} else if (intent.getAction().equals("gotoUpdateView")) {
				String strData = intent.getStringExtra("data");
				// Fills the panel from the broadcast's extras, then makes it visible for editing.
				m_edit_in_show_text.setText(strData);
				m_edit_itemid = intent.getStringExtra("itemid");
				m_edit_in_content_data.setText(intent.getStringExtra("qty"));
				
				m_edit_itemloc = intent.getStringExtra("locid");
				m_edit_in_loc_data.setText(intent.getStringExtra("locname"));
				
				mSelectUpdateView.setVisibility(View.VISIBLE);
			} else if (intent.getAction().equals("gotoBtnData001")) {
				// The three `gotoBtnData` actions differ only in the procedure name: 001 sends
				// `pro_get_prepare`, 002 sends `pro_store_issue` and 003 sends
				// `pro_get_production`. Each sends the item id alone.
				m_edit_itemid = intent.getStringExtra("itemid");
				// 开始 提交数据
				dialog = ProgressDialog.show(GuangYuanData01Activity.this, "",
						"正在进行数据提交......");
				if (myAsynOrderGuangYuanLoader == null)
					myAsynOrderGuangYuanLoader = new AsynOrderGuangYuanLoader(
							handler);
				myAsynOrderGuangYuanLoader.addCommonSaveDataAction(murldata,
						"pro_get_prepare", m_appcode, m_edit_itemid);
			} else if (intent.getAction().equals("gotoBtnData002")) {
				m_edit_itemid = intent.getStringExtra("itemid");
				// 开始 提交数据
				dialog = ProgressDialog.show(GuangYuanData01Activity.this, "",
						"正在进行数据提交......");
				if (myAsynOrderGuangYuanLoader == null)
					myAsynOrderGuangYuanLoader = new AsynOrderGuangYuanLoader(
							handler);
				myAsynOrderGuangYuanLoader.addCommonSaveDataAction(murldata,
						"pro_store_issue", m_appcode, m_edit_itemid);
			} else if (intent.getAction().equals("gotoBtnData003")) {
				m_edit_itemid = intent.getStringExtra("itemid");
				// 开始 提交数据
				dialog = ProgressDialog.show(GuangYuanData01Activity.this, "",
						"正在进行数据提交......");
				if (myAsynOrderGuangYuanLoader == null)
					myAsynOrderGuangYuanLoader = new AsynOrderGuangYuanLoader(
							handler);
				myAsynOrderGuangYuanLoader.addCommonSaveDataAction(murldata,
						"pro_get_production", m_appcode, m_edit_itemid);
			} 
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs before the switch, so success, error and list replies all close a pending
			// progress dialog.
			if (dialog != null)
				dialog.dismiss();
			switch (msg.what) {
			case 3048:// 货品表对象 返回集合
				try {
					// Each record is stamped with the app code, API address and current title. A
					// null or empty list leaves the previous adapter in place, but the bottom
					// panel is still shown and the error text hidden.
					lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
						for (int i = 0; i < lstOpenMenu.size(); i++) {
							lstOpenMenu.get(i).setAppcode(m_appcode);
							lstOpenMenu.get(i).setUrldata(murldata);
							lstOpenMenu
									.get(i)
									.setApptitle(
											yong_title_text_tv.getText()
													.toString());
						}

						d006ListGoToTableAdapter = new GuangYuanListGoToTableAdapter(
								GuangYuanData01Activity.this, data_listview,
								lstOpenMenu);
						data_listview.setAdapter(d006ListGoToTableAdapter);
						// Paging and pull-to-refresh are off; the title button's `btnTitleItem` is
						// how the list is reloaded.
						data_listview.setPullLoadEnable(false); // 不加载更多
						data_listview.setPullRefreshEnable(false); // 不刷新
					}
					show_bottom_data.setVisibility(View.VISIBLE);
					show_text.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2001:
				Toast.makeText(GuangYuanData01Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			// 4048 and 4050 are handled identically; 4049 differs only in skipping the sound. All
			// three show the message in place of the bottom panel and as a toast.
			case 4048: // 错误信息 播放警告音
				if (mp_fail == null)
					mp_fail = MediaPlayer.create(GuangYuanData01Activity.this,
							R.raw.fail);
				mp_fail.start(); // 开始播放警告音
				show_text.setText(msg.obj.toString());
				show_bottom_data.setVisibility(View.GONE);
				show_text.setVisibility(View.VISIBLE);
				Toast.makeText(GuangYuanData01Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 4049: // 错误信息 不播放警告音
				show_text.setText(msg.obj.toString());
				show_bottom_data.setVisibility(View.GONE);
				show_text.setVisibility(View.VISIBLE);
				Toast.makeText(GuangYuanData01Activity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 4050: // 错误信息 播放警告音
				if (mp_fail == null)
					mp_fail = MediaPlayer.create(GuangYuanData01Activity.this,
							R.raw.fail);
				mp_fail.start(); // 开始播放警告音
				show_text.setText(msg.obj.toString());
				show_bottom_data.setVisibility(View.GONE);
				show_text.setVisibility(View.VISIBLE);
				Toast.makeText(GuangYuanData01Activity.this,
						msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// After a successful submission the same `pro_get_wo` request is reissued, so the list
			// shows the server's updated state.
			case 2000: // 提交成功
				Toast.makeText(GuangYuanData01Activity.this, "提交成功",
						Toast.LENGTH_LONG).show();

				if (myAsynOrderGuangYuanLoader == null)
					myAsynOrderGuangYuanLoader = new AsynOrderGuangYuanLoader(
							handler);
				myAsynOrderGuangYuanLoader.getLotinfoListMethod(murldata,
						"pro_get_wo", m_appcode, "", "");
				break;

			} // switch

		}
	};

	public void registeredBroadcast() {// 动态广播注册接收
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData"); // 设置广播的id
		filter.addAction("hideListPrintBtn"); // 隐藏打印按钮
		filter.addAction("SelectLikeLocData");
		filter.addAction("gotoUpdateView");
		filter.addAction("gotoBtnData001");
		filter.addAction("gotoBtnData002");
		filter.addAction("gotoBtnData003");
		// Priority affects only ordered broadcasts.
		filter.setPriority(1);
		// From API 33 a receiver flag is required; `RECEIVER_NOT_EXPORTED` limits delivery to
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED); // 注册
		} else {
			registerReceiver(receiver, filter); // 注册
		}
	}

	/**
	 * Recreates the loader if needed and repeats the initial list request.
	 */
	public void btnTitleItem(View v) {
		if (myAsynOrderGuangYuanLoader == null)
			myAsynOrderGuangYuanLoader = new AsynOrderGuangYuanLoader(handler);
		myAsynOrderGuangYuanLoader.getLotinfoListMethod(murldata,
				"pro_get_wo", m_appcode, "", "");
	}

	public void btnTitleBack(View v) {
		// Asks for confirmation only when a list with at least one record is loaded; otherwise it
		// closes directly.
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					GuangYuanData01Activity.this.finish();
				}
			});
			builder.setNegativeButton("继续", null);
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			finish();
		}
	}
}
