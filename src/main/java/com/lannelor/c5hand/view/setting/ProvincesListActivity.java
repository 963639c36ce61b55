/*
 * Walks the user through choosing a province, then a city, then possibly an area, all in one
 * XListView whose adapter is swapped at each level. mytype records the current level and decides
 * how a row click is read. Lists come from IndexActivity.myDataSource when it has them, otherwise
 * from AsynDataLoader, or from AsynRegisterLoader when the isreg extra is "1". The loaders answer
 * through the handler with message codes. The final choice is either saved through AsynUserLoader
 * or, in registration mode, broadcast as a "##"-joined string under ChangeUserArea.
 */
package com.lannelor.c5hand.view.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynDataLoader;
import com.lannelor.c5hand.asyn.AsynRegisterLoader;
import com.lannelor.c5hand.asyn.AsynUserLoader;
import com.lannelor.c5hand.bean.AreaList;
import com.lannelor.c5hand.bean.CityList;
import com.lannelor.c5hand.bean.ProvinceList;
import com.lannelor.c5hand.ui.XListView;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.adapter.ChooseAreaTableAdapter;
import com.lannelor.c5hand.view.adapter.ChooseCityTableAdapter;
import com.lannelor.c5hand.view.adapter.ChoosePriovicesTableAdapter;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 省份选择
 * 
 */
