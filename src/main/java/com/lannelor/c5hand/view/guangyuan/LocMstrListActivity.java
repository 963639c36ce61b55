/*
 * Lets the user pick a storage location from a list and hands the choice back by broadcast. On
 * start, initDate reads the launching intent's extras and draws any rows cached in
 * IndexActivity.myDataSource under "like_loc_" + urldata. It then asks the
 * AsynOrderGuangYuanLoader, which is built with this activity's handler, for the list using the
 * filter field's text; the search and refresh buttons repeat that request. The handler replaces
 * lstOpenMenu and rebuilds the rows, or shows the no-data panel with a toast. Tapping a row
 * broadcasts "SelectLikeLocData" and closes the screen.
 */
package com.lannelor.c5hand.view.guangyuan;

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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderGuangYuanLoader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.IndexActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 *
 * 库位主档列表(通用型)
 */
public class LocMstrListActivity extends FinalActivity {

    @ViewInject(id = R.id.progress_loading_layout)
    RelativeLayout progress_loading_layout;
    @ViewInject(id = R.id.nodata_layout)
    RelativeLayout nodata_layout;

    @ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
    ImageButton yong_title_back_button;
    @ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
    Button yong_title_item_button;
    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;
    @ViewInject(click = "clickRefreshBtn", id = R.id.refresh_btn)
    Button refresh_btn;

    /**
     * Shares clickRefreshBtn with the refresh button, so both re-query the loader with the current
     * filter text.
     */
    @ViewInject(click = "clickRefreshBtn", id = R.id.search_btn)
    Button search_btn;
    /**
     * Its trimmed text is passed as the last argument of every getLocMsgtrListMethod call.
     */
    @ViewInject(id = R.id.filter_edit)
    TextView mClearEditText;

    private LinearLayout imageCategoryLayout;  // (模块列表布局)
    private AsynOrderGuangYuanLoader myAsynOrderGuangYuanLoader;
    private ArrayList<OpenMenu> lstOpenMenu = null; // (模块列表)

    /**
     * Set from the intent extras in initDate; without extras they keep "", and getString gives
     * null for any missing key.
     */
    public String m_appcode = "";
    public String m_urldata = "";
    public String m_typedata = "";

    /**
     * m_typedata and m_itemvalue are only copied unchanged into the selection broadcast.
     */
    public String m_itemvalue = "";

    /**
     * Reacts by message code: 3048 carries a new list, 4048 and 4049 show the no-data panel with a
     * toast, 4050 just hides both panels.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3048:
                    // msg.obj must be an ArrayList of OpenMenu here, or the cast throws.
                    lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
                    progress_loading_layout.setVisibility(View.GONE);
                    nodata_layout.setVisibility(View.GONE);
                    setDataList();
                    break;
                // 4048 and 4049 are handled the same way; msg.obj must be non-null because
                // toString is called on it.
                case 4048:
                    progress_loading_layout.setVisibility(View.GONE);
                    nodata_layout.setVisibility(View.VISIBLE);
                    Toast.makeText(LocMstrListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4049:
                    progress_loading_layout.setVisibility(View.GONE);
                    nodata_layout.setVisibility(View.VISIBLE);
                    Toast.makeText(LocMstrListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                // Leaves lstOpenMenu and the drawn rows untouched.
                case 4050:
                    progress_loading_layout.setVisibility(View.GONE);
                    nodata_layout.setVisibility(View.GONE);
                    break;
            }
        }

    };

    // 第一次启动时运行
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_search);
        yong_title_back_button.setVisibility(View.VISIBLE);
        yong_title_item_button.setVisibility(View.GONE);
        initDate();

    }

    // 永远会运行
    @Override
    public void onResume() {
        super.onResume();
    }

    // 暂停时运行
    @Override
    protected void onPause() {
        super.onPause();
        // Only a hint; the VM may ignore it.
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void btnTitleBack(View v) {
        finish();
    }

    /**
     * 初始化相关数据
     */
    private void initDate() {
        yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            m_appcode = intent.getExtras().getString("appcode");
            m_urldata = intent.getExtras().getString("urldata");
            m_typedata = intent.getExtras().getString("typedata");
            m_itemvalue = intent.getExtras().getString("itemvalue");
            yong_title_text_tv.setText("库位列表");
            intent.getExtras().clear();
        }
        imageCategoryLayout = this.findViewById(R.id.imageCategoryLayout);

