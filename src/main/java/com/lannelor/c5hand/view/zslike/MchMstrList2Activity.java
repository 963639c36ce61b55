/*
 * Shows a grid of OpenMenu entries and lets the user pick one. onCreate reads appcode and urldata
 * from the launching intent. initDate fills the grid from IndexActivity.myDataSource, then
 * getDataList asks an AsynOrderZsLikeLoader for a fresh list, which comes back through the
 * handler. Tapping a cell broadcasts the entry's id and name under SelectLikeMchData and closes
 * the screen.
 */
package com.lannelor.c5hand.view.zslike;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderZsLikeLoader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.adapter.ShowTextBaseAdapter;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MchMstrList2Activity extends FinalActivity {
    @ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
    ImageButton yong_title_back_button;
    @ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
    Button yong_title_item_button;
    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;
    @ViewInject(click = "clickRefreshBtn", id = R.id.refresh_btn)
    Button refresh_btn;
    @ViewInject(id = R.id.progress_loading_layout)
    RelativeLayout progress_loading_layout;
    @ViewInject(id = R.id.nodata_layout)
    RelativeLayout nodata_layout;
    @ViewInject(id = R.id.data_listview, itemClick = "gvItemClick")
    GridView data_listview;
    /**
     * gvItemClick indexes this list by grid position, so it must be the same list the current
     * adapter was built from; both places that set an adapter assign the two together.
     */
    private ArrayList<OpenMenu> lstOpenMenu = null;
    private ShowTextBaseAdapter showTextBaseAdapter = null;
    private AsynOrderZsLikeLoader myAsynOrderZsLikeLoader;
    public String m_appcode = "";
    public String m_urldata = "";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 3048:
                lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
                // A new adapter replaces any adapter built from the cached list, so the grid shows
                // exactly what the loader returned.
                showTextBaseAdapter = new ShowTextBaseAdapter(MchMstrList2Activity.this, lstOpenMenu);
                data_listview.setAdapter(showTextBaseAdapter);
                onLoad();
                break;
            case 4048:
                onError();
                Toast.makeText(MchMstrList2Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                break;
            case 4049:
                onError();
                Toast.makeText(MchMstrList2Activity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mch_list);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                // Both values build the cache key and go to the loader; if an extra is missing,
                // getString yields null and the key becomes like_mch_null.
                m_appcode = intent.getExtras().getString("appcode");
                m_urldata = intent.getExtras().getString("urldata");
                intent.getExtras().clear();
            }
        }
        yong_title_back_button.setVisibility(View.VISIBLE);
        yong_title_item_button.setVisibility(View.GONE);
        yong_title_text_tv.setText("机台列表");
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

    private void initDate() {
        // Show the cached list first, then reload it from the server
        lstOpenMenu = IndexActivity.myDataSource.getOpenMenuList(m_appcode, "like_mch_" + m_urldata, "");
        // With no cached entries the grid gets no adapter, and both status layouts stay as they
        // are until the handler answers.
        if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
            showTextBaseAdapter = new ShowTextBaseAdapter(MchMstrList2Activity.this, lstOpenMenu);
            data_listview.setAdapter(showTextBaseAdapter);
        }
        getDataList();

    }

    /**
     * The loader is created once and reused, so refreshes go through the same instance bound to
     * handler; with urldata A1 it gets the key like_mch_A1, the one initDate reads.
     */
    private void getDataList() {
        if (myAsynOrderZsLikeLoader == null) {
            myAsynOrderZsLikeLoader = new AsynOrderZsLikeLoader(handler);
        }
        myAsynOrderZsLikeLoader.getMchMsgtrListMethod(m_urldata, m_appcode, "like_mch_" + m_urldata, "");
    }

    public void btnTitleBack(View v) {
        this.finish();
    }

    /**
     * Only re-requests from the server; the cache is not read again, and the grid changes only
     * when a list arrives in the handler.
     */
    public void clickRefreshBtn(View v) {
        getDataList();
    }

    /**
     * onLoad and onError are the only places here that change the loading and no-data layouts.
     */
    private void onLoad() {
        progress_loading_layout.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.GONE);
    }

    private void onError() {
        progress_loading_layout.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Joins id and name with $$, so an entry with id 7 and name M7 sends 7$$M7.
     */
    public void gvItemClick(AdapterView<?> parent, View view, int position, long id) {
        String strData = lstOpenMenu.get(position).getMenuid() + "$$" + lstOpenMenu.get(position).getMenuname();
        Intent intentList = new Intent("SelectLikeMchData");
        intentList.putExtra("data", strData);
        sendBroadcast(intentList);
        this.finish();
    }
}