public class ProvincesListActivity extends FinalActivity implements
		XListView.IXListViewListener {
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(id = R.id.yong_title_back_button, click = "btnTitleBack")
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_item_button, click = "btnTitleItem")
	Button yong_title_item_button;
	@ViewInject(id = R.id.yong_progressbar_layout)
	RelativeLayout yong_progressbar_layout;

	@ViewInject(id = R.id.provinces_listView, itemClick = "listItemClick")
	XListView provinces_listView;

	// 网络连接
	public AsynRegisterLoader myAsynRegisterLoader = null;
	// 网络连接
	public AsynUserLoader myAsynUserLoader = null;
	// 网络连接
	public AsynDataLoader myAsynDataLoader = null;

	private ArrayList<ProvinceList> lstProvinceList = null;
	private ChoosePriovicesTableAdapter choosePriovicesTableAdapter = null;

	private ArrayList<CityList> lstCityList = null;
	private ChooseCityTableAdapter chooseCityTableAdapter = null;

	private ArrayList<AreaList> lstAreaList = null;
	private ChooseAreaTableAdapter chooseAreaTableAdapter = null;

	/**
	 * Registration mode flag. "1" fetches lists from AsynRegisterLoader. "0" reads the local data
	 * source and saves the choice to the user profile.
	 */
	private String myisreg = "0";// isreg=1是注册跳转过来滴
	/**
	 * Level of the list shown in provinces_listView: 1 province, 2 city, 3 area. It must change
	 * together with the adapter, because listItemClick indexes the list that matches it.
	 */
	private String mytype = "1";// 1省 2市 3地区

	/**
	 * The selected ids and names build up as the user moves down the levels. All of them are read
	 * when the choice is saved or broadcast.
	 */
	private String myprovinceid = "";
	private String mycityid = "";
	private String myareaid = "";
	private String myprovincename = "";
	private String mycityname = "";
	private String myareaname = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_provinces);
		yong_title_text_tv.setText(R.string.me_info_area);
		mytype = "1";
		initDate();
	}

	@Override
	protected void onResume() {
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

	private void initDate() {
		yong_title_back_button.setVisibility(View.VISIBLE);

		// 参数
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null)
			myisreg = intent.getExtras().getString("isreg");

		// Outside registration mode the province list is read from the shared data source first.
		// In registration mode lstProvinceList stays null, so the else branch always fetches from
		// the network.
		if (!myisreg.equals("1"))
			lstProvinceList = IndexActivity.myDataSource.getProvinceList();

		if (lstProvinceList != null && lstProvinceList.size() > 0) {// 数据库里有数据
			mytype = "1";
			choosePriovicesTableAdapter = new ChoosePriovicesTableAdapter(
					ProvincesListActivity.this, provinces_listView,
					lstProvinceList);
			provinces_listView.setAdapter(choosePriovicesTableAdapter);
			// Pull gestures are turned off. If one fires anyway, onRefresh and onLoadMore only
			// stop the indicators.
			provinces_listView.setPullLoadEnable(false);
			provinces_listView.setPullRefreshEnable(false);
			provinces_listView.setXListViewListener(this);
			provinces_listView.stopRefresh();
			provinces_listView.stopLoadMore();
			yong_progressbar_layout.setVisibility(View.GONE);
		} else {// 没数据
			if (myisreg.equals("1")) {// 注册用到了
				if (myAsynRegisterLoader == null)
					myAsynRegisterLoader = new AsynRegisterLoader(handler);
				// The list arrives later through the handler's 3044 case, which installs the
				// province adapter.
				myAsynRegisterLoader.getProvinceMethod();
			} else {
				if (myAsynDataLoader == null)
					myAsynDataLoader = new AsynDataLoader(handler);
				myAsynDataLoader.getProvinceMethod();
			}
		}
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		provinces_listView.stopRefresh();
		provinces_listView.stopLoadMore();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		provinces_listView.stopRefresh();
		provinces_listView.stopLoadMore();
	}

	public void listItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions count the list header, so clicking the first data row gives 1, which becomes
		// index 0.
		position = position - 1;// header count
		if (mytype.equals("1")) {// 省
			yong_progressbar_layout.setVisibility(View.VISIBLE);
			myprovinceid = lstProvinceList.get(position).getProvinceid();
			myprovincename = lstProvinceList.get(position).getProvincename();

			if (myisreg.equals("1")) {// 注册用到了
				if (myAsynRegisterLoader == null)
					myAsynRegisterLoader = new AsynRegisterLoader(handler);
				// In registration mode the city list always comes from the network and is shown by
				// the 3042 case.
				myAsynRegisterLoader.getCityListMethod(myprovinceid);
			} else {
				lstCityList = IndexActivity.myDataSource
						.getCityList(myprovinceid);
				if (lstCityList != null && lstCityList.size() > 0) {// 数据库里有数据
					mytype = "2";
					chooseCityTableAdapter = new ChooseCityTableAdapter(
							ProvincesListActivity.this, provinces_listView,
							lstCityList);
					provinces_listView.setAdapter(chooseCityTableAdapter);
					provinces_listView.setPullLoadEnable(false);
					provinces_listView.setPullRefreshEnable(false);
					provinces_listView.setXListViewListener(this);
					provinces_listView.stopRefresh();
					provinces_listView.stopLoadMore();
					yong_progressbar_layout.setVisibility(View.GONE);
				} else {// 没数据
					if (myAsynDataLoader == null)
						myAsynDataLoader = new AsynDataLoader(handler);
					myAsynDataLoader.getCityListMethod(myprovinceid);
				}
			}

		} else if (mytype.equals("2")) {
			yong_progressbar_layout.setVisibility(View.VISIBLE);
			mycityid = lstCityList.get(position).getCityid();
			mycityname = lstCityList.get(position).getCityname();
			// Choosing a city ends the walk. The area is recorded as "0" with an empty name, and
			// the choice is saved or broadcast at once.
			myareaid = "0";//没有具体地区
			myareaname = "";
			// Only "0" saves to the profile. Any other value, including "1", broadcasts the choice
			// instead.
			if (myisreg.equals("0")) {
				saveUserArea();
			} else {
				//post广播,注册的时候用到
				Intent intent = new Intent("ChangeUserArea");
				// Example with ids 11, 1101, 0 and names A, B, "": the result is "11##1101##0##A B
				// ##A##B##". The fourth field is the three names joined by spaces.
				String strData = myprovinceid
						+ "##"
						+ mycityid
						+ "##"
						+ myareaid
						+ "##"
						+ myprovincename
						+ " "
						+ mycityname
						+ " "
						+ myareaname
						+ "##"
						+ myprovincename
						+ "##"
						+ mycityname
						+ "##" + myareaname;
				intent.putExtra("data", strData);
				sendBroadcast(intent);
				finish();
			}
		} else if (mytype.equals("3")) {
			// Area rows appear only after message 3043, which sets lstAreaList before mytype
			// becomes "3".
			myareaid = lstAreaList.get(position).getAreaid();
			myareaname = lstAreaList.get(position).getAredname();
			if (myisreg.equals("0")) {
				saveUserArea();
			} else {
				//post广播,注册的时候用到
				Intent intent = new Intent("ChangeUserArea");
				String strData = myprovinceid
						+ "##"
						+ mycityid
						+ "##"
						+ myareaid
						+ "##"
						+ myprovincename
						+ " "
						+ mycityname
						+ " "
						+ myareaname
						+ "##"
						+ myprovincename
						+ "##"
						+ mycityname
						+ "##" + myareaname;
				intent.putExtra("data", strData);
				sendBroadcast(intent);
				finish();
			}
		}
	}

	// title按钮返回事件
	public void btnTitleBack(View view) {
		finish();
	}

	// 保存用户地区
	public void saveUserArea() {
		if (myAsynUserLoader == null)
			myAsynUserLoader = new AsynUserLoader(handler);
		// The three field name and value pairs are sent in one call. On success the handler's 2000
		// case stores the region name and closes the screen.
		myAsynUserLoader.updateUserBaseInfo("userprovince", myprovinceid,
				"usercity", mycityid, "userarea", myareaid);

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Repeats the last step of listItemClick: save the choice or, in registration mode,
			// broadcast the joined ids and names.
			case 5043:
				if (myisreg.equals("0")) {
					saveUserArea();
				} else {
					//post广播,注册的时候用到
					Intent intent = new Intent("ChangeUserArea");
					String strData = myprovinceid
							+ "##"
							+ mycityid
							+ "##"
							+ myareaid
							+ "##"
							+ myprovincename
							+ " "
							+ mycityname
							+ " "
							+ myareaname
							+ "##"
							+ myprovincename
							+ "##"
							+ mycityname
							+ "##" + myareaname;
					intent.putExtra("data", strData);
					sendBroadcast(intent);
					finish();
				}
				break;
			case 2000:// 保存个人资料
				// Stores the space-joined display name before other screens are told to refresh.
				// For example, it is "A B " when no area was chosen.
				Common.setParam(
						ProvincesListActivity.this,
						"commonUserregionname",
						myprovincename + " " + mycityname + " " + myareaname);
				Intent intent = new Intent("UpdateUserData");
				sendBroadcast(intent);
				//post广播,修改个人资料的时候用到
				Intent intent2 = new Intent("ChangeUserArea");
				sendBroadcast(intent2);
				//关闭当前Activity
				finish();
				break;
			case 2001:
				// Error cases carry their message text in msg.obj. Cases 2001, 4042, 4043 and 4044
				// also hide the progress bar, but 2012 leaves it as it is.
				Toast.makeText(ProvincesListActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				yong_progressbar_layout.setVisibility(View.GONE);
				break;
			case 2012:
				Toast.makeText(ProvincesListActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 3044:// 获得省列表成功
				mytype = "1";
				// Unchecked cast: the loader must put an ArrayList of ProvinceList into obj.
				lstProvinceList = (ArrayList<ProvinceList>) msg.obj;
				choosePriovicesTableAdapter = new ChoosePriovicesTableAdapter(
						ProvincesListActivity.this, provinces_listView,
						lstProvinceList);
				provinces_listView.setAdapter(choosePriovicesTableAdapter);
				provinces_listView.setPullLoadEnable(false);
				provinces_listView.setPullRefreshEnable(false);
				provinces_listView.setXListViewListener(ProvincesListActivity.this);
				provinces_listView.stopRefresh();
				provinces_listView.stopLoadMore();
				yong_progressbar_layout.setVisibility(View.GONE);
				break;
			case 3042:// 获得市列表成功
				// Each list-success case sets mytype before swapping the adapter, so the next
				// click is read at the new level.
				mytype = "2";
				lstCityList = (ArrayList<CityList>) msg.obj;
				chooseCityTableAdapter = new ChooseCityTableAdapter(
						ProvincesListActivity.this, provinces_listView,
						lstCityList);
				provinces_listView.setAdapter(chooseCityTableAdapter);
				provinces_listView.setPullLoadEnable(false);
				provinces_listView.setPullRefreshEnable(false);
				provinces_listView.setXListViewListener(ProvincesListActivity.this);
				provinces_listView.stopRefresh();
				provinces_listView.stopLoadMore();
				yong_progressbar_layout.setVisibility(View.GONE);
				break;
			case 3043:// 获得地区列表成功
				mytype = "3";
				lstAreaList = (ArrayList<AreaList>) msg.obj;
				chooseAreaTableAdapter = new ChooseAreaTableAdapter(
						ProvincesListActivity.this, provinces_listView,
						lstAreaList);
				provinces_listView.setAdapter(chooseAreaTableAdapter);
				provinces_listView.setPullLoadEnable(false);
				provinces_listView.setPullRefreshEnable(false);
				provinces_listView.setXListViewListener(ProvincesListActivity.this);
				provinces_listView.stopRefresh();
				provinces_listView.stopLoadMore();
				yong_progressbar_layout.setVisibility(View.GONE);
				break;
			case 4042:
				Toast.makeText(ProvincesListActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				yong_progressbar_layout.setVisibility(View.GONE);
				break;
			case 4043:
				Toast.makeText(ProvincesListActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				yong_progressbar_layout.setVisibility(View.GONE);
				break;
			case 4044:
				Toast.makeText(ProvincesListActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				yong_progressbar_layout.setVisibility(View.GONE);
				break;
			}
		}
	};

}
