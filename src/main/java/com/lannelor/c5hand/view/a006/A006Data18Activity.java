/*
 * Runs a barcode-scanning screen that looks up each scanned code on a server, lists each accepted
 * item, and submits the whole list with a typed reason as one save request. Codes come from the
 * enter key on the input field, the manual button, or a broadcast carrying scanner data, and each
 * is posted as a 2045 message to the handler. The handler queues the code, drops it as a repeat,
 * or starts a lookup through the asynchronous loader, which answers on the same handler with 3048
 * for a result, 4048, 4049 or 4050 for a failure, and 2000 or 2001 for the save. A non-empty
 * lookup code marks a lookup as running, and codes queued meanwhile are replayed one by one after
 * each handled message. The row list and the two static code lists are kept in step, newest first,
 * so undo can drop index 0 from all three.
 */
package com.lannelor.c5hand.view.a006;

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
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderA006Loader;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.StringUtils;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.YongApplication;
import com.lannelor.c5hand.view.adapter.ZsLikeListDataTableAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.lannelor.c5hand.view.photo.BigPhotoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Fields marked with ViewInject are bound to views by id, and the click attribute names the public
 * method of this class that the button calls; carnum_txt has no annotation and is looked up by
 * hand in initDate.
 */
public class A006Data18Activity extends FinalActivity {
    // 定义变量
    // 设置界面
    @ViewInject(id = R.id.yongmeum_layout_all)
    RelativeLayout yongmeum_layout_all;// 标题
    // 返回
    @ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
    ImageButton yong_title_back_button;// 返回按钮
    // 标题
    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;// 标题名称
    // 设置
    @ViewInject(id = R.id.yong_title_item_button)
    Button yong_title_item_button;
    // 条码值
    EditText carnum_txt;
    // 提交显示
    @ViewInject(id = R.id.show_text)
    TextView show_text;
    /**
     * Shown only when the last lookup returned an image address; tapping it opens the large view
     * through btnBigPhoto.
     */
    @ViewInject(id = R.id.in_ptpartold_img, click = "btnBigPhoto")
    ImageView in_ptpartold_img;// 图片
    // 添加表格
    @ViewInject(id = R.id.data_listview)
    ListView data_listview;

    // 原因
    @ViewInject(id = R.id.in_reason_data)
    EditText in_reason_data;

    // 清空页面、删除
    @ViewInject(id = R.id.deletenext_btn, click = "btnDeletePageItem")
    Button deletenext_btn;// 清除按钮
    // 撤消、存储打印
    @ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
    Button manual_btn;// 手动录入按钮
    /**
     * Its text also works as a busy flag: btnSavePrintItem sends only while it reads 确认出库, and the
     * 2000 and 2001 replies put that text back.
     */
    @ViewInject(id = R.id.saveprint_btn, click = "btnSavePrintItem")
    Button saveprint_btn;// 保存打印按钮
    @ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
    Button qrcode_btn;// 扫条码按钮
    /**
     * Removes only the newest row, the one at index 0.
     */
    @ViewInject(id = R.id.upperdelete_btn, click = "btnUpperDeleteItem")
    Button upperdelete_btn;// 撤消按钮

    // 其他定义
    public static ArrayList<String> selectCodeList = null;// 记录所有扫描的条码
    /**
     * Holds lot numbers at the same index as the raw codes in selectCodeList and the rows in
     * lstDataZsLike. Both lists are static, so every instance shares them; onCreate, a successful
     * save and the clear button replace them with new lists.
     */
    public static ArrayList<String> selectCodeList2 = null;// 记录所有扫描的批号

    /**
     * Table rows with the newest at index 0; null until the first row is added.
     */
    private ArrayList<DataZsLike> lstDataZsLike = null;
    /**
     * Rebuilt and rebound each time the row list changes, rather than being notified of the
     * change.
     */
    private ZsLikeListDataTableAdapter zsLikeListDataTableAdapter = null;

    /**
     * Code of the item being added; btnAddItem refuses to add anything while it is empty.
     */
    private String mlastCode = "";// 上一次条码值
    private String mlookupCode = ""; // the code being looked up
    // Codes scanned while a lookup runs, looked up in order once it ends.
    private ArrayList<String> mPendingCodes = new ArrayList<String>();

    // 加载声音
    MediaPlayer mp_success = null;
    /**
     * Made on the first failure and reused for later ones; onDestroy releases it.
     */
    MediaPlayer mp_fail = null;
    MediaPlayer mp_exceed = null;

    /**
     * Image address of the last lookup, kept so btnBigPhoto can open it; empty when there is none.
     */
    private String in_ptpartold_img_string = "";// 放大图片地址

