/*
 * Lets the user type an identification code and checks it through AsynOrderLoader.getCheckCarNum.
 * On a successful reply it opens one of several order screens, chosen by the "inputlicense" extra.
 * onCreate copies the extras into fields, and initDate sets the title and empties the input.
 * btnSaveData validates the text, hides the keyboard and shows a progress dialog before sending
 * the request. The handler dismisses that dialog, plays a sound and shows the reply text; on code
 * 2000 it forwards the typed code as in_car_num and the reply text as in_car_name, together with
 * the app code, title and scan count.
 */
package com.lannelor.c5hand.view.order;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderLoader;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.StringUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class InputLicensePlateActivity extends FinalActivity {

    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;

    @ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
    ImageButton yong_title_back_button;

    @ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
    Button yong_title_item_button;

    @ViewInject(click = "btnSaveData", id = R.id.save_btn)
    Button save_btn;

    @ViewInject(id = R.id.show_text2)
    TextView show_text2;

    @ViewInject(id = R.id.carnum_txt)
    EditText carnum_txt;

    public AsynOrderLoader myAsynOrderLoader;

    public String m_appcode = "";
    // 公用的数据接收对象
    private String murldata = "";
    /**
     * Selects the next screen on a successful reply: "1", "2", "3", "101" and "103" each open a
     * different activity, and any other value only shows the reply text.
     */
    private String minputlicense = "";
    private String mapptitle = "";
    /**
     * Not read in this class; it is passed through unchanged to whichever screen opens next.
     */
    public String m_scancount = "";

    private ProgressDialog dialog;
    MediaPlayer mp_success = null;
    MediaPlayer mp_fail = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_inputlicenseplate);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            m_appcode = intent.getExtras().getString("appcode");
            murldata = intent.getExtras().getString("urldata");
            minputlicense = intent.getExtras().getString("inputlicense");
            m_scancount = intent.getExtras().getString("scancount");
            mapptitle = intent.getExtras().getString("apptitle");
            // Only the title is defaulted, because initDate calls equals on it.
            if (mapptitle == null)
                mapptitle = "";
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
        mp_success = Common.releasePlayer(mp_success);
        mp_fail = Common.releasePlayer(mp_fail);
        super.onDestroy();
    }

    // / <summary>
    // / 参数初始化
    // / </summary>
    private void initDate() {
        yong_title_back_button.setVisibility(View.VISIBLE);

        if (mapptitle.equals("")) {
            yong_title_text_tv.setText("录入识别码");
        } else {
            yong_title_text_tv.setText(mapptitle);
        }
        // The input field starts empty every time initDate runs.
        carnum_txt.setText("");
    }

    public void btnTitleBack(View v) {
        finish();
    }

    public void btnSaveData(View v) {
        // The trimmed text must be non-empty, so whitespace-only input such as "  " trims to ""
        // and gets the prompt toast without sending a request.
        if (StringUtils.isNotEmpty(carnum_txt.getText().toString().trim())) {
            // The keyboard is hidden before the progress dialog appears.
            InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);

            dialog = ProgressDialog.show(this, "", "正在查询中......");

            // The loader is created once, bound to this activity's handler, and reused for every
            // later check.
            if (myAsynOrderLoader == null) {
                myAsynOrderLoader = new AsynOrderLoader(handler);
            }

            // The same trimmed text is read from the field again when the reply arrives, so the
            // next screen gets whatever the field holds at that moment.
            myAsynOrderLoader.getCheckCarNum(murldata, m_appcode, carnum_txt.getText().toString().trim());

        } else {
            Toast.makeText(this, "请填写识别码", Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Closing the dialog first means it goes away for any reply code, including codes the
            // switch does not handle.
            if (dialog != null) {
                dialog.dismiss();
            }
            switch (msg.what) {
                case 2000:
                    if (mp_success == null) {
                        mp_success = MediaPlayer.create(InputLicensePlateActivity.this, R.raw.success);
                    }
                    mp_success.start();
                    // The reply text is shown before any navigation, and it stays on screen when
                    // no branch matches minputlicense.
                    show_text2.setText(msg.obj.toString());
                    // For example, inputlicense "3" opens DropDataActivity, which sends in_car_num
                    // to its delete request and shows in_car_name in its label.
                    if (minputlicense.equals("1")) {
                        Intent intent = new Intent(InputLicensePlateActivity.this, ShipmentCollectionActivity.class);
                        intent.putExtra("urldata", murldata);
                        intent.putExtra("appcode", m_appcode);
                        intent.putExtra("apptitle", mapptitle);
                        intent.putExtra("in_car_num", carnum_txt.getText().toString().trim());
                        intent.putExtra("in_car_name", msg.obj.toString());
                        intent.putExtra("scancount", m_scancount);
                        // This activity is not finished, so pressing back on the next screen
                        // returns here with the code and reply text still shown.
                        startActivity(intent);
                    } else if (minputlicense.equals("2")) {
                        Intent intent = new Intent(InputLicensePlateActivity.this, DeleteDataActivity.class);
                        intent.putExtra("urldata", murldata);
                        intent.putExtra("appcode", m_appcode);
                        intent.putExtra("apptitle", mapptitle);
                        intent.putExtra("in_car_num", carnum_txt.getText().toString().trim());
                        intent.putExtra("in_car_name", msg.obj.toString());
                        intent.putExtra("scancount", m_scancount);
                        startActivity(intent);
                    } else if (minputlicense.equals("3")) {
                        Intent intent = new Intent(InputLicensePlateActivity.this, DropDataActivity.class);
                        intent.putExtra("urldata", murldata);
                        intent.putExtra("appcode", m_appcode);
                        intent.putExtra("apptitle", mapptitle);
                        intent.putExtra("in_car_num", carnum_txt.getText().toString().trim());
                        intent.putExtra("in_car_name", msg.obj.toString());
                        intent.putExtra("scancount", m_scancount);
                        startActivity(intent);
                    } else if (minputlicense.equals("101")) {
                        Intent intent = new Intent(InputLicensePlateActivity.this, ShipmentCollectionLocalActivity.class);
                        intent.putExtra("urldata", murldata);
                        intent.putExtra("appcode", m_appcode);
                        intent.putExtra("apptitle", mapptitle);
                        intent.putExtra("in_car_num", carnum_txt.getText().toString().trim());
                        intent.putExtra("in_car_name", msg.obj.toString());
                        intent.putExtra("scancount", m_scancount);
                        startActivity(intent);
                    } else if (minputlicense.equals("103")) {
                        // Only this branch leaves out the urldata extra; it sends the title, app
                        // code, car values and scan count.
                        Intent intent = new Intent(InputLicensePlateActivity.this, ShipmentCollectionDropActivity.class);
                        intent.putExtra("apptitle", mapptitle);
                        intent.putExtra("appcode", m_appcode);
                        intent.putExtra("in_car_num", carnum_txt.getText().toString().trim());
                        intent.putExtra("in_car_name", msg.obj.toString());
                        intent.putExtra("scancount", m_scancount);
                        startActivity(intent);
                    }
                    break;

                // On the failure code the reply text is still shown in show_text2, together with
                // the fail sound and the error toast.
                case 2001:
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(InputLicensePlateActivity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    show_text2.setText(msg.obj.toString());
                    Toast.makeText(InputLicensePlateActivity.this, "错误", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
}
