/*
 * Lists warehouses and opens a scanning screen for the one tapped. initDate reads the launching
 * extras and draws rows cached in IndexActivity.myDataSource under "loc_" + urldata. It then asks
 * an AsynOrderLoader, built with this activity's handler, for the warehouse list; the handler
 * swaps in the result and redraws. The refresh button runs initDate again. Tapping a row starts
 * LocScanningStorageLocalActivity when uploaddrop is "1" and LocScanningStorageDropActivity
 * otherwise, passing a URL with its placeholders filled in.
 */
package com.lannelor.c5hand.view.loc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderLoader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 *
 * 仓库列表(通用型)
 */
public class LocListActivity extends FinalActivity {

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

    private LinearLayout imageCategoryLayout;  // (仓库列表布局)
    private AsynOrderLoader myAsynOrderLoader;
    private ArrayList<OpenMenu> lstOpenMenu = null; // (仓库列表)

    public String m_appcode = "";
    public String m_urldata = "";
    /**
     * Compared with "1" on each tap; if extras exist but lack "uploaddrop" this is null and the
     * comparison throws.
     */
    public String m_upload_drop = "";
    /**
     * Forwarded unchanged to whichever scanning screen is opened.
     */
    public String m_scancount = "";

    /**
     * Same codes as the location picker: 3048 replaces the list and redraws, 4048 and 4049 show
     * the no-data panel and a toast, 4050 hides both panels.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3048:
                    // msg.obj must be an ArrayList of OpenMenu, or the cast throws.
                    lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
                    progress_loading_layout.setVisibility( View.GONE);
                    nodata_layout.setVisibility( View.GONE);
                    setDataList();
                    break;
                case 4048:
                    progress_loading_layout.setVisibility( View.GONE);
                    nodata_layout.setVisibility( View.VISIBLE );
                    // msg.obj must be non-null, since toString is called on it.
                    Toast.makeText(LocListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4049:
                    progress_loading_layout.setVisibility( View.GONE);
                    nodata_layout.setVisibility( View.VISIBLE );
                    Toast.makeText(LocListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4050:
                    progress_loading_layout.setVisibility( View.GONE);
                    nodata_layout.setVisibility( View.GONE);
                    break;
            }
        }

    };

    // 第一次启动时运行
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_list);
        yong_title_back_button.setVisibility(View.VISIBLE);
        yong_title_item_button.setVisibility(View.GONE);

        // 初始化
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

    public void btnTitleBack( View v) {
        finish();
    }

    public void clickRefreshBtn( View v) {
        // Reruns all of initDate: extras are read again, the cache is reread and a new request is
        // sent.
        initDate();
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
            m_upload_drop = intent.getExtras().getString("uploaddrop");
            m_scancount = intent.getExtras().getString("scancount");
            // The title stays blank when there are no extras.
            yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
            intent.getExtras().clear();
        }
        imageCategoryLayout = this.findViewById(R.id.imageCategoryLayout);

        // The raw urldata, untrimmed, forms the cache key, e.g. "w1" gives "loc_w1".
        lstOpenMenu = IndexActivity.myDataSource.getOpenMenuList(m_appcode,
                                                "loc_" + m_urldata,"");

        if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
            progress_loading_layout.setVisibility( View.GONE);
            nodata_layout.setVisibility( View.GONE);
            setDataList();
        } else {
            // An empty cache leaves the panels as they were and draws no rows until the handler
            // gets a 3048 message.
            lstOpenMenu = new ArrayList<>();
        }
        if (myAsynOrderLoader == null) {
            // Created on the first initDate and reused on every refresh.
            myAsynOrderLoader = new AsynOrderLoader(handler);
        }
        // Unlike the location picker, no filter text is sent.
        myAsynOrderLoader.getLocListMethod(m_urldata, m_appcode, "loc_" + m_urldata, "");
    }

    // 数据
    private void setDataList() {
        // 仓库列表
        if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
            // Only a non-empty list triggers a rebuild; otherwise the old rows remain.
            imageCategoryLayout.removeAllViews();
            for (int i = 0; i < lstOpenMenu.size();i++) {
                final OpenMenu openMenu = lstOpenMenu.get(i);
                // Index i equals the child count after clearing, so rows keep list order.
                imageCategoryLayout.addView(getListData(openMenu), i );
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

                // Replaced in both branches below.
                Intent intent = new Intent( );
                // Only the exact string "1" selects the local screen; any other value, including
                // "", selects the drop screen.
                if (m_upload_drop.equals("1")) {
                    intent = new Intent(LocListActivity.this, LocScanningStorageLocalActivity.class);
                    intent.putExtra("appcode", m_appcode);
                    intent.putExtra("loccode", openMenu.getMenuid());
                    // The URL is trimmed, the local marker is removed, then each placeholder is
                    // replaced by Common.get for its key, e.g. " p?apptype=loclog_local{userid}"
                    // with commonUserId "u7" becomes "pu7".
                    intent.putExtra("urldata", m_urldata.trim()
                            .replace("?apptype=loclog_local", "")
                            .replace("{accesstoken}",Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
                            .replace("{userid}",Common.get(IndexActivity.myIndexActivity, "commonUserId"))
                            .replace("{blocid}",Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
                    intent.putExtra("apptitle", openMenu.getMenuname());
                    intent.putExtra("scancount", m_scancount);
                } else {
                    // The drop branch passes the same extras and differs only in target screen and
                    // in removing the drop marker.
                    intent = new Intent(LocListActivity.this, LocScanningStorageDropActivity.class);
                    intent.putExtra("appcode", m_appcode);
                    intent.putExtra("loccode", openMenu.getMenuid());
                    intent.putExtra("urldata", m_urldata.trim()
                            .replace("?apptype=loclog_drop", "")
                            .replace("{accesstoken}",Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
                            .replace("{userid}",Common.get(IndexActivity.myIndexActivity, "commonUserId"))
                            .replace("{blocid}",Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
                    intent.putExtra("apptitle", openMenu.getMenuname());
                    intent.putExtra("scancount", m_scancount);
                }
                // This list is not finished, so going back returns to it.
                startActivity(intent);
            }
        });
        return mHeaderView;
    }

}
