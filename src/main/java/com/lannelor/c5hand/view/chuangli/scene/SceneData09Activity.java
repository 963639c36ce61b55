/*
 * Android screen that looks up a barcode, shows the item it names, requires a photo upload, and
 * then opens the next screen. A code arrives in one of three ways: the Enter key in the input
 * field, the manual button, or a "GetQrCodeData" broadcast. Each posts message 2045 to the
 * handler, which starts the query through the loader. The handler is also given to the loader, and
 * cases 3048 to 4052 treat incoming messages as query and upload outcomes. Photos come back
 * through onActivityResult, which starts an upload. The next-step button depends on shared state:
 * mlastCode must be non-empty and isuploadimg must be 1.
 */
package com.lannelor.c5hand.view.chuangli.scene;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import com.lannelor.c5hand.asyn.AsynOrderChuangLiLoader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.FileUriProvider;
import com.lannelor.c5hand.util.FileUtils;
import com.lannelor.c5hand.util.TimeUtil;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Scan-then-photograph step that gates navigation to SceneData0901Activity on a looked-up code and
 * a successful image upload.
 */
public class SceneData09Activity extends FinalActivity {

    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;

    @ViewInject(id = R.id.show_text)
    TextView show_text;

    @ViewInject(id = R.id.show_bottom_data)
    LinearLayout show_bottom_data;

    /**
     * Not injected like the other views; it is bound in initDate, so initDate must run before any
     * handler case or receiver touches it.
     */
    EditText carnum_txt;

    @ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
    ImageButton yong_title_back_button;

    @ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
    Button yong_title_item_button;

    @ViewInject(id = R.id.qrcode_btn, click = "btnQrItem")
    Button qrcode_btn;

    @ViewInject(id = R.id.manual_btn, click = "btnCodeItem")
    Button manual_btn;

    /**
     * Created lazily on the first query or upload and then shared by both, always with this
     * activity's handler as the reply target.
     */
    private AsynOrderChuangLiLoader myAsynOrderChuangLiLoader;//图片上传


    /**
     * Set as soon as a code is submitted, before the lookup answers; failure cases and empty
     * results reset it to "", which btnTitleItem reads as "no code".
     */
    private String mlastCode = "";//最近一次扫描

    /**
     * Takes es_chr04 from the last non-"msg" row of a successful lookup; it is sent with every
     * photo upload and passed on as "indocfromnbr".
     */
    private String in_doc_from_nbr="";

    /**
     * Each player is created on first use and released in onDestroy.
     */
    MediaPlayer mp_success = null;
    MediaPlayer mp_fail = null;
    MediaPlayer mp_exceed = null;

    //权限数据
    public String m_appcode = "";

    /**
     * Server address read from the "urldata" extra; it is passed to every loader call and to the
     * next screen.
     */
    private String murldata = "";

    /**************************************************************
     *
     *第一步：照片
     *
     **************************************************************/
    // 拍照
    @ViewInject(id = R.id.photo_img, click = "clickPhotoData")
    ImageView photo_img;

    @ViewInject(id = R.id.photo_img2, click = "clickPhotoData")
    ImageView photo_img2;
    /**
     * Target of the camera capture; getByCamera gives it a new timestamped name each time, and a
     * gallery pick overwrites it with the chosen file's path.
     */
    private String filePath = null;// 图片地址

    /**
     * Last decoded photo, shown in both image views.
     */
    private Bitmap bmPhoto = null;

    //0表示还没上传图片，1表示上传成功，跳转
    private int isuploadimg = 0;

