/*
 * Shows a filterable list of project categories and sends the one the user taps back by broadcast.
 * initDate, called from onCreate and the refresh button, takes its parameters from the launch
 * extras, draws any cached list immediately and asks AsynOrderD006Loader to load fresh data. The
 * loader reports through handler, where one message code redraws the list and the two error codes
 * show the no-data view and a toast. lstOpenMenu is the list that handler sets, setDataList draws
 * and clickRefreshBtn2 filters.
 */
package com.lannelor.c5hand.view.d006;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderD006Loader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.IndexActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 项目类别选择页面
 */
public class PjTypeListActivity extends FinalActivity{
    //标题回退按钮
    @ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack") ImageButton yong_title_back_button;
    //标题菜单按钮
    @ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem") Button yong_title_item_button;
    //标题显示
    @ViewInject(id = R.id.yong_title_text_tv) TextView yong_title_text_tv;
    //查询输入框
    @ViewInject(id = R.id.filter_edit) EditText mClearEditText;
    //刷新
    @ViewInject(id = R.id.refresh_btn, click = "clickRefreshBtn") Button refresh_btn;
    //筛选
    @ViewInject(id = R.id.search_btn, click = "clickRefreshBtn2") Button search_btn;
    //loading组件显示
    @ViewInject(id = R.id.progress_loading_layout) RelativeLayout progress_loading_layout;
    //无数据提示
    @ViewInject(id = R.id.nodata_layout) RelativeLayout nodata_layout;
    //接口读取类
    private AsynOrderD006Loader myAsynOrderD006Loader;
    //列表数据
    private ArrayList<OpenMenu> lstOpenMenu = null;
    //列表容器
    private LinearLayout imageCategoryLayout;
    //权限应用code
    public String m_appcode = "";
    //接口地址
    public String m_urldata = "";
    //返回页面类型
    public String m_typedata = "";
    //返回页面的当前itemvalue
    public String m_itemvalue = "";

