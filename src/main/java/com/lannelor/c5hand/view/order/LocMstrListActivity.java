/*
 * Lists locations for a selection step. Rows first come from a list stored under the key
 * "like_loc_" plus the urldata extra, and then from AsynOrderDonePowerLoader, which is asked for
 * the same key. Tapping a row broadcasts its id and name and closes the screen. initDate runs from
 * onCreate and from the refresh button: it reads the extras, draws the stored list if it has rows,
 * and starts a load each time. The handler swaps in the loaded list or toggles the loading and
 * no-data panels by reply code, and setDataList rebuilds the rows from lstOpenMenu.
 */
package com.lannelor.c5hand.view.order;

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
import com.lannelor.c5hand.asyn.AsynOrderDonePowerLoader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.IndexActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class LocMstrListActivity extends FinalActivity {

    private LinearLayout imageCategoryLayout;

    /**
     * Replaced both by initDate and by the handler; initDate leaves it non-null, substituting an
     * empty list when the stored lookup has no rows.
     */
    private ArrayList<OpenMenu> lstOpenMenu = null;

    @ViewInject(id = R.id.progress_loading_layout)
    RelativeLayout progress_loading_layout;

    @ViewInject(id = R.id.nodata_layout)
    RelativeLayout nodata_layout;

    @ViewInject(click = "clickRefreshBtn", id = R.id.refresh_btn)
    Button refresh_btn;

    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;

    @ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
    ImageButton yong_title_back_button;

    @ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
    Button yong_title_item_button;

    private AsynOrderDonePowerLoader myAsynOrderDonePowerLoader;

    public String m_appcode = "";
    public String m_urldata = "";// urldata 地址

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_list);

        yong_title_back_button.setVisibility(View.VISIBLE);

        // The title bar shows only the back button here.
        yong_title_item_button.setVisibility(View.GONE);
        initDate();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void btnTitleBack(View v) {
        finish();
    }

    public void clickRefreshBtn(View v) {
        // 点击刷新按钮
        initDate();
    }

    /**
     * 数据初始化
     */
    private void initDate() {
        yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            m_appcode = intent.getExtras().getString("appcode");
            m_urldata = intent.getExtras().getString("urldata");
            yong_title_text_tv.setText("库位列表");
            intent.getExtras().clear();
        }

        imageCategoryLayout = findViewById(R.id.imageCategoryLayout);
        // For example, urldata "W1" gives the key "like_loc_W1", which is used for both this
        // lookup and the loader request below.
        lstOpenMenu = IndexActivity.myDataSource.getOpenMenuList(m_appcode, "like_loc_" + m_urldata, "");
        // With stored rows, both panels are hidden and the rows are drawn at once; otherwise the
        // panels stay as the layout set them until the handler answers.
        if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
            progress_loading_layout.setVisibility(View.GONE);
            nodata_layout.setVisibility(View.GONE);
            setDataList();// 赋值给后面的layout中
        } else {
            lstOpenMenu = new ArrayList<OpenMenu>();
        }

        if (myAsynOrderDonePowerLoader == null) {
            myAsynOrderDonePowerLoader = new AsynOrderDonePowerLoader(handler);
        }
        // The load starts even when stored rows were drawn, so a later 3048 reply redraws the list
        // with the loaded data.
        myAsynOrderDonePowerLoader.getLocMsgtrListMethod(m_urldata, m_appcode, "like_loc_" + m_urldata, "");
    }

    private void setDataList() {
        if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
            // Existing rows are removed first so that a refresh does not duplicate them; an empty
            // list skips this step and leaves the earlier rows on screen.
            imageCategoryLayout.removeAllViews();
            for (int i = 0; i < lstOpenMenu.size(); i++) {
                final OpenMenu openMenu = lstOpenMenu.get(i);
                // Each row is inserted at its list index, so the screen order matches lstOpenMenu.
                imageCategoryLayout.addView(getListData(openMenu), i);
            }
        }
    }

    private View getListData(final OpenMenu openMenu) {
        View mHeaderView = LayoutInflater.from(this).inflate(R.layout.item_ewf_type_data, null);
        RelativeLayout home_layout_item = mHeaderView.findViewById(R.id.home_layout_item);
        TextView home_text_item = mHeaderView.findViewById(R.id.home_text_item);

        home_text_item.setText(openMenu.getMenuname());
        home_layout_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent("SelectLikeLocData");
                // Receivers of the "SelectLikeLocData" broadcast get "menuid##menuname", for
                // example "7##A-01" for id 7 named A-01.
                String strData = openMenu.getMenuid() + "##" + openMenu.getMenuname();
                intent.putExtra("data", strData);
                sendBroadcast(intent);
                // The screen closes right after the broadcast is sent, so only one location is
                // picked per visit.
                LocMstrListActivity.this.finish();
            }
        });

        return mHeaderView;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3048:
                    // Replaces the current list with the reply object, cast to the list type, and
                    // then redraws the rows.
                    lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
                    progress_loading_layout.setVisibility(View.GONE);
                    nodata_layout.setVisibility(View.GONE);
                    setDataList();
                    break;
                // Codes 4048 and 4049 are handled the same way: the no-data panel is shown and the
                // reply text appears as a toast.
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
                // Hides both panels without touching the rows, so whatever was drawn before stays
                // visible.
                case 4050:
                    progress_loading_layout.setVisibility(View.GONE);
                    nodata_layout.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
