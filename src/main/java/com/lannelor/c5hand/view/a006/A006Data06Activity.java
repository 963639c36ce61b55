/*
 * Looks up a scanned or typed code, shows the returned record's details and photo, and saves that
 * record against a new location. A code can come from the Enter key in the input field, the manual
 * button, or a "GetQrCodeData" broadcast. Each of these posts message 2045 to the handler from a
 * short-lived thread, and the handler then starts the loader's lookup. The handler is also given
 * to the loader, and it handles reply codes 3048 (details or a message), 4048 to 4050 (reset) and
 * 2000/2001 (after a save). The location chosen in the list screen arrives through the
 * "SelectLikeLocData" broadcast and is joined with the looked-up lot number when saving.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderA006Loader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.StringUtils;
import com.lannelor.c5hand.view.YongApplication;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.lannelor.c5hand.view.photo.BigPhotoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Fields marked with ViewInject are bound to layout views by FinalActivity, and the click
 * attribute names the method of this class that a click on that view runs.
 */
public class A006Data06Activity extends FinalActivity {
    /**
     * Not injected: it is looked up in initDate, so the handler, the receiver and the button
     * methods all need onCreate to have run first.
     */
    EditText carnum_txt;

    @ViewInject(id = R.id.show_text)
    TextView show_text;

    @ViewInject(id = R.id.in_loc_data,click = "btnLocItem")
    TextView in_loc_data;
    /**
     * Holds the last lookup reply; it is non-null only while a record's details are displayed, and
     * btnTitleBack and btnBigPhoto read it to decide what to do.
     */
    public ArrayList<OpenMenu> lstOpenMenu = null;
    private String mlastCode = "";
    /**
     * First comma-separated part of the selected location; it stays empty until a location is
     * picked, and btnSavePrintItem refuses to save while it is empty.
     */
    private String in_loc_string = "";

    /**
     * Each player is created on first use in the handler and released in onDestroy.
     */
    MediaPlayer mp_success = null;
    MediaPlayer mp_fail = null;
    MediaPlayer mp_exceed = null;

    @ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
    Button qrcode_btn;

    @ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
    Button manual_btn;

    @ViewInject(click = "btnSavePrintItem", id = R.id.saveprint_btn)
    Button saveprint_btn;


    @ViewInject(click = "btnBigPhoto", id = R.id.in_ptpartold_img)
    ImageView in_ptpartold_img;

    @ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
    ImageButton yong_title_back_button;
    @ViewInject(id = R.id.yong_title_item_button)
    Button yong_title_item_button;
    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;