          // The cache key is the urldata extra with a prefix, e.g. urldata "w1" gives
          // "like_loc_w1"; a missing extra gives "like_loc_null".
          lstOpenMenu = IndexActivity.myDataSource.getOpenMenuList(m_appcode,
        "like_loc_" + m_urldata,"");
          if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
          progress_loading_layout.setVisibility(View.GONE);
          nodata_layout.setVisibility(View.GONE);
          setDataList();
          } else {
          // With no cached rows the list becomes empty rather than null, and nothing is drawn
          // until the handler gets a 3048 message.
          lstOpenMenu = new ArrayList<>();
          }
         // Both panels are hidden whether or not cached rows were found.
         progress_loading_layout.setVisibility(View.GONE);
         nodata_layout.setVisibility(View.GONE);


        // Created once and reused by clickRefreshBtn, so both paths report to the same handler.
        if (myAsynOrderGuangYuanLoader == null) {
            myAsynOrderGuangYuanLoader = new AsynOrderGuangYuanLoader(handler);
        }
        // On first start the filter field holds only what the layout puts there.
        myAsynOrderGuangYuanLoader.getLocMsgtrListMethod(m_urldata, m_appcode,
                "like_loc_" + m_urldata, "", mClearEditText.getText().toString().trim());
    }

    // 数据
    private void setDataList() {
        // 模块列表
        if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
            // Rows are rebuilt only for a non-empty list; a null or empty list leaves the previous
            // rows on screen.
            imageCategoryLayout.removeAllViews();
            for (int i = 0; i < lstOpenMenu.size(); i++) {
                final OpenMenu openMenu = lstOpenMenu.get(i);
                // After removeAllViews, i equals the child count, so rows appear in list order.
                imageCategoryLayout.addView(getListData(openMenu), i);
            }
        }
    }

    // 列表数据样式
    private View getListData(final OpenMenu openMenu) {

        View mHeaderView = LayoutInflater.from(this).inflate(
                R.layout.item_ewf_type_data, null
        );
        RelativeLayout home_layout_item = (RelativeLayout) mHeaderView
                .findViewById(R.id.home_layout_item);
        // 标题
        TextView home_text_item = (TextView) mHeaderView
                .findViewById(R.id.home_text_item);

        home_text_item.setText(openMenu.getMenuname());
        home_layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("SelectLikeLocData");
                // The selection is sent as id and name joined by a comma, e.g. id "A01" and name
                // "Shelf 1" give "A01,Shelf 1"; a comma inside the name cannot be told apart from
                // the separator.
                String strData =  openMenu.getMenuid( ) + "," +  openMenu.getMenuname();
                intent.putExtra("data", strData);
                intent.putExtra("typedata", m_typedata);
                intent.putExtra("itemvalue", m_itemvalue);
                sendBroadcast(intent);
                // The screen closes right after the broadcast, so only receivers already
                // registered for "SelectLikeLocData" get the choice.
                finish();
            }
        });
        return mHeaderView;
    }

    public void clickRefreshBtn(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard opened by the filter field before the new request goes out.
        imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
        if (myAsynOrderGuangYuanLoader == null) {
            myAsynOrderGuangYuanLoader = new AsynOrderGuangYuanLoader(handler);
        }
        myAsynOrderGuangYuanLoader.getLocMsgtrListMethod(m_urldata, m_appcode,
                "like_loc_" + m_urldata, "", mClearEditText.getText().toString().trim());
    }

}