    /**************************************************************
     *
     *线程处理
     *
     **************************************************************/

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the main looper here, so every case can update views
        // directly, including when the message is posted from a worker thread.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // msg.obj is the trimmed code; the field is cleared straight away so the next scan
                // starts empty.
                case 2045://查询条码信息
                    try {

                        if (myAsynOrderChuangLiLoader == null) {
                            myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
                        }
                        // Query arguments are the URL, the procedure name, the app code, the
                        // scanned code and an empty last parameter.
                        myAsynOrderChuangLiLoader.getLotinfoListMethod(murldata, "pro_app_getlotinfo16_c2", m_appcode, msg.obj.toString(), "");
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // msg.obj is a list of OpenMenu rows. A row whose col is "msg" (any case) carries
                // a server message; every other row adds three lines of item text.
                case 3048://查询成功

                    try {
                        String strShowText = "";
                        String strShowMeg = "";
                        @SuppressWarnings("unchecked")
                        ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
                        for (int i = 0; i < lstOpenMenu.size(); i++) {
                            OpenMenu openMenu = lstOpenMenu.get(i);
                            // Example: one data row and no msg row gives three lines of text, the
                            // success sound and "扫描成功".
                            if (openMenu.getCol().toLowerCase().equals("msg")) {
                                strShowMeg = openMenu.getValue();
                            } else {
                                in_doc_from_nbr=openMenu.getEs_chr04();
                                strShowText += "条码：" + openMenu.getEs_chr01() + "\n";
                                strShowText += "名称：" + openMenu.getEs_chr02() + "\n";
                                strShowText += "规格描述：" + openMenu.getEs_chr03() + "\n";
                            }
                        }

                        // No data rows means the lookup found nothing. The message is shown
                        // instead, and the code and document number are reset so the next step
                        // stays hidden.
                        if (strShowText.equals("")) {
                            strShowText = strShowMeg;
                            mlastCode = "";
                            in_doc_from_nbr ="";
                            yong_title_item_button.setVisibility(View.GONE);
                            show_bottom_data.setVisibility(View.GONE);
                        } else {
                            // A newly found item resets the upload flag, so a photo must be
                            // uploaded again for this code even if one was uploaded for the
                            // previous code.
                            isuploadimg = 0;
                            yong_title_item_button.setVisibility(View.VISIBLE);
                            show_bottom_data.setVisibility(View.VISIBLE);
                        }

                        show_text.setText(strShowText);
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();

                        // Success needs data and no message. If the server returns both, the
                        // details stay visible but the fail sound and the message toast play.
                        if (strShowMeg.equals("") && !strShowText.equals("")) {
                            //播放成功音
                            if (mp_success == null) {
                                mp_success = MediaPlayer.create(SceneData09Activity.this, R.raw.success);
                            }
                            mp_success.start();
                            Toast.makeText(SceneData09Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
                        } else {
                            //播放失败音
                            if (mp_fail == null) {
                                mp_fail = MediaPlayer.create(SceneData09Activity.this, R.raw.fail);
                            }
                            mp_fail.start();
                            Toast.makeText(SceneData09Activity.this, strShowMeg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Failure with sound. The code is reset and the next button hidden, but show_text
                // and the bottom panel keep their previous content.
                case 4048://查询失败
                    //播放失败音
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(SceneData09Activity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    mlastCode = "";
                    yong_title_item_button.setVisibility(View.GONE);
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(SceneData09Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                // Same reset as 4048 but silent.
                case 4049://查询失败，不播放提示音
                    mlastCode = "";
                    yong_title_item_button.setVisibility(View.GONE);
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(SceneData09Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                // Handled the same way as 4048.
                case 4050://查询失败
                    //播放失败音
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(SceneData09Activity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    mlastCode = "";
                    yong_title_item_button.setVisibility(View.GONE);
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(SceneData09Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                // The only place the flag becomes 1, which unlocks btnTitleItem.
                case 4051://上传图片成功
                    isuploadimg = 1;
                    Toast.makeText(SceneData09Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                // A failed upload keeps the step locked until another photo uploads successfully.
                case 4052://上传图片失败
                    isuploadimg = 0;
                    Toast.makeText(SceneData09Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is showing, so scanning is not interrupted by
        // screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_chuangli_scene_data09);

        // Initial capture path; getByCamera recomputes it before each capture.
        filePath = FileUtils.FileCaCheImageFolder + File.separator + "dataid" + TimeUtil.getSystemDataTimeHHMMSS2() + ".jpeg";

        initDate();

        registeredBroadcast();
    }

    /**
     * Fills the title and connection data from the launching intent's extras and wires the scan
     * field's Enter handling.
     */
    private void initDate() {

        yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);

        yong_title_item_button.setText("下一步");
        yong_title_item_button.setVisibility(View.GONE);

        Intent intent = this.getIntent();
        if (intent != null && intent.getExtras() != null) {

            m_appcode = intent.getExtras().getString("appcode");
            murldata = intent.getExtras().getString("urldata");
            yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));

            intent.getExtras().clear();
        }

        carnum_txt = findViewById(R.id.carnum_txt);
        // Only a KeyEvent with KEYCODE_ENTER triggers a lookup. A soft-keyboard action that
        // arrives with a null event returns false and is left to default handling.
        carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    if (event != null) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            if (!carnum_txt.getText().toString().trim().equals("")) {
                                mlastCode = carnum_txt.getText().toString().trim();
                                // A final copy is needed for the anonymous thread; mlastCode
                                // itself may change before the thread runs.
                                final String scannedCode = mlastCode;
                                // The thread only posts message 2045, so the loader call is made
                                // later on the main thread inside the handler.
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
                                // Returning true consumes the Enter key so no newline or focus
                                // move follows.
                                return true;
                            }
                        }
                    }

                    return false;

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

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

        // Only a hint; the runtime may ignore it.
        System.gc();
    }


    @Override
    protected void onDestroy() {
        // Pairs with registeredBroadcast in onCreate; the receiver is registered exactly once per
        // instance.
        unregisterReceiver(receiver);
        // The helper's return value is stored back into each field.
        mp_success = Common.releasePlayer(mp_success);
        mp_fail = Common.releasePlayer(mp_fail);
        mp_exceed = Common.releasePlayer(mp_exceed);
        super.onDestroy();
    }

    /**
     * Listens for scan results and for a request to reset the page. On API 33 and later,
     * RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
     */
    public void registeredBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("GetQrCodeData");
        filter.addAction("hidePageNextBtn");
        filter.setPriority(1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // A scanned value is placed in the input field and then goes through the manual-entry
            // path with a null view; hideInputMethodManager does not use its argument, so null is
            // accepted.
            if (intent.getAction().equals("GetQrCodeData")) {
                //获取二维码数据
                String strData = intent.getStringExtra("data");
                carnum_txt.setText(strData);
                btnCodeItem(null);
            } else if (intent.getAction().equals("hidePageNextBtn")) {
                yong_title_item_button.setVisibility(View.GONE);
                show_bottom_data.setVisibility(View.GONE);
                show_text.setText("");
            }
        }
    };

    /**
     * 点击标题栏返回按钮
     *
     * @param v
     */
    public void btnTitleBack(View v) {
        finish();
    }


    /**
     * 二维码
     */
    public void btnQrItem(View v) {
        // Opens the scanner screen with category "back".
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("category", "back");
        startActivity(intent);
    }

    /**
     * 手动输入
     */
    public void btnCodeItem(View v) {
        // Same submission path as the Enter key: the trimmed text becomes mlastCode and is posted
        // as 2045. Blank or whitespace-only input only shows a toast.
        if (!carnum_txt.getText().toString().trim().equals("")) {
            mlastCode = carnum_txt.getText().toString().trim();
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
        } else {
            carnum_txt.setText("");
            carnum_txt.requestFocus();
            Toast.makeText(this, "拌料机条码不能为空", Toast.LENGTH_LONG).show();
        }
        hideInputMethodManager(v);
    }

    /**
     * 下一步
     */
    public void btnTitleItem(View v) {
        // Two gates in order. Example: a code was found but upload reply 4052 arrived, so
        // isuploadimg is 0 and the "请上传一张图片" toast appears instead of navigation.
        if (!mlastCode.equals("")) {

            if (isuploadimg == 1) {
                // The next screen gets the same app code, URL and title, plus the code as "wono1"
                // and the document number.
                Intent intent = new Intent(this, SceneData0901Activity.class);
                intent.putExtra("appcode", m_appcode);
                intent.putExtra("urldata", murldata);
                //apptitle
                intent.putExtra("apptitle", yong_title_text_tv.getText().toString());
                intent.putExtra("wono1", mlastCode);
                intent.putExtra("indocfromnbr",in_doc_from_nbr);
                startActivity(intent);
            } else {
                Toast.makeText(this, "请上传一张图片", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "拌料机条码不能为空", Toast.LENGTH_LONG).show();
        }

        hideInputMethodManager(v);
    }

    /**
     * The window token comes from carnum_txt, so v can be null, as it is when called from the
     * receiver.
     */
    public void hideInputMethodManager(View v) {
        InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(carnum_txt.getWindowToken(), 0);
    }
	
	
	/*
	 * 拍照开始
	 */

    /**
     * 点击拍照/拍照
     */
    public void clickPhotoData(View v) {
        getByCamera();
    }

    /**
     * Each capture gets a fresh timestamped file, so the camera never overwrites the previous
     * photo's path. FileUriProvider supplies the URI that the camera app writes to.
     */
    public void getByCamera() {

        filePath = FileUtils.FileCaCheImageFolder + File.separator + "dataid" + TimeUtil.getSystemDataTimeHHMMSS2() + ".jpeg";

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriProvider.uriFor(new File(filePath)));

        startActivityForResult(intent, Common.IMAGE_RESULT_CODE_CAMERA);// 采用ForResult打开
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as a cancelled camera, only shows a toast and leaves the photo
        // state and upload flag unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The returned intent is turned into a file path. If no path comes back, nothing
                // is shown or uploaded.
                case Common.IMAGE_RESULT_CODE_XIANGCe:// 打开相册
                    if (data != null) {
                        filePath = Common.handleSelectImgPath(this, data);
                        if (filePath == null) {
                            Toast.makeText(this, "载入出错，请重新选择图片", Toast.LENGTH_LONG).show();
                            break;
                        }
                        bmPhoto = FileUtils.getSDCardImg(filePath);
                        photo_img.setImageBitmap(bmPhoto);
                        photo_img2.setImageBitmap(bmPhoto);
                        photo_img.setVisibility(View.GONE);
                        photo_img2.setVisibility(View.VISIBLE);
                        // Reset before uploading so a previous success cannot unlock the next step
                        // for this new image; 4051 sets it back to 1.
                        isuploadimg = 0;

                        if (myAsynOrderChuangLiLoader == null) {
                            myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
                        }
                        myAsynOrderChuangLiLoader.uploadImgActionMethod(murldata, m_appcode,in_doc_from_nbr, filePath);

                    } else {
                        Toast.makeText(this, "载入出错，请重新选择图片", Toast.LENGTH_LONG).show();
                        break;

                    }

                    break;
                // The camera writes into filePath, so the returned intent is not read. If the file
                // is missing, an empty one is created before decoding; if creation fails, the
                // method returns without calling super.
                case Common.IMAGE_RESULT_CODE_CAMERA: {// 打开相机

                    File file = new File(filePath);
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(this, "载入出错，请重新选择图片", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    bmPhoto = FileUtils.getSDCardImg(filePath);
                    photo_img.setImageBitmap(bmPhoto);
                    photo_img2.setImageBitmap(bmPhoto);
                    photo_img.setVisibility(View.GONE);
                    photo_img2.setVisibility(View.VISIBLE);
                    isuploadimg = 0;

                    if (myAsynOrderChuangLiLoader == null) {
                        myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
                    }
                    myAsynOrderChuangLiLoader.uploadImgActionMethod(murldata, m_appcode,in_doc_from_nbr, filePath);
                }
                break;
                // Reloads the image already at filePath and uploads it, but only if the result
                // carried an intent.
                case Common.IMAGE_RESULT_CODE_PHOTOZOOM:
                    if (data != null) {
                        bmPhoto = FileUtils.getSDCardImg(filePath);
                        photo_img.setImageBitmap(bmPhoto);
                        photo_img2.setImageBitmap(bmPhoto);
                        photo_img.setVisibility(View.GONE);
                        photo_img2.setVisibility(View.VISIBLE);
                        isuploadimg = 0;

                        if (myAsynOrderChuangLiLoader == null) {
                            myAsynOrderChuangLiLoader = new AsynOrderChuangLiLoader(handler);
                        }
                        myAsynOrderChuangLiLoader.uploadImgActionMethod(murldata, m_appcode,in_doc_from_nbr, filePath);
                    } else {
                        Toast.makeText(this, "请重新选择图片", Toast.LENGTH_LONG).show();
                        break;
                    }
                    break;

            }
        } else {
            Toast.makeText(this, "请重新选择图片", Toast.LENGTH_SHORT).show();
        }
        // Reached after every path except the camera's file-creation failure, which returns early.
        super.onActivityResult(requestCode, resultCode, data);
    }


}
