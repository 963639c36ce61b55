/*
 * Collects scanned codes, looks each one up on a server, and then submits all codes with their
 * quantities in one request. Codes arrive from the text field's Enter key, the manual button or a
 * QR broadcast. Each one becomes a what-2045 message on the single handler, which runs at most one
 * lookup at a time and queues the rest in mPendingCodes. A successful lookup (3048) adds a row
 * through btnAddItem, which keeps lstDataZsLike, selectCodeList and the running total in step.
 * Long-press overlays and a delete broadcast edit or remove rows by index, and the submit button
 * sends every row as two comma lists.
 */
package com.lannelor.c5hand.view.donepower;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import com.lannelor.c5hand.asyn.AsynOrderDonePowerLoader;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SystemLogScanActivity extends FinalActivity {

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	@ViewInject(id = R.id.show_count)
	TextView show_count;
	@ViewInject(click = "btnAddItem", id = R.id.add_btn)
	Button add_btn;
	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;
    @ViewInject(id = R.id.show_text)
	TextView show_text;

	@ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
	Button manual_btn;
	@ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
	Button qrcode_btn;
	

	/**
	 * Entries from the latest successful lookup; btnAddItem reads them to build the row text, so a
	 * lookup must have succeeded before any add.
	 */
	public ArrayList<OpenMenu> lstOpenMenu = null;
	/**
	 * Rows shown at the bottom, newest first; null until the first add, and the source of the
	 * total, the row count and the submit payload.
	 */
	private ArrayList<DataZsLike> lstDataZsLike = null;

	/**
	 * Codes of the rows, inserted and removed at the same indices as lstDataZsLike, so index i in
	 * both lists names the same row; 2045 drops any code already in it. Being static, it is
	 * re-created in every onCreate.
	 */
	public static ArrayList<String> selectCodeList = null;
	EditText edit_in_qty_data;
	// 长按删除或修改
	private View mSelectDeleteView = null;
	private View mSelectEditView = null;
	/**
	 * Row index set by the last long-press; the delete and edit overlays both act on this index.
	 */
	private int m_position = 0;
	
	// 输入流水号
	EditText carnum_txt;
	/**
	 * Code that btnAddItem will add; 3048 sets it to the looked-up code and clears it when the
	 * reply held only a message.
	 */
	private String mlastCode = "";
	/**
	 * Non-empty while a lookup is in flight, which makes 2045 queue new codes instead of starting
	 * another lookup.
	 */
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();
	private LinearLayout imageCategoryLayout;
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;
	@ViewInject(id = R.id.yongmeum_layout_all2)
	RelativeLayout yongmeum_layout_all2;
	
	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	

	public String m_appcode = "";
	public String m_apptype = "";
	public String m_isupdate = "";
	private String murldata = "";
	/**
	 * Quantity from the "qty" entry of the latest lookup; reset to 0 before parsing and after each
	 * add, so a reply without "qty" adds a row with count 0.
	 */
	private float lot_qty_item = 0;
	/**
	 * Sum of every row's count; adds, edits and deletes adjust it by the difference rather than
	 * recomputing it.
	 */
	private float lot_qty_item_count = 0;
	private AsynOrderDonePowerLoader myAsynOrderDonePowerLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_donepower_systemlogscan);
		// Must exist before any code arrives, since 2045 calls contains on it.
		selectCodeList = new ArrayList<String> ();
		
		// initDate runs before the receiver is registered because the receiver writes to
		// carnum_txt, which initDate looks up.
		initDate();
		registeredBroadcast();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3048:  // 查询箱条码成功
				// The finished lookup's code becomes the one to add, and clearing mlookupCode lets
				// the check after the switch start the next queued code.
				mlastCode = mlookupCode;
				mlookupCode = "";
				try {
					lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					String strShowText="";
					String strShowMeg="";
					lot_qty_item= 0;
					// Splits the reply: "msg" entries give an error text, "qty" gives the
					// quantity, and every other entry becomes an "id：name" line. Example: entries
					// qty "12.5" and Batch "A1" give lot_qty_item 12.5 and the text "Batch：A1\n".
					for (int i = 0; i < lstOpenMenu.size(); i++) {
						OpenMenu t_OpenMenu = lstOpenMenu.get(i);
						if (t_OpenMenu.getMenuid().toLowerCase().equals("msg")) {
							strShowMeg= t_OpenMenu.getMenuname();
						}else if(t_OpenMenu.getMenuid().toLowerCase().equals("qty")){
							lot_qty_item=Float.parseFloat(t_OpenMenu.getMenuname());
						}else{
							strShowText += t_OpenMenu.getMenuid()+"："+t_OpenMenu.getMenuname()+"\n";
						}
					}
					
					// No display lines means the reply was only a message, so the message is shown
					// instead and mlastCode is cleared so nothing can be added.
					if (strShowText.equals("")) {
						strShowText=strShowMeg;	
						mlastCode="";
					}else {
						show_bottom_data.setVisibility(View.VISIBLE);
					}
					show_text.setText(strShowText);
					
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					
					// Only a reply with display lines and no message counts as success and adds
					// the row at once; a reply with both plays the fail sound and adds nothing.
					if (strShowMeg.equals("") && !strShowText.equals("")) {
						if (mp_success==null) {
							mp_success=MediaPlayer.create(SystemLogScanActivity.this, R.raw.success);
						}
						mp_success.start();
						btnAddItem(null);
					} else {
						if (mp_fail==null) {
							mp_fail=MediaPlayer.create(SystemLogScanActivity.this, R.raw.fail);
						}
						mp_fail.start();
					}
					
					if (strShowMeg.equals("") && !strShowText.equals("")) {
						Toast.makeText(SystemLogScanActivity.this, "扫描成功", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		    // The server accepted the submit, so the screen closes after the toast.
		    case 2000: // 提交成功
				if (mp_success==null) {
					mp_success=MediaPlayer.create(SystemLogScanActivity.this, R.raw.success);
				}
				mp_success.start();
				Toast.makeText(SystemLogScanActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				finish();
				break;
			case 2001: // 提交失败
				if (mp_fail==null) {
					mp_fail=MediaPlayer.create(SystemLogScanActivity.this, R.raw.fail);
				}
				mp_fail.start();
				// Restores the label that btnTitleItem checks, so the user can submit again.
				yong_title_item_button.setText("提交");
				yong_title_item_button.setVisibility(View.VISIBLE);
				Toast.makeText(SystemLogScanActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4048: // 箱条码失败
				if (mp_fail==null) {
					mp_fail=MediaPlayer.create(SystemLogScanActivity.this, R.raw.fail);
				}
				mp_fail.start();
				// Clearing both codes ends the lookup and keeps the failed code from being added
				// later.
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(SystemLogScanActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 4049: // 箱流水码失败
				if (mp_fail==null) {
					mp_fail=MediaPlayer.create(SystemLogScanActivity.this, R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(SystemLogScanActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 2045: // 输入扫描
				try {
					// While a lookup is in flight the code is queued. Otherwise a code already
					// listed is dropped silently and a new code starts a lookup. Queued codes come
					// back through here, so duplicates are checked when they are dequeued.
					if (!mlookupCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
					} else if (!selectCodeList.contains(msg.obj.toString())) {
						mlookupCode = msg.obj.toString();
						// Created on first use and reused for the submit call as well.
						if (myAsynOrderDonePowerLoader==null) {
							myAsynOrderDonePowerLoader=new AsynOrderDonePowerLoader(handler);
						}
						myAsynOrderDonePowerLoader.getLotinfo2ListMethod(m_apptype,murldata, m_appcode, msg.obj.toString());
					}
					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				// The lookup also ends with 4050 (network) or, for a FRAME code, what 0; an empty
				// save code also comes as 0 and cannot be told apart.
				mlookupCode = "";
				break;
			}
			// After every message, if nothing is being looked up, the oldest queued code is resent
			// as 2045. Example: A in flight with B and C queued; A's 3048 sends B, and C waits for
			// B's reply. A dequeued duplicate starts no lookup, so the next code is sent straight
			// away.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}

		}
	};

	/**
	 * 初始化
	 */
	private void initDate() {
		// 标题
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("提交");
		show_count.setText("总数量：" + "0   总笔数：0");
		add_btn.setVisibility(View.GONE);

		Intent intent = getIntent();
		// Extras are read before the overlays are built because m_isupdate decides whether the
		// edit option is shown.
		if (intent != null && intent.getExtras() != null) {
			m_appcode =  intent.getExtras().getString("appcode");
			m_apptype =  intent.getExtras().getString("apptype");
			murldata = intent.getExtras().getString("urldata");
			m_isupdate = intent.getExtras().getString("isupdate");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));

			intent.getExtras().clear();
		}
		// ################################### 直接扫描
		imageCategoryLayout = findViewById(R.id.imageCategoryLayout);
		// ###### 输入流水号
		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				try {
					// Only key events carrying Enter act; an editor action with a null event
					// returns false and is left to default handling.
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						if (!carnum_txt.getText().toString().trim().equals("")) {	
							// Entering 1001 while the submit button is visible submits the list
							// instead of looking the text up.
							if (carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility()==View.VISIBLE) {
								btnTitleItem(null);
							} else {
								// The new thread only posts the 2045 message; the lookup decision
								// still runs on the main thread in the handler.
								mlastCode = carnum_txt.getText().toString().trim();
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
							carnum_txt.setText("");
							carnum_txt.requestFocus();
							result = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;

			}
		});
		
		// ################################## 长按删除
		mSelectDeleteView = LayoutInflater.from(SystemLogScanActivity.this).inflate(R.layout.setting_dialog_selectdelupd, null);
		RelativeLayout setting_selectdelete_item_a = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_a);
		RelativeLayout setting_selectdelete_item_0 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_0);
		RelativeLayout setting_selectdelete_item_1 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_1);
		// Switches from the delete overlay to the edit overlay, prefilled with the selected row's
		// current count.
		setting_selectdelete_item_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectDeleteView.setVisibility(View.GONE);
				mSelectEditView.setVisibility(View.VISIBLE);
				DataZsLike model_DataZsLike = lstDataZsLike.get(m_position);
				edit_in_qty_data.setText(model_DataZsLike.getDatacount()+"");
			}
		});
		// The edit option is offered only when the caller passed isupdate "1".
		if (m_isupdate !=null && m_isupdate.equals("1")) {
			setting_selectdelete_item_a.setVisibility(View.VISIBLE);
		}else {
			setting_selectdelete_item_a.setVisibility(View.GONE);
		}
		setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the same index from both lists keeps them aligned. Example: total 15.5
				// with counts 3 and 12.5; deleting the 3 shows "总数量：12.5   总笔数：1".
				selectCodeList.remove(m_position);
				// 底部删除
				DataZsLike model_DataZsLike=lstDataZsLike.get(m_position);
				lstDataZsLike.remove(m_position);
				lot_qty_item_count =lot_qty_item_count-model_DataZsLike.getDatacount();
				
				// The pattern prints at most two decimals and no trailing zeros: 10.0 shows as
				// "10" and 3.456 as "3.46".
				DecimalFormat df = new DecimalFormat("#########.##");
				String s_lot_qty_item_count = df.format(lot_qty_item_count);
				show_count.setText("总数量：" + s_lot_qty_item_count + "   总笔数：" + lstDataZsLike.size());
				
				//lstDataZsLike存在
				if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
					yong_title_item_button.setVisibility(View.VISIBLE);
				} else {
					yong_title_item_button.setVisibility(View.GONE);
				}
				
				mSelectDeleteView.setVisibility(View.GONE);
				// Rows are rebuilt so each row's captured index matches its new position.
				setListViewData();
				
			}
		});
		setting_selectdelete_item_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectDeleteView.setVisibility(View.GONE);
			}
		});
		mSelectDeleteView.setVisibility(View.GONE);
		yongmeum_layout_all.addView(mSelectDeleteView);

		// ############################ 长按编辑
		mSelectEditView = LayoutInflater.from(SystemLogScanActivity.this).inflate(R.layout.setting_dialog_selectedit, null);
		edit_in_qty_data = mSelectEditView.findViewById(R.id.edit_in_qty_data);
		Button edit_save_btn = mSelectEditView.findViewById(R.id.edit_save_btn);
		edit_save_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!edit_in_qty_data.getText().toString().trim().equals("")) {

					float f_qty;
					try {
						// A value parseFloat rejects shows a toast and leaves the row and total
						// unchanged.
						f_qty = Float.parseFloat(edit_in_qty_data.getText().toString());
					} catch (NumberFormatException e) {
						Toast.makeText(SystemLogScanActivity.this, "数量格式不正确", Toast.LENGTH_LONG).show();
						hideInputMethodManager(v);
						return;
					}
					// 底部修改
					lot_qty_item_count = lot_qty_item_count-lstDataZsLike.get(m_position).getDatacount();
					lstDataZsLike.get(m_position).setDatacount(f_qty);
					lot_qty_item_count = lot_qty_item_count+lstDataZsLike.get(m_position).getDatacount();
					
					DecimalFormat df = new DecimalFormat("#########.##");
					String s_lot_qty_item_count = df.format(lot_qty_item_count);
					show_count.setText("总数量：" + s_lot_qty_item_count + "   总笔数：" + lstDataZsLike.size());

					mSelectDeleteView.setVisibility(View.GONE);
					mSelectEditView.setVisibility(View.GONE);
					setListViewData();
				} else {
					Toast.makeText(SystemLogScanActivity.this, "数量不能为空", Toast.LENGTH_LONG).show();
				}
				hideInputMethodManager(v);
			}
		});
		mSelectEditView.setVisibility(View.GONE);
		yongmeum_layout_all2.addView(mSelectEditView);
		
	}

	/**
	 *广播接收器
	 */
		private BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// A scanned QR code is put into the field and sent exactly as a manual entry would
				// be.
				if ("GetQrCodeData2".equals(action)) {
					String strData = intent.getStringExtra("data");
					carnum_txt.setText(strData);
					btnCodeItem(null);
				} else if ("deleteYesSaveData2".equals(action)) {
					String strData = intent.getStringExtra("data");
					if (strData != null && !strData.equals("") && lstDataZsLike != null) {
						// Each listed row leaves both lists and the total. A removal shifts every
						// later row down by one, so the order Common.rowsHighestFirst returns
						// decides which rows go. The size check skips selectCodeList when it holds
						// fewer entries.
						for (int index : Common.rowsHighestFirst(strData, lstDataZsLike.size())) {
							// 底部删除
							DataZsLike model_DataZsLike = lstDataZsLike.remove(index);
							if (index < selectCodeList.size()) {
								selectCodeList.remove(index);
							}
							lot_qty_item_count = lot_qty_item_count - model_DataZsLike.getDatacount();
						}
						DecimalFormat df = new DecimalFormat("#########.##");
						show_count.setText("总数量：" + df.format(lot_qty_item_count) + "   总笔数：" + lstDataZsLike.size());
						
						if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
							yong_title_item_button.setVisibility(View.VISIBLE);
						} else {
							yong_title_item_button.setVisibility(View.GONE);
						}
						setListViewData();

					}
				}
			}
		};
	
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
    	// Unregisters the receiver registered in onCreate; each player field takes the value
    	// returned by Common.releasePlayer.
    	unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
    }

	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData2");
		filter.addAction("deleteYesSaveData2");
		// Priority affects only ordered broadcasts.
		filter.setPriority(1);
		// From Android 13 the exported flag can be passed; RECEIVER_NOT_EXPORTED keeps broadcasts
		// sent by other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter);
		}
	}
	
	/**
	 * 标题返回
	 * 
	 * @param v
	 */
	public void btnTitleBack(View v) {
		// Confirmation is asked only when unsubmitted rows exist.
		if (lstDataZsLike!=null && lstDataZsLike.size()>0) {
			// 没有保存退出
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					finish();

				}
			});
			builder.setNegativeButton("继续", null);
			AlertDialog alert = builder.create();
			alert.show();
		}else {
			finish();
		}
	}

	/**
	 * 二维码入口事件
	 * 
	 * @param v
	 */
	public void btnQrItem(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		// The capture screen gets category "back2"; this screen takes scanned codes through its
		// GetQrCodeData2 receiver.
		intent.putExtra("category", "back2");
		startActivity(intent);
	}

	/**
	 * 输入码事件
	 * 
	 * @param v
	 */
	public void btnCodeItem(View v) {
		// Same path as the Enter key but without the 1001 shortcut. v is null when called from the
		// receiver, which hideInputMethodManager tolerates.
		if (!carnum_txt.getText().toString().trim().equals("")) {
			mlastCode = carnum_txt.getText().toString().trim();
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
		} else {
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
		}
		hideInputMethodManager(v);
	}

	/**
	 * 添加
	 * 
	 * @param v
	 */
	public void btnAddItem(View v) {
		
		// Needs a finished lookup: mlastCode and lstOpenMenu both come from 3048.
		if (!mlastCode.toString().trim().equals("")) {
			if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {
				lstDataZsLike = new ArrayList<DataZsLike>();
			}
			DataZsLike model_DataZsLike = new DataZsLike();
			model_DataZsLike.setDatadata(mlastCode);
			// Row text is its 1-based number at insert time plus the names of entries whose
			// menuimg is "1". Example: with two rows and Batch "A1" marked 1, the text is "3. A1
			// ". Numbers are not redone after deletes.
			String strDatacontent=(lstDataZsLike.size()+1) + ". ";
			for (int i = 0; i < lstOpenMenu.size(); i++) {
				OpenMenu t_OpenMenu=lstOpenMenu.get(i);
				if (!t_OpenMenu.getMenuid().toLowerCase().equals("msg")
						&& !t_OpenMenu.getMenuid().toLowerCase().equals("qty")
						&& t_OpenMenu.getMenuimg().toLowerCase().equals("1")) {
					strDatacontent +=t_OpenMenu.getMenuname() +" ";
				}
			}
			model_DataZsLike.setDatacontent(strDatacontent+"  ");
			model_DataZsLike.setDatacount(lot_qty_item);
			// The newest row goes to index 0 in both lists, keeping their indices aligned.
			lstDataZsLike.add(0,model_DataZsLike);
			selectCodeList.add(0, mlastCode);
			setListViewData();
			
			lot_qty_item_count += lot_qty_item;
			DecimalFormat df=new DecimalFormat("#########.##");  
			String s_lot_qty_item_count=df.format(lot_qty_item_count);  
			// Cleared so a later lookup without "qty" cannot reuse this quantity.
			lot_qty_item =0;
			show_count.setText("总数量：" + s_lot_qty_item_count + "   总笔数：" + lstDataZsLike.size());
			
			mlastCode="";
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			yong_title_item_button.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(this, "条码不能为空", Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * 记录提交或提交
	 * 
	 * @param v
	 */
	public void btnTitleItem(View v) {
		// The label serves as a lock: "提交中." makes further taps do nothing until 2001 restores
		// "提交"; 2000 closes the screen.
		if (yong_title_item_button.getText().toString().trim().equals("提交")) {
			yong_title_item_button.setText("提交中.");
			String  in_lot_no="";
			// This local shadows the field of the same name; the field is not touched here.
			String  lot_qty_item="";
			// Example: rows B (3.0) and A (12.5) give "B,A" and "3.0,12.5" once the leading commas
			// are cut; float concatenation prints 3 as "3.0".
			for (int j = 0; j < lstDataZsLike.size(); j++){
				DataZsLike model_DataZsLike = lstDataZsLike.get(j);
				
				in_lot_no +=","+model_DataZsLike.getDatadata();
				lot_qty_item +=","+model_DataZsLike.getDatacount();
				
			}
			if (!in_lot_no.equals("")) {
				in_lot_no =in_lot_no.substring(1);
			}
			if (!lot_qty_item.equals("")) {
				lot_qty_item =lot_qty_item.substring(1);
			}
			if (myAsynOrderDonePowerLoader==null) {
				myAsynOrderDonePowerLoader=new AsynOrderDonePowerLoader(handler);
			}
			myAsynOrderDonePowerLoader.add_ldph_hist_d4(m_apptype,murldata, m_appcode, in_lot_no, lot_qty_item);
			
		}
	}
	
	/**
	 * 隐藏键盘
	 * 
	 * @param v
	 */
	public void hideInputMethodManager(View v) {
		InputMethodManager m = (InputMethodManager) SystemLogScanActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard for both input fields; v is never read, so callers may pass null.
		m.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);

		if (edit_in_qty_data != null) {
			m.hideSoftInputFromWindow(edit_in_qty_data.getWindowToken(), 0);
		}
	}
	
	/**
	 * 底部展示
	 */
	private void setListViewData() {
		// Rows are rebuilt from scratch and added at index i, so screen order matches list order,
		// newest first.
		imageCategoryLayout.removeAllViews();
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			for (int i = 0; i < lstDataZsLike.size(); i++) {
				DataZsLike t_DataZsLike = lstDataZsLike.get(i);
				imageCategoryLayout.addView(getListData(t_DataZsLike, i), i);
			}
		}

		imageCategoryLayout.setVisibility(View.GONE);
		imageCategoryLayout.setVisibility(View.VISIBLE);
	}
	
	private View getListData(DataZsLike t_DataZsLike,final int iposition) {
		
		View mHeaderView = null;
		mHeaderView = LayoutInflater.from(this).inflate(R.layout.item_common_choose2, null);
		
		RelativeLayout item_choose_list_gv_layout = mHeaderView.findViewById(R.id.item_choose_list_gv_layout);
		
		TextView item_choose_list_lv_text_name = mHeaderView.findViewById(R.id.item_choose_list_lv_text_name);
		item_choose_list_lv_text_name.setText(t_DataZsLike.getDatacontent()+" "+t_DataZsLike.getDatacount());

		// 删除或修改
		item_choose_list_gv_layout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Only records the row; the overlay's buttons decide whether it is edited, deleted
				// or left alone.
				m_position = iposition;
				mSelectDeleteView.setVisibility(View.VISIBLE);
				return true;
			}
		});

		return mHeaderView;
	}
}
