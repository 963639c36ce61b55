/*
 * Runs the first page of on-site data capture, which collects two codes. The first code is typed
 * into carnum_txt or arrives by broadcast, and a worker posts it as message 2045. The handler then
 * passes it to AsynOrderChuangLiLoader, which is built with that same handler. The switch also
 * serves replies 3048, 4048, 4049 and 4050. A 3048 reply fills show_text, can pre-fill the second
 * field and shows the Next title button, while the other three clear mlastCode and hide it. Next
 * forwards both codes, with appcode, urldata and the title, to SceneData0101Activity.
 */
package com.lannelor.c5hand.view.chuangli.scene;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderChuangLiLoader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/***
 * 现场信息采集-第1页
 *
 */
public class SceneData01Activity extends FinalActivity {

    /**
     * FinalActivity binds these fields from their ViewInject ids, and the click attribute names,
     * as a string, the public method in this class that handles taps.
     */
    @ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
    ImageButton yong_title_back_button;
    @ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
    Button yong_title_item_button;
    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;

    @ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
    Button  manual_btn;
    @ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
    Button  qrcode_btn;
    @ViewInject(click = "btnQrItem2", id = R.id.qrcode_btn2)
    Button  qrcode_btn2;
    @ViewInject(id = R.id.show_text)
    TextView    show_text;
    /**
     * Created on the first 2045 message and reused for every later lookup.
     */
    private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader;

    /**
     * mlastCode holds the first code accepted for lookup and gates Next, and mlastCode2 holds the
     * second code; an empty string means not yet entered.
     */
    private String mlastCode = "";
    private String mlastCode2 = "";
    /**
     * Value of the last row whose meaning is JQ, copied into carnum_txt2.
     */
    private String mJQCode = "";
    /**
     * Each player is created on first use in the handler and released in onDestroy; null means not
     * yet created.
     */
    MediaPlayer mp_success = null;
    MediaPlayer mp_fail = null;
    MediaPlayer mp_exceed = null;

    EditText carnum_txt,carnum_txt2;

