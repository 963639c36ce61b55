/*
 * Reads barcodes that are typed, scanned or broadcast, looks each one up through
 * AsynOrderChuangLiLoader, lists the returned rows, and submits the selected rows' second values
 * as one pipe-joined string. Codes from the Enter key, the manual button and the GetQrCodeData
 * broadcast all become message 2045 on the main-thread handler. That handler runs one lookup at a
 * time and queues further codes in mPendingCodes. A lookup reply (3048) fills mlastID, mlastID2
 * and mlastData and calls btnAddItem for each row, which keeps lstDataZsLike and selectCodeList
 * aligned by index. Long-press deletion and the deleteYesSaveData2 broadcast trim both lists
 * together, and reply 2000 after a submit clears them.
 */
package com.lannelor.c5hand.view.chuangli.scene;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderChuangLiLoader;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.MyListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.adapter.ZsLikeListSelectTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SceneData13Activity extends FinalActivity {

    /**
     * Holds the scanned code for each row of lstDataZsLike at the same index, since btnAddItem
     * prepends to both together and deletions remove the same index from both. Case 2045 also
     * checks it, so a code already listed is not looked up again.
     */
    public static ArrayList<String> selectCodeList = null;

	@ViewInject(id = R.id.show_bottom_data)
	LinearLayout show_bottom_data;
	
	@ViewInject(id = R.id.yongmeum_layout_all)
	RelativeLayout yongmeum_layout_all;

	@ViewInject(id = R.id.data_listview)
	MyListView data_listview;
	
	@ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
	Button manual_btn;

	@ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
	Button qrcode_btn;
	
	private ArrayList<DataZsLike> lstDataZsLike = null;
	private ZsLikeListSelectTableAdapter zsLikeListSelectTableAdapter = null;
	private View mSelectDeleteView = null;
	/**
	 * Row index picked by long press, read later by the delete overlay's confirm button.
	 */
	private int m_position = 0;

	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;
	
	private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader;
	
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	/**
	 * Code whose lookup rows btnAddItem files into selectCodeList; btnAddItem refuses to add while
	 * it is empty.
	 */
	private String mlastCode = "";
	private String mlookupCode = ""; // the code being looked up
	// Codes scanned while a lookup runs, looked up in order once it ends.
	private ArrayList<String> mPendingCodes = new ArrayList<String>();

	/**
	 * Staging values for btnAddItem, set from es_chr01 and es_chr02 of each reply row just before
	 * each call; the first two form the duplicate key.
	 */
	private String mlastID = "";
	private String mlastID2 = "";
	private String mlastData = "";

	MediaPlayer mp_success = null;
	MediaPlayer mp_fail = null;
	MediaPlayer mp_exceed = null;
	public String m_appcode = "";

	EditText carnum_txt;
	private String murldata = "";
	
	
	@ViewInject(id = R.id.img_in_num_bg,click = "btnInNumData")
	ImageView img_in_num_bg;
	
	/**
	 * Holds "0" or "1", toggled by btnInNumData and passed as the last argument of every lookup;
	 * it starts at "0" to match the closed switch image set in onCreate.
	 */
	private String in_num_value = "0";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_chuangli_scene_data13);

		// Reset on every creation because the field is static and would otherwise keep codes from
		// an earlier instance.
		selectCodeList =new ArrayList<String>();
		
		in_num_value = "0";
		img_in_num_bg.setBackgroundResource(R.drawable.setting_push_close);
		
		initDate();
		registeredBroadcast();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 3048:
				// Keeps the looked-up code for btnAddItem and frees the lookup slot now, so the
				// check after the switch can start a queued code.
				mlastCode = mlookupCode;
				mlookupCode = "";
				try {
					ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
					int i = 0;

					String strShowMeg = "";
					// A row whose col is "msg" in any letter case carries an error text; if
					// several do, the last one wins. An empty text means success.
					for (i = 0; i < lstOpenMenu.size(); i++) {
						OpenMenu openMenu = lstOpenMenu.get(i);
						if (openMenu.getCol().toLowerCase().equals("msg")) {
							strShowMeg = openMenu.getValue();
						}
					} 
					
					if(!strShowMeg.equals("")){
						mlastCode = "";
						yong_title_item_button.setVisibility(View.GONE);
					}else{
						 show_bottom_data.setVisibility(View.VISIBLE);
						 yong_title_item_button.setVisibility(View.VISIBLE);
					}
					
					carnum_txt.setText("");
					carnum_txt.requestFocus();
					
					if (strShowMeg.equals("")) {

						if (mp_success == null) {
							mp_success = MediaPlayer.create(SceneData13Activity.this, R.raw.success);
						}
						mp_success.start();
						
						// Each reply row goes through btnAddItem, which skips it if the same
						// es_chr01/es_chr02 pair is already listed. Each added row also prepends
						// the same mlastCode to selectCodeList, so a code that returns two new
						// rows appears there twice.
						for (i = 0; i < lstOpenMenu.size(); i++) {
							OpenMenu openMenu = lstOpenMenu.get(i);
							
							mlastID = openMenu.getEs_chr01();
							mlastID2 = openMenu.getEs_chr02();
							mlastData = openMenu.getEs_chr01() + " " +openMenu.getEs_chr02();

							btnAddItem(null);
						}
						
						carnum_txt.setText("");
						carnum_txt.requestFocus();
						// Cleared only after the loop, since btnAddItem adds nothing while
						// mlastCode is empty.
						mlastCode = "";
						yong_title_item_button.setVisibility(View.VISIBLE);
						Toast.makeText(SceneData13Activity.this, "扫描成功", Toast.LENGTH_LONG).show();

					} else {
						
						if (mp_fail == null) {
							mp_fail = MediaPlayer.create(SceneData13Activity.this, R.raw.fail);
						}
						mp_fail.start();
						Toast.makeText(SceneData13Activity.this, strShowMeg, Toast.LENGTH_LONG).show();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 2045:
				try {
					
					// Only one lookup runs at a time: while mlookupCode is set, new codes wait in
					// mPendingCodes. A code already in selectCodeList is dropped with no message,
					// but the field is cleared either way.
					if (!mlookupCode.equals("")) {
						mPendingCodes.add(msg.obj.toString());
					} else if (!selectCodeList.contains(msg.obj.toString())) {
						mlookupCode = msg.obj.toString();

						if (myAsynOrderChuangLiLoader == null) {
							myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(
									handler);
						}
						
						myAsynOrderChuangLiLoader.getLotinfoListMethod(murldata, "pro_app_getlotinfo18_c2",
								m_appcode, msg.obj.toString(),in_num_value);
					}
					carnum_txt.setText("");
					carnum_txt.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
				
			// 4048 and 4050 act alike: fail sound, lookup slot freed, submit button hidden,
			// msg.obj shown. 4049 does the same without the sound.
			case 4048:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(SceneData13Activity.this,R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				yong_title_item_button.setVisibility(View.GONE);
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(SceneData13Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
				
			case 4049:
				mlastCode = "";
				mlookupCode = "";
				yong_title_item_button.setVisibility(View.GONE);
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(SceneData13Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
				
			case 4050:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(SceneData13Activity.this,R.raw.fail);
				}
				mp_fail.start();
				mlastCode = "";
				mlookupCode = "";
				yong_title_item_button.setVisibility(View.GONE);
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				Toast.makeText(SceneData13Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;

			// Submit succeeded, so both lists are emptied together and an adapter over a new empty
			// list replaces the old one. The text goes back to "提交" so the next submit is
			// accepted.
			case 2000:
				if (mp_success == null) {
					mp_success = MediaPlayer.create(SceneData13Activity.this,R.raw.success);
				}
				mp_success.start();
				
				Toast.makeText(SceneData13Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				mlastCode = "";
				yong_title_item_button.setText("提交");
				yong_title_item_button.setVisibility(View.GONE);
				carnum_txt.setText("");
				carnum_txt.requestFocus();
				
				show_bottom_data.setVisibility(View.GONE);
				selectCodeList.clear();
				
				lstDataZsLike = new ArrayList<DataZsLike>();
				zsLikeListSelectTableAdapter = new ZsLikeListSelectTableAdapter(SceneData13Activity.this, data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListSelectTableAdapter);
				
				break;
				
			// Submit failed: the rows stay, and restoring "提交" lets btnTitleItem submit again.
			case 2001:
				if (mp_fail == null) {
					mp_fail = MediaPlayer.create(SceneData13Activity.this,R.raw.fail);
				}
				mp_fail.start();
				
				yong_title_item_button.setText("提交");
				
				Toast.makeText(SceneData13Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				
				break;

			default:
				// A lookup reply with no result code ends the lookup too.
				mlookupCode = "";
				break;
			}
			// Runs after every message. Feeding one queued code back as 2045 starts the next
			// lookup; if another lookup began in the meantime, case 2045 queues it again.
			if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
				handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
			}
		}
	};

	/**
	 * Reads appcode, urldata and apptitle from the launching intent, then wires the code field,
	 * the list's long press and a delete overlay placed in yongmeum_layout_all. It runs after
	 * setContentView because it looks up views in that layout.
	 */
	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setText("提交");
		yong_title_item_button.setVisibility(View.GONE);

		Intent intent = this.getIntent();
		if (intent != null && intent.getExtras() != null) {

			m_appcode = intent.getExtras().getString("appcode");
			murldata = intent.getExtras().getString("urldata");
			yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));

			intent.getExtras().clear();
		}
		
		carnum_txt = findViewById(R.id.carnum_txt);
		carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// 判断是否为回车键
				try {
					// Only a real Enter key event counts; editor actions with a null event fall
					// through and return false, as does empty text. Typing "1001" while the submit
					// button shows submits instead of looking the text up.
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						if (!carnum_txt.getText().toString().trim().equals("")) {
							if(carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility() == View.VISIBLE){
								btnTitleItem(null);
							}else{
								mlastCode = carnum_txt.getText().toString().trim();
								final String code = mlastCode;
								// The code is handed to the main-thread handler as 2045 instead of
								// being looked up here, so every input path passes the same
								// one-at-a-time check.
								Thread lacalTread = new Thread() {
									@Override
									public void run() {
										Message msg = new Message();
										msg.what = 2045;
										msg.obj = code;
										handler.sendMessage(msg);
									}
								};
								lacalTread.start();
							}
							
	    					carnum_txt.setText("");
	    					carnum_txt.requestFocus();
	    					return true;
					
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			zsLikeListSelectTableAdapter = new ZsLikeListSelectTableAdapter(SceneData13Activity.this, data_listview, lstDataZsLike);
			data_listview.setAdapter(zsLikeListSelectTableAdapter);
		}
		
		data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only shows the overlay; deletion waits for its confirm item, which reads
				// m_position.
				m_position = position;
				mSelectDeleteView.setVisibility(View.VISIBLE);
				return true;
			}
		});

		
		mSelectDeleteView = LayoutInflater.from(this).inflate(
				R.layout.setting_dialog_selectdelete, null);

		RelativeLayout setting_selectdelete_item_0 = (RelativeLayout) mSelectDeleteView
				.findViewById(R.id.setting_selectdelete_item_0);
		RelativeLayout setting_selectdelete_item_1 = (RelativeLayout) mSelectDeleteView
				.findViewById(R.id.setting_selectdelete_item_1);

		setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Removing the same index from both lists keeps them aligned; the button hides
				// once the list is empty, so an empty list cannot be submitted from it.
				selectCodeList.remove(m_position);
				lstDataZsLike.remove(m_position);
				
				if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
					yong_title_item_button.setVisibility(View.VISIBLE);
				} else {
					yong_title_item_button.setVisibility(View.GONE);
				}

				zsLikeListSelectTableAdapter.notifyDataSetChanged();
				mSelectDeleteView.setVisibility(View.GONE);
				
				
			}
		});

		setting_selectdelete_item_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mSelectDeleteView.setVisibility(View.GONE);
			}
		});

		// The overlay starts hidden and stays in the root layout for the activity's life instead
		// of living in a dialog.
		mSelectDeleteView.setVisibility(View.GONE);
		yongmeum_layout_all.addView(mSelectDeleteView);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();// 回收内存
	}

	// 注意：广播在应用程序关闭时需要注销。
	@Override
	protected void onDestroy() {
		// Pairs with registeredBroadcast in onCreate; each player field takes whatever
		// Common.releasePlayer returns.
		unregisterReceiver(receiver);
		mp_success = Common.releasePlayer(mp_success);
		mp_fail = Common.releasePlayer(mp_fail);
		mp_exceed = Common.releasePlayer(mp_exceed);
		super.onDestroy();
	}

	public void registeredBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("GetQrCodeData");
		filter.addAction("GetQrCodeData0");
		filter.addAction("deleteYesSaveData2");

		filter.setPriority(1);
		// From Android 13 the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// A scanned QR text is put in the code field and follows the manual-entry path through
			// btnCodeItem.
			if (intent.getAction().equals("GetQrCodeData")) {
				String strData = intent.getStringExtra("data");
				carnum_txt.setText(strData);
				btnCodeItem(null);
				
			} else if (intent.getAction().equals("deleteYesSaveData2")) {
				String strData = intent.getStringExtra("data");
				if (strData != null && !strData.equals("") && lstDataZsLike != null) {
					// sYesData 的位置是提交的行（即选中的行）中的位置
					ArrayList<Integer> selectIndexList = new ArrayList<Integer>();
					// Maps positions among selected rows to list indexes. Example: isselect values
					// 1,0,1,1 give selectIndexList [0,2,3], so selected position 2 removes row 3.
					for (int i = 0; i < lstDataZsLike.size(); i++) {
						if (lstDataZsLike.get(i).getIsselect() == 1) {
							selectIndexList.add(i);
						}
					}
					// Each removal shifts later rows down by one, and selectIndexList is not
					// rebuilt. The positions must therefore arrive highest first for every mapped
					// index to still point at the intended row.
					for (int selected : Common.rowsHighestFirst(strData, selectIndexList.size())) {
						int index = selectIndexList.get(selected);
						lstDataZsLike.remove(index);
						selectCodeList.remove(index);
					}

					if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
						yong_title_item_button.setVisibility(View.VISIBLE);
					} else {
						yong_title_item_button.setVisibility(View.GONE);
					}

					zsLikeListSelectTableAdapter.notifyDataSetChanged();
					return;
				}
				
			} 

			 
		}

	};

	public void btnTitleBack(View v) {
		// Asks before leaving only when rows exist, since finishing drops them.
		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("您确定要返回吗?");
			builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.setNegativeButton("继续", null);
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			finish();
		}
	}
	

	/**
	 * Opens CaptureActivity with category "back"; btnQrItem2 differs only by passing "back0".
	 */
	public void btnQrItem(View v) {
		Intent intent = new Intent(SceneData13Activity.this, CaptureActivity.class);
		intent.putExtra("category", "back");
		startActivity(intent);
	}
	
	public void btnQrItem2(View v) {
		Intent intent = new Intent(SceneData13Activity.this, CaptureActivity.class);
		intent.putExtra("category", "back0");
		startActivity(intent);
	}
	

	/**
	 * Empty input only warns and refocuses. Otherwise the trimmed text becomes mlastCode and is
	 * posted as 2045 from a new thread. The keyboard is hidden in both cases.
	 */
	public void btnCodeItem(View v) {

		if (!carnum_txt.getText().toString().trim().equals("")) {

			mlastCode = carnum_txt.getText().toString().trim();
			final String code = mlastCode;
			Thread lacalTread = new Thread() {
				@Override
				public void run() {

					Message msg = new Message();
					msg.what = 2045;
					msg.obj = code;

					handler.sendMessage(msg);
				}
			};
			lacalTread.start();
		} else {
			carnum_txt.setText("");
			carnum_txt.requestFocus();
			Toast.makeText(this, "机台条码/零件条码不能为空", Toast.LENGTH_LONG).show();
		}
		hideInputMethodManager(v);
	}

	/**
	 * Needs a non-empty mlastCode. It puts one row built from mlastID, mlastID2 and mlastData at
	 * the top, marked selected with count 0, unless a row with the same id and data exists. It
	 * then rebuilds the adapter.
	 */
	public void btnAddItem(View v) {
		if (!mlastCode.toString().trim().equals("")) {
			if (lstDataZsLike != null && lstDataZsLike.size() > 0) {

			} else {
				lstDataZsLike = new ArrayList<DataZsLike>();
			}

			int intDataYes = 0;
			if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
				for (int i = 0; i < lstDataZsLike.size(); i++) {
					// The duplicate key is the pair (dataid, datadata); a match anywhere sets the
					// flag, and the scan does not stop early.
					if (lstDataZsLike.get(i).getDataid().equals(mlastID) && lstDataZsLike.get(i).getDatadata().equals(mlastID2)) {
						intDataYes = 1;
					} 
				}
			}
			if (intDataYes == 0) {
				DataZsLike model_DataZsLike = new DataZsLike();
				model_DataZsLike.setDataid(mlastID);
				model_DataZsLike.setDatadata(mlastID2);
				model_DataZsLike.setDatacontent(mlastData);
				model_DataZsLike.setDatacount(0);
				model_DataZsLike.setIsselect(1);
				lstDataZsLike.add(0, model_DataZsLike);
				
				// Prepended with the row so index i in selectCodeList is the code for row i.
				selectCodeList.add(0,mlastCode);
			}
			
			
			if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
				zsLikeListSelectTableAdapter = new ZsLikeListSelectTableAdapter(SceneData13Activity.this, data_listview, lstDataZsLike);
				data_listview.setAdapter(zsLikeListSelectTableAdapter);
			}
			
		} else {
			Toast.makeText(this, "总条码或子条码不能为空", Toast.LENGTH_LONG).show();
		}
	}

	public void btnTitleItem(View v) {

		if (lstDataZsLike != null && lstDataZsLike.size() > 0) {

			// The button text works as a lock: only "提交" submits, and "提交中." blocks repeat taps
			// until case 2000 or 2001 resets it.
			if (yong_title_item_button.getText().toString().trim().equals("提交")) {
				yong_title_item_button.setText("提交中.");

				
				String vin_string = "";
				// Joins the datadata of selected rows with "|": rows "A" and "B" build "|A|B",
				// trimmed to "A|B". Rows run newest first because btnAddItem prepends.
				for (int i = 0; i < lstDataZsLike.size(); i++) {
					DataZsLike model_DataZsLike = lstDataZsLike.get(i);
					if(model_DataZsLike.getIsselect() == 1){
						vin_string += "|" + model_DataZsLike.getDatadata();
					}
				} 
				
				if (!vin_string.equals("")) {
					vin_string = vin_string.substring(1);
				}
				
				
				if (myAsynOrderChuangLiLoader == null) {
					myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(
							handler);
				}

				
				myAsynOrderChuangLiLoader.addCommon2SaveDataAction(murldata,
						m_appcode, "", "", "in_wo_no", vin_string, "", "", "", "");
			}
		} else {
			Toast.makeText(this, "总条码或子条码不能为空", Toast.LENGTH_LONG).show();
		}
	}

	public void hideInputMethodManager(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Uses the code field's window token, so the passed view may be null, as when the receiver
		// calls btnCodeItem(null).
		imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0); // 隐藏键盘
	}
	
	/**
	 * Flips in_num_value between "0" and "1" and shows the matching switch image; any value other
	 * than "1" becomes "1".
	 */
	public void btnInNumData(View v) {
		if(in_num_value.equals("1")){
			in_num_value = "0";
			
			img_in_num_bg.setBackgroundResource(R.drawable.setting_push_close);
		}else{
			in_num_value = "1";
			
			img_in_num_bg.setBackgroundResource(R.drawable.setting_push_open);
		}
	}
}
