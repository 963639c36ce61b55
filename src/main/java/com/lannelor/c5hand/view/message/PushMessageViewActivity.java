/*
 * Shows one push message: initDate, called from onCreate, puts the "messagetitle" extra in the
 * title bar and the "messagedata" extra in the body text view, and the back button only finishes
 * the activity.
 */
package com.lannelor.c5hand.view.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannelor.c5hand.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 功能：推送消息详情界面
 */
public class PushMessageViewActivity extends FinalActivity {

    @ViewInject(id = R.id.message_data_text_content_show)
    TextView message_data_text_content_show;

    @ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
    ImageButton yong_title_back_button;
    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;
    @ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
    Button yong_title_item_button;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushmessge_moreview);
        yong_title_back_button.setVisibility(View.VISIBLE);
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
        // This default title remains only when the intent carries no extras; otherwise the
        // "messagetitle" extra replaces it.
        yong_title_text_tv.setText("用么消息");
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            yong_title_text_tv.setText(intent.getExtras().getString("messagetitle"));
            message_data_text_content_show.setText(intent.getExtras().getString("messagedata"));
            intent.getExtras().clear();
        }

    }


}
