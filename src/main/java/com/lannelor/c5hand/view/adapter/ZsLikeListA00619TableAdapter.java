/*
 * Lists DataZsLike issue lines and opens A006Data1901Activity for lines that are still open. Each
 * row shows getDatacontent; the third "##"-separated field of getDatadata decides the state, where
 * "0" means already issued. That state colours the text red and makes a tap show a toast instead
 * of navigating. Open lines send appcode, urldata, apptitle, nbrid and the first "##" field as
 * lineid.
 */
package com.lannelor.c5hand.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.DataZsLike;
import com.lannelor.c5hand.view.a006.A006Data1901Activity;

import java.util.ArrayList;

public class ZsLikeListA00619TableAdapter extends BaseAdapter {

	private Context context;
    private ArrayList<DataZsLike> lstDataZsLike = null;// 列表数据
    private LayoutInflater inflater;

    public ZsLikeListA00619TableAdapter(Activity context, ListView listview, ArrayList<DataZsLike> lstDataZsLike) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.lstDataZsLike = lstDataZsLike;//列表集合信息
    }
    public int getCount() {
        return lstDataZsLike.size();
    }
    public Object getItem(int position) {
        return lstDataZsLike.get(position);
    }
    public long getItemId(int position) {
        return position;
    }
    class ViewHolder {
        public TextView item_choose_list_lv_text_name;	    
     }
    
   /** 显示列表项 */
    public View getView(int position, View convertView, ViewGroup parent) {

    	ViewHolder viewHolder = null;
        // A holder-tagged recycled view is reused; otherwise item_common_choose2 is inflated and
        // tagged.
        if (convertView == null || convertView.getTag() == null) {
        	convertView = inflater.inflate(R.layout.item_common_choose2, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.item_choose_list_lv_text_name = convertView.findViewById(R.id.item_choose_list_lv_text_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 取得数据内容，并处理相应的显示
		final DataZsLike dataZsLike = lstDataZsLike.get(position);

 
        // 显示文本
        String strShowData = dataZsLike.getDatacontent();
 
        viewHolder.item_choose_list_lv_text_name.setText(strShowData);
        
        // Both branches set a colour, so a recycled row never keeps the red of an issued line;
        // e.g. "L01##x##0" shows red, "L01##x##1" the normal list colour.
        if(dataZsLike.getDatadata().split("##")[2].equals("0")){
        	viewHolder.item_choose_list_lv_text_name.setTextColor(context.getResources().getColor(R.color.red));
        }else{
        	viewHolder.item_choose_list_lv_text_name.setTextColor(context.getResources().getColor(R.color.listView_1_Color));
        }
    
    // Rebound each bind so the tap acts on the record now in this row.
    convertView.setOnClickListener(new View.OnClickListener() {
     	
		public void onClick(View arg0) {
			// The state is read again at tap time, so a change to getDatadata after binding still
			// blocks or allows navigation.
			if(dataZsLike.getDatadata().split("##")[2].equals("0")){
				Toast.makeText(context, "已经发料过了", Toast.LENGTH_LONG).show();
        	}else{
           		Intent intent = new Intent();
           		intent = new Intent(context, A006Data1901Activity.class);
           		//功能编号
           		intent.putExtra("appcode",dataZsLike.getAppcode());   	
           		//网络访问地址
           	    intent.putExtra("urldata",dataZsLike.getUrldata());
           	    //标题
           	    intent.putExtra("apptitle",dataZsLike.getApptitle());
           	    //传入的数据
           	    intent.putExtra("nbrid",dataZsLike.getNbrid());
           	    // lineid is the first field of the same string, e.g. "L01" from "L01##x##1".
           	    intent.putExtra("lineid",dataZsLike.getDatadata().split("##")[0]); 
           	    context.startActivity(intent);
        	}
        }
    }); 
    return convertView;
  }

}
