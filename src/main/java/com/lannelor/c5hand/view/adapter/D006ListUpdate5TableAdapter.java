/*
 * Binds a list of OpenMenu rows to a ListView, each shown through item_common_choose10. getView
 * sorts a row's DataD006 entries by mean: lot, loc, dept and qty (in any letter case) each get
 * their own tappable TextView, and all other entries are joined into one multi-line text. Tapping
 * lot or qty sends a broadcast with the row's menu id and that value. Tapping loc or dept opens a
 * picker activity for the row. Rows whose menu id is "xxxxx" have their layout hidden and their
 * taps ignored.
 */
package com.lannelor.c5hand.view.adapter;

import android.annotation.SuppressLint;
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
import com.lannelor.c5hand.view.d006.DeptMstrListActivity;
import com.lannelor.c5hand.view.d006.LocMstrListActivity;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class D006ListUpdate5TableAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	//上下文
	private Context context = null;
	private ArrayList<OpenMenu> lstOpenMenu = null;

	public D006ListUpdate5TableAdapter(Activity context, ListView lv, ArrayList<OpenMenu> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		// The list is kept by reference, so edits made to it appear after notifyDataSetChanged.
		this.lstOpenMenu = list;
	}

	public int getCount() {
		return this.lstOpenMenu.size();
	}

	public Object getItem(int position) {
		return this.lstOpenMenu.get(position);
	}

	/**
	 * Position doubles as the id, so ids shift when rows are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view without a ViewHolder tag is handled as if there were no view, and a
		// fresh row is inflated.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = this.inflater.inflate(R.layout.item_common_choose10, parent, false);
			holder = new ViewHolder();
			holder.item_choose_list_gv_layout = convertView.findViewById(R.id.item_choose_list_gv_layout);
			holder.item_choose_list_lv_text_name = convertView.findViewById(R.id.item_choose_list_lv_text_name);
			holder.item_choose_list_lv_text_name1 = convertView.findViewById(R.id.item_choose_list_lv_text_name1);
			holder.item_choose_list_lv_text_name2 = convertView.findViewById(R.id.item_choose_list_lv_text_name2);
			holder.item_choose_list_lv_text_name3 = convertView.findViewById(R.id.item_choose_list_lv_text_name3);
			holder.item_choose_list_lv_text_name4 = convertView.findViewById(R.id.item_choose_list_lv_text_name4);
			convertView.setTag(holder);
		}
		//绑定数据
		final OpenMenu openMenu = this.lstOpenMenu.get(position);
		//如果关闭布局可点击性
		if(openMenu.getMenuid().equals("xxxxx")){
			holder.item_choose_list_gv_layout.setVisibility(View.GONE);
		} else {
			holder.item_choose_list_gv_layout.setVisibility(View.VISIBLE);
		}
		ArrayList<DataD006> listDataD006 = openMenu.getLstdatad006();
		String strShowData = "";
		String vlot = "";
		String vqty = "";
		// Recycled rows still hold the previous item's text, so these fields are cleared first. An
		// item with no dept entry, for example, then shows an empty dept field.
		holder.item_choose_list_lv_text_name1.setText("");
		holder.item_choose_list_lv_text_name2.setText("");
		holder.item_choose_list_lv_text_name3.setText("");
		holder.item_choose_list_lv_text_name4.setText("");
		if (listDataD006 != null) {
			for (int i=0; i<listDataD006.size(); i++) {
				DataD006 dataD006 = listDataD006.get(i);
				// mean must be non-null. If two entries share a mean, the later one overwrites the
				// text and, for lot and qty, the value sent on tap.
				if (dataD006.getMean().toLowerCase().equals("lot")) {
					//第一行
					holder.item_choose_list_lv_text_name1.setText(dataD006.getCol() + "："+ dataD006.getValue());
					vlot = dataD006.getValue();
				} else if (dataD006.getMean().toLowerCase().equals("loc")) {
					//第二行
					holder.item_choose_list_lv_text_name2.setText(dataD006.getCol() + "："+ dataD006.getValue());
				} else if (dataD006.getMean().toLowerCase().equals("dept")) {
					//第三行
					holder.item_choose_list_lv_text_name3.setText(dataD006.getCol() + "："+ dataD006.getValue());
				} else if (dataD006.getMean().toLowerCase().equals("qty")) {
					//第四行
					holder.item_choose_list_lv_text_name4.setText(dataD006.getCol() + "："+ dataD006.getValue());
					vqty = dataD006.getValue();
				} else {
					//其他数据
					if (listDataD006.size() == (i + 1)) {
						strShowData += (dataD006.getCol() + "："+ dataD006.getValue());
					} else {
						strShowData += (dataD006.getCol() + "："+ dataD006.getValue() + "\n");
					}
				}
			}
		}
		// Example: [color=red, qty=5] builds "color：red\n", because color is not the list's last
		// entry; this step trims it to "color：red".
		if (strShowData.endsWith("\n")) {
			strShowData = strShowData.substring(0, strShowData.length() - 1);
		}
		holder.item_choose_list_lv_text_name.setText(strShowData);
		
		// The anonymous listeners need effectively final locals, and vlot and vqty are reassigned
		// in the loop, so their final values are copied here.
		final String vvlot = vlot;
		final String vvqty = vqty;
		
		//批号 点击事件
		holder.item_choose_list_lv_text_name1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//判断关闭后不可点击
				if (!openMenu.getMenuid().equals("xxxxx")) {
					// Listeners are replaced on every bind, so a recycled view acts on the row it
					// now shows. datavalue is an empty string when the row had no lot entry.
					Intent intentHide = new Intent("updateListLot");
					intentHide.putExtra("itemvalue", openMenu.getMenuid());
					intentHide.putExtra("datavalue", vvlot);
					context.sendBroadcast(intentHide);
				}
			}
		});

		//库位 点击事件
		holder.item_choose_list_lv_text_name2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//判断关闭后不可点击
				if (!openMenu.getMenuid().equals("xxxxx")) {
					// No current value is passed; the picker receives the row's appcode, urldata,
					// the "listupdate" typedata and the menu id.
					Intent intent = new Intent(context, LocMstrListActivity.class);
					intent.putExtra("appcode", openMenu.getAppcode()); 
					intent.putExtra("urldata", openMenu.getUrldata());
					intent.putExtra("typedata", "listupdate");
					intent.putExtra("itemvalue", openMenu.getMenuid());
					context.startActivity(intent);
				}
			}
		});
		

		//部门 点击事件
		holder.item_choose_list_lv_text_name3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//判断关闭后不可点击
				if (!openMenu.getMenuid().equals("xxxxx")) {
					Intent intent = new Intent(context, DeptMstrListActivity.class);
					intent.putExtra("appcode", openMenu.getAppcode()); 
					intent.putExtra("urldata", openMenu.getUrldata());
					intent.putExtra("typedata", "listupdate");
					intent.putExtra("itemvalue", openMenu.getMenuid());
					context.startActivity(intent);
				}
			}
		});

		//数量 点击事件
		holder.item_choose_list_lv_text_name4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//判断关闭后不可点击
				if (!openMenu.getMenuid().equals("xxxxx")) {
					Intent intentHide = new Intent("updateListQty");
					intentHide.putExtra("itemvalue", openMenu.getMenuid());
					intentHide.putExtra("datavalue", vvqty);
					context.sendBroadcast(intentHide);
				}
			}
		});

		return convertView;
	}

	/**
	 * Holds the six views found after inflation and is stored as the row's tag, so recycled rows
	 * skip findViewById.
	 */
	class ViewHolder {
		public LinearLayout item_choose_list_gv_layout;
		public TextView item_choose_list_lv_text_name; //其他显示
		public TextView item_choose_list_lv_text_name1; //批号
		public TextView item_choose_list_lv_text_name2; //库位
		public TextView item_choose_list_lv_text_name3; //部门
		public TextView item_choose_list_lv_text_name4; //数量
	}
}
