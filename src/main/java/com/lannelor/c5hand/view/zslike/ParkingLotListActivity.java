/*
 * Lists storage locations from OpenMenu as tappable rows in a LinearLayout. initDate reads appcode
 * and urldata from the launching intent, shows rows cached in IndexActivity.myDataSource under a
 * like_parkinglot_ key, and then calls AsynOrderZsLikeLoader.getParkingLotListMethod. The loader
 * answers through the handler, which refreshes the rows via setDataList. A tapped row broadcasts
 * its id and name under SelectLikeParkingLotData and finishes. The refresh button runs initDate
 * again from the start.
 */
package com.lannelor.c5hand.view.zslike;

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
import com.lannelor.c5hand.asyn.AsynOrderZsLikeLoader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.IndexActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ParkingLotListActivity extends FinalActivity {
    /**
     * FinalActivity fills each annotated field from the view with the given id, and a click value
     * names the method called on a tap.
     */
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
    /**
     * Found in initDate just before the loader is created, so setDataList always has a container
     * when results arrive.
     */
    private LinearLayout imageCategoryLayout;
    private ArrayList<OpenMenu> lstOpenMenu = null;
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
                progress_loading_layout.setVisibility(View.GONE);
                nodata_layout.setVisibility(View.GONE);
                // An empty list from the server leaves existing rows untouched, because
                // setDataList returns early for it.
                setDataList();
                break;
            case 4048:
                progress_loading_layout.setVisibility(View.GONE);
                nodata_layout.setVisibility(View.VISIBLE);
                Toast.makeText(ParkingLotListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                break;
            case 4049:
                progress_loading_layout.setVisibility(View.GONE);
                nodata_layout.setVisibility(View.VISIBLE);
                Toast.makeText(ParkingLotListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                break;
            case 4050:
                progress_loading_layout.setVisibility(View.GONE);
                nodata_layout.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_list);
        yong_title_back_button.setVisibility(View.VISIBLE);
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
        // Requests, but does not force, a collection whenever the screen is paused.
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void btnTitleBack(View v) {
        this.finish();
    }

    public void clickRefreshBtn(View v) {
        initDate();
    }

    private void initDate() {

        // Stays blank unless the intent has extras, since the title text is set only inside that
        // branch.
        yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                m_appcode = intent.getExtras().getString("appcode");
                m_urldata = intent.getExtras().getString("urldata");
                yong_title_text_tv.setText("库位列表");
                intent.getExtras().clear();
            }
        }

        imageCategoryLayout = this.findViewById(R.id.imageCategoryLayout);

        // Show the cached list first, then reload it from the server
        lstOpenMenu = IndexActivity.myDataSource.getOpenMenuList(m_appcode, "like_parkinglot_" + m_urldata, "");
        if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
            progress_loading_layout.setVisibility(View.GONE);
            nodata_layout.setVisibility(View.GONE);
            setDataList();
        } else {
            // Replaced with an empty list so the field is not null while waiting for the loader.
            lstOpenMenu = new ArrayList<OpenMenu>();
        }

        // One loader is created and kept for later refreshes; urldata C3 gives like_parkinglot_C3
        // as the key in both the cache read and this call.
        if (myAsynOrderZsLikeLoader == null) {
            myAsynOrderZsLikeLoader = new AsynOrderZsLikeLoader(handler);
        }
        myAsynOrderZsLikeLoader.getParkingLotListMethod(m_urldata, m_appcode, "like_parkinglot_" + m_urldata, "");

    }

    private void setDataList() {
        if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
            // Clearing first keeps a server answer, or a refresh, from appending a second copy of
            // the rows, and index i preserves list order.
            imageCategoryLayout.removeAllViews();
            for (int i = 0; i < lstOpenMenu.size(); i++) {
                OpenMenu openMenu = lstOpenMenu.get(i);
                imageCategoryLayout.addView(getListData(openMenu), i);
            }
        }
    }

    private View getListData(final OpenMenu openMenu) {
        // Inflated without a parent view and attached later by addView.
        View mHeaderView = LayoutInflater.from(this).inflate(R.layout.item_ewf_type_data, null);
        RelativeLayout home_layout_item = mHeaderView.findViewById(R.id.home_layout_item);
        final TextView home_text_item = mHeaderView.findViewById(R.id.home_text_item);
        home_text_item.setText(openMenu.getMenuname());
        // The captured entry makes each row send its own data: id 5 and name L5 broadcast 5##L5.
        home_layout_item.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent("SelectLikeParkingLotData");
                String strData = openMenu.getMenuid() + "##" + openMenu.getMenuname();
                intent.putExtra("data", strData);
                sendBroadcast(intent);
                ParkingLotListActivity.this.finish();

            }
        });
        return mHeaderView;
    }

}