    /**
     * 创建页面
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @ViewInject fields only become usable after FinalActivity binds them when the
        // content view is set here.
        this.setContentView(R.layout.activity_open_list_search);
        yong_title_back_button.setVisibility(View.VISIBLE);
        yong_title_item_button.setVisibility(View.GONE);
        //初始化其他数据
        initDate();
    }

    /**
     * 恢复页面
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 暂停页面
     */
    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }

    /**
     * 销毁页面
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 标题按键操作
     */
    public void btnTitleBack(View v) {
        // Closing by the back button sends no broadcast, so no category is returned.
        finish();
    }
    /**
     * 接口加载，刷新
     */
    public void clickRefreshBtn(View v) {
        // Refresh runs the whole initDate again with the same launch intent, redrawing the cache
        // and sending another request.
        initDate();
    }

    /**
     * 初始化其他数据
     */
    private void initDate() {
        yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        // Each field is taken from the extras only when they exist; otherwise earlier values stay,
        // empty at first, and no title is set.
        if(intent != null && intent.getExtras() != null){
            m_appcode =  intent.getExtras().getString("appcode");
            m_urldata =  intent.getExtras().getString("urldata");
            m_typedata =  intent.getExtras().getString("typedata");
            m_itemvalue =  intent.getExtras().getString("itemvalue");
            yong_title_text_tv.setText("项目类别列表");
            intent.getExtras().clear();
        }
        // The list container is found here rather than injected, and setDataList and the filter
        // both draw into it.
        imageCategoryLayout = findViewById(R.id.imageCategoryLayout);
        //读取本地缓存数据
        lstOpenMenu = IndexActivity.myDataSource.getOpenMenuList(m_appcode,"wm_pjtype_"+m_urldata,"");
        // The cache key is "wm_pjtype_" plus the interface address, e.g. urldata "q" gives
        // "wm_pjtype_q", the same key sent to the loader. A null or empty result is replaced by a
        // new empty list.
        if(lstOpenMenu != null && lstOpenMenu.size() >0){
            //设置loading不显示，data显示
            progress_loading_layout.setVisibility(View.GONE);
            nodata_layout.setVisibility(View.GONE);
            setDataList();
        }else{
            lstOpenMenu = new ArrayList<OpenMenu>();
        }
        // A single loader is kept for the page, so later refreshes reuse it and its handler.
        if(myAsynOrderD006Loader==null) {
            myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
        }
        // Loading is requested whether or not the cache had rows, so cached rows are later redrawn
        // with the loaded list.
        myAsynOrderD006Loader.getPjTypeListMethod(m_urldata, m_appcode, "wm_pjtype_"+m_urldata, "");
    }
    /**
     * 设置菜单数据列表
     */
    private void setDataList(){
        if(lstOpenMenu != null && lstOpenMenu.size() >0){
            // A non-empty list clears the container and adds one row per entry in order; an empty
            // or null list changes nothing on screen.
            imageCategoryLayout.removeAllViews();
            for(int i = 0 ; i< (lstOpenMenu.size()) ; i++) {
                OpenMenu openMenu = lstOpenMenu.get(i);
                imageCategoryLayout.addView(getListData(openMenu),i);
            }
        }
    }

    /**
     * 筛选
     */
    public void clickRefreshBtn2(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
        if(lstOpenMenu != null && lstOpenMenu.size() >0){
            imageCategoryLayout.removeAllViews();
            for(int i = 0 ; i< (lstOpenMenu.size()) ; i++) {
                OpenMenu openMenu = lstOpenMenu.get(i);
                // Blank trimmed text keeps every row; other text keeps rows whose name contains
                // it, case-sensitively, e.g. "dev" keeps "devops" but not "Dev". The full
                // lstOpenMenu is scanned each time, so clearing the box brings back all rows.
                if(mClearEditText.getText().toString().trim().equals("")){
                    imageCategoryLayout.addView(getListData(openMenu));
                }else if(openMenu.getMenuname().indexOf(mClearEditText.getText().toString().trim())>-1){
                    imageCategoryLayout.addView(getListData(openMenu));
                }
            }
        }
    }

    /**
     * 生成列表项视图
     * @param openMenu
     * @return
     */
    private View getListData(final OpenMenu openMenu){
        //子布局
        View mHeaderView = LayoutInflater.from(this).inflate(R.layout.item_ewf_type_data, null);
        RelativeLayout home_layout_item = mHeaderView.findViewById(R.id.home_layout_item);
        TextView home_text_item = mHeaderView.findViewById(R.id.home_text_item);
        home_text_item.setText(openMenu.getMenuname());
        home_layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送广播
                Intent intent = new Intent("SelectLikePjTypeData");
                // The data extra joins id and name with a comma, e.g. 3 and "Build" give
                // "3,Build", and typedata and itemvalue go back exactly as they came in; then the
                // page closes.
                String strData = String.valueOf(openMenu.getMenuid()) + "," + openMenu.getMenuname();
                intent.putExtra("data", strData);
                intent.putExtra("typedata", m_typedata);
                intent.putExtra("itemvalue", m_itemvalue);
                sendBroadcast(intent);
                //页面关闭
                finish();
            }
        });
        return mHeaderView;
    }
    /**
     * 消息接收单元
     * */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        // Built on the main thread together with the activity, the handler runs its messages there
        // so it can change views.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3048:
                    lstOpenMenu = (ArrayList<OpenMenu>)msg.obj;
                    //设置loading不显示，data显示
                    progress_loading_layout.setVisibility(View.GONE);
                    nodata_layout.setVisibility(View.GONE);
                    setDataList();
                    break;
                // Both error codes hide loading, show the no-data view and toast msg.obj's text,
                // keeping the existing list and rows.
                case 4048:
                    //加载错误
                    progress_loading_layout.setVisibility(View.GONE);
                    nodata_layout.setVisibility(View.VISIBLE);
                    Toast.makeText(PjTypeListActivity.this , msg.obj.toString(),
                            Toast.LENGTH_LONG).show();
                    break;
                case 4049:
                    //加载失败
                    progress_loading_layout.setVisibility(View.GONE);
                    nodata_layout.setVisibility(View.VISIBLE);
                    Toast.makeText(PjTypeListActivity.this , msg.obj.toString(),
                            Toast.LENGTH_LONG).show();
                    break;
                // Only the two overlays are hidden here; nothing is redrawn.
                case 4050:
                    //隐藏loading和无数据提示
                    progress_loading_layout.setVisibility(View.GONE);
                    nodata_layout.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };
}
