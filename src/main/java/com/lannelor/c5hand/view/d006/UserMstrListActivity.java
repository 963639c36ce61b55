/*
 * Shows a selectable list of employees and broadcasts the chosen ones back to whoever listens.
 * initDate reads appcode, urldata and the preselected user ids from the launching intent. It shows
 * any list already held by IndexActivity.myDataSource, then asks AsynOrderD006Loader for a fresh
 * list, which arrives through handler. setDataList, the search filter and each row's click
 * listener all rebuild imageCategoryLayout from lstOpenMenu and read or write its isselect flags.
 * The title confirm button collects the flagged items, sends them in a "SelectLikeEmpData"
 * broadcast and closes.
 */
package com.lannelor.c5hand.view.d006;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOrderD006Loader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.view.IndexActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 用户查询
 *
 */
public class UserMstrListActivity extends FinalActivity {

	// 标题返回事件
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;

	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;

	// 标题确认选择事件
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;

	/**
	 * Backing list for every row; the handler replaces it wholesale when the loader succeeds, so
	 * row listeners index into whichever list is current.
	 */
	private ArrayList<OpenMenu> lstOpenMenu = null;

	@ViewInject(id = R.id.progress_loading_layout)
	RelativeLayout progress_loading_layout;

	@ViewInject(id = R.id.nodata_layout)
	RelativeLayout nodata_layout;

	@ViewInject(id = R.id.refresh_btn, click = "clickRefreshBtn")
	Button refresh_btn;

	// 搜索关键字输入框
	@ViewInject(id = R.id.filter_edit)
	EditText mClearEditText;

	@ViewInject(id = R.id.search_btn, click = "clickRefreshBtn2")
	Button search_btn;

	public String m_appcode = "";
	public String m_urldata = "";
	public String m_userid = "";

