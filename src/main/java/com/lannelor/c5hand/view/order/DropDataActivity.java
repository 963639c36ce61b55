/*
 * Shows the in_car_name passed in from the previous screen and, on a button press, asks
 * AsynOrderLoader to clear collected data for the in_car_num it was given. onCreate copies the
 * intent extras into fields, initDate fills the title and label from them, and btnDeleteData opens
 * a progress dialog before starting the request. The handler dismisses that dialog and answers
 * reply codes 2043 and 2044 with a sound and a toast. It creates the two MediaPlayer objects
 * lazily, and onDestroy releases them.
 */
package com.lannelor.c5hand.view.order;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderLoader;
import com.lannelor.c5hand.util.Common;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class DropDataActivity extends FinalActivity {

    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;

    @ViewInject(id = R.id.show_text)
    TextView show_text;

    @ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
    ImageButton yong_title_back_button;

    @ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
    Button yong_title_item_button;

    @ViewInject(click = "btnDeleteData", id = R.id.delete_btn)
    Button delete_btn;

    public AsynOrderLoader myAsynOrderLoader;

    public String m_appcode = "";
    // 公用的数据接收对象
    private String murldata = "";
    private String mapptitle = "";
    /**
     * in_car_num is the value sent to deletebarcode, while in_car_name is only displayed in
     * show_text.
     */
    private String in_car_num = "";// 车号
    private String in_car_name = "";// 车次

    private ProgressDialog dialog;
    MediaPlayer mp_success = null;
    MediaPlayer mp_fail = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen from turning off for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_order_dropdata);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            m_appcode = intent.getExtras().getString("appcode");
            murldata = intent.getExtras().getString("urldata");
            mapptitle = intent.getExtras().getString("apptitle");
            // Only apptitle gets an empty default, so that the equals check in initDate never runs
            // on null; the other extras keep whatever getString returns.
            if (mapptitle == null)
                mapptitle = "";
            in_car_num = intent.getExtras().getString("in_car_num");
            in_car_name = intent.getExtras().getString("in_car_name");
        }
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

    @Override
    protected void onDestroy() {
        // Each field takes the return value of releasePlayer before super.onDestroy runs.
        mp_success = Common.releasePlayer(mp_success);
        mp_fail = Common.releasePlayer(mp_fail);
        super.onDestroy();
    }

    // / <summary>
    // / 参数初始化
    // / </summary>
    private void initDate() {

        // An empty title falls back to the fixed heading, for example when the opening screen
        // passed apptitle as "".
        if (mapptitle.equals("")) {
            yong_title_text_tv.setText("清空收集");
        } else {
            yong_title_text_tv.setText(mapptitle);
        }
        yong_title_back_button.setVisibility(View.VISIBLE);
        show_text.setText("车次:" + in_car_name);
    }

    public void btnTitleBack(View v) {
        finish();
    }

    public void btnDeleteData(View v) {

        // Each press shows a new dialog and stores it in the shared field, so the handler
        // dismisses only the most recent one.
        dialog = ProgressDialog.show(this, "", "正在清空中......");

        // The loader is created on the first press and reused afterwards; it is built around this
        // activity's handler, whose cases below react to the reply codes.
        if (myAsynOrderLoader == null) {
            myAsynOrderLoader = new AsynOrderLoader(handler);
        }

        // Sends the stored url data, app code and car number along with the fixed arguments "" and
        // "2".
        myAsynOrderLoader.deletebarcode(murldata, m_appcode, "", in_car_num, "2");

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before the switch, so it closes for every reply code,
            // including codes the switch ignores.
            if (dialog != null) {
                dialog.dismiss();
            }
            switch (msg.what) {
                case 2043:
                    // Each player is created the first time its outcome occurs and is reused for
                    // later replies until onDestroy releases it.
                    if (mp_success == null) {
                        mp_success = MediaPlayer.create(DropDataActivity.this, R.raw.success);
                    }
                    mp_success.start();
                    Toast.makeText(DropDataActivity.this, "清空全部成功", Toast.LENGTH_LONG).show();
                    break;
                case 2044:
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(DropDataActivity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    Toast.makeText(DropDataActivity.this, "错误", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
}
