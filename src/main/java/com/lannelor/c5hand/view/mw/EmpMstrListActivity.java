/*
 * Lists employees for an app code and lets the user pick one. initDate reads "appcode" and
 * "urldata" from the intent, draws any rows cached under "wm_emp_" + urldata in the local data
 * source, then asks AsynOrderZsMwLoader for fresh ones. The handler stores the reply in
 * lstOpenMenu, and setDataList rebuilds imageCategoryLayout from it, one row per entry from
 * getListData. Picking a row broadcasts the choice and finishes the activity. The refresh button
 * repeats initDate, so the cache lookup and the request both run again.
 */
package com.lannelor.c5hand.view.mw;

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
import com.lannelor.c5hand.asyn.AsynOrderZsMwLoader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.IndexActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class EmpMstrListActivity extends FinalActivity {

    @ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
    ImageButton yong_title_back_button;
    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;
    @ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
    Button yong_title_item_button;
    @ViewInject(id = R.id.refresh_btn, click = "clickRefreshBtn")
    Button refresh_btn;

    @ViewInject(id = R.id.progress_loading_layout)
    RelativeLayout progress_loading_layout;
    @ViewInject(id = R.id.nodata_layout)
    RelativeLayout nodata_layout;

    private AsynOrderZsMwLoader myAsynOrderZsMwLoader;
    private ArrayList<OpenMenu> lstOpenMenu = null;//员工列表
    private LinearLayout imageCategoryLayout;// 模块组

    /**
     * Both default to ""; they feed the cache key and the loader request, e.g. urldata "a1" gives
     * the key "wm_emp_a1".
     */
    public String m_appcode = "";
    public String m_urldata = "";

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
        System.gc();//强制释放内存
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public void btnTitleBack(View v) {
        finish();
    }//点击标题条返回按钮

    /************* 刷新按钮单击事件 ************/
    public void clickRefreshBtn(View v) {
        // Refresh reruns the whole load: it re-reads the intent, redraws cached rows and sends a
        // new request.
        initDate();
    }


    private void initDate() {
        yong_title_text_tv.setText("");
        yong_title_back_button.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            this.m_appcode = intent.getExtras().getString("appcode");
            this.m_urldata = intent.getExtras().getString("urldata");

            yong_title_text_tv.setText("员工列表");
            intent.getExtras().clear();
        }
        imageCategoryLayout = findViewById(R.id.imageCategoryLayout);
        lstOpenMenu = IndexActivity.myDataSource.getOpenMenuList(m_appcode, "wm_emp_" + m_urldata, "");
        // Cached rows are drawn at once and both overlays are hidden; with no cache an empty list
        // is kept so lstOpenMenu is not null, and the loading overlay stays until the handler
        // answers.
        if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
            //如果数据库中存在数据
            progress_loading_layout.setVisibility(View.GONE);
            nodata_layout.setVisibility(View.GONE);
            setDataList();
        } else {
            lstOpenMenu = new ArrayList<OpenMenu>();
        }

        // The loader is created once and reused across refreshes; it gets the same app code and
        // cache key as the lookup above, plus the procedure name, and reports through handler.
        if (myAsynOrderZsMwLoader == null) {
            myAsynOrderZsMwLoader = new AsynOrderZsMwLoader(handler);
        }
        myAsynOrderZsMwLoader.getDrpMsgtrListMethod(m_urldata, "pro_get_emp_mstr", m_appcode, "wm_emp_" + m_urldata, "");
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3048:
                    // The reply replaces the list; setDataList ignores a null or empty list, so in
                    // that case the rows drawn earlier stay on screen.
                    lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
                    progress_loading_layout.setVisibility(View.GONE);
                    nodata_layout.setVisibility(View.GONE);
                    setDataList();
                    break;
                // 4048 and 4049 are handled alike: the no-data overlay is shown and the message
                // text is toasted.
                case 4048:
                    progress_loading_layout.setVisibility(View.GONE);
                    nodata_layout.setVisibility(View.VISIBLE);
                    Toast.makeText(EmpMstrListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4049:
                    progress_loading_layout.setVisibility(View.GONE);
                    nodata_layout.setVisibility(View.VISIBLE);
                    Toast.makeText(EmpMstrListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                // Only hides both overlays; the list and the drawn rows are left as they are.
                case 4050:
                    progress_loading_layout.setVisibility(View.GONE);
                    nodata_layout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private void setDataList() {
        if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
            // Old rows are removed first so that drawing from the cache and again from the reply
            // does not show rows twice; adding at index i keeps the list order.
            imageCategoryLayout.removeAllViews();
            View oneView;
            OpenMenu openMenu;
            for (int i = 0; i < lstOpenMenu.size(); i++) {
                openMenu = lstOpenMenu.get(i);
                oneView = getListData(openMenu);
                imageCategoryLayout.addView(oneView, i);
            }

        }
    }

    //生成单个员工条目，点击后广播选中的员工
    private View getListData(final OpenMenu openMenu) {
        View mHeaderView = LayoutInflater.from(this).inflate(R.layout.item_ewf_type_data, null);
        RelativeLayout home_layout_item = mHeaderView.findViewById(R.id.home_layout_item);
        TextView home_text_item = mHeaderView.findViewById(R.id.home_text_item);
        home_text_item.setText(openMenu.getMenuname());
        home_layout_item.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent("SelectLikeEmpData");
                // The "data" extra joins the id and the name with "##", e.g. id 12 and name X give
                // "12##X".
                String strData = openMenu.getMenuid() + "##" + openMenu.getMenuname();
                intent.putExtra("data", strData);
                sendBroadcast(intent);
                finish();
            }
        });
        return mHeaderView;
    }

}
