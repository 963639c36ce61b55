/*
 * Shows a paged list of push messages filtered by the category and app code from the launching
 * intent. initDate sets the title, shows the page-0 rows cached in the local data source, then
 * calls getPushMessageList to request page 0 from AsynUserLoader. Pull-to-refresh, the refresh
 * button and load-more all use that loader, and its replies come back through handler. The handler
 * replaces the list while listPager is 0 and appends once it is above 0, so listPager and
 * isLoadingMore are state shared between the request methods and the handler.
 */
package com.lannelor.c5hand.view.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynUserLoader;
import com.lannelor.c5hand.bean.PushMessageList;
import com.lannelor.c5hand.ui.XListView;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.adapter.PushMessageListBaseAdapter;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 功能：推送消息列表界面
 */
public class PushMessageActivity extends FinalActivity implements XListView.IXListViewListener {

    @ViewInject(id = R.id.PushMessage_listview)
    XListView PushMessage_listview;
    @ViewInject(id = R.id.progress_loading_layout)
    RelativeLayout progress_loading_layout;
    @ViewInject(id = R.id.nodata_layout)
    RelativeLayout nodata_layout;


    @ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
    ImageButton yong_title_back_button;
    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;
    @ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
    Button yong_title_item_button;
    @ViewInject(id = R.id.refresh_btn, click = "clickRefreshBtn")
    Button refresh_btn;


    private AsynUserLoader myAsynUserLoader = null;
    private ArrayList<PushMessageList> lstPushMessageList = null;//列表