    /**
     * Read from the launching intent and passed with urldata to every loader request.
     */
    public String m_appcode = "";
    private String murldata = "";

    /**
     * Lot number, number and location from the last successful lookup; btnAddItem joins them into
     * the new row.
     */
    public String m_lotno = "";
    public String m_number = "";
    public String m_locid = "";

    /**
     * Built lazily with this handler and shared by lookups and saves, so every reply comes back to
     * handleMessage.
     */
    private AsynOrderA006Loader myAsynOrderA006Loader;// 异步

    /**
     * Messages from worker threads and from the loader are all handled here one at a time, so the
     * lookup state and lists change only inside this queue or in click handlers.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2045: // 条形码值
                    try {
                        // Removes a prefix made from fixed text and the stored commonBlocId before
                        // the repeat check; for example, with a bloc id of B1 the message
                        // A6@1028@B1@X9 is checked as X9.
                        String mlastCode_new = msg.obj.toString().replace("A6@1028@" + Common.get(IndexActivity.myIndexActivity, "commonBlocId") + "@", "");
                        // A lookup is running, so the raw message is queued unchanged and handled
                        // after the current reply arrives.
                        if (!mlookupCode.equals("")) {
                            mPendingCodes.add(msg.obj.toString());
                        } else if (selectCodeList.contains(mlastCode_new) || selectCodeList2.contains(mlastCode_new)) {//不能重复
                            mlastCode = "";//清空
                        } else {
                            // Marking the lookup as busy before the request makes any scan that
                            // arrives before the reply go to the queue.
                            mlookupCode = msg.obj.toString();
                            if (myAsynOrderA006Loader == null) {
                                myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
                            }
                            // Sends the raw message with the procedure name pro_get_scan_01; the
                            // answer comes back as 3048 or as one of the failure codes.
                            myAsynOrderA006Loader.getLotinfoListMethod(murldata, "pro_get_scan_01", m_appcode, msg.obj.toString(), "");
                        }
                        // Runs in all three branches, so the field is empty and ready for the next
                        // scan.
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3048:
                    // The lookup has ended whatever the outcome; the looked-up raw code becomes
                    // mlastCode so that btnAddItem records it in selectCodeList. Clearing
                    // mlookupCode before the try means that a reply that throws still lets the
                    // queue move on.
                    mlastCode = mlookupCode;
                    mlookupCode = "";
                    try {
                        ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj; // 返回的记录
                        String strShowText = "";
                        // A non-empty value holds a server message, which is shown as the result
                        // text and treated as a failure, so no row is added.
                        String strShowMeg = lstOpenMenu.get(0).getValue();
                        if (!strShowMeg.equals("")) {
                            strShowText = strShowMeg;
                            mlastCode = "";//清空
                        } else {
                            strShowText += "条形码：" + lstOpenMenu.get(0).getEs_chr10() + "\n";
                            strShowText += "物料编号：" + lstOpenMenu.get(0).getEs_chr18() + "\n";
                            strShowText += "型号编号：" + lstOpenMenu.get(0).getEs_chr08() + "\n";
                            strShowText += "型号名称：" + lstOpenMenu.get(0).getEs_chr09() + "\n";
                            strShowText += "表面编号：" + lstOpenMenu.get(0).getEs_chr12() + "\n";
                            strShowText += "表面名称：" + lstOpenMenu.get(0).getEs_chr03() + "\n";
                            strShowText += "库位：" + lstOpenMenu.get(0).getEs_chr05() + "\n";
                            strShowText += "长度：" + lstOpenMenu.get(0).getEs_chr07() + "\n";
                            strShowText += "重量：" + lstOpenMenu.get(0).getEs_chr04() + "\n";

                            // A row is about to be added, so there is something to submit.
                            saveprint_btn.setVisibility(View.VISIBLE);

                            // Kept for btnAddItem, which builds the row from these three values.
                            m_lotno = lstOpenMenu.get(0).getEs_chr10();
                            m_number = lstOpenMenu.get(0).getEs_chr06();
                            m_locid = lstOpenMenu.get(0).getEs_chr05();

                            // An empty es_chr11 means no image; otherwise it is an address that is
                            // loaded into the view and kept for the large view.
                            if (lstOpenMenu.get(0).getEs_chr11().equals("")) {//图片
                                in_ptpartold_img.setVisibility(View.GONE);
                                in_ptpartold_img_string = "";
                            } else {
                                in_ptpartold_img.setVisibility(View.VISIBLE);
                                in_ptpartold_img_string = lstOpenMenu.get(0).getEs_chr11();
                                ImageLoader.getInstance().displayImage(lstOpenMenu.get(0).getEs_chr11(), in_ptpartold_img, YongApplication.anim);
                            }

                            // Adds the row right away; it must run after mlastCode and the three
                            // m_ fields are set above, since btnAddItem reads them.
                            btnAddItem(null);//直接添加到表格
                        }
                        show_text.setText(strShowText);
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();

                        // The same test as above picks the success sound and toast, or the failure
                        // sound.
                        if (strShowMeg.equals("")) {
                            // 成功
                            if (mp_success == null) {
                                mp_success = MediaPlayer.create(A006Data18Activity.this, R.raw.success);
                            }
                            mp_success.start();
                            Toast.makeText(A006Data18Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
                        } else {
                            // 警报
                            if (mp_fail == null) {
                                mp_fail = MediaPlayer.create(A006Data18Activity.this, R.raw.fail);
                            }
                            mp_fail.start();
                        }
                    } catch (Exception e) {
                        // Errors such as an empty reply list, which makes get(0) throw, are only
                        // printed; the lookup is already cleared, so queued codes still get sent.
                        e.printStackTrace();
                    }
                    break;

                // Lookup failed: play the failure sound, hide the image, reset both codes and show
                // the loader's message.
                case 4048: // 返回数据失败
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(A006Data18Activity.this, R.raw.fail);
                    }
                    mp_fail.start();

                    in_ptpartold_img.setVisibility(View.GONE);
                    in_ptpartold_img_string = "";

                    mlastCode = "";//清空
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();

                    Toast.makeText(A006Data18Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 2000: // 保存打印成功
                    if (mp_success == null) {
                        mp_success = MediaPlayer.create(A006Data18Activity.this, R.raw.success);
                    }
                    mp_success.start();

                    // After a successful save the button is hidden and its text restored, so the
                    // guard in btnSavePrintItem lets the next submission through.
                    saveprint_btn.setVisibility(View.INVISIBLE);//隐藏
                    saveprint_btn.setText("确认出库");

                    // Starts a fresh batch; the result text and the reason field are left as they
                    // are.
                    selectCodeList = new ArrayList<String>();//重置
                    selectCodeList2 = new ArrayList<String>();//重置
                    lstDataZsLike = new ArrayList<DataZsLike>();
                    zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(A006Data18Activity.this, data_listview, lstDataZsLike);
                    data_listview.setAdapter(zsLikeListDataTableAdapter);//重新绑定

                    break;
                case 2001: // 保存打印失败
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(A006Data18Activity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    // Restoring the text lets the user submit again, and the rows stay in place
                    // for the retry.
                    saveprint_btn.setText("确认出库");

                    Toast.makeText(A006Data18Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;

                // Handled like 4048 except that no sound is played.
                case 4049: // 返回数据失败
                    in_ptpartold_img.setVisibility(View.GONE);
                    in_ptpartold_img_string = "";

                    mlastCode = "";//清空
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();

                    Toast.makeText(A006Data18Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                // Handled the same way as 4048.
                case 4050:
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(A006Data18Activity.this, R.raw.fail);
                    }
                    mp_fail.start();

                    in_ptpartold_img.setVisibility(View.GONE);
                    in_ptpartold_img_string = "";

                    mlastCode = "";//清空
                    mlookupCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();

                    Toast.makeText(A006Data18Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    // A reply with what 0 (an empty list or a session code) ends the lookup too.
                    mlookupCode = "";
                    break;
            }
            // Replays one queued code after any message once no lookup is running. For example, if
            // B and C are scanned during A's lookup, the queue holds B and C; A's reply sends B,
            // B's 2045 starts its lookup and leaves C queued, and B's reply sends C.
            if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
                handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
            }
        }
    };

    // 活动方法
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this screen is in front, so scanning is not interrupted by the
        // display timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕高亮

        setContentView(R.layout.activity_order_a006_18scan);

        // Each new instance starts with empty static lists instead of the codes left from an
        // earlier one.
        selectCodeList = new ArrayList<String>();
        selectCodeList2 = new ArrayList<String>();

        // 初始化数据
        initDate();

        // Registered here and removed in onDestroy, so scanner broadcasts reach only a live
        // screen.
        registeredBroadcast();// 广播
    }

    /**
     * Sets the starting view state, reads the launch parameters and wires the enter key on the
     * input field.
     */
    private void initDate() {
        yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);
        saveprint_btn.setVisibility(View.INVISIBLE);
        in_ptpartold_img.setVisibility(View.GONE);