    /**
     * Filled from the launching intent's extras, then passed to the loader and to the location
     * list screen.
     */
    public String m_appcode = "";
    private String murldata = "";
    /**
     * Lot number taken from a successful lookup and sent as the first part of the save payload.
     */
    private String m_lot_no = "";


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reply after a save with success sound: the save button is hidden until the next
                // successful lookup shows it again, and its idle label is restored.
                case 2000:
                    if (mp_success == null)
                        mp_success = MediaPlayer.create(A006Data06Activity.this, R.raw.success);
                    mp_success.start();
                    saveprint_btn.setVisibility(View.GONE);
                    saveprint_btn.setText("调认调拔");
                    Toast.makeText(A006Data06Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;

                // Failure reply after a save: the idle label is restored but the button stays
                // visible, so the user can press it again.
                case 2001:
                    if (mp_fail == null)
                        mp_fail = MediaPlayer.create(A006Data06Activity.this, R.raw.fail);
                    mp_fail.start();
                    saveprint_btn.setText("调认调拔");
                    Toast.makeText(A006Data06Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;

                // Lookup request: one loader is created lazily with this handler and reused,
                // msg.obj carries the code, and the input field is cleared for the next scan.
                case 2045:
                    try {
                        if (myAsynOrderA006Loader == null) {
                            myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
                        }
                        myAsynOrderA006Loader.getLotinfoListMethod(murldata,
                                "pro_get_scan_01",m_appcode, msg.obj.toString(),"");

                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Assumes the reply list has at least one element; an empty list throws inside the
                // try, so the exception is only printed and the screen stays unchanged.
                case 3048:
                    try {
                        lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
                        String strShowText = "";
                        String strShowMeg = lstOpenMenu.get(0).getValue();

                        // A non-empty value is treated as a message, not details; for example,
                        // value "x" shows "x", hides the save button and photo, and drops the
                        // list.
                        if (!strShowMeg.equals("")) {
                            strShowText = strShowMeg;
                            mlastCode = "";
                            saveprint_btn.setVisibility(View.GONE);
                            lstOpenMenu = null;
                            in_ptpartold_img.setVisibility(View.GONE);
                        } else {
                            // Builds nine labelled lines from the first element's fields, one line
                            // each; the barcode line's field also becomes m_lot_no below.
                            strShowText += "条形码：" + lstOpenMenu.get(0).getEs_chr10() + "\n";

                            strShowText += "物料编号：" + lstOpenMenu.get(0).getEs_chr18() + "\n";
                            strShowText += "型号编号：" + lstOpenMenu.get(0).getEs_chr08() + "\n";
                            strShowText += "型号名称：" + lstOpenMenu.get(0).getEs_chr09() + "\n";
                            strShowText += "表面编号：" + lstOpenMenu.get(0).getEs_chr12() + "\n";
                            strShowText += "表面名称："+ lstOpenMenu.get(0).getEs_chr03() + "\n";
                            strShowText += "库位：" + lstOpenMenu.get(0).getEs_chr05() + "\n";
                            strShowText += "支数：" + lstOpenMenu.get(0).getEs_chr06() + "\n";
                            strShowText += "长度：" + lstOpenMenu.get(0).getEs_chr07() + "\n";

                            // This field is used as an image URL: empty hides the image, otherwise
                            // ImageLoader loads it with YongApplication.anim.
                            if(lstOpenMenu.get(0).getEs_chr11().equals("")) {
                                in_ptpartold_img.setVisibility(View.GONE);
                            }else{
                                in_ptpartold_img.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(lstOpenMenu.get(0).getEs_chr11(), in_ptpartold_img, YongApplication.anim);
                            }

                            m_lot_no = lstOpenMenu.get(0).getEs_chr10();

                            // The save button appears only after details arrive; saving also needs
                            // a location chosen.
                            saveprint_btn.setVisibility(View.VISIBLE);
                        }
                        show_text.setText(strShowText);

                        // In both branches the input is cleared and refocused, ready for the next
                        // scan.
                        mlastCode = "";
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();

                        if (strShowMeg.equals("")) {
                            if (mp_success == null)
                                mp_success = MediaPlayer.create(A006Data06Activity.this, R.raw.success);
                            mp_success.start();
                            // This toast is shown only when the value above held no message.
                            Toast.makeText(A006Data06Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
                        } else {
                            if (mp_fail == null)
                                mp_fail = MediaPlayer.create(A006Data06Activity.this, R.raw.fail);
                            mp_fail.start();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Plays the failure sound, hides saving, forgets the record and resets the input;
                // 4050 below does exactly the same.
                case 4048:
                    if (mp_fail == null)
                        mp_fail = MediaPlayer.create(A006Data06Activity.this, R.raw.fail);
                    mp_fail.start();

                    saveprint_btn.setVisibility(View.GONE);
                    lstOpenMenu = null;
                    mlastCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(A006Data06Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;

                // Same reset as 4048 but without any sound.
                case 4049:
                    saveprint_btn.setVisibility(View.GONE);
                    lstOpenMenu = null;
                    mlastCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(A006Data06Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;

                case 4050:
                    if (mp_fail == null)
                        mp_fail = MediaPlayer.create(A006Data06Activity.this, R.raw.fail);
                    mp_fail.start();

                    saveprint_btn.setVisibility(View.GONE);
                    lstOpenMenu = null;
                    mlastCode = "";
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(A006Data06Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
            }
        }

        ;
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_order_a006_06scan);
        initDate();
        registeredBroadcast();
    }

    /**
     * Hides the photo and the save button until a lookup fills them, then reads appcode, urldata
     * and the title from the extras when present.
     */
    private void initDate() {
        yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);

        in_ptpartold_img.setVisibility(View.GONE);

        saveprint_btn.setVisibility(View.GONE);

        Intent intent = this.getIntent();
        if (intent != null && intent.getExtras() != null) {
            m_appcode = intent.getExtras().getString("appcode");
            murldata = intent.getExtras().getString("urldata");
            yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
            intent.getExtras().clear();
        }

        carnum_txt = findViewById(R.id.carnum_txt);
        // Handles the Enter key from a keyboard or a scanner that types into the field.
        carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSuccess = false;
                try {
                    // Editor actions that come with no KeyEvent (event null) return false, so
                    // default handling applies; only an Enter key event with non-blank text is
                    // consumed.
                    if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        if (!carnum_txt.getText().toString().trim().equals("")) {
                            // "1001" is ignored while the title item button is shown
                            if(!carnum_txt.getText().toString().trim().equals("1001")
                                    || yong_title_item_button.getVisibility() != View.VISIBLE ) {
                                // The trimmed text is copied into a final local so the thread
                                // posts exactly this code.
                                mlastCode = carnum_txt.getText().toString().trim();
                                final String scanCode = mlastCode;

                                Thread lacalTread = new Thread() {
                                    public void run() {
                                        Message msg = new Message();
                                        msg.what = 2045;
                                        // The thread sends the code captured when it was
                                        // created.
                                        msg.obj = scanCode;
                                        handler.sendMessage(msg);
                                    }
                                };
                                lacalTread.start();
                            }

                            // The field is cleared even when "1001" was ignored.
                            carnum_txt.setText("");
                            carnum_txt.requestFocus();

                            // Returning true consumes the Enter, so no further handling of that
                            // key runs.
                            isSuccess = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return isSuccess;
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
        // Matches the registration made in onCreate; each player field is set to whatever
        // Common.releasePlayer returns.
        unregisterReceiver(receiver);
        mp_success = Common.releasePlayer(mp_success);
        mp_fail = Common.releasePlayer(mp_fail);
        mp_exceed = Common.releasePlayer(mp_exceed);
        super.onDestroy();
    }

    /**
     * Listens for two actions. On API 33 and above, RECEIVER_NOT_EXPORTED limits senders to this
     * app and the system. Priority only affects ordered broadcasts.
     */
    public void registeredBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("GetQrCodeData");
        filter.addAction("SelectLikeLocData");
        filter.setPriority(1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A scanned code is placed in the field and submitted through btnCodeItem(null); a
            // null view is fine because hideInputMethodManager ignores its argument.
            if (intent.getAction().equals("GetQrCodeData")) {
                String strData = intent.getStringExtra("data");

                carnum_txt.setText(strData);

                btnCodeItem(null);

            } else if (intent.getAction().equals("SelectLikeLocData")) {
                String strData = intent.getStringExtra("data");

                // Data is expected as "code,name" with at least one comma; for example "L01,Rack
                // A" stores "L01" for saving and shows "Rack A".
                in_loc_string = strData.split(",")[0];
                in_loc_data.setText(strData.split(",")[1]);
            }
        }
    };

    public void btnTitleBack(View v) // 点击事件的处理
    {
        // The back button asks for confirmation only while a looked-up record is held. A 3048
        // reply that only carries a message clears the list.
        if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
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
     * Opens the location list with the same appcode and urldata; the choice is taken from the
     * SelectLikeLocData broadcast.
     */
    public void btnLocItem(View v) // 点击事件的处理
    {
        hideInputMethodManager(v);

        Intent intent = new Intent();

        intent = new Intent(A006Data06Activity.this, LocMstrListActivity.class);

        intent.putExtra("appcode", m_appcode);
        intent.putExtra("urldata", murldata);

        startActivity(intent);
    }

    public void btnQrItem(View v) // 点击事件的处理
    {
        // Starts the scanner with category "back"; this screen takes scan results from the
        // GetQrCodeData broadcast.
        Intent intent = new Intent(A006Data06Activity.this, CaptureActivity.class);
        intent.putExtra("category", "back");
        startActivity(intent);
    }

    public void btnCodeItem(View v) // 点击事件的处理
    {
        // Same submission as the Enter path but without the "1001" rule; the field is cleared
        // later by the handler's 2045 case, not here.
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
            // Blank input is refused with a toast and the field is refocused.
            carnum_txt.setText("");
            carnum_txt.requestFocus();
            Toast.makeText(this, "不能为空", Toast.LENGTH_LONG).show();
        }

        hideInputMethodManager(v);
    }

    public void btnSavePrintItem(View v) // 点击事件的处理
    {
        // Saving needs a chosen location. The label check lets a press start a save only while the
        // button shows its idle text. The in-progress label it sets blocks repeated presses until
        // reply 2000 or 2001 restores it.
        if(!in_loc_string.equals("")) {
            if (saveprint_btn.getText().toString().trim().equals("调认调拔")) {
                saveprint_btn.setText("调认调拔中.");

                if (myAsynOrderA006Loader == null) {
                    myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
                }
                // Payload is lot and location joined by a comma; for example m_lot_no "A123" with
                // in_loc_string "L01" sends "A123,L01".
                myAsynOrderA006Loader.addCommonSaveDataAction(murldata,
                        m_appcode, m_lot_no + "," + in_loc_string);
            }
        }else{
            Toast.makeText(A006Data06Activity.this, "新库位不能为空", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Always uses the input field's window token, so v may be null.
     */
    public void hideInputMethodManager(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
    }

    /**
     * Shared by lookup and save and created lazily in both places, each time with this activity's
     * handler.
     */
    private AsynOrderA006Loader myAsynOrderA006Loader;

    public void btnBigPhoto(View v) // 点击事件的处理
    {
        // Opens the full-size photo only while a record with a non-empty image URL is held;
        // otherwise the tap does nothing.
        if (lstOpenMenu != null && lstOpenMenu.size() > 0
                && StringUtils.isNotEmpty(lstOpenMenu.get(0).getEs_chr11())) {
            Intent intent = new Intent(this, BigPhotoActivity.class);
            intent.putExtra("photourl", lstOpenMenu.get(0).getEs_chr11());
            startActivity(intent);
        }
    }
}
