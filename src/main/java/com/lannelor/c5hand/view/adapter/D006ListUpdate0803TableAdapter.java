/*
 * Binds each OpenMenu in a list to a one-text row of item_common_choose3 and shows every DataD006
 * entry as a "col：value" line. Rows whose menu id is "xxxxx" are hidden. While it builds the text,
 * getView also picks out the entries whose mean is nbr, line, qty or emp, compared
 * case-insensitively, and captures them in the row's click listener. Tapping a visible row opens
 * D006Data0802Activity with those values and the menu's appcode, urldata, apptitle and lastcode as
 * extras. The check mark image is hidden on every bind, so rows act as links, not selections.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.DataD006;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.d006.D006Data0802Activity;

import java.util.ArrayList;

public class D006ListUpdate0803TableAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds the caller's list itself; getCount, getItem and getView all index it, so it must not
	 * be null.
	 */
	private ArrayList<OpenMenu> lstOpenMenu = null;

	public D006ListUpdate0803TableAdapter(Activity context, ListView listview,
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
		// Ids are just positions, so they do not stay with an item when the list changes.
		return position;
	}

	class ViewHolder {
		public RelativeLayout item_choose_list_gv_layout;
		public TextView item_choose_list_lv_text_name;
		public ImageView item_choose_list_lv_gou;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is nothing to recycle or the recycled view has no
		// holder; otherwise the cached views are reused and findViewById is skipped.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(
					R.layout.item_common_choose3, parent, false);
			holder = new ViewHolder();
			holder.item_choose_list_gv_layout = (RelativeLayout) convertView
					.findViewById(R.id.item_choose_list_gv_layout);
			holder.item_choose_list_lv_text_name = (TextView) convertView
					.findViewById(R.id.item_choose_list_lv_text_name);
			holder.item_choose_list_lv_gou = (ImageView) convertView
					.findViewById(R.id.item_choose_list_lv_gou);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OpenMenu openMenu = lstOpenMenu.get(position);
		// Hidden rows still count in getCount but take no space, and the click listener below
		// ignores them.
		if (openMenu.getMenuid().equals("xxxxx")) {
			holder.item_choose_list_gv_layout.setVisibility(View.GONE);
		} else {
			holder.item_choose_list_gv_layout.setVisibility(View.VISIBLE);
		}
		holder.item_choose_list_lv_gou.setVisibility(View.GONE);

		ArrayList<DataD006> listDataD006 = openMenu.getLstdatad006();
		// Each captured value starts empty, so a missing entry is passed on as an empty string;
		// for nbr, line and qty a later entry with the same mean overwrites an earlier one.
		String vnbr = "";
		String vline = "";
		String vempid = "";
		String vempname = "";
		String vqty = "";
		String strShowData = "";
		if (listDataD006 != null) {
			for (int i = 0; i < listDataD006.size(); i++) {
				DataD006 dataD006 = listDataD006.get(i);
				if (dataD006.getMean().toLowerCase().equals("nbr")) {
					vnbr = dataD006.getValue();
				}
				if (dataD006.getMean().toLowerCase().equals("line")) {
					vline = dataD006.getValue();
				}
				if (dataD006.getMean().toLowerCase().equals("qty")) {
					vqty = dataD006.getValue();
				}
				if (dataD006.getMean().toLowerCase().equals("emp")) {
					// value is "id,name"; only the first employee is taken
					if (!(dataD006.getValue().equals(","))
							&& !(dataD006.getValue().equals(""))
							&& vempid.equals("")) {
						// Example: "7,abc" gives id "7" and name "abc"; "7" alone gives id "7" and
						// leaves the name empty; ",abc" leaves the id empty, so a later emp entry
						// can still replace both.
						vempid = dataD006.getValue().split(",", -1)[0];
						if (dataD006.getValue().split(",").length > 1) {
							vempname = dataD006.getValue().split(",")[1];
						}
					}
				}
				// Only the last entry omits the newline, so two entries give "A：1\nB：2".
				if ((listDataD006.size()) == i + 1) {
					strShowData = strShowData + dataD006.getCol() + "："
							+ dataD006.getValue();
				} else {
					strShowData = strShowData + dataD006.getCol() + "："
							+ dataD006.getValue() + "\n";
				}
			}
		}
		// Since the last entry adds no newline, this trims only when that entry's own value ends
		// in one.
		if (strShowData.endsWith("\n")) {
			strShowData = strShowData.substring(0, strShowData.length() - 1);
		}
		holder.item_choose_list_lv_text_name.setText(strShowData);
		// Final copies let the anonymous listener capture this row's values as they were at bind
		// time.
		final String vvnbr = vnbr;
		final String vvline = vline;
		final String vvempid = vempid;
		final String vvempname = vempname;
		final String vvqty = vqty;
		// The listener is replaced on every bind, so a recycled view always opens the item it now
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!(openMenu.getMenuid().equals("xxxxx"))) {
					Intent intentGo2 = new Intent(context,
							D006Data0802Activity.class);
					intentGo2.putExtra("appcode", openMenu.getAppcode());
					intentGo2.putExtra("urldata", openMenu.getUrldata());
					intentGo2.putExtra("apptitle", openMenu.getApptitle());
					intentGo2.putExtra("datanbr", vvnbr);
					intentGo2.putExtra("dataline", vvline);
					intentGo2.putExtra("dataempid", vvempid);
					intentGo2.putExtra("dataempname", vvempname);
					intentGo2.putExtra("dataqty", vvqty);
					intentGo2.putExtra("lastcode", openMenu.getLastcode());
					context.startActivity(intentGo2);
				}
			}
		});
		return convertView;
	}
}
