/*
 * Drives a screen for entering and printing a work-in-progress label. The user picks a model
 * number, a surface name and a storage location in separate list screens, whose choices come back
 * as broadcasts, and types the piece count, length and sheet count. Once a model and a surface are
 * known and no location is set, a location lookup goes through the async loader, and the handler
 * fills in the location from its reply. Save-and-print checks every field and the printer caption,
 * then sends the joined fields through the loader. The handler draws the returned rows as labels
 * on the Bluetooth printer held by IndexActivity, and keeps the last list and image so the
 * previous label can be reprinted; button captions act as busy flags against repeated taps.
 */
package com.lannelor.c5hand.view.a006;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.YongApplication;
import com.lannelor.c5hand.view.photo.BigPhotoActivity;
import com.jq.printer.Printer_define;
import com.jq.printer.jpl.Barcode;
import com.jq.printer.jpl.Image;
import com.jq.printer.jpl.JPL;
import com.jq.printer.jpl.Page;
import com.jq.printer.jpl.Text;
import com.jq.ui.BtConfigActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

//在制件管理--型号编号
public class A006Data31Activity extends FinalActivity{
    @ViewInject(id=R.id.yong_title_text_tv)
    TextView yong_title_text_tv;
    /**
     * Tapping the back arrow runs btnTitleBack, which asks for confirmation before finishing.
     */
    @ViewInject(id=R.id.yong_title_back_button,click="btnTitleBack")
    ImageButton yong_title_back_button;

    //Y-打印机连接
    @ViewInject(id=R.id.yong_title_item_button,click="btnConnectItem")
    Button yong_title_item_button;
    /**
     * Read from the "appcode" extra; passed to every loader call and to each selection screen this
     * activity opens.
     */
    public String m_appcode="";//功能编码
    /**
     * Base URL from the "urldata" extra; passed to the loader and the surface and location
     * screens, and used as the base for the model-number screen's URL.
     */
    private String murldata = "";//当前任务路径
    //打开菜单--功能数据
    public ArrayList<OpenMenu> lstOpenMenu2=null;

    //表面名称编码
    private String in_surface_string="";
    /**
     * The code lives in in_surface_string, while this view shows only the display name; tapping it
     * opens the surface list.
     */
    @ViewInject(id=R.id.in_surface_data,click="btnSurfaceItem")
    TextView in_surface_data;
    //库位编码
    private String in_loc_string="";
    /**
     * The code lives in in_loc_string and this view shows the display text; it is filled by the
     * location list or by the automatic lookup in case 3148.
     */
    @ViewInject(id=R.id.in_loc_data,click="btnLocItem")
    TextView in_loc_data;

    //型号编号
    private String in_ptpartold_string="";
    /**
     * Shows field 4 of the model broadcast, while in_ptpartold_string keeps field 0, the code sent
     * to the server.
     */
    @ViewInject(id=R.id.in_ptpartold_data,click="btnPtPartOldItem")
    TextView in_ptpartold_data;
    //型号编号图片
    private String in_ptpartold_img_string="";
    /**
     * Hidden until a model with a non-empty image URL is chosen; tapping it opens the large-photo
     * view only when that URL is set.
     */
    @ViewInject(id=R.id.in_ptpartold_img,click="btnBigPhoto")
    ImageView in_ptpartold_img;
    //支数
    @ViewInject(id=R.id.in_number_data)
    EditText in_number_data;
    //长度
    @ViewInject(id=R.id.in_length_data)
    EditText in_length_data;
    //张数
    @ViewInject(id=R.id.in_count_data)
    EditText in_count_data;

    //清空下一张
    @ViewInject(id=R.id.deletenext_btn,click="btnDeleteNextItem")
    Button deletenext_btn;
    //保存并打印
    @ViewInject(id=R.id.saveprint_btn,click="btnSavePrintItem")
    Button saveprint_btn;
    //补打上一张
    @ViewInject(id=R.id.upperprint_btn,click="btnUpperPrintItem")
    Button upperprint_btn;
    //保存并打印--参数
    private String in_UpperPrintString="";
    //保存并打印--型号编号图片
    private Bitmap in_SavePrintImage=null;
    //补打上一张--型号编号图片
    private Bitmap in_UpperPrintImage=null;

    /**
     * Created lazily on first use and given this handler, so its replies reach the cases below.
     */
    private AsynOrderA006Loader myAsynOrderA006Loader;