        // 接受参数
        Intent intent = getIntent();
        // Without extras, appcode and urldata stay empty and the title stays blank.
        if (intent != null && intent.getExtras() != null) {
            m_appcode = intent.getExtras().getString("appcode");
            murldata = intent.getExtras().getString("urldata");
            yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
            intent.getExtras().clear();
        }

        // 条码值
        carnum_txt = findViewById(R.id.carnum_txt);
        carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean mreturn = false;
                // A null event, as happens for some editor actions, is not consumed, so the
                // default handling runs.
                if (event != null) {
                    try {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                && !carnum_txt.getText().toString().trim().equals("")) {

                            // The text 1001 is dropped while the title item button is visible; any
                            // other text is sent as a scan.
                            if (!carnum_txt.getText().toString().trim().equals("1001") || yong_title_item_button.getVisibility() != View.VISIBLE) {
                                mlastCode = carnum_txt.getText().toString().trim();
                                final String strCode = mlastCode;
                                // The worker thread only posts the code, so the lookup logic runs
                                // in the handler in arrival order.
                                Thread lacalTread = new Thread() {
                                    public void run() {
                                        Message msg = new Message();
                                        msg.what = 2045;
                                        msg.obj = strCode;
                                        handler.sendMessage(msg);
                                    }
                                };
                                lacalTread.start();
                            }

                            carnum_txt.setText("");
                            carnum_txt.requestFocus();
                            // Consuming the enter key stops the default action from running as
                            // well.
                            mreturn = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return mreturn;
            }
        });
        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike);
            data_listview.setAdapter(zsLikeListDataTableAdapter);
        }
    }

    // Activity恢复执行
    protected void onResume() {
        super.onResume();
    }

    // Activity暂停执行
    protected void onPause() {
        super.onPause();
        System.gc();// 回收
    }

    // Activity销毁执行
    @Override
    protected void onDestroy() {
        // Unregistering must match the registration done in onCreate; the players are then
        // released whether or not they were ever made.
        unregisterReceiver(receiver);
        mp_success = Common.releasePlayer(mp_success);
        mp_fail = Common.releasePlayer(mp_fail);
        mp_exceed = Common.releasePlayer(mp_exceed);
        super.onDestroy();
    }

    /****************************************************************************************/
    // 注册广播
    public void registeredBroadcast() {
        // 建立过滤,只处理以下AcTION的Intent
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("GetQrCodeData");
        // Priority 1 sets this receiver's order among receivers of an ordered broadcast for this
        // action.
        intentfilter.setPriority(1);
        // 注册广播监听器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later the flag keeps other apps from sending this action to the
            // receiver.
            registerReceiver(receiver, intentfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentfilter);
        }
    }

    // 广播接收
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {

            // The filter admits only this action, but the check keeps the method safe if more
            // actions are added.
            if (intent.getAction().equals("GetQrCodeData")) {
                // 在UI线程中更新数据
                String strData = intent.getStringExtra("data");

                carnum_txt.setText(strData);
                // Goes through the manual-entry path, so a broadcast code is handled like a typed
                // one; a null view is fine because the keyboard is hidden using the input field's
                // token.
                btnCodeItem(null);
            }
        }
    };

    // 标题返回
    public void btnTitleBack(View v) {
        // Asks for confirmation only when unsaved rows exist; otherwise it closes at once.
        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("您确定要返回吗?");
            builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    A006Data18Activity.this.finish();
                }
            });
            builder.setNegativeButton("继续", null);
            builder.create().show();
        } else {
            this.finish();
        }
    }

    // 二维码
    public void btnQrItem(View v) {
        Intent intent = new Intent(this, CaptureActivity.class);
        // Tells the capture screen which way to return its result.
        intent.putExtra("category", "back");
        startActivity(intent);

    }

    // 手动录入
    public void btnCodeItem(View v) {
        // The trimmed text must be non-empty; spaces alone give the empty warning.
        if (!carnum_txt.getText().toString().trim().equals("")) {
            mlastCode = carnum_txt.getText().toString().trim();
            final String strCode = mlastCode;
            Thread lacalTread = new Thread() {
                public void run() {
                    Message msg = new Message();
                    msg.what = 2045;
                    msg.obj = strCode;
                    handler.sendMessage(msg);
                }
            };
            lacalTread.start();
        } else {
            carnum_txt.setText("");
            carnum_txt.requestFocus();
            Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
        }
        // Runs in both branches, so the keyboard is hidden even after the warning.
        hideInputMethodManager(v);
    }

    // 添加
    public void btnAddItem(View v) {
        if (!mlastCode.toString().trim().equals("")) {
            // 明细清单
            if (lstDataZsLike == null || lstDataZsLike.size() <= 0) {
                lstDataZsLike = new ArrayList<DataZsLike>();
            }
            DataZsLike model_DataZsLike = new DataZsLike(); // 清单信息Model
            model_DataZsLike.setDatadata(m_lotno + "##" + m_number + "##" + m_locid);// 数据
            // Numbers count up while rows are put at the top: the first row reads 1. L1 - N1 - K1,
            // and the second, shown above it, reads 2. L2 - N2 - K2.
            model_DataZsLike.setDatacontent((lstDataZsLike.size() + 1) + ". " + m_lotno + " - " + m_number + " - " + m_locid);
            model_DataZsLike.setDatacount(0.0F);
            lstDataZsLike.add(0, model_DataZsLike);

            // Inserted at index 0 like the row, so all three lists stay aligned for undo and the
            // repeat check.
            selectCodeList.add(0, mlastCode);// 记录扫描条码
            selectCodeList2.add(0, m_lotno);// 记录扫描批号

            if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
                zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike); // 清单Adapter
                data_listview.setAdapter(zsLikeListDataTableAdapter);// 绑定流水
            }

            saveprint_btn.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, "条码不能为空", Toast.LENGTH_LONG).show();
        }
    }

    // 撤消（清单上面数据删除）
    public void btnUpperDeleteItem(View v) {
        // Removes index 0 from the row list and both code lists together, which keeps them
        // aligned.
        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            lstDataZsLike.remove(0);
            selectCodeList.remove(0);
            selectCodeList2.remove(0);
            zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike); // 清单Adapter
            data_listview.setAdapter(zsLikeListDataTableAdapter);// 绑定流水
        }

        // The button stays visible only while at least one row is left.
        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            saveprint_btn.setVisibility(View.VISIBLE);
        } else {
            saveprint_btn.setVisibility(View.INVISIBLE);
        }
    }

    // 删除（表格清空）
    public void btnDeletePageItem(View v) {
        // Clears the table and both code lists; a running lookup and any queued codes are not
        // touched.
        lstDataZsLike = new ArrayList<DataZsLike>();
        zsLikeListDataTableAdapter = new ZsLikeListDataTableAdapter(this, data_listview, lstDataZsLike); // 清单Adapter
        data_listview.setAdapter(zsLikeListDataTableAdapter);// 绑定流水

        selectCodeList = new ArrayList<String>();
        selectCodeList2 = new ArrayList<String>();
        show_text.setText("");
        in_ptpartold_img.setVisibility(View.GONE);
        saveprint_btn.setVisibility(View.INVISIBLE);
    }

    // 确认出库
    public void btnSavePrintItem(View v) {
        // Needs at least one row and a non-blank reason, each checked with its own warning.
        if (lstDataZsLike != null && lstDataZsLike.size() > 0) {
            if (!in_reason_data.getText().toString().trim().equals("")) {

                // Changing the text first makes further taps do nothing until a 2000 or 2001 reply
                // restores it.
                if (saveprint_btn.getText().toString().trim().equals("确认出库")) {
                    saveprint_btn.setText("确认出库中.");

                    String in_all_data = "";
                    DataZsLike model_DataZsLike;
                    // Collects the lot number part of each row, newest first: rows L2##N2##K2 and
                    // L1##N1##K1 give ,L2,L1, and dropping the leading comma leaves L2,L1.
                    for (int i = 0; i < lstDataZsLike.size(); i++) {
                        model_DataZsLike = lstDataZsLike.get(i);
                        in_all_data += "," + model_DataZsLike.getDatadata().split("##")[0];
                    }
                    if (!in_all_data.equals("")) {
                        in_all_data = in_all_data.substring(1);
                    }

                    if (myAsynOrderA006Loader == null) {
                        myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
                    }
                    // Sends the reason and the lot list joined by a slash, for example R/L2,L1;
                    // the outcome arrives as 2000 or 2001.
                    myAsynOrderA006Loader.addCommonSaveDataAction(murldata, m_appcode, in_reason_data.getText().toString().trim() + "/" + in_all_data);
                }
            } else {
                Toast.makeText(this, "原因不能为空", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "请先添加数据", Toast.LENGTH_LONG).show();
        }
    }

    /**************************************************************************************/

    public void hideInputMethodManager(View v) {
        // Uses the input field's window token instead of v, so callers may pass a null view.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);// 隐藏键盘
    }

    // 查看大图
    public void btnBigPhoto(View v) {
        // Does nothing when the last lookup gave no image address.
        if (StringUtils.isNotEmpty(in_ptpartold_img_string)) {
            Intent intent = new Intent(this, BigPhotoActivity.class);
            intent.putExtra("photourl", in_ptpartold_img_string);
            startActivity(intent);
        }
    }
}
