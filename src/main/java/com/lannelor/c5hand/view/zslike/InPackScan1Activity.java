/*
 * Runs a scan screen in which every code becomes a 2045 message on handler, whether it is typed
 * and confirmed with Enter, entered with the manual button or delivered by a GetQrCodeData
 * broadcast. handleMessage runs one lookup at a time: mlookupCode holds the code in flight, and
 * later codes wait in mPendingCodes until that lookup ends. A 3048 answer lists its entries, keeps
 * the code in mlastCode and plays a sound, while 4048, 4049 and 4050 clear both codes. Photos from
 * the album or camera are shown and uploaded with mlastCode, and the title button passes mlastCode
 * on to InPackScan2Activity.
 */
package com.lannelor.c5hand.view.zslike;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderZsLikeLoader;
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

public class InPackScan1Activity extends FinalActivity {
    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;

    @ViewInject(id = R.id.show_text)
    TextView show_text;

    @ViewInject(click = "clickPhotoData", id = R.id.photo_img)
    ImageView photo_img;

    @ViewInject(click = "clickPhotoData", id = R.id.photo_img2)
    ImageView photo_img2;

    @ViewInject(click = "btnQrItem", id = R.id.qrcode_btn)
    Button qrcode_btn;

    @ViewInject(click = "btnCodeItem", id = R.id.manual_btn)
    Button manual_btn;

    @ViewInject(id = R.id.show_bottom_data)
    LinearLayout show_bottom_data;

    @ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
    ImageButton yong_title_back_button;

    @ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
    Button yong_title_item_button;


    /**
     * Scan input field, found with findViewById in initDate rather than injected, so it is null
     * until initDate has run; the Enter listener, btnCodeItem, the receiver and the handler all
     * read or clear it.
     */
    EditText carnum_txt;