    private PushMessageListBaseAdapter pushMessageListBaseAdapter = null;
    private int listPager = 0;//当前页码
    private boolean isLoadingMore = false;//加载更多请求进行中
    /**
     * Both stay "" when the intent has no extras; they are passed to the local data source and to
     * every loader request, so they decide which messages the list holds.
     */
    private String mcategory = "";
    private String mappcode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushmessge_list);
        yong_title_back_button.setVisibility(View.VISIBLE);
        refresh_btn.setVisibility(View.GONE);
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


    private void initDate() {
        yong_title_text_tv.setText("用么消息");
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {

            this.mcategory = intent.getExtras().getString("category");
            this.mappcode = intent.getExtras().getString("appcode");
            if(mcategory.equals("notice")){
                yong_title_text_tv.setText("用么公告");
            }else if(mcategory.equals("notify")){
                yong_title_text_tv.setText("用么通知");
            }else if(mcategory.equals("activities")){
                yong_title_text_tv.setText("活动推荐");
            }else if(mcategory.equals("message")){
                yong_title_text_tv.setText("用么消息");
            }


            // A non-empty app code replaces the category title with the "apptitle" extra; a null
            // app code becomes "" so the cache lookup and requests never receive null.
            if (mappcode != null && !mappcode.equals("")) {
                yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
            } else {
                this.mappcode = "";
            }
        }

        // Cached rows are shown before the network answer; with an empty cache no adapter is set
        // here, and the handler creates one.
        lstPushMessageList = IndexActivity.myDataSource.getPushMessageList(mcategory,mappcode, 0);
        if (lstPushMessageList != null && lstPushMessageList.size() > 0) {
            //如果数据库中存在数据
            pushMessageListBaseAdapter = new PushMessageListBaseAdapter(PushMessageActivity.this, PushMessage_listview, lstPushMessageList);
            PushMessage_listview.setAdapter(pushMessageListBaseAdapter);
        }
        // Load-more stays off until the first successful reply turns it on in the handler, so no
        // later page is offered before page 0 has arrived.
        PushMessage_listview.setPullLoadEnable(false);
        PushMessage_listview.setXListViewListener(this);
        getPushMessageList();
    }


    private void getPushMessageList() {
        // Every refresh path goes through here and resets to page 0, so the handler replaces the
        // list instead of appending to it. A refresh is skipped while a load-more is pending.
        if (isLoadingMore) {
            PushMessage_listview.stopRefresh();
            return;
        }
        listPager = 0;
        if (myAsynUserLoader == null) {
            myAsynUserLoader = new AsynUserLoader(handler);
        }
        myAsynUserLoader.getUserPushMessageListMethod(this.mcategory, this.mappcode, listPager);
    }


    /************* 刷新按钮单击事件 ************/
    public void clickRefreshBtn(View v) {
        getPushMessageList();
    }

    /************* 列表下拉事件 ************/
    @Override
    public void onRefresh() {
        getPushMessageList();
    }

    /************* 列表加载事件 ************/
    @Override
    public void onLoadMore() {
        // The page is advanced before the request so that the handler sees listPager > 0 and
        // appends; isLoadingMore makes refreshes skip until a reply arrives.
        listPager++;
        isLoadingMore = true;
        if (myAsynUserLoader == null) {
            myAsynUserLoader = new AsynUserLoader(handler);
        }
        myAsynUserLoader.getUserPushMessageListMethod(mcategory, mappcode, listPager);
    }


    /**
     * Ends both pull indicators and hides the loading and no-data overlays after a reply, even one
     * that brought no rows.
     */
    private void onLoad() {
        PushMessage_listview.stopRefresh();
        PushMessage_listview.stopLoadMore();
        PushMessage_listview.setRefreshTime("刚刚");
        progress_loading_layout.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.GONE);
    }

    /**
     * Unlike onLoad, shows the no-data overlay and leaves the refresh time unchanged.
     */
    private void onError() {
        PushMessage_listview.stopRefresh();
        PushMessage_listview.stopLoadMore();
        progress_loading_layout.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.VISIBLE);
    }

    //收到异步返回消息
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any reply ends a pending load-more, so later refreshes are no longer skipped.
            isLoadingMore = false;
            switch (msg.what) {
                case 5507:
                    ArrayList<PushMessageList> newlstPushMessageList = (ArrayList<PushMessageList>) msg.obj;
                    // Rows are appended only when a non-empty list is already shown and this reply
                    // is for a later page; e.g. page 0 gave 10 rows, and a page-1 reply of 10
                    // grows it to 20, while an empty later page changes nothing.
                    if (lstPushMessageList != null && lstPushMessageList.size() > 0 && listPager > 0) {
                        if (newlstPushMessageList != null && newlstPushMessageList.size() > 0) {
                            lstPushMessageList.addAll(newlstPushMessageList);
                            pushMessageListBaseAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // For page 0, or a later page while nothing is shown, the same list object
                        // is cleared and refilled. A new adapter is attached even for an empty
                        // reply, and both pull directions are enabled.
                        if (lstPushMessageList != null && lstPushMessageList.size() > 0) {
                            //存在消息列表
                            lstPushMessageList.clear();
                        } else {
                            lstPushMessageList = new ArrayList<PushMessageList>();
                        }
                        if (newlstPushMessageList != null && newlstPushMessageList.size() > 0) {
                            lstPushMessageList.addAll(newlstPushMessageList);
                        }
                        pushMessageListBaseAdapter = new PushMessageListBaseAdapter(PushMessageActivity.this, PushMessage_listview, lstPushMessageList);
                        PushMessage_listview.setAdapter(pushMessageListBaseAdapter);
                        PushMessage_listview.setPullLoadEnable(true);
                        PushMessage_listview.setPullRefreshEnable(true);
                    }
                    onLoad();
                    break;
                case 5508:
                    // A failed load-more undoes its increment so the retry asks for the same page:
                    // page 2 fails, listPager goes back to 1, and the next onLoadMore requests 2
                    // again.
                    if (listPager > 0) {
                        listPager--;
                    }
                    onError();
                    Toast.makeText(PushMessageActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 5509:
                    //初次加载
                    if (listPager == 0) {
                        onError();
                        Toast.makeText(PushMessageActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    } else {
                        onLoad();
                    }
                    break;
            }
        }

    };


}