    /**
     * Read from the starting intent's extras and left empty if it had none; passed to every lookup
     * and on to the next page.
     */
    public String m_appcode = "";
    private String murldata = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_chuangli_scene_data01);
        initDate();
        // Registered after initDate so that carnum_txt and carnum_txt2 are already found before a
        // broadcast can write to them.
        registeredBroadcast();
    }

    @SuppressWarnings("deprecation")
    private void initDate() {
        yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);
        yong_title_item_button.setText("下一步");
        yong_title_item_button.setVisibility(View.GONE);
        Intent intent = this.getIntent();
        if(intent != null && intent.getExtras() != null){
            m_appcode = intent.getExtras().getString("appcode");
            murldata = intent.getExtras().getString("urldata");
            yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
            intent.getExtras().clear();
        }
        carnum_txt = findViewById(R.id.carnum_txt);
        // Enter in the first field starts a lookup the same way the manual button does, then
        // clears the field so the next entry starts fresh.
        carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean action = false;
                try{
                    // Keyboard editor actions may arrive with a null event and then return false.
                    // A real Enter key sends both a down and an up event, but the field is cleared
                    // after the first, so the second finds it empty and starts no second lookup.
                    if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                        if(!carnum_txt.getText().toString().trim().equals("")){
                            mlastCode = carnum_txt.getText().toString().trim();
                            // The thread only posts code 2045; the lookup runs in the handler. It
                            // sends the code as it was when the thread was created.
                            final String scannedCode = mlastCode;
                            Thread lacalTread = new Thread() {
                                public void run() {
                                    Message msg = new Message();
                                    msg.what = 2045;
                                    msg.obj = scannedCode;
                                    handler.sendMessage(msg);
                                }
                            };
                            lacalTread.start();
                            carnum_txt.setText("");
                            carnum_txt.requestFocus();
                            action = true;
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                return action;
            }
        });
        carnum_txt2 = findViewById(R.id.carnum_txt2);
        // Enter in the second field only records its trimmed text; no lookup runs and the text
        // stays in the field.
        carnum_txt2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean action = false;
                try{
                    if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && !carnum_txt2.getText().toString().trim().equals("")){
                        mlastCode2 = carnum_txt2.getText().toString().trim();
                        action = true;
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                return action;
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
        // Balances the registration made in onCreate; each player field is then replaced by what
        // Common.releasePlayer returns.
        unregisterReceiver(receiver);
        mp_success = Common.releasePlayer(mp_success);
        mp_fail = Common.releasePlayer(mp_fail);
        mp_exceed = Common.releasePlayer(mp_exceed);
        super.onDestroy();
    }
    /**
     * GetQrCodeData fills the first field and goes through the manual lookup path, GetQrCodeData0
     * fills the second field and records it directly, and hidePageNextBtn hides Next and clears
     * the second code and field.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("GetQrCodeData")){
                String strData = intent.getStringExtra("data");
                carnum_txt.setText(strData);
                // Passing null works because btnCodeItem hands v only to hideInputMethodManager,
                // which never reads it.
                btnCodeItem(null);
            }else if(intent.getAction().equals("GetQrCodeData0")){
                String strData = intent.getStringExtra("data");
                carnum_txt2.setText(strData);
                mlastCode2 = strData;
            } else if(intent.getAction().equals("hidePageNextBtn")){
                yong_title_item_button.setVisibility(View.GONE);
                mlastCode2 = "";
                carnum_txt2.setText("");
            }
        }
    };
    public void registeredBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("GetQrCodeData");
        filter.addAction("GetQrCodeData0");
        filter.addAction("hidePageNextBtn");
        // Priority only affects the order of ordered broadcasts among receivers of the same
        // action.
        filter.setPriority(1);
        // Android 13 added the export flag for runtime receivers; RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2045: // 获取工单信息
                    try {
                        if(myAsynOrderChuangLiLoader == null){
                            myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
                        }
                        // Looks up msg.obj, the code captured when the worker started, not
                        // mlastCode, which a later entry may already have replaced.
                        myAsynOrderChuangLiLoader.getLotinfoListMethod(murldata,"pro_app_getlotinfo9_c2",m_appcode,msg.obj.toString(), "");
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3048:// 获取工单信息
                    try {
                        // Each OpenMenu row has a column, value and meaning. For example, rows
                        // (Lot, A1) and (Qty, 5) give "Lot：A1\nQty：5\n", show Next and play the
                        // success sound. A single row (MSG, some error) gives empty text, so the
                        // message is shown instead, mlastCode is reset, Next is hidden and the
                        // fail sound plays.
                        ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
                        String strShowText = "";
                        String strShowMeg = "";
                        for(int i = 0; i < lstOpenMenu.size(); i++){
                            OpenMenu openMenu = lstOpenMenu.get(i);
                            // The column is compared in lower case, so Msg or MSG also count as
                            // the message row; if several appear, the last one's value is kept.
                            if(openMenu.getCol().toLowerCase().equals("msg")){
                                strShowMeg = openMenu.getValue();
                            }else{
                                strShowText += openMenu.getCol() + "：" + openMenu.getValue()+ "\n";
                            }
                            // A row meant as "JQ" pre-fills the second field. mlastCode2 is not
                            // set here; Next reads the field.
                            if(openMenu.getMean().equals("JQ")){
                                mJQCode = openMenu.getValue();
                                carnum_txt2.setText(mJQCode);
                            }
                        }
                        if(strShowText.equals("")){
                            strShowText = strShowMeg;
                            mlastCode = "";
                            yong_title_item_button.setVisibility(View.GONE);
                        }else{
                            yong_title_item_button.setVisibility(View.VISIBLE);
                        }
                        show_text.setText(strShowText);
                        carnum_txt.setText("");
                        // Focus moves on to the second field; the first field is emptied, but
                        // mlastCode still holds the looked-up code unless the result was empty.
                        carnum_txt2.requestFocus();
                        // The success sound needs data rows and no message row.
                        if(strShowMeg.equals("") && !strShowText.equals("")){
                            if(mp_success == null){
                                mp_success = MediaPlayer.create(SceneData01Activity.this, R.raw.success);
                            }
                            mp_success.start();
                            Toast.makeText(SceneData01Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
                        }else{
                            if(mp_fail == null){
                                mp_fail = MediaPlayer.create(SceneData01Activity.this, R.raw.fail);
                            }
                            mp_fail.start();
                            Toast.makeText(SceneData01Activity.this, strShowMeg, Toast.LENGTH_LONG).show();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // 4048 and 4050 act the same way: fail sound, reset mlastCode, hide Next, clear
                // and refocus the first field, and toast msg.obj. 4049 does all of this except the
                // sound.
                case 4048:
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(SceneData01Activity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    mlastCode = "";
                    yong_title_item_button.setVisibility(View.GONE);
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(SceneData01Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4049:
                    mlastCode = "";
                    yong_title_item_button.setVisibility(View.GONE);
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(SceneData01Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4050:
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(SceneData01Activity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    mlastCode = "";
                    yong_title_item_button.setVisibility(View.GONE);
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(SceneData01Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /** 返回按钮点击事件 **/
    public void btnTitleBack(View v) {
        finish();
    }
    /** 二维码按钮点击事件 **/
    public void btnQrItem(View v) {
        // btnQrItem and btnQrItem2 differ only in the category extra, back or back0, that is
        // handed to CaptureActivity.
        Intent qrIntent = new Intent(SceneData01Activity.this, CaptureActivity.class);
        qrIntent.putExtra("category", "back");
        startActivity(qrIntent);
    }
    /** 二维码按钮点击事件 **/
    public void btnQrItem2(View v) {
        Intent qrIntent = new Intent(SceneData01Activity.this, CaptureActivity.class);
        qrIntent.putExtra("category", "back0");
        startActivity(qrIntent);
    }
    /** 手动输入按钮点击事件 **/
    public void btnCodeItem(View v) {
        // Text is trimmed first, so input of only spaces counts as empty: the field is cleared and
        // a toast is shown, with no lookup.
        if(!carnum_txt.getText().toString().trim().equals("")){
            mlastCode = carnum_txt.getText().toString().trim();
            final String scannedCode = mlastCode;
            // The worker only posts 2045, so the loader call itself runs on the handler's thread.
            Thread lacalTread = new Thread() {
                public void run() {
                    Message msg = new Message();
                    msg.what = 2045;
                    msg.obj = scannedCode;
                    handler.sendMessage(msg);
                }
            };
            lacalTread.start();
        }else{
            carnum_txt.setText("");
            carnum_txt.requestFocus();
            Toast.makeText(SceneData01Activity.this, "注塑工单条码不能为空", Toast.LENGTH_LONG).show();
        }
        // Runs on both branches.
        hideInputMethodManager(v);
    }
    /** 下一页点击事件 **/
    public void btnTitleItem(View v) {
        // Needs a first code that survived the lookup; failure replies and empty results reset it
        // to "". The second field's current text is used, whether or not Enter was pressed.
        if(!mlastCode.equals("")){
            // For example, if Enter recorded A7 but the field now shows A8, mlastCode2 becomes A8;
            // if the field was cleared, mlastCode2 becomes empty and the empty-code toast is
            // shown.
            if(!carnum_txt2.getText().toString().trim().equals(mlastCode2)){
                mlastCode2 = carnum_txt2.getText().toString().trim();
            }
            if(!mlastCode2.equals("")){
                // The next page receives the two codes as wono1 and wono2, along with the values
                // this page itself was started with.
                Intent nextLintent = new Intent(SceneData01Activity.this, SceneData0101Activity.class);
                nextLintent.putExtra("appcode", m_appcode);
                nextLintent.putExtra("urldata", murldata);
                nextLintent.putExtra("apptitle", yong_title_text_tv.getText().toString());
                nextLintent.putExtra("wono1", mlastCode);
                nextLintent.putExtra("wono2", mlastCode2);
                startActivity(nextLintent);
            }else{
                Toast.makeText(SceneData01Activity.this, "机台号不能为空", Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(SceneData01Activity.this, "注塑工单条码不能为空", Toast.LENGTH_LONG).show();
        }
        hideInputMethodManager(v);
    }
    /**
     * v is ignored; the keyboard is dismissed through the window tokens of both edit fields,
     * whichever one holds focus.
     */
    public void hideInputMethodManager(View v){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(carnum_txt2.getWindowToken(), 0);
    }


}