	private AsynOrderD006Loader myAsynOrderD006Loader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_list_search);
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setVisibility(View.GONE);
		initDate();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void btnTitleBack(View v) {
		finish();
	}

	// 确认选择，广播已选员工
	public void btnTitleItem(View v) {
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			String m_typedata_list = "";
			String m_itemvalue_list = "";
			for (int i = 0; i < lstOpenMenu.size(); i++) {
				OpenMenu openMenu = lstOpenMenu.get(i);
				if (openMenu.getIsselect() == 1) {
					// Each selected item is prefixed with a comma, so ids 3 and 7 give ",3,7";
					// substring(1) below leaves "3,7". Names are built the same way, so both
					// strings line up by position.
					m_typedata_list = m_typedata_list + ","
							+ openMenu.getMenuid();
					m_itemvalue_list = m_itemvalue_list + ","
							+ openMenu.getMenuname();
				}
			}
			// An empty id string means no row was flagged, so the activity stays open and only a
			// toast is shown.
			if (!m_typedata_list.equals("")) {
				m_typedata_list = m_typedata_list.substring(1);
				m_itemvalue_list = m_itemvalue_list.substring(1);

				Intent intent = new Intent("SelectLikeEmpData");
				// 传递参数
				intent.putExtra("data1", m_typedata_list);
				intent.putExtra("data2", m_itemvalue_list);
				// Receivers registered for this action get data1 as the joined ids and data2 as
				// the joined names.
				sendBroadcast(intent);

				finish();
			}else {
				Toast.makeText(this, "未选择员工", Toast.LENGTH_LONG).show();
			}
		}else {
			Toast.makeText(this, "员工列表为空", Toast.LENGTH_LONG).show();
		}
	}

	public void clickRefreshBtn(View v) {
		initDate();
	}

	private void initDate() {
		yong_title_text_tv.setText("");
		yong_title_back_button.setVisibility(View.VISIBLE);
		yong_title_item_button.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_appcode = intent.getExtras().getString("appcode");
			m_urldata = intent.getExtras().getString("urldata");
			// Wrapping the ids in commas lets whole ids be matched with indexOf: against ",12,",
			// id 12 searches for ",12," and matches, while id 1 searches for ",1," and does not.
			m_userid = "," + intent.getExtras().getString("userid") + ",";
			yong_title_text_tv.setText("员工列表");

			intent.getExtras().clear();
		}

		// Must be looked up before setDataList runs below, since that method adds rows to it.
		imageCategoryLayout = findViewById(R.id.imageCategoryLayout);

		// The cached list, keyed by appcode and "wm_user_" plus urldata, is shown at once if
		// non-empty; otherwise an empty list keeps later size checks and the confirm button
		// working until the loader replies.
		lstOpenMenu = IndexActivity.myDataSource.getOpenMenuList(m_appcode,
				"wm_user_" + m_urldata, "");

		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			progress_loading_layout.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.GONE);
			setDataList();
		} else {
			lstOpenMenu = new ArrayList<OpenMenu>();
		}
		// The loader is created once and reused, so pressing refresh only issues another request
		// with the same arguments.
		if (myAsynOrderD006Loader == null)
			myAsynOrderD006Loader = new AsynOrderD006Loader(handler);
		myAsynOrderD006Loader.getUserMstrListMethod(m_urldata, m_appcode, "",
				"wm_user_" + m_urldata, "");
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 3048 carries the new list in msg.obj and redraws it; 4048 and 4049 show the no-data
			// layout and toast the text of msg.obj; 4050 only hides the loading and no-data
			// layouts.
			switch (msg.what) {
			// 加载成功
			case 3048:
				lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;

				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.GONE);

				setDataList();

				break;

			// 加载出错，提示信息
			case 4048:
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
				Toast.makeText(UserMstrListActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;

			// 加载出错，提示信息
			case 4049:
				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
				Toast.makeText(UserMstrListActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;

			// 结束加载状态
			case 4050:

				progress_loading_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}

	};

	private LinearLayout imageCategoryLayout;

	// 加载数据
	private void setDataList() {

		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			imageCategoryLayout.removeAllViews();
			for (int i = 0; i < lstOpenMenu.size(); i++) {
				OpenMenu openMenu = lstOpenMenu.get(i);

				// Flags are reset from m_userid on every redraw, so only ids passed in by the
				// caller start checked.
				if (m_userid != null && m_userid.indexOf("," + openMenu.getMenuid() + ",") > -1) {
					openMenu.setIsselect(1);
				}else {
					openMenu.setIsselect(0);
				}
				imageCategoryLayout.addView(getListData(openMenu, i), i);
			}
		}
	}

	public void clickRefreshBtn2(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard before the list is filtered.
		imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);

		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			imageCategoryLayout.removeAllViews();
			for (int i = 0; i < lstOpenMenu.size(); i++) {
				OpenMenu openMenu = lstOpenMenu.get(i);
				if (m_userid != null && m_userid.indexOf("," + openMenu.getMenuid() + ",") > -1) {
					openMenu.setIsselect(1);
				}else {
					openMenu.setIsselect(0);
				}
				// A blank keyword keeps every row; otherwise a row stays only when its name
				// contains the trimmed keyword, compared case-sensitively.
				if (mClearEditText.getText().toString().trim().equals("")
						|| openMenu.getMenuname().indexOf(
								mClearEditText.getText().toString().trim()) > -1) {
					// 过滤后的条目依次追加，不能按原列表位置插入
					imageCategoryLayout.addView(getListData(openMenu, i));
				}
			}

		}
	}
	
	/**
	 * i is the item's position in lstOpenMenu, not in the layout, so a row shown after filtering
	 * still toggles its own item.
	 */
	private View getListData(final OpenMenu openMenu, final int i) {
		View mHeaderView = LayoutInflater.from(this).inflate(
				R.layout.item_user_mstr_data, null);
		RelativeLayout home_layout_item = (RelativeLayout) mHeaderView
				.findViewById(R.id.home_layout_item);
		TextView home_text_item = (TextView) mHeaderView
				.findViewById(R.id.home_text_item);
		ImageView home_gou_item = (ImageView) mHeaderView
				.findViewById(R.id.home_gou_item);
		if (lstOpenMenu.get(i).getIsselect() == 0) {
			home_gou_item.setVisibility(View.GONE);
		} else {
			home_gou_item.setVisibility(View.VISIBLE);
		}

		home_text_item.setText(openMenu.getMenuname());

		home_layout_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Tapping a row flips its flag, then the whole list is redrawn from lstOpenMenu
				// without applying the search keyword, so every item is shown again with updated
				// checkmarks.
				if (lstOpenMenu.get(i).getIsselect() == 0) {
					lstOpenMenu.get(i).setIsselect(1);
				} else {
					lstOpenMenu.get(i).setIsselect(0);
				}

				imageCategoryLayout.removeAllViews();

				for (int i = 0; i < lstOpenMenu.size(); i++) {
					OpenMenu openMenu = lstOpenMenu.get(i);
					imageCategoryLayout.addView(getListData(openMenu, i), i);
				}
			}

		});
		return mHeaderView;
	}
	
}