    /**
     * Created while the activity is constructed on the main thread, so each case runs there and
     * may touch views directly. 3048 carries the rows to print after a save, 3148 carries the
     * location lookup result, and 4048–4050 carry a message to show after a failed or ended save.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {

                //操作：返回打印数据
                case 3048:
                    try {
                        // Kept in the field so btnUpperPrintItem can print the same rows again
                        // later.
                        lstOpenMenu2 = (ArrayList<OpenMenu>) msg.obj;
                        // setDataPrintList draws in_UpperPrintImage, not in_SavePrintImage, so the
                        // image read at save time must be moved here before printing; it also
                        // becomes the image for a later reprint.
                        in_UpperPrintImage = in_SavePrintImage;
                        // With a null or empty list neither branch runs, so the button captions
                        // are left as they were.
                        if((lstOpenMenu2 != null)&&(lstOpenMenu2.size()>0)){
                            // An empty value on the first row means success; any other value is
                            // the error text, which is shown both in a dialog and in a toast.
                            if(lstOpenMenu2.get(0).getValue().equals("")){
                                setDataPrintList(lstOpenMenu2);
                            } else{
                                //操作失败，返回错误
                                setDataPrintList(null);
                                dialog_data(lstOpenMenu2.get(0).getValue());
                                // setDataPrintList(null) returns without touching the buttons, so
                                // the idle captions are restored here.
                                saveprint_btn.setText("保存打印");
                                upperprint_btn.setText("补打上一张");
                                Toast.makeText(A006Data31Activity.this, lstOpenMenu2.get(0).getValue(), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                //操作：库位编号Select+Select
                case 3148:
                    try {
                        // Only the first row is read; es_chr07 is the location code and es_chr08
                        // its display text.
                        ArrayList<OpenMenu> lstOpenMenu3 = (ArrayList<OpenMenu>) msg.obj;
                        if((lstOpenMenu3!=null)&&(lstOpenMenu3.size()>0)){
                            // A blank code leaves any location the user already chose untouched.
                            if(!lstOpenMenu3.get(0).getEs_chr07().equals("")){
                                in_loc_string=lstOpenMenu3.get(0).getEs_chr07().trim();   //库位1
                                in_loc_data.setText(lstOpenMenu3.get(0).getEs_chr08().trim());  //库位2
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                //操作：保存并打印
                case 4048:
                    // Clearing the list makes a later reprint report that there is no previous
                    // label; 4049 and 4050 do exactly the same.
                    lstOpenMenu2 = null;
                    setDataPrintList(null);
                    saveprint_btn.setText("保存打印");
                    upperprint_btn.setText("补打上一张");
                    // msg.obj is turned into text with toString, so a null obj would throw here.
                    Toast.makeText(A006Data31Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;

                //操作：保存并打印
                case 4049:
                    lstOpenMenu2 = null;
                    setDataPrintList(null);
                    saveprint_btn.setText("保存打印");
                    upperprint_btn.setText("补打上一张");
                    Toast.makeText(A006Data31Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;

                //操作：保存并打印
                case 4050:
                    lstOpenMenu2 = null;
                    setDataPrintList(null);
                    saveprint_btn.setText("保存打印");
                    upperprint_btn.setText("补打上一张");
                    Toast.makeText(A006Data31Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;

            }
        }
    };

    /*
     * 当Activity 被创建
     */
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        //不锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_order_a006_31scan);
        // Reads the intent extras first, so murldata and m_appcode are set before any broadcast
        // can start a loader call.
        initDate();
        registeredBroadcast();

