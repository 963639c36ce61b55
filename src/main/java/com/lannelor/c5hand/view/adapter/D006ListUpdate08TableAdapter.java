/*
 * Binds each OpenMenu to an item_common_choose6_03 row and splits its DataD006 entries by mean.
 * The qty entry fills one text view, the loc entry fills another, and all other entries join the
 * main text as "col：value" lines. Tapping the row toggles the item's isselect flag and check mark,
 * which keeps the selection on the caller's list. Tapping the qty text sends an "updateListQty"
 * broadcast with the menu id and quantity. Tapping the loc text opens LocMstrListActivity with the
 * menu's appcode, urldata and id and the type "listupdate". Rows with menu id "xxxxx" are hidden
 * and ignore all of these taps.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.DataD006;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.d006.LocMstrListActivity;

import java.util.ArrayList;

public class D006ListUpdate08TableAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Caller's list; the row click writes isselect into its elements, so the selection can be read
	 * back from it.
	 */
	private ArrayList<OpenMenu> lstOpenMenu = null;

	public D006ListUpdate08TableAdapter(Activity context, ListView listview,
			ArrayList<OpenMenu> lstOpenMenu) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.lstOpenMenu = lstOpenMenu;
	}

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

	class ViewHolder {
		public LinearLayout item_choose_list_gv_layout;
		public TextView item_choose_list_lv_text_name;
		public TextView item_choose_list_lv_text_name1;
		public TextView item_choose_list_lv_text_name2;
		public ImageView item_choose_list_lv_gou;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate only when nothing with a holder can be recycled; otherwise reuse the cached
		// views.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.item_common_choose6_03,
					parent, false);
			holder = new ViewHolder();
			holder.item_choose_list_gv_layout = (LinearLayout) convertView
					.findViewById(R.id.item_choose_list_gv_layout);
			holder.item_choose_list_lv_text_name = (TextView) convertView
					.findViewById(R.id.item_choose_list_lv_text_name);
			holder.item_choose_list_lv_text_name1 = (TextView) convertView
					.findViewById(R.id.item_choose_list_lv_text_name1);
			holder.item_choose_list_lv_text_name2 = (TextView) convertView
					.findViewById(R.id.item_choose_list_lv_text_name2);
			holder.item_choose_list_lv_gou = (ImageView) convertView
					.findViewById(R.id.item_choose_list_lv_gou);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OpenMenu openMenu = lstOpenMenu.get(position);
		if (openMenu.getMenuid().equals("xxxxx")) {
			holder.item_choose_list_gv_layout.setVisibility(View.GONE);
		} else {
			holder.item_choose_list_gv_layout.setVisibility(View.VISIBLE);
		}

		ArrayList<DataD006> listDataD006 = openMenu.getLstdatad006();
		String strShowData = "";
		String vqty = "";
		// Cleared before the loop because a recycled row would otherwise keep a previous item's
		// qty or loc when this item has none.
		holder.item_choose_list_lv_text_name1.setText("");
		holder.item_choose_list_lv_text_name2.setText("");
		if (listDataD006 != null) {
			for (int i = 0; i < listDataD006.size(); i++) {
				DataD006 dataD006 = listDataD006.get(i);
				// Means are compared lower-cased, so "QTY" and "qty" both match; qty is checked
				// before loc, and each entry lands in exactly one place. With several qty entries,
				// the last sets both the text and vqty.
				if (dataD006.getMean().toLowerCase().equals("qty")) {
					holder.item_choose_list_lv_text_name1.setText(dataD006
							.getCol()
							+ "："
							+ dataD006.getValue());
					vqty = dataD006.getValue();
				} else if (dataD006.getMean().toLowerCase().equals("loc")) {
					holder.item_choose_list_lv_text_name2.setText(dataD006
							.getCol()
							+ "："
							+ dataD006.getValue());
				} else {
					// This tests the position in the whole list, not among the entries reaching
					// this branch, so a newline is left after the last joined entry whenever a qty
					// or loc entry follows it.
					if ((listDataD006.size()) == i + 1) {
						strShowData = strShowData + dataD006.getCol() + "："
								+ dataD006.getValue();
					} else {
						strShowData = strShowData + dataD006.getCol() + "："
								+ dataD006.getValue() + "\n";
					}
				}
			}
		}
		// Removes that leftover newline: for entries name then qty the text is "name：A\n" and
		// becomes "name：A".
		if (strShowData.endsWith("\n")) {
			strShowData = strShowData.substring(0, strShowData.length() - 1);
		}
		holder.item_choose_list_lv_text_name.setText(strShowData);
		// Set from the flag on every bind so a recycled view does not keep another item's mark;
		// zero means unselected.
		if (openMenu.getIsselect() == 0) {
			holder.item_choose_list_lv_gou.setVisibility(View.GONE);
		} else {
			holder.item_choose_list_lv_gou.setVisibility(View.VISIBLE);
		}

		final ViewHolder holder1 = holder;
		// toggles the row's selection mark
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!(openMenu.getMenuid().equals("xxxxx"))) {
					if (openMenu.getIsselect() == 0) {
						// Flips between 0 and 1; any nonzero value counts as selected and becomes
						// 0 on tap.
						lstOpenMenu.get(position).setIsselect(1);
						holder1.item_choose_list_lv_gou
								.setVisibility(View.VISIBLE);
					} else {
						lstOpenMenu.get(position).setIsselect(0);
						holder1.item_choose_list_lv_gou
								.setVisibility(View.GONE);
					}
				}
			}
		});
		// Captured so the broadcast sends the quantity that was shown when this row was bound.
		final String vvqty = vqty;
		holder.item_choose_list_lv_text_name1
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!(openMenu.getMenuid().equals("xxxxx"))) {
							// Sent by action name only; any receiver registered for
							// "updateListQty" gets the menu id as itemvalue and the quantity as
							// datavalue.
							Intent intentHide = new Intent("updateListQty");
							intentHide.putExtra("itemvalue",
									openMenu.getMenuid());
							intentHide.putExtra("datavalue", vvqty);
							context.sendBroadcast(intentHide);
						}
					}
				});
		holder.item_choose_list_lv_text_name2
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!(openMenu.getMenuid().equals("xxxxx"))) {
							Intent intent = new Intent(context,
									LocMstrListActivity.class);
							intent.putExtra("appcode", openMenu.getAppcode());
							intent.putExtra("urldata", openMenu.getUrldata());
							// The menu id goes out as itemvalue, the same key the qty broadcast
							// uses for it.
							intent.putExtra("typedata", "listupdate");
							intent.putExtra("itemvalue", openMenu.getMenuid());
							context.startActivity(intent);
						}
					}
				});
		return convertView;
	}
}
