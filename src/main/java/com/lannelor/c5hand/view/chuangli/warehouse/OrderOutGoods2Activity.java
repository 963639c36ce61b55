/*
 * Collects scanned barcodes into rows for an order-out-goods task and submits them to a server
 * with the work order number. Each code is posted to the handler as message 2045, whether it comes
 * from the Enter key, the manual button or a QR broadcast. The handler skips codes already in
 * selectCodeList, runs one AsynOrderChuangLiLoader lookup at a time, and queues codes that arrive
 * meanwhile in mPendingCodes. A 3048 reply carries OpenMenu rows, which btnAddItem turns into
 * DataZsLike rows while keeping lstDataZsLike, selectCodeList and the running total in step.
 * Submitting joins the rows' sub-codes, and a 2000 reply closes the screen.
 */
package com.lannelor.c5hand.view.chuangli.warehouse;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.lannelor.c5hand.view.adapter.ZsLikeList2DataTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class OrderOutGoods2Activity extends FinalActivity {
    @ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
    ImageButton yong_title_back_button;
    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;
    @ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
    Button yong_title_item_button;

    @ViewInject(id = R.id.show_count)
    TextView show_count;

    @ViewInject(id = R.id.data_listview)
    MyListView data_listview;// 显示数据

    @ViewInject(id = R.id.add_btn, click = "btnAddItem")
    Button add_btn;
    @ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
    Button qrcode_btn;
    @ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
    Button manual_btn;

    /**
     * Not injected; initDate looks it up and attaches the Enter-key listener, and many handler
     * branches clear it and give it focus again.
     */
    EditText carnum_txt;// 条码

    @ViewInject(id = R.id.show_bottom_data)
    LinearLayout show_bottom_data;// 显示界面

    @ViewInject(id = R.id.yongmeum_layout_all)
    RelativeLayout yongmeum_layout_all;// 显示界面

    /**
     * Rows shown in the list, kept at the same index as their codes in selectCodeList; null until
     * btnAddItem creates it for the first row.
     */
    private ArrayList<DataZsLike> lstDataZsLike = null; // 数据

    private ZsLikeList2DataTableAdapter zsLikeList2DataTableAdapter = null;

    /**
     * Delete/cancel overlay inflated in initDate and added over the layout; a long-click shows it
     * and either choice hides it.
     */
    private View mSelectDeleteView = null;

    /**
     * Row index from the last long-click, read later by the delete choice.
     */
    private int m_position = 0;
    /**
     * Code that btnAddItem records in selectCodeList for each added row; it must be non-empty
     * there, so the 3048 branch copies mlookupCode into it before adding rows and clears it
     * afterwards.
     */
    private String mlastCode = "";
    private String mlookupCode = ""; // the code being looked up
    // Codes scanned while a lookup runs, looked up in order once it ends.
    private ArrayList<String> mPendingCodes = new ArrayList<String>();

    /**
     * mlastID, mlastID2, mlastData and lot_qty_item stage one reply row for btnAddItem, becoming
     * the new row's id, sub-code, content and count.
     */
    private String mlastID = "";

    private String mlastID2 = "";

    private String mlastData = "";

    private String mwono = "";//工单

    MediaPlayer mp_success = null;//成功音频
    MediaPlayer mp_fail = null;//失败音频
    MediaPlayer mp_exceed = null;

    public String m_appcode = "";// appcode

    private String murldata = "";// url

    /**
     * Count of the row being added; btnAddItem adds it to the total and then resets it to 0.
     */
    private float lot_qty_item = 0;

    /**
     * Running total of all row counts, shown with at most two decimals; adding a row raises it and
     * each delete path subtracts the removed row's count.
     */
    private float lot_qty_item_count = 0;

    /**
     * Codes of the rows, each at the same index as its row; the 2045 branch uses it to skip codes
     * already scanned. It is static and replaced in each onCreate, so it is shared by all
     * instances of this activity. One lookup can add several rows, so one code can appear more
     * than once.
     */
    public static ArrayList<String> selectCodeList;

    /**
     * Created on first use by a lookup or a submit and reused after that; it reports back through
     * handler messages.
     */
    private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader;// 保存，上传


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_chuangli_warehouse_orderoutgoods2);

        // Starts each screen with an empty code list; otherwise the static list would keep codes
        // from an earlier instance and 2045 would skip them.
        selectCodeList = new ArrayList<>();

        initDate();
        // Listens for the QR data and delete broadcasts; onDestroy unregisters the receiver.
        registeredBroadcast();
    }

    /**
     * Sets the title, the zero totals and the intent extras (appcode, urldata, wono, apptitle)
     * used by the lookup and submit calls. It also wires the barcode field and the long-click
     * delete overlay. add_btn is hidden because rows are added from lookup replies through
     * btnAddItem.
     */
    private void initDate() {
        yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);
        yong_title_item_button.setText("提交");

        show_count.setText("合计数量：0   合计笔数：0");

        add_btn.setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            m_appcode = intent.getExtras().getString("appcode");
            murldata = intent.getExtras().getString("urldata");
            mwono = intent.getExtras().getString("wono");
            yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
            intent.getExtras().clear();
        }

        carnum_txt = findViewById(R.id.carnum_txt);
        carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                try {
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        if (!carnum_txt.getText().toString().trim().equals("")) {
                            // Typing 1001 while the submit button is visible submits the list
                            // instead of looking the code up; while the button is hidden, 1001 is
                            // looked up like any other code.
                            if (carnum_txt.getText().toString().trim().equals("1001") && yong_title_item_button.getVisibility()==View.VISIBLE) {
                                btnTitleItem(null);
                            } else {
                                mlastCode = carnum_txt.getText().toString().trim();

                                final String code = mlastCode;
                                // The thread only posts a 2045 message with the code, so the
                                // lookup itself starts on the handler's thread. The code is copied
                                // to a final local because the field can change before the thread
                                // runs.
                                Thread lacalTread = new Thread() {
                                    @Override
                                    public void run() {
                                        //更新UI
                                        Message msg = new Message();
                                        msg.what = 2045;
                                        msg.obj = code;
                                        handler.sendMessage(msg);
                                    }
                                };
                                lacalTread.start();
                            }
                            // The field is cleared at once so the next scan starts empty, whether
                            // or not the lookup has begun.
                            carnum_txt.setText("");
                            carnum_txt.requestFocus();
                            handled = true;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return handled;
            }
        });

        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            zsLikeList2DataTableAdapter = new ZsLikeList2DataTableAdapter(this, data_listview,
                    lstDataZsLike);
            data_listview.setAdapter(zsLikeList2DataTableAdapter);
        }

        data_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Remembers which row the delete choice will remove.
                m_position = position;
                mSelectDeleteView.setVisibility(View.VISIBLE);
                return true;
            }
        });

        mSelectDeleteView = LayoutInflater.from(OrderOutGoods2Activity.this).inflate(R.layout.setting_dialog_selectdelete, null);
        RelativeLayout setting_selectdelete_item_0 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_0);// 删除
        RelativeLayout setting_selectdelete_item_1 = mSelectDeleteView.findViewById(R.id.setting_selectdelete_item_1);// 取消
        setting_selectdelete_item_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the code and the row at the same index so the two lists stay aligned,
                // then subtracts that row's count. Example: a total of 7.5 minus a 2.5 row shows
                // 合计数量：5, with the row count one lower.
                selectCodeList.remove(m_position);

                DataZsLike model_DataZsLike = lstDataZsLike.get(m_position);
                lstDataZsLike.remove(m_position);

                lot_qty_item_count = lot_qty_item_count - model_DataZsLike.getDatacount();
                DecimalFormat df = new DecimalFormat( "#########.##");
                String s_lot_qty_item_count = df.format(lot_qty_item_count);
                show_count.setText("合计数量：" + s_lot_qty_item_count + "   合计笔数："
                        + lstDataZsLike.size());

                // The submit button is shown only while at least one row remains.
                if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                    yong_title_item_button.setVisibility(View.VISIBLE);
                } else {
                    yong_title_item_button.setVisibility(View.GONE);
                }

                zsLikeList2DataTableAdapter.notifyDataSetChanged();

                mSelectDeleteView.setVisibility(View.GONE);
            }
        });
        setting_selectdelete_item_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectDeleteView.setVisibility(View.GONE);
            }
        });
        // Hidden until a long-click; it is added as the last child of yongmeum_layout_all, so it
        // draws over the list.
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
        System.gc();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate; each player field then takes whatever
        // Common.releasePlayer returns.
        unregisterReceiver(receiver);
        mp_success = Common.releasePlayer(mp_success);
        mp_fail = Common.releasePlayer(mp_fail);
        mp_exceed = Common.releasePlayer(mp_exceed);
        super.onDestroy();
    }

    /**
     * Created with no Looper argument, so it runs on the thread that built the activity. That is
     * the same thread as the click and broadcast callbacks that also change the row lists and
     * total.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Queues the code if a lookup is running (mlookupCode non-empty), drops it
                // silently if it is already in selectCodeList, and otherwise makes it the current
                // lookup. Example: scanning A then B quickly starts A and queues B; B is posted
                // again at the end of handleMessage once A's reply clears mlookupCode.
                case 2045: {


                    try {
                        //去重复数据
                        if (!mlookupCode.equals("")) {
                            mPendingCodes.add(msg.obj.toString());
                        } else if (!selectCodeList.contains(msg.obj.toString())) {
                            mlookupCode = msg.obj.toString();
                            if (myAsynOrderChuangLiLoader == null) {
                                myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
                            }
                            // Looks up the code through murldata, using the procedure name
                            // pro_app_getlotinfo6_c2 and the app code; the reply returns to this
                            // handler.
                            myAsynOrderChuangLiLoader.getLotinfoListMethod(murldata, "pro_app_getlotinfo6_c2", m_appcode, msg.obj.toString(), "");
                        }

                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 3048: {
                    // Ends the current lookup and moves its code into mlastCode, since btnAddItem
                    // refuses to add a row while mlastCode is empty.
                    mlastCode = mlookupCode;
                    mlookupCode = "";
                    try {
                        ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
                        OpenMenu openMenu = null;
                        String strShowMeg = "";
                        lot_qty_item = 0;
                        // A row whose column name is msg, in any letter case, supplies an error
                        // text, and a later one overwrites an earlier one. Any non-empty text
                        // rejects the whole reply.
                        for (int i = 0; i < lstOpenMenu.size(); i++) {
                            openMenu = lstOpenMenu.get(i);

                            if (openMenu.getCol().toLowerCase().equals("msg")) {
                                strShowMeg = openMenu.getValue();
                            }
                        }
                        if (!strShowMeg.equals("")) {
                            mlastCode = "";
                        } else {
                            show_bottom_data.setVisibility(View.VISIBLE);
                        }
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                        if (strShowMeg.equals("")) {
                            //判断子条码是否重复
                            boolean iseschr02 = false;
                            // Rejects the whole reply if any returned sub-code (Es_chr02) equals
                            // the Datadata of a row already listed. The inner break only ends the
                            // search for that one returned row.
                            for (int i = 0; i < lstOpenMenu.size(); i++) {
                                openMenu = lstOpenMenu.get(i);
                                if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                                    for (int j = 0; j < lstDataZsLike.size(); j++) {
                                        if (lstDataZsLike.get(j).getDatadata().equals(openMenu.getEs_chr02())) {
                                            iseschr02 = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (iseschr02) {
                                if (mp_fail == null) {
                                    mp_fail = MediaPlayer.create(OrderOutGoods2Activity.this, R.raw.fail);
                                }
                                mp_fail.start();
                                Toast.makeText(OrderOutGoods2Activity.this, "扫描成功，子条码重复", Toast.LENGTH_LONG).show();

                                // This break leaves the switch, so the fail sound and message
                                // below run only when the reply carried an error text; the
                                // pending-code check after the switch still runs.
                                break;
                            }else{
                                if (mp_success == null) {
                                    mp_success = MediaPlayer.create(OrderOutGoods2Activity.this, R.raw.success);
                                }
                                mp_success.start();

                                // Each returned row becomes one list row through btnAddItem.
                                // Example: Es_chr01 L1, Es_chr02 S1, Es_chr03 B and Es_chr04 2.5
                                // give id L1, sub-code S1, content "S1 B 2.5" and count 2.5. A
                                // count that does not parse as a float throws, rows added before
                                // it stay, and the catch only prints the trace.
                                for (int i = 0; i < lstOpenMenu.size(); i++) {
                                    openMenu = lstOpenMenu.get(i);
                                    mlastID = openMenu.getEs_chr01();
                                    mlastID2 = openMenu.getEs_chr02();
                                    mlastData = openMenu.getEs_chr02()+" "+openMenu.getEs_chr03()+" "+openMenu.getEs_chr04();
                                    lot_qty_item = Float.parseFloat(openMenu.getEs_chr04());
                                    btnAddItem(null);
                                }

                                // Cleared so btnAddItem adds nothing until the next successful
                                // reply sets it again.
                                mlastCode = "";

                                Toast.makeText(OrderOutGoods2Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
                                break;
                            }
                        }
                        if (mp_fail == null) {
                            mp_fail = MediaPlayer.create(OrderOutGoods2Activity.this, R.raw.fail);
                        }
                        mp_fail.start();

                        Toast.makeText(OrderOutGoods2Activity.this, strShowMeg, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // On a successful submit it sends the hidePageNextBtn broadcast, shows the server
                // text and closes the screen.
                case 2000: {
                    if (mp_success == null) {
                        mp_success = MediaPlayer.create(OrderOutGoods2Activity.this, R.raw.success);
                    }
                    mp_success.start();

                    Intent intentHide = new Intent("hidePageNextBtn");
                    sendBroadcast(intentHide);

                    Toast.makeText(OrderOutGoods2Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();

                    finish();
                }
                break;
                // On a failed submit it restores the 提交 label, which lets btnTitleItem submit
                // again, since it acts only while the label reads exactly that.
                case 2001: {
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(OrderOutGoods2Activity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    yong_title_item_button.setText("提交");
                    Toast.makeText(OrderOutGoods2Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                }
                break;
                // 4048 and 4050 play the fail sound and 4049 does not. All three end the current
                // lookup, clear the field and show the message text, so queued codes can go on.
                case 4048: {
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(OrderOutGoods2Activity.this, R.raw.fail);
                    }
                    mp_fail.start();

                    mlastCode = "";
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(OrderOutGoods2Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                }
                break;

                case 4049: {
                    mlastCode = "";
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(OrderOutGoods2Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                }
                break;

                case 4050: {
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(OrderOutGoods2Activity.this, R.raw.fail);
                    }
                    mp_fail.start();

                    mlastCode = "";
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(OrderOutGoods2Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                }
                break;
                // Any other message code also clears mlookupCode, so an unexpected reply cannot
                // stall the queue.
                default: {
                    // A lookup reply with no result code ends the lookup too.
                    mlookupCode = "";
                }
                break;
            }
            // After every message, if no lookup is running, the oldest queued code is posted again
            // as 2045. That message either starts its lookup or, if the code was already scanned,
            // is dropped and passes the turn to the next queued code.
            if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
                handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
            }
        }

    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            // Puts the broadcast data into the field and runs the manual-entry path; blank data
            // only shows the empty-field message.
            if (intent.getAction().equals("GetQrCodeData2")) {
                String strData = intent.getStringExtra("data");
                carnum_txt.setText(strData);
                btnCodeItem(null);
            } else if (intent.getAction().equals("deleteYesSaveData2")) {
                String strData = intent.getStringExtra("data");

                if (strData != null && !strData.equals("") && lstDataZsLike != null) {
                    // Row indexes come from Common.rowsHighestFirst, given the data string and the
                    // current row count. For each index the row's count is subtracted from the
                    // total, the code at that index is dropped when selectCodeList is long enough,
                    // and the row is removed.
                    for (int index : Common.rowsHighestFirst(strData, lstDataZsLike.size())) {
                    	lot_qty_item_count = lot_qty_item_count - lstDataZsLike.get(index).getDatacount();
                    	if (index < selectCodeList.size()) {
                    		selectCodeList.remove(index);
                    	}
                    	lstDataZsLike.remove(index);
                    }
                    DecimalFormat df = new DecimalFormat( "#########.##");
                    show_count.setText("合计数量：" + df.format(lot_qty_item_count) + "   合计笔数："
                            + lstDataZsLike.size());
                    if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                        yong_title_item_button.setVisibility(View.VISIBLE);
                    } else {
                        yong_title_item_button.setVisibility(View.GONE);
                    }
                    // The adapter is null until the first row is added, so the refresh is skipped
                    // before then.
                    if (zsLikeList2DataTableAdapter != null) {
                        zsLikeList2DataTableAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Handles GetQrCodeData2 and deleteYesSaveData2. From API 33 the export flag can be passed,
     * and RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
     */
    public void registeredBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("GetQrCodeData2");
        filter.addAction("deleteYesSaveData2");
        filter.setPriority(1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Asks for confirmation only when rows would be lost; with an empty list it closes at once.
     */
    public void btnTitleBack(View v) {
        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("您确定要返回吗?");
            builder.setPositiveButton("返回",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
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
     * Opens the QR capture screen with category back2; scanned text that arrives as a
     * GetQrCodeData2 broadcast is handled by the receiver above.
     */
    public void btnQrItem(View v) {
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("category", "back2");
        startActivity(intent);
    }

    /**
     * Posts the trimmed field text as a 2045 message through a short thread, the same as the
     * Enter-key path, and then hides the soft keyboard in either case. A blank field only shows
     * the empty-input message.
     */
    public void btnCodeItem(View v) {
        if (!carnum_txt.getText().toString().trim()
                .equals("")) {
            mlastCode = carnum_txt.getText()
                    .toString().trim();

            final String code = mlastCode;
            Thread lacalTread = new Thread() {
                @Override
                public void run() {
                    //更新UI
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
            Toast.makeText(OrderOutGoods2Activity.this, "不能为空",
                    Toast.LENGTH_LONG).show();
        }
        hideInputMethodManager(v);
    }

    /**
     * Adds one row from the staged mlastID, mlastID2, mlastData and lot_qty_item, and records
     * mlastCode in selectCodeList at the same index.
     */
    public void btnAddItem(View v) {
        if (!mlastCode.toString().trim().equals("")) {
            if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {
                lstDataZsLike = new ArrayList<DataZsLike>();
            }

            // 创建对象
            DataZsLike model_DataZsLike = new DataZsLike();
            model_DataZsLike.setDataid(mlastID);
            model_DataZsLike.setDatadata(mlastID2);
            model_DataZsLike.setDatacontent(mlastData);
            model_DataZsLike.setDatacount(lot_qty_item);

            // A row goes just before the first existing row with the same id, so rows with one id
            // stay together; otherwise it goes to the top. Example: rows [A id 1, B id 2] plus a
            // new row C with id 2 give [A, C, B].
            if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                boolean isadddata = false;
                for (int j = 0; j < lstDataZsLike.size(); j++) {
                    if (lstDataZsLike.get(j).getDataid()
                            .equals(mlastID)) {
                        lstDataZsLike.add(j, model_DataZsLike);
                        selectCodeList.add(j,mlastCode);
                        isadddata = true;
                        break;
                    }
                }
                if (!isadddata) {
                    lstDataZsLike.add(0, model_DataZsLike);
                    selectCodeList.add(0,mlastCode);
                }
            } else {
                lstDataZsLike.add(0, model_DataZsLike);
                selectCodeList.add(0,mlastCode);
            }

            // A new adapter is set on each add instead of notifying the old one.
            if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                zsLikeList2DataTableAdapter = new ZsLikeList2DataTableAdapter(this,
                        data_listview, lstDataZsLike);
                data_listview.setAdapter(zsLikeList2DataTableAdapter);
            }

            // The total grows by this row's count before the count is reset. Example: 12.5 plus 3
            // shows 合计数量：15.5, and a total of 10 shows with no decimals.
            lot_qty_item_count = lot_qty_item_count + lot_qty_item;

            DecimalFormat df = new DecimalFormat( "#########.##");

            String s_lot_qty_item_count = df.format(lot_qty_item_count);

            lot_qty_item = 0;
            show_count.setText("合计数量：" + s_lot_qty_item_count + "   合计笔数："
                    + lstDataZsLike.size());

            carnum_txt.setText("");
            carnum_txt.requestFocus();
            yong_title_item_button.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(OrderOutGoods2Activity.this, "条码不能为空",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Passes the work order number and all sub-codes joined with | to addCommon2SaveDataAction,
     * each after a parameter name. The label becomes 提交中., so further taps and the 1001 shortcut
     * do nothing until a 2001 reply restores it; a 2000 reply closes the screen.
     */
    public void btnTitleItem(View v) {

        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            if (yong_title_item_button.getText().toString().trim().equals("提交")) {
                yong_title_item_button.setText("提交中.");
                DataZsLike model_DataZsLike;
                String vin_string = "";
                for (int i = 0; i < lstDataZsLike.size(); i++) {
                    model_DataZsLike = lstDataZsLike.get(i);
                    // Each sub-code gets a leading | and the first one is cut off below. Example:
                    // S1 and S2 give |S1|S2, which becomes S1|S2.
                    vin_string += "|" + model_DataZsLike.getDatadata();
                }

                if (!vin_string.equals("")) {
                    vin_string = vin_string.substring(1);
                }

                if (myAsynOrderChuangLiLoader == null) {
                    myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
                }
                myAsynOrderChuangLiLoader.addCommon2SaveDataAction(murldata, m_appcode, "in_wo_nbr", mwono, "in_wo_no", vin_string, "", "", "", "");

            }
        } else {
            Toast.makeText(OrderOutGoods2Activity.this, "条码不能为空",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the field's window token rather than v, so it also works when called with null from the
     * broadcast path.
     */
    public void hideInputMethodManager(View v) {
        //隐藏键盘
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
    }
}