    /**
     * Last code scanned, then the code of the lookup that answered. It is reset to "" when a lookup
     * answer has only "msg" entries or when a 4048, 4049 or 4050 message arrives, so the next step
     * and any photo upload then see an empty code.
     */
    private String mlastCode = "";
    /**
     * An empty string means no lookup is in flight. Every code that reaches the 2045 case has been
     * trimmed and checked as non-empty, so a real code never looks like the idle state.
     */
    private String mlookupCode = ""; // the code being looked up
    // Codes scanned while a lookup runs, looked up in order once it ends.
    private ArrayList<String> mPendingCodes = new ArrayList<String>();
    /**
     * Each player is created on first use in handleMessage and then restarted for every later
     * result rather than being created again.
     */
    MediaPlayer mp_success = null;
    MediaPlayer mp_fail = null;
    MediaPlayer mp_exceed = null;
    /**
     * Created lazily by whichever path needs it first, a lookup or an upload, and then shared by
     * both. It is always constructed with handler.
     */
    private AsynOrderZsLikeLoader myAsynOrderZsLikeLoader;
    /**
     * Both values are taken from the launching intent's extras and passed to every loader call and
     * on to InPackScan2Activity; they stay empty when the intent has no extras.
     */
    public String m_appcode = "";
    private String murldata = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_order_like_inpackscan1);
        // Gives filePath a timestamped default before any picker runs. getByAlbum and getByCamera
        // each replace it with a fresh name, and the album result later swaps in the picked
        // image's own path.
        filePath = FileUtils.FileCaCheImageFolder  + File.separator  + "dataid" + TimeUtil.getSystemDataTimeHHMMSS2() + ".jpeg";
        // initDate must run before registeredBroadcast, because the receiver writes to carnum_txt
        // and only initDate looks that field up.
        initDate();
        registeredBroadcast();
    }


    private void initDate() {
        yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);
        yong_title_item_button.setText(" 下一步 ");
        // 取出传过来的参数
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            m_appcode = intent.getExtras().getString("appcode");
            murldata = intent.getExtras().getString("urldata");
            yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
            intent.getExtras().clear();
        }
        carnum_txt = findViewById(R.id.carnum_txt);
        carnum_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    // Only a key event with Enter starts a lookup. Editor actions that arrive
                    // without a KeyEvent fall through and return false, so the field handles them
                    // itself.
                    if (event != null) {
                        int _keyid = event.getKeyCode();
                        if (_keyid == KeyEvent.KEYCODE_ENTER) {
                            // 当点击完成判断扫描内容是否为空
                            if (!carnum_txt.getText().toString().trim().equals("")) {
                                mlastCode = carnum_txt.getText().toString().trim();
                                final String strCode = mlastCode;
                                // The thread only posts the code to handler. The lookup itself
                                // starts in handleMessage, where the single-lookup check and the
                                // queue are kept.
                                Thread lacalTread = new Thread() {
                                    public void run() {
                                        Message msg = new Message();
                                        msg.what = 2045;
                                        msg.obj = strCode;
                                        handler.sendMessage(msg);
                                    }
                                };
                                lacalTread.start();
                                carnum_txt.setText("");
                                carnum_txt.requestFocus();
                                // Returning true consumes the Enter, so the field does not also
                                // act on it.
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }


    private AlertDialog alert;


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
        // Undoes the registration that onCreate always makes through registeredBroadcast.
        unregisterReceiver(receiver);
        mp_success = Common.releasePlayer(mp_success);
        mp_fail = Common.releasePlayer(mp_fail);
        super.onDestroy();
    }

    /**
     * Five actions are registered, but the receiver acts only on GetQrCodeData and
     * hidePageNextBtn; broadcasts for the other three arrive and are ignored. On TIRAMISU and
     * later the receiver is registered as not exported, so broadcasts from other apps do not reach
     * it.
     */
    public void registeredBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("SelectLikeEmpData");
        filter.addAction("SelectLikeOpmData");
        filter.addAction("SelectLikeLocData");
        filter.addAction("GetQrCodeData");
        filter.addAction("hidePageNextBtn");
        filter.setPriority(1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    public void btnTitleBack(View v) {
        finish();
    }

    /**
     * Started without a request code, so no result comes back through onActivityResult. Scanned
     * text reaches this screen only if a GetQrCodeData broadcast arrives.
     */
    public void btnQrItem(View v) {
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("category", "back");
        startActivity(intent);
    }

    /**
     * Shared by the manual button and the QR receiver, which passes null because the view is
     * unused. Unlike the Enter path, it leaves the field as it is, and the 2045 case clears it
     * later. An empty field only gets a toast and focus.
     */
    public void btnCodeItem(View v) {
        // 当点击完成判断扫描内容是否为空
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
    }

    /**
     * mlastCode is passed as it stands, so after a failed or message-only lookup the next screen
     * gets an empty lastCode. The title is read back from the title view, which holds the apptitle
     * extra or stays empty.
     */
    public void btnTitleItem(View v) {
        Intent intent = new Intent();
        intent = new Intent(InPackScan1Activity.this, InPackScan2Activity.class);
        intent.putExtra("lastCode", mlastCode);
        intent.putExtra("appcode", m_appcode);
        intent.putExtra("urldata", murldata);
        intent.putExtra("apptitle", yong_title_text_tv.getText().toString());
        startActivity(intent);
    }

    /**
     * The dialog is kept in alert so the item listener can dismiss it. Index 0 opens the album, 1
     * opens the camera, and 2, cancel, only closes the dialog.
     */
    public void clickPhotoData(View v) {
        final String[] items = new String[]{"从相册中选择", "自己拍一张", getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择图片");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        getByAlbum();
                        break;
                    case 1:
                        getByCamera();
                        break;
                    default:
                        break;
                }
                alert.dismiss();
            }
        });
        alert = builder.create();
        alert.show();
    }

    // 从相册中获取图片时的标记值
    private static final int GET_IMAGE_BY_ALBUM = 10000;
    private static final int GET_IMAGE_BY_CAMERA = 10001;
    private static final int GET_IMAGE_BY_FILE = 10005;
    private String filePath = null;
    private Bitmap bmPhoto = null;

    /**
     * The fresh filePath set here is replaced in onActivityResult by the path resolved from the
     * picked image, or by null if that fails.
     */
    public void getByAlbum() {
        filePath = FileUtils.FileCaCheImageFolder  + File.separator  + "dataid" + TimeUtil.getSystemDataTimeHHMMSS2() + ".jpeg";
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, GET_IMAGE_BY_ALBUM);
    }

    public void getByCamera() {
        // A new timestamped path is chosen for each capture. Through EXTRA_OUTPUT, the camera app
        // is asked to write the full image to the URI from FileUriProvider instead of returning it
        // in the result intent.
        filePath = FileUtils.FileCaCheImageFolder  + File.separator  + "dataid" + TimeUtil.getSystemDataTimeHHMMSS2() + ".jpeg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriProvider.uriFor(new File(filePath)));
        startActivityForResult(intent, GET_IMAGE_BY_CAMERA);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancelled picker, only shows a toast, so
        // nothing is displayed or uploaded.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 从相册取图片
                case GET_IMAGE_BY_ALBUM:
                    if (data != null) {
                        // handleSelectImgPath turns the picked image into a file path; a null path
                        // stops here before any display or upload.
                        filePath = Common.handleSelectImgPath(InPackScan1Activity.this, data);
                        if (filePath == null) {
                            Toast.makeText(this, "载入出错，请重新选择图片", Toast.LENGTH_LONG).show();
                            break;
                        }
                        bmPhoto = FileUtils.getSDCardImg(filePath);
                        // Each successful branch replaces the placeholder photo_img with
                        // photo_img2 showing the image and shows the next button. It then uploads
                        // the file with the current mlastCode, which is empty if no lookup has
                        // succeeded.
                        photo_img.setImageBitmap(bmPhoto);
                        photo_img2.setImageBitmap(bmPhoto);
                        photo_img.setVisibility(View.GONE);
                        photo_img2.setVisibility(View.VISIBLE);
                        yong_title_item_button.setVisibility(View.VISIBLE);
                        if (myAsynOrderZsLikeLoader == null) {
                            myAsynOrderZsLikeLoader = new AsynOrderZsLikeLoader(handler);
                        }
                        myAsynOrderZsLikeLoader.uploadImgActionMethod(murldata, m_appcode,mlastCode, filePath);
                    } else {
                        Toast.makeText(this, "载入出错，请重新选择图片", Toast.LENGTH_LONG).show();
                    }
                    break;
                case GET_IMAGE_BY_CAMERA:
                    // The camera writes to filePath. If no file exists there, an empty one is
                    // created and then loaded and uploaded like a capture; only a failure to
                    // create it stops, with a toast.
                    File f = new File(filePath);
                    if (!f.exists()) {
                        try {
                            f.createNewFile();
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
                    yong_title_item_button.setVisibility(View.VISIBLE);
                    if (myAsynOrderZsLikeLoader == null) {
                        myAsynOrderZsLikeLoader = new AsynOrderZsLikeLoader(handler);
                    }
                    myAsynOrderZsLikeLoader.uploadImgActionMethod(murldata, m_appcode,mlastCode, filePath);
                    break;
                case GET_IMAGE_BY_FILE:
                    if (data != null) {
                        // 图片解析成Bitmap对象
                        bmPhoto = FileUtils.getSDCardImg(filePath);
                        photo_img.setImageBitmap(bmPhoto);
                        photo_img2.setImageBitmap(bmPhoto);
                        photo_img.setVisibility(View.GONE);
                        photo_img2.setVisibility(View.VISIBLE);
                        yong_title_item_button.setVisibility(View.VISIBLE);
                        if (myAsynOrderZsLikeLoader == null) {
                            myAsynOrderZsLikeLoader = new AsynOrderZsLikeLoader(handler);
                        }
                        myAsynOrderZsLikeLoader.uploadImgActionMethod(murldata, m_appcode,mlastCode, filePath);
                    } else {
                        Toast.makeText(this, "请重新选择图片", Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        } else {
            Toast.makeText(this, "请重新选择图片", Toast.LENGTH_SHORT).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The GetQrCodeData payload is put into the field and passed through btnCodeItem. A QR
            // result therefore gets the same empty check and queueing as a manual entry.
            if (intent.getAction().equals("GetQrCodeData")) {
                String strData = intent.getStringExtra("data");
                carnum_txt.setText(strData);
                btnCodeItem(null);
            } else if (intent.getAction().equals("hidePageNextBtn")) {
                // Only hides the title button; the next successful photo result shows it again.
                yong_title_item_button.setVisibility(View.GONE);
            }
        }
    };


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2045:
                    try {
                        // If a lookup is running, the code is queued instead of starting a second
                        // request. For example, scanning A and then B quickly starts the lookup
                        // for A and queues B. When A's answer ends the lookup, the check at the
                        // end of handleMessage sends B as a new 2045.
                        if (!mlookupCode.equals("")) {
                            mPendingCodes.add(msg.obj.toString());
                        } else {
                            mlookupCode = msg.obj.toString();
                            if (myAsynOrderZsLikeLoader == null) {
                                myAsynOrderZsLikeLoader = new AsynOrderZsLikeLoader(handler);
                            }
                            myAsynOrderZsLikeLoader.getLotinfo5ListMethod(murldata,m_appcode,  msg.obj.toString());
                        }
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3048:
                    // The answer is credited to the code that was looked up, not to anything typed
                    // since, and that code becomes mlastCode.
                    mlastCode = mlookupCode;
                    mlookupCode = "";
                    try {
                        ArrayList<OpenMenu> lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
                        String strShowText = "", strShowMeg = "";
                        for (int i = 0; i < lstOpenMenu.size(); i++) {
                            OpenMenu openMenu = lstOpenMenu.get(i);
                            // Entries whose id is msg, in any letter case, are not listed; only
                            // the name of the last such entry is kept as the message. For example,
                            // the entries [L1 / Shelf, msg / Full] list "L1：Shelf" and keep
                            // "Full".
                            if (!openMenu.getMenuid().toLowerCase().equals("msg")) {
                                strShowText += openMenu.getMenuid() + "：" + openMenu.getMenuname() + "\n";
                            } else {
                                strShowMeg = openMenu.getMenuname();
                            }
                        }

                        // With no listed entries, the message is shown instead. mlastCode is
                        // cleared, so an upload or the next screen gets no code, and the bottom
                        // area is hidden.
                        if (strShowText.equals("")) {
                            strShowText = strShowMeg;
                            mlastCode = "";
                            show_bottom_data.setVisibility(View.GONE);
                        } else {
                            show_bottom_data.setVisibility(View.VISIBLE);
                        }
                        show_text.setText(strShowText);
                        carnum_txt.setText("");
                        carnum_txt.requestFocus();

                        // The success sound plays only when listed entries and no msg entry came
                        // back. The players are created once and reused.
                        if (strShowMeg.equals("") && !strShowText.equals("")) {
                            if (mp_success == null) {
                                mp_success = MediaPlayer.create(InPackScan1Activity.this, R.raw.success);
                            }
                            mp_success.start();
                        } else {
                            if (mp_fail == null) {
                                mp_fail = MediaPlayer.create(InPackScan1Activity.this, R.raw.fail);
                            }
                            mp_fail.start();
                        }
                        // The toast uses the same test as the sound. A mixed answer like the
                        // example above keeps mlastCode and the bottom area, but plays the fail
                        // sound and shows no toast.
                        if (strShowMeg.equals("") && !strShowText.equals(""))
                            Toast.makeText(InPackScan1Activity.this, "扫描成功", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // 4048, 4049 and 4050 are handled the same way. Each plays the fail sound, clears
                // both codes so the lookup counts as ended, hides the bottom area and shows the
                // message text as a toast.
                case 4048:
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(InPackScan1Activity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    mlastCode = "";
                    mlookupCode = "";
                    show_bottom_data.setVisibility(View.GONE);
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(InPackScan1Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4049:
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(InPackScan1Activity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    mlastCode = "";
                    mlookupCode = "";
                    show_bottom_data.setVisibility(View.GONE);
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(InPackScan1Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4050:
                    if (mp_fail == null) {
                        mp_fail = MediaPlayer.create(InPackScan1Activity.this, R.raw.fail);
                    }
                    mp_fail.start();
                    mlastCode = "";
                    mlookupCode = "";
                    show_bottom_data.setVisibility(View.GONE);
                    carnum_txt.setText("");
                    carnum_txt.requestFocus();
                    Toast.makeText(InPackScan1Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                // what 0 (a FRAME code) ends a lookup too; upload replies (2000, 2001) do not.
                case 0:
                    mlookupCode = "";
                    break;
            }
            // Runs after every message. While a lookup is in flight nothing is sent; once one
            // ends, only the oldest queued code is sent. Because sendMessage only queues it, that
            // code is handled later as a fresh 2045 that starts the next lookup. Messages that
            // leave mlookupCode set, such as upload replies, keep the queue waiting.
            if (mlookupCode.equals("") && mPendingCodes.size() > 0) {
                handler.sendMessage(handler.obtainMessage(2045, mPendingCodes.remove(0)));
            }
        }
    };

}