        //Y-打印机连接刷新
        try{
            // Uses the adapter and printer held on IndexActivity's static instance; any exception,
            // such as a null instance, is caught and logged, leaving the caption as the layout set
            // it.
            if (IndexActivity.myIndexActivity.btAdapter.isDiscovering()) {
                IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
            }
            // The caption text is what save and reprint compare against "已连打印机", so it serves as
            // this screen's connection flag.
            if(!IndexActivity.myIndexActivity.btAdapter.isEnabled()){
                yong_title_item_button.setText("连接打印机");
            }else{
                if(!IndexActivity.myIndexActivity.printer.isOpen){
                    yong_title_item_button.setText("连接打印机");
                }else{
                    yong_title_item_button.setText("已连打印机");
                }
            }
            //Label即标签打印小型打印机。
            yong_title_item_button.setVisibility(View.VISIBLE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Resets the title and image, loads the passed-in code, URL and title, and limits the
     * sheet-count field.
     */
    private void initDate() {
        yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);

        //清空型号编号图片
        in_ptpartold_img.setVisibility(View.GONE);
        // 初始化功能带过来的值
        Intent _intent = this.getIntent();
        // Without extras, the code and URL keep their empty defaults.
        if(_intent!=null&&_intent.getExtras() != null){
            m_appcode = _intent.getExtras().getString("appcode");
            this.murldata = _intent.getExtras().getString("urldata");
            yong_title_text_tv.setText(_intent.getExtras().getString("apptitle"));
            _intent.getExtras().clear();
        }
        // 限制输入两位
        in_count_data.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                // Cuts input back to two characters, e.g. typing "123" leaves "12" with the cursor
                // at the end; the setText call fires this listener again, but at length 2 nothing
                // more happens.
                if(str.length()>2){
                    in_count_data.setText(str.substring(0, 2));
                    in_count_data.requestFocus();
                    in_count_data.setSelection(in_count_data.getText().length());// 定位焦点
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    /*
     *当Activity回到前台时此方法被调用
     *@see android.app.Activity#onResume()
     */
    protected void onResume() {
        super.onResume();
    }

    /*
     *当Activity被放置在后台或者被另一个 activity（不管是否是同一个应用程序中的）被覆盖时 此方法被调用。
     * @see android.app.Activity#onPause()
     */
    protected void onPause() {
        super.onPause();
        // Only a hint to the VM to collect garbage when the screen leaves the foreground.
        System.gc();
    }

    /*
     *当 Activity被销毁时此方法被调用。
     */
    protected void onDestroy() {
        // Pairs with the registration done in onCreate; the receiver is registered once per
        // instance.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 广播
     * 注册广播
     */
    public void registeredBroadcast()
    {
        //注册表面名称、库位、型号编号广播
        IntentFilter intentFilter = new IntentFilter();
        // Selection results arrive as these broadcasts, each carrying comma-joined values in a
        // string extra.
        intentFilter.addAction("SelectLikeSurfaceData");
        intentFilter.addAction("SelectLikeLocData");
        intentFilter.addAction("confirmSelectListData");
        //Y-更新添加打印机数据
        intentFilter.addAction("UpdateConnentPrintData");
        //设置广播优先级
        intentFilter.setPriority(1);
        // From API 33 a receiver registered at runtime must state whether it is exported;
        // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * 接收广播更新获得的数据
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            //表面名称编码
            if(intent.getAction().equals("SelectLikeSurfaceData"))
            {
                // The "data" extra is "code,name", e.g. "S01,Silver" stores S01 as the code and
                // shows Silver; fewer than two fields throws here.
                String strData=intent.getStringExtra("data");
                in_surface_string=strData.split(",")[0];
                in_surface_data.setText(strData.split(",")[1]);

                // Runs the location lookup only when no location is set yet and both model and
                // surface are known, sending "model,surface,length", e.g. "P1,S01,6000". The same
                // test follows a model choice, so whichever of the two choices arrives second
                // triggers it.
                if(in_loc_string.equals("")&&!in_ptpartold_string.equals("")&&!in_surface_string.equals("")){
                    if(null==myAsynOrderA006Loader) {
                        myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
                    }
                    //Z库位编码
                    myAsynOrderA006Loader.getLotinfo2ListMethod(murldata,"pro_get_locinfo",m_appcode,in_ptpartold_string+","+in_surface_string+","+in_length_data.getText().toString().trim(),"");
                }
            }
            //库位编码
            else if(intent.getAction().equals("SelectLikeLocData"))
            {
                // Same "code,name" layout as the surface broadcast; a manual choice overwrites
                // whatever the lookup filled in.
                String strData=intent.getStringExtra("data");
                //Z库位编码
                in_loc_string=strData.split(",")[0];
                in_loc_data.setText(strData.split(",")[1]);
            }
            //型号编号
            else if(intent.getAction().equals("confirmSelectListData"))
            {
                String strData=intent.getStringExtra("data2");
                in_ptpartold_string=strData.split(",")[0];
                in_ptpartold_data.setText(strData.split(",")[4]);;
                in_number_data.setText(strData.split(",")[3]);
                in_length_data.setText(strData.split(",")[2]);

                //型号编号图片
                in_ptpartold_img_string=strData.split(",")[1];
                // Hiding the view for an empty URL also keeps save from reading a bitmap, because
                // save checks this same string.
                if (in_ptpartold_img_string.equals("")) {
                    in_ptpartold_img.setVisibility(View.GONE);
                } else {
                    in_ptpartold_img.setVisibility(View.VISIBLE);
                    // The image loader fetches and shows the picture asynchronously, so the
                    // drawable may not be a bitmap yet if save is tapped at once.
                    ImageLoader.getInstance().displayImage(strData.split(",")[1],
                            in_ptpartold_img,YongApplication.anim);
                }

                if(in_loc_string.equals("")&&!in_ptpartold_string.equals("")&&!in_surface_string.equals("")){
                    if(null==myAsynOrderA006Loader) {
                        myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
                    }
                    //Z库位编码
                    myAsynOrderA006Loader.getLotinfo2ListMethod(murldata,"pro_get_locinfo",m_appcode,in_ptpartold_string+","+in_surface_string+","+in_length_data.getText().toString().trim(),"");
                }
            }
            //Y-更新添加打印机数据
            else if (intent.getAction().equals("UpdateConnentPrintData")) {
                try {
                    //使用classic蓝牙搜索设备前先调用停止搜索 ，否则没法建立connect，此时btAdapter是管理者
                    if (IndexActivity.myIndexActivity.btAdapter.isDiscovering()) {
                        IndexActivity.myIndexActivity.btAdapter.cancelDiscovery();
                    }

                    // Same caption refresh as in onCreate, repeated whenever the printer
                    // connection state is broadcast.
                    if(!IndexActivity.myIndexActivity.btAdapter.isEnabled()){
                        yong_title_item_button.setText("连接打印机");
                    }else{
                        if(!IndexActivity.myIndexActivity.printer.isOpen){
                            yong_title_item_button.setText("连接打印机");
                        }else{
                            yong_title_item_button.setText("已连打印机");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /*
     * 返回操作
     */
    public void btnTitleBack(View v){
        // Finishes only after the user confirms; "继续" just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("您确定要返回吗?");
        builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                A006Data31Activity.this.finish();
            }
        });
        builder.setNegativeButton("继续",null);
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * 点击back键触发的事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果点击的是 back键 则询问是否返回:
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key opens the same confirmation, and super is not called, so back never
            // closes the screen directly.
            this.btnTitleBack(null);
            return false;
        } else {
            // 使用默认:
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 点击其中内容事件--型号编号
     */
    public void btnPtPartOldItem(View v){
        //隐藏键盘
        hideInputMethodManager(v);
        Intent intent = new Intent();
        // Class对象指定intent要启动的类
        intent = new Intent(this, com.lannelor.c5hand.view.a006.SelectDataListActivity.class);
        // 初始化功能带过来APPcode
        intent.putExtra("appcode", m_appcode);

        //Z型号编号
        String murldata2 = Common.serverBase(murldata, "usererpordera006hold");
        // The model list gets its own URL: the result of Common.serverBase with this fixed action
        // path appended, unlike the other two screens, which get murldata as is.
        murldata2 = murldata2+"usererpordera006hold!pro_get_pt_part_old.do";
        intent.putExtra("urldata", murldata2);
        intent.putExtra("urlitem", "");
        startActivity(intent);
    }

    /**
     * 点击其中内容事件--表面名称编码
     */
    public void btnSurfaceItem(View v){
        //隐藏键盘
        hideInputMethodManager(v);
        Intent intent = new Intent();
        // Class对象指定intent要启动的类
        intent = new Intent(this, com.lannelor.c5hand.view.a006.SurfaceMstrListActivity.class);
        // 初始化功能带过来APPcode
        intent.putExtra("appcode", m_appcode);
        // The surface screen receives the unmodified base URL; its choice returns as a
        // "SelectLikeSurfaceData" broadcast.
        intent.putExtra("urldata", murldata);
        startActivity(intent);
    }

    /**
     * 点击其中内容事件--库位编号
     */
    public void btnLocItem(View v){
        //隐藏键盘
        hideInputMethodManager(v);
        Intent intent = new Intent();
        // Class对象指定intent要启动的类
        intent = new Intent(this, com.lannelor.c5hand.view.a006.LocMstrListActivity.class);

        // 初始化功能带过来APPcode
        intent.putExtra("appcode", m_appcode);
        // The location choice returns as a "SelectLikeLocData" broadcast, handled in the receiver
        // above.
        intent.putExtra("urldata", murldata);
        startActivity(intent);
    }

    /**
     * 清空下一张
     */
    public void btnDeleteNextItem(View v){
        // Clears every input for the next label, while lstOpenMenu2 and the stored images are left
        // alone, so "补打上一张" still prints the previous label.
        in_surface_string="";
        in_surface_data.setText("");
        in_loc_string="";
        in_loc_data.setText("");

        //清空型号编号及图片
        in_ptpartold_string="";
        in_ptpartold_data.setText("");

        in_ptpartold_img_string="";
        in_ptpartold_img.setVisibility(View.GONE);
        // Also resets the image view's background to white, even though the view is hidden.
        in_ptpartold_img.setBackgroundColor(getResources().getColor(R.color.white));

        in_number_data.setText("");
        in_length_data.setText("");
        in_count_data.setText("");
    }

    /**
     * 保存并打印
     */
    public void btnSavePrintItem(View v){
        // Checks run in this order: model, surface, pieces, length, location, sheets. Only the
        // first empty one is reported in a toast.
        if (!in_ptpartold_string.equals("")) {
            if (!in_surface_string.equals("")) {
                if (!in_number_data.getText().toString().trim().equals("")) {
                    if (!in_length_data.getText().toString().trim().equals("")) {
                        if (!in_loc_string.equals("")) {
                            if (!in_count_data.getText().toString().trim().equals("")) {

                                //Y-打印机连接刷新
                                if(yong_title_item_button.getText().toString().equals("已连打印机")){
                                    // The caption "保存打印中." marks a save in progress; a second tap
                                    // returns here, before the keyboard is hidden.
                                    if(saveprint_btn.getText().toString().equals("保存打印中.")){
                                        return;
                                    }
                                    //调用打印
                                    saveprint_btn.setText("保存打印中.");
                                    // Created here if no location lookup has run yet.
                                    if(null==myAsynOrderA006Loader) {
                                        myAsynOrderA006Loader = new AsynOrderA006Loader(handler);
                                    }
                                    //保存并打印数据
                                    //型号编号、表面名称编码、长度、库位编号、支数、张数
                                    in_UpperPrintString=in_ptpartold_string+","+in_surface_string+","+in_length_data.getText().toString().trim()+","+in_loc_string+","+in_number_data.getText().toString().trim()+","+in_count_data.getText().toString().trim();
                                    // Reset first so a model without a picture doesn't reuse the
                                    // previous model's bitmap.
                                    in_SavePrintImage=null;
                                    if (!in_ptpartold_img_string.equals("")) {
                                        try {
                                            // Takes the bitmap currently shown; a drawable that is
                                            // missing or not a BitmapDrawable throws, is caught,
                                            // and the label prints without an image.
                                            in_SavePrintImage = ((BitmapDrawable)in_ptpartold_img.getDrawable()).getBitmap();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    //Z保存并打印方法
                                    myAsynOrderA006Loader.getLotinfoListMethod(murldata,"pro_into_rct_print",m_appcode,in_UpperPrintString,"");
                                } else{
                                    Toast.makeText(A006Data31Activity.this, "打印机未连接", Toast.LENGTH_LONG).show();
                                }
                            } else{
                                Toast.makeText(A006Data31Activity.this, "张数不能为空", Toast.LENGTH_LONG).show();
                            }
                        } else{
                            Toast.makeText(A006Data31Activity.this, "库位不能为空", Toast.LENGTH_LONG).show();
                        }
                    } else{
                        Toast.makeText(A006Data31Activity.this, "长度不能为空", Toast.LENGTH_LONG).show();
                    }
                } else{
                    Toast.makeText(A006Data31Activity.this, "支数不能为空", Toast.LENGTH_LONG).show();
                }
            } else{
                Toast.makeText(A006Data31Activity.this, "表面名称不能为空", Toast.LENGTH_LONG).show();
            }
        } else{
            Toast.makeText(A006Data31Activity.this, "型号编号不能为空", Toast.LENGTH_LONG).show();
        }
        //隐藏键盘
        hideInputMethodManager(v);
    }

    /**
     * 补打上一张
     */
    public void btnUpperPrintItem(View v){
        // Needs the rows from the last successful save; they are dropped by cases 4048–4050 and by
        // an error reply in 3048.
        if ((lstOpenMenu2!=null)&&(lstOpenMenu2.size()>0)) {
            //Y-打印机连接刷新
            if(yong_title_item_button.getText().toString().equals("已连打印机")){
                // Acts only when the button shows its idle caption, so repeated taps during a
                // print are ignored; setDataPrintList restores the caption when it finishes.
                if(upperprint_btn.getText().toString().trim().equals("补打上一张")){
                    upperprint_btn.setText("补打上一张中.");
                    // Reprints with in_UpperPrintImage, the image that case 3048 copied from the
                    // last save.
                    setDataPrintList(lstOpenMenu2);
                }
            } else{
                Toast.makeText(A006Data31Activity.this, "打印机未连接", Toast.LENGTH_LONG).show();
            }
        } else{
            Toast.makeText(A006Data31Activity.this, "没有上一张", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 隐藏键盘
     *
     */
    public void hideInputMethodManager(View v){
        //隐藏键盘
        InputMethodManager inputMethodManager=(InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both fields sit in this activity's window, so their tokens target the same window; the
        // view passed in is not used.
        inputMethodManager.hideSoftInputFromWindow(in_number_data.getWindowToken(),0);
        inputMethodManager.hideSoftInputFromWindow(in_length_data.getWindowToken(),0);
    }

    /**
     * 提示返回消息
     *
     */
    @SuppressWarnings("deprecation")
    public void dialog_data(String strData) {
        // Shows long server errors in a scrollable message with one OK button that closes the
        // dialog.
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_packstorage, null);
        final Dialog dia = new Dialog(this,R.style.dialogTheme);
        dia.setContentView(view);
        dia.show();
        // Looked up after show(); the view was set as content first, so the lookup finds it.
        TextView dialog_message=view.findViewById(R.id.dialog_message);
        dialog_message.setText(strData);
        //进行设置移动属性
        dialog_message.setMovementMethod(ScrollingMovementMethod.getInstance());
        view.findViewById(R.id.dialog_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
            }
        });
    }
    ///////////////////////保存到打印的内容开始////////////////
    /*
     * 点击连打印机
     * */
    public void btnConnectItem(View v) {
        //调用蓝牙打印，接口
        try{
            // Any caption other than "连接打印机" is treated as connected, so a tap offers to
            // disconnect instead of choosing a device.
            if(!yong_title_item_button.getText().toString().equals("连接打印机")){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("您确定要断开连接吗?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Asks for the disconnect by broadcast; the caption changes only when an
                        // "UpdateConnentPrintData" broadcast arrives.
                        Intent intent = new Intent("REQUEST_BT_ADDR_CLOSE");
                        sendBroadcast(intent);
                    }
                });
                builder.setNegativeButton("取消", null);
                AlertDialog alert = builder.create();
                alert.show();
                return;
            }else{
                //创建选择要连接的蓝牙打印机的Intent
                Intent intent = new Intent(this, BtConfigActivity.class);
                //打开选择要连接的蓝牙打印机的窗口
                startActivityForResult(intent, 1);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{
            super.onActivityResult(requestCode, resultCode, data);
            // Request code 1 matches the device-picker launch above; a cancelled pick sends
            // nothing.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                //取出获取到的设备对应的蓝牙的地址
                String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");
                // Passes the chosen device address on as a "REQUEST_BT_ADDR_OPEN" broadcast rather
                // than connecting here.
                Intent intent = new Intent("REQUEST_BT_ADDR_OPEN");
                intent.putExtra("data", btDeviceString);
                sendBroadcast(intent);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * 打印标签
     *
     * @param lstOpenMenu
     */
    private void setDataPrintList(ArrayList<OpenMenu> lstOpenMenu) {
        // Holds the result of the last print(); once it is false, the remaining rows are skipped.
        boolean pintboolean = true;
        if ((lstOpenMenu != null) && (lstOpenMenu.size() > 0)) {
            for (int i = 0; i < lstOpenMenu.size(); i++) {
                OpenMenu openMenu = lstOpenMenu.get(i);
                // Rows with an empty es_chr03 produce no label.
                if (openMenu.getEs_chr03().equals("") == false) {
                    if (pintboolean) {
                        // Each label is a 576×466 page. The title es_chr12 is centred at the top,
                        // then number es_chr03, name es_chr04, colour es_chr05, length es_chr07,
                        // pieces es_chr06 and location es_chr08 run down the left at y 88 to 328
                        // in steps of 48.
                        JPL jpl = IndexActivity.myIndexActivity.printer.jpl;
                        // 页开始宽高 (x,y,w,h)：（0，0，576，466）
                        jpl.page.start(0, 0, 576, 466, Page.PAGE_ROTATE.x0);

                        // 1.文字打印（内容打印）
                        // 标题
                        jpl.text.drawOut(Printer_define.ALIGN.CENTER, 8, 576, 32,
                                openMenu.getEs_chr12(), 40, false, false, false,
                                false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1,
                                JPL.ROTATE.x0);
                        //型号编号:
                        jpl.text.drawOut(12, 88,
                                "*编号:" + openMenu.getEs_chr03(), 32,
                                false, false, false, false,
                                Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1,
                                JPL.ROTATE.x0);
                        //表面名称编码:
                        jpl.text.drawOut(12, 136,
                                "名称:" + openMenu.getEs_chr04(), 32,
                                false, false, false, false,
                                Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1,
                                JPL.ROTATE.x0);
                        //颜色:
                        jpl.text.drawOut(12, 184,
                                "颜色:" + openMenu.getEs_chr05(), 32,
                                false, false, false, false,
                                Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1,
                                JPL.ROTATE.x0);
                        //长度:
                        jpl.text.drawOut(12, 232,
                                "长度:" + openMenu.getEs_chr07(), 32,
                                false, false, false, false,
                                Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1,
                                JPL.ROTATE.x0);
                        //支数:
                        jpl.text.drawOut(12, 280,
                                "支数:" + openMenu.getEs_chr06(), 32,
                                false, false, false, false,
                                Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1,
                                JPL.ROTATE.x0);
                        //库位编号:
                        jpl.text.drawOut(12, 328,
                                "库位:" + openMenu.getEs_chr08(), 32,
                                false, false, false, false,
                                Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1,
                                JPL.ROTATE.x0);


                        /******************************************************/
                        // 3.条形码打印   右中
                        jpl.barcode.code128(Printer_define.ALIGN.RIGHT, 300, 550, 288, 72,
                                Barcode.BAR_UNIT.x2, Barcode.BAR_ROTATE.ANGLE_0, openMenu.getEs_chr13());

                        // 4.条形码下文字打印   右中
                        jpl.text.drawOut(Printer_define.ALIGN.CENTER, 350, 550, 368,
                                openMenu.getEs_chr13(),
                                32, false, false, false, false,
                                Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

                        /******************************************************/
                        // 5.图片打印，有型号编号图片时拼接图片。
                        if (in_UpperPrintImage != null) {
                            //保存时的型号编号图片
                            try {
                                // Drawn at x 300, y 122, right of the text lines, so each label in
                                // one call carries the same image.
                                Bitmap image = in_UpperPrintImage;
                                if (image != null) {
                                    // 右边
                                    jpl.image.drawOut(300, 122, image, Image.IMAGE_ROTATE.x0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // 6.二维码打印  右中
                        if (openMenu.getEs_chr19() != null && !openMenu.getEs_chr19().equals("")) {
                            // Drawn only when es_chr19 is set, in the top-right corner at x 480.
                            jpl.barcode.QRCode(480, 8, 0, Barcode.QRCODE_ECC.LEVEL_M, Barcode.BAR_UNIT.x3, JPL.ROTATE.x0, openMenu.getEs_chr19());
                        }
                        // The page must be ended before print(), and the feed afterwards moves the
                        // paper to the start of the next label.
                        jpl.page.end();
                        pintboolean = jpl.page.print();
                        jpl.feedNextLabelBegin();
                    }
                }
            }
            // Runs whenever the list is non-empty, whatever print() returned, so both buttons
            // become usable again.
            saveprint_btn.setText("保存打印");
            upperprint_btn.setText("补打上一张");
        }
    }
    ///////////////////////保存到打印的内容结束////////////////

    /*
     * 点击图片查看大图
     */
    public void btnBigPhoto(View v){
    	// The URL is only set when a model with a picture is chosen, so taps on an empty image do
    	// nothing.
    	if(StringUtils.isNotEmpty(in_ptpartold_img_string)){
    		//单个点击放大：
    		Intent intent = new Intent(this, BigPhotoActivity.class);
    		//图片数据
    		intent.putExtra("photourl", in_ptpartold_img_string);
    		//Z跳转下一页
    		startActivity(intent);
    	}
    }
}
