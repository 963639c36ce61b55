/*
 * Shows OpenMenu pick lines in a ListView, each row as one multi-line text block built from
 * es_chr03 through es_chr09 (material number, name, spec, location, stock, order quantity and
 * picking quantity). The list passed to the constructor is read live by getCount, getItem and
 * getView, so changes appear after the host notifies the adapter. Tapping a row opens
 * Info01BActivity with the record's routing fields and every es_chr03–es_chr10 value as extras. If
 * the picking quantity is "0" or empty, the tap shows a toast saying picking is finished instead.
 */
package com.lannelor.c5hand.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.z003.Info01BActivity;

import java.util.ArrayList;

public class Z003ListGoToTableAdapter extends BaseAdapter {

	/**
	 * The Activity handed in, used to inflate rows, show toasts and start the detail screen;
	 * because it is an Activity, startActivity needs no new-task flag.
	 */
	private Context context;
    private ArrayList<OpenMenu> lstOpenMenu = null;// 列表数据
    private LayoutInflater inflater;

    public Z003ListGoToTableAdapter(Activity context, ListView listview, ArrayList<OpenMenu> lstOpenMenu) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.lstOpenMenu = lstOpenMenu;//列表集合信息
    }
    public int getCount() {
        return lstOpenMenu.size();
    }
    public Object getItem(int position) {
        return lstOpenMenu.get(position);
    }
    /**
     * Row ids are plain positions, so an id follows the slot, not the record, when the list
     * changes.
     */
    public long getItemId(int position) {
        return position;
    }
    class ViewHolder {
        public TextView item_choose_list_lv_text_name;	   
        public ImageView item_choose_list_lv_gou;
     }
    
   /** 显示列表项 */
    public View getView(int position, View convertView, ViewGroup parent) {

    	ViewHolder viewHolder = null;
        // A recycled view is reused only when it carries a holder tag; otherwise a fresh row is
        // inflated and tagged, so findViewById runs once per inflated row rather than on every
        // bind.
        if (convertView == null || convertView.getTag() == null) {
        	convertView = inflater.inflate(R.layout.item_common_choose4, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.item_choose_list_lv_text_name = convertView.findViewById(R.id.item_choose_list_lv_text_name);
            viewHolder.item_choose_list_lv_gou = convertView.findViewById(R.id.item_choose_list_lv_gou);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 取得数据内容，并处理相应的显示
        final OpenMenu openMenu = lstOpenMenu.get(position);
 
        // 显示文本--物料编号
        String strShowData = "物料编号:" + openMenu.getEs_chr03();
        // Each field goes on its own line with a fixed label, e.g. es_chr03 "M1" and es_chr04
        // "Bolt" start the text as "物料编号:M1\n物料名称:Bolt".
        strShowData = strShowData + "\n物料名称:"+ openMenu.getEs_chr04();
        strShowData = strShowData + "\n规格描述:"+ openMenu.getEs_chr05();	
        strShowData = strShowData + "\n摆放位置:"+ openMenu.getEs_chr06();	
        // 显示文本--库存数量
        strShowData = strShowData + "\n库存数量:"+ openMenu.getEs_chr07();	
        // 显示文本--订单数量
        strShowData = strShowData + "\n订单数量:"+ openMenu.getEs_chr08();	
        // 显示文本--拣货数量
        strShowData = strShowData + "\n拣货数量:"+ openMenu.getEs_chr09();	
        
        viewHolder.item_choose_list_lv_text_name.setText(strShowData);
        // The listener is set again on every bind, so a recycled row always acts on the record now
        // shown in it.
        convertView.setOnClickListener(new View.OnClickListener() {
         	
		public void onClick(View arg0) {
			// es_chr09 is the picking quantity from the last text line; "0" or "" means nothing is
			// left to pick, so the row only warns and does not navigate.
			if(openMenu.getEs_chr09().equals("0")||openMenu.getEs_chr09().equals("")){
				Toast.makeText(context, "拣货数量已完", Toast.LENGTH_LONG).show();
           	}else{
           		Intent intent = new Intent();
           		intent = new Intent(context, Info01BActivity.class);
           		//获取类型数据
           		intent.putExtra("lastno",openMenu.getLastno());	 
           		//获取功能编号
           		intent.putExtra("appcode",openMenu.getAppcode());
           		//获取网络地址
           	    intent.putExtra("urldata",openMenu.getUrldata());
           	    //获取标题
           	    intent.putExtra("apptitle",openMenu.getApptitle());
           	    //获取传值
           	    intent.putExtra("eschr03",openMenu.getEs_chr03());
           	    intent.putExtra("eschr04",openMenu.getEs_chr04());
           	    intent.putExtra("eschr05",openMenu.getEs_chr05());
           	    intent.putExtra("eschr06",openMenu.getEs_chr06());
           	    intent.putExtra("eschr07",openMenu.getEs_chr07());
           	    intent.putExtra("eschr08",openMenu.getEs_chr08());
           	    intent.putExtra("eschr09",openMenu.getEs_chr09());
           	    // es_chr10 is passed on even though the row never displays it.
           	    intent.putExtra("eschr10",openMenu.getEs_chr10());
           		
           	    context.startActivity(intent);
        	}
        }
    }); 
   
    return convertView;
  }

}
