/*
 * Shows the warehouse name and how many "loclog" scan records exist for the loc code, and deletes
 * them on request. onCreate reads the extras, chooses the title and shows the count from
 * IndexActivity.myDataSource. btnDeleteData deletes those records, shows a toast and displays the
 * recount.
 */
package com.lannelor.c5hand.view.loc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.view.IndexActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 *
 * 清空日志
 */
public class LocScanningStorageDropActivity extends FinalActivity {

    @ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
    ImageButton yong_title_back_button;
    @ViewInject(click = "btnTitleItem", id = R.id.yong_title_item_button)
    Button yong_title_item_button;
    @ViewInject(id = R.id.yong_title_text_tv)
    TextView yong_title_text_tv;
    // 显示
    @ViewInject(id = R.id.show_text0)
    TextView show_text0;

    @ViewInject(id = R.id.show_text1)
    TextView show_text1;


    // 清空
    @ViewInject(click = "btnDeleteData", id = R.id.drop_btn)
    Button drop_btn;

    public String m_appcode = "";

    private String mapptitle = "";

    /**
     * Picks the records counted and deleted; stays "" without extras and is null if the extras
     * lack "loccode".
     */
    private String mloccode= "";

    // 第一次启动时运行
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loc_scanningstoragedrop);

        Intent intent = getIntent();
        if ( intent != null && intent.getExtras() != null) {
            m_appcode = intent.getExtras().getString( "appcode");
            mapptitle = intent.getExtras().getString( "apptitle");
            mloccode = intent.getExtras().getString( "loccode");
            // Only the title gets a null guard, so the equals check below cannot throw.
            if ( mapptitle == null) {mapptitle = "";}
        }
        // An empty or missing title falls back to a fixed default heading.
        if (mapptitle.equals("")) {
            yong_title_text_tv.setText("清空收集");
        } else {
            yong_title_text_tv.setText(mapptitle);
        }
        yong_title_back_button.setVisibility(View.VISIBLE);

        show_text0.setText( "仓库名称：" + mapptitle );
        // Counted once here and again only after a delete, so records added meanwhile are not
        // reflected until then.
        int intScanningCount = IndexActivity.myDataSource
                .getScanningListCount("loclog", mloccode);

        show_text1.setText( "当前会清空：" + intScanningCount);
    }

    // 永远会运行
    @Override
    protected void onResume() {
        super.onResume();
    }

    // 暂停时运行
    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 标题返回
     */
    public void btnTitleBack(View v) {
        finish();
    }

    /**
     * 清空
     */
    public void btnDeleteData(View v) {
        IndexActivity.myDataSource
                .deleteScanningListData("loclog", mloccode);
        // The toast is shown without checking the delete's result; the recount below shows what
        // actually remains.
        Toast.makeText(LocScanningStorageDropActivity.this, "清空成功",
                Toast.LENGTH_LONG).show();
        int intScanningCount = IndexActivity.myDataSource
                .getScanningListCount("loclog", mloccode);

        show_text1.setText( "当前会清空：" + intScanningCount);
    }


}
