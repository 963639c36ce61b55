/*
 * Shows each OpenMenu as a row whose text is an HTML-formatted summary of its es_chr fields, with
 * four action buttons beneath it. Buttons 1 to 3 check the row's permission string es_chr14 for
 * "001", "002" or "003" and ask for confirmation. They then pass a shared 1.5-second click
 * throttle kept in the static Common.yongclicktime and broadcast an action carrying es_chr03 as
 * "itemid". Button 4 checks for "004" and broadcasts "gotoUpdateView" at once, with a plain-text
 * summary, quantity and location extras. Every broadcast goes through the static
 * IndexActivity.myIndexActivity, so that field must be set before any button is pressed.
 */
package com.lannelor.c5hand.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;

import java.util.ArrayList;

public class GuangYuanListGoToTableAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * The caller's list is stored by reference, so getCount and getItem read it live; after the
	 * caller changes it, notifyDataSetChanged must be called.
	 */
	private ArrayList<OpenMenu> lstOpenMenu = null; // 数据源

	// 构造函数
	public GuangYuanListGoToTableAdapter(Activity activity,
			ListView listViewMessage, ArrayList<OpenMenu> lstOpenMenu) {
		// The activity doubles as the Context for the row dialogs and toasts; AlertDialog.Builder
		// needs an activity context to show a window.
		this.context = activity;
		this.inflater = LayoutInflater.from(context);
		this.lstOpenMenu = lstOpenMenu;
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
		// The row id is the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		// A row view is inflated only when there is nothing to recycle or the recycled view
		// carries no holder tag; otherwise the cached holder is reused, which skips the
		// findViewById lookups.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(
					R.layout.item_common_choose_guangyuan, parent, false);
			holder = new ViewHolder();
			holder.item_choose_list_gv_layout = (RelativeLayout) convertView
					.findViewById(R.id.item_choose_list_gv_layout);
			holder.item_choose_list_lv_text_name = (TextView) convertView
					.findViewById(R.id.item_choose_list_lv_text_name);
			holder.item_choose_list_lv_btn1 = (Button) convertView
					.findViewById(R.id.item_choose_list_lv_btn1);
			holder.item_choose_list_lv_btn2 = (Button) convertView
					.findViewById(R.id.item_choose_list_lv_btn2);
			holder.item_choose_list_lv_btn3 = (Button) convertView
					.findViewById(R.id.item_choose_list_lv_btn3);
			holder.item_choose_list_lv_btn4 = (Button) convertView
					.findViewById(R.id.item_choose_list_lv_btn4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// This is final so the click listeners below capture this row's item rather than the
		// position.
		final OpenMenu openMenu = lstOpenMenu.get(position);

		// Only an exact menuid of "xxxxx" hides the row body; the else branch must reset it to
		// VISIBLE, or a recycled view that last showed such an item would stay hidden.
		if (openMenu.getMenuid().equals("xxxxx")) {
			holder.item_choose_list_gv_layout.setVisibility(View.GONE);
		} else {
			holder.item_choose_list_gv_layout.setVisibility(View.VISIBLE);
		}
		


		// The summary is comma-separated "label：value" pairs, and only es_chr10 is wrapped in a
		// red font tag, which Html.fromHtml renders; for example es_chr02 "A" and es_chr03 "7"
		// begin the text with "工单编号：A-7,".
		String strShowData = "";
        strShowData += "工单编号" + "："
                + openMenu.getEs_chr02() + "-" + openMenu.getEs_chr03()+",";	
        strShowData += "物料编号" + "："
                + openMenu.getEs_chr04()+",";	
        strShowData += "物料名称" + "："
                + openMenu.getEs_chr05()+",";	
        strShowData += "规格描述" + "："
                + openMenu.getEs_chr06()+",";	
        strShowData += "长度" + "："
                + openMenu.getEs_chr07()+",";	
        strShowData += "宽度" + "："
                + openMenu.getEs_chr08()+",";	
        strShowData += "状态" + "："
                + openMenu.getEs_chr09()+",";	
        strShowData += "完成阶段" + "："
                + "<font color='#FF0000'>"  + openMenu.getEs_chr10()   + "</font>,";	
        strShowData += "生产数量" + "："
                + openMenu.getEs_chr11()+",";	
        strShowData += "未完成数量" + "："
                + openMenu.getEs_chr12()+",";	
        strShowData += "备注" + "："
                + openMenu.getEs_chr13();	
				
		
		
		holder.item_choose_list_lv_text_name.setText(Html.fromHtml(strShowData));
		// Listeners are replaced on every getView call, so a recycled button always acts on the
		// item currently bound to it.
		holder.item_choose_list_lv_btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The permission test is a substring match: es_chr14 "001,003" enables buttons 1
				// and 3, while any value lacking "001" only shows a long toast.
				if(openMenu.getEs_chr14().indexOf("001")>-1){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
		        builder.setTitle("您确定要备料吗?");
		        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	 long newektoclicktime = System.currentTimeMillis();	
		         		 // The click is accepted if no click was ever recorded (0) or more than
		         		 // 1500 ms have passed since the last accepted one; e.g. last accepted at
		         		 // 10000 means a click at 11000 is dropped and one at 11501 goes through.
		         		 // Dropped clicks leave the timestamp unchanged, and the static value is
		         		 // shared by buttons 1 to 3 of every row.
		         		 if (Common.yongclicktime == 0||(Common.yongclicktime!=0&&newektoclicktime>Common.yongclicktime+1500)) {
		         			Common.yongclicktime = newektoclicktime;
		         			
		         			// The action name "gotoBtnData001" selects what the receiving side
		         			// does, and es_chr03 (the second half of the displayed order number)
		         			// identifies the item.
		         			Intent intentCommonProgressDialog = new Intent("gotoBtnData001");
		         			intentCommonProgressDialog.putExtra("itemid", openMenu.getEs_chr03());
		         			
		        			IndexActivity.myIndexActivity.sendBroadcast(intentCommonProgressDialog);
		         			
		        		 }
		         		 
		            }
		        });
		        // A null listener on the cancel button just dismisses the dialog without sending
		        // anything.
		        builder.setNegativeButton("取消", null);
		        AlertDialog alert = builder.create();
		        alert.show();
				}
				else{					
					Toast.makeText(context, "没有备料权限", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		holder.item_choose_list_lv_btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This follows the same confirm-throttle-broadcast flow as button 1, gated on
				// "002" and sending "gotoBtnData002".
				if(openMenu.getEs_chr14().indexOf("002")>-1){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
		        builder.setTitle("您确定要发料吗?");
		        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	 long newektoclicktime = System.currentTimeMillis();	
		         		 if (Common.yongclicktime == 0||(Common.yongclicktime!=0&&newektoclicktime>Common.yongclicktime+1500)) {
		         			Common.yongclicktime = newektoclicktime;
		         			
		         			Intent intentCommonProgressDialog = new Intent("gotoBtnData002");
		         			intentCommonProgressDialog.putExtra("itemid", openMenu.getEs_chr03());
		         			
		        			IndexActivity.myIndexActivity.sendBroadcast(intentCommonProgressDialog);
		         			
		        		 }
		         		 
		            }
		        });
		        builder.setNegativeButton("取消", null);
		        AlertDialog alert = builder.create();
		        alert.show();
				}
				else{
					
					Toast.makeText(context, "没有发料权限", Toast.LENGTH_LONG).show();
				}
			}
		});
		holder.item_choose_list_lv_btn3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This follows the same flow again, gated on "003" and sending "gotoBtnData003".
				if(openMenu.getEs_chr14().indexOf("003")>-1){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
			        builder.setTitle("您确定要生产吗?");
			        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	 long newektoclicktime = System.currentTimeMillis();	
			         		 if (Common.yongclicktime == 0||(Common.yongclicktime!=0&&newektoclicktime>Common.yongclicktime+1500)) {
			         			Common.yongclicktime = newektoclicktime;
			         			
			         			Intent intentCommonProgressDialog = new Intent("gotoBtnData003");
			         			intentCommonProgressDialog.putExtra("itemid", openMenu.getEs_chr03());
			         			
			        			IndexActivity.myIndexActivity.sendBroadcast(intentCommonProgressDialog);
			         			
			        		 }
			         		 
			            }
			        });
			        builder.setNegativeButton("取消", null);
			        AlertDialog alert = builder.create();
			        alert.show();
				}
				else{
					
					Toast.makeText(context, "没有生产权限", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		holder.item_choose_list_lv_btn4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Button 4 has no confirmation and no throttle, and when "004" is absent nothing
				// happens, with no toast.
				if(openMenu.getEs_chr14().indexOf("004")>-1){
					
					// This text is plain and newline-separated rather than HTML, and it leaves out
					// es_chr06 and es_chr13, which the row summary includes.
					String strShowData = "";
					strShowData += "工单编号" + "："
					               + openMenu.getEs_chr02() + "-" + openMenu.getEs_chr03()
					               + "\n";	
					strShowData += "物料编号" + "："
					               + openMenu.getEs_chr04()
					               + "\n";	
					strShowData += "物料名称" + "："
					               + openMenu.getEs_chr05()
					               + "\n";	
					strShowData += "长度" + "："
					               + openMenu.getEs_chr07()
					               + "\n";	
					strShowData += "宽度" + "："
					               + openMenu.getEs_chr08()
					               + "\n";	
					strShowData += "状态" + "："
					               + openMenu.getEs_chr09()
					               + "\n";	
					strShowData += "完成阶段" + "："
					               + openMenu.getEs_chr10()
					               + "\n";	
					strShowData += "生产数量" + "："
					               + openMenu.getEs_chr11()
					               + "\n";	
					strShowData += "未完成数量" + "："
					               + openMenu.getEs_chr12();
					
					
		             // Besides the summary, the receiver gets the item id (es_chr03), the quantity
		             // (es_chr11) and the location id and name (es_chr15, es_chr16) as separate
		             // string extras.
		             Intent intentCommonProgressDialog = new Intent(
		            		 "gotoUpdateView");
		             
		             intentCommonProgressDialog.putExtra("data", strShowData);
		             intentCommonProgressDialog.putExtra("itemid", openMenu.getEs_chr03());
		             intentCommonProgressDialog.putExtra("qty", openMenu.getEs_chr11());
		             
		             intentCommonProgressDialog.putExtra("locid", openMenu.getEs_chr15());
		             intentCommonProgressDialog.putExtra("locname", openMenu.getEs_chr16());
		             
		             
		            IndexActivity.myIndexActivity
				    		   .sendBroadcast(intentCommonProgressDialog);
		         }		         
			}
		});
		
		return convertView;
	}

	/**
	 * This holder is stored as the row view's tag so recycled rows can reach their widgets
	 * directly.
	 */
	class ViewHolder {
		
		public RelativeLayout item_choose_list_gv_layout;
		
		public TextView item_choose_list_lv_text_name;

		public Button item_choose_list_lv_btn1;
		public Button item_choose_list_lv_btn2;
		public Button item_choose_list_lv_btn3;
		public Button item_choose_list_lv_btn4;

	}

}
