/*
 * Feeds a ListView of editable records, one row per OpenMenu, following the same pattern with
 * three tag slots: qty, loc and emp_no. Any other field goes into a multi-line summary only when
 * its list flag equals "1". A quantity tap broadcasts "updateListQty", while loc and emp_no taps
 * open picker activities with the record's app code, URL data, menu id and typedata "listupdate".
 * Rows whose menu id is "xxxxx" are collapsed and ignore taps.
 */
package com.lannelor.c5hand.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.DataD006;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.d006.EmpMstrListActivity;
import com.lannelor.c5hand.view.d006.LocMstrListActivity;

import java.util.ArrayList;

public class D006Data09ListUpdateTableAdapter extends BaseAdapter {
	private Context context;   
    private LayoutInflater inflater;
    private ArrayList<OpenMenu> lstOpenMenu = null;

	public D006Data09ListUpdateTableAdapter(Activity context, ListView listview,
			ArrayList<OpenMenu> lstOpenMenu) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.lstOpenMenu= lstOpenMenu;
	}

	@Override
	public int getCount() {
		return lstOpenMenu.size();
	}

	@Override
	public Object getItem(int position) {
		return lstOpenMenu.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;   
        if (convertView != null && convertView.getTag() != null){
            holder = (ViewHolder) convertView.getTag(); //获取缓存的视图
        }else{   
            convertView = inflater.inflate(R.layout.item_common_choose_d006data09, parent, false); //加载布局
            holder = new ViewHolder();
            holder.item_choose_list_gv_layout = convertView.findViewById(R.id.item_choose_list_gv_layout);
            holder.item_choose_list_lv_text_name = convertView.findViewById(R.id.item_choose_list_lv_text_name);
            holder.item_choose_list_lv_text_name1 = convertView.findViewById(R.id.item_choose_list_lv_text_name1);
            holder.item_choose_list_lv_text_name2 = convertView.findViewById(R.id.item_choose_list_lv_text_name2);
            holder.item_choose_list_lv_text_name3 = convertView.findViewById(R.id.item_choose_list_lv_text_name3);
            convertView.setTag(holder); //缓存ViewHolder
        }   
        final OpenMenu openMenu = lstOpenMenu.get(position);
        // The sentinel id collapses the row. The else branch restores visibility because a
        // recycled view may have been collapsed before.
        if(openMenu.getMenuid().equals("xxxxx"))
        {
        	holder.item_choose_list_gv_layout.setVisibility(View.GONE);
        }else{
        	holder.item_choose_list_gv_layout.setVisibility(View.VISIBLE);
        }
        
        String vvqty = "";
        
        String strShowData = "";
        // The slots are cleared because a recycled row still holds the previous record's text,
        // which would show when this record lacks a tag.
        holder.item_choose_list_lv_text_name1.setText("");
        holder.item_choose_list_lv_text_name2.setText("");
        holder.item_choose_list_lv_text_name3.setText("");
        ArrayList<DataD006> listDataD006 = openMenu.getLstdatad006();
        if(listDataD006!=null){
        	for (int i = 0; i < listDataD006.size(); i++) {
        		DataD006 dataD006 = listDataD006.get(i);
        		// Tags compare in lower case, and when a tag repeats, the later field wins.
        		if(dataD006.getMean().toLowerCase().equals("qty")){
        			holder.item_choose_list_lv_text_name1.setText(dataD006.getCol()+"："+dataD006.getValue());
        			vvqty = dataD006.getValue();
        		}else if(dataD006.getMean().toLowerCase().equals("loc")){
        			holder.item_choose_list_lv_text_name2.setText(dataD006.getCol()+"："+dataD006.getValue());
        		}else if(dataD006.getMean().toLowerCase().equals("emp_no")){
        			holder.item_choose_list_lv_text_name3.setText(dataD006.getCol()+"："+dataD006.getValue());
        		}else {
        			// Only fields flagged "1" join the summary. A null flag or any other value
        			// leaves the field out of the row entirely.
        			if(dataD006.getList()!=null&&dataD006.getList().equals("1")){
        				// The newline depends on position in the whole list, not among shown
        				// fields, so a skipped or matched last field leaves a trailing newline,
        				// e.g. [Note=a with flag "1", Remark=b with flag "0"] gives "Note：a\n".
        				if(listDataD006.size()==i+1){
                			strShowData = strShowData+ dataD006.getCol()+"："+dataD006.getValue();
            			}else{
            				strShowData = strShowData+ dataD006.getCol()+"："+dataD006.getValue()+"\n";
            			}
                	}
        		}
        	}
        }
        // Removes that single trailing newline, the only one an entry can leave.
        if(strShowData.endsWith("\n")){
        	strShowData = strShowData.substring(0,strShowData.length() - 1);
        }
    	holder.item_choose_list_lv_text_name.setText(strShowData);
    	
    	// A final copy is needed because the listener can capture only effectively final
    	// variables, and vvqty is reassigned in the loop.
    	final String m_vvqty = vvqty;
    	
    	//单击(qty)
    	holder.item_choose_list_lv_text_name1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")){
					Intent intentHide = new Intent("updateListQty");
					intentHide.putExtra("itemvalue", openMenu.getMenuid());
					intentHide.putExtra("datavalue", m_vvqty);
					context.sendBroadcast(intentHide);
				}
			}
		});
    	
    	//单击(loc界面跳转)
    	holder.item_choose_list_lv_text_name2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")){
					// Both pickers get the same extras, so they can tell which record's field they
					// serve.
					Intent intent = new Intent(context,LocMstrListActivity.class);
					intent.putExtra("appcode", openMenu.getAppcode());
					intent.putExtra("urldata", openMenu.getUrldata());
					intent.putExtra("typedata", "listupdate");
					intent.putExtra("itemvalue", openMenu.getMenuid());
					context.startActivity(intent);
				}
			}
		});
    	
    	//单击(emp_no界面跳转)
    	holder.item_choose_list_lv_text_name3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!openMenu.getMenuid().equals("xxxxx")){
					Intent intent = new Intent(context,EmpMstrListActivity.class);
					intent.putExtra("appcode", openMenu.getAppcode());
					intent.putExtra("urldata", openMenu.getUrldata());
					intent.putExtra("typedata", "listupdate");
					intent.putExtra("itemvalue", openMenu.getMenuid());
					context.startActivity(intent);
				}
			}
		});
        return convertView;   
    }

	/**
	 * Holds the container, the summary text and the qty, loc and emp_no slots, found once at
	 * inflation.
	 */
	class ViewHolder {
		public LinearLayout item_choose_list_gv_layout;
		public TextView item_choose_list_lv_text_name;
		public TextView item_choose_list_lv_text_name1;
		public TextView item_choose_list_lv_text_name2;
		public TextView item_choose_list_lv_text_name3;
	}
}
