/*
 * Builds the home tab: a title bar, a banner carousel and a grid of app entries. onCreateView
 * reads stored values through Common.get and, if a default project value is stored, calls initDate
 * to show cached banners and apps and to request fresh ones. It also requests the project list on
 * every view creation. Results come back to the handler as msg.what codes, and each code updates
 * the carousel, the grid or the stored project value. A change of that value, seen either by the
 * handler or by the "updateModuleData" receiver registered in onResume, runs initDate again. Grid
 * taps open OpenListActivity with extras taken from lstModuleList.
 */
package com.lannelor.c5hand.view.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynDataLoader;
import com.lannelor.c5hand.asyn.AsynUserLoader;
import com.lannelor.c5hand.bean.AppsList;
import com.lannelor.c5hand.bean.ModuleList;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.bean.TopBanner;
import com.lannelor.c5hand.ui.ImageIndicatorView;
import com.lannelor.c5hand.ui.MyGridview;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.DisplayUtil;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.adapter.HomeDataBaseAdapter;
import com.lannelor.c5hand.view.adapter.OpneHomeDataBaseAdapter;
import com.lannelor.c5hand.view.open.OpenListActivity;
import com.lannelor.c5hand.view.setting.SettingActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class HomeFragment extends Fragment {
	@ViewInject(id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(id = R.id.yong_title_item_button)
	Button yong_title_item_button;
	@ViewInject(id = R.id.yong_title_right2_img)
	ImageView yong_title_right2_img;
	@ViewInject(id = R.id.yong_title_right1_img)
	ImageView yong_title_right1_img;
	@ViewInject(id = R.id.yong_title_left1_img)
	ImageView yong_title_left1_img;
	@ViewInject(id = R.id.indicate_view)
	ImageIndicatorView imageIndicatorView;
	@ViewInject(id = R.id.apps_gv, itemClick = "gvItemClick")
	MyGridview apps_gv;
	@ViewInject(id = R.id.yongmeum_layout_other)
	RelativeLayout yongmeum_layout_other;
	@ViewInject(id = R.id.select_company_name)
	TextView select_company_name;
	private AsynUserLoader myAsynUserLoader = null;
	private AsynDataLoader myAsynDataLoader = null;
	private ArrayList<TopBanner> lstTopBanner = null;
	/**
	 * This is the list gvItemClick indexes by position, so it is always replaced together with
	 * homeDataBaseAdapter.
	 */
	public ArrayList<ModuleList> lstModuleList = null;
	public ArrayList<OpenMenu> lstOpenMenu = null;
	/**
	 * Raw app list from the last 5402 message; initDate rebuilds the grid from it before fresh
	 * data arrives.
	 */
	public ArrayList<AppsList> lstAppsList = null;
	public HomeDataBaseAdapter homeDataBaseAdapter;
	public OpneHomeDataBaseAdapter opneHomeDataBaseAdapter;
	/**
	 * Last default project value seen, compared against the stored one to decide whether initDate
	 * must run again; empty means nothing is stored yet.
	 */
	private String m_strProjectData = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.tab_home, container, false);
		FinalActivity.initInjectedView(this, view);

		String vcompanyList = Common.get(IndexActivity.myIndexActivity, "commonUsercompanylist");
		// The company name shows only when the list has a comma after position 0: "a,b" shows the
		// name, while "a" or ",a" clears the label.
		if (vcompanyList != null && vcompanyList.indexOf(",") > 0) {
			select_company_name.setText(Common.get(IndexActivity.myIndexActivity, "commonUsercompanyname"));
		} else {
			select_company_name.setText("");
		}
		yong_title_text_tv.setText(R.string.app_name);
		yong_title_back_button.setVisibility(View.GONE);
		yong_title_item_button.setVisibility(View.GONE);
		yong_title_right2_img.setVisibility(View.GONE);

		// Hidden at first; initDate shows it when the cached module list has more than one entry.
		yong_title_left1_img.setVisibility(View.GONE);
		yong_title_left1_img.setImageDrawable(getResources().getDrawable(R.drawable.module_left));
		// The same 14dp padding, converted to pixels, is applied to all four sides.
		yong_title_left1_img.setPadding(DisplayUtil.dip2px(getActivity(), 14), DisplayUtil.dip2px(getActivity(), 14), DisplayUtil.dip2px(getActivity(), 14), DisplayUtil.dip2px(getActivity(), 14));
		yong_title_left1_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), UdateModuleActivity.class);
				startActivity(intent);
			}
		});

		yong_title_right1_img.setVisibility(View.VISIBLE);
		yong_title_right1_img.setImageDrawable(getResources().getDrawable(R.drawable.message_system));
		yong_title_right1_img.setPadding(DisplayUtil.dip2px(getActivity(), 14), DisplayUtil.dip2px(getActivity(), 14), DisplayUtil.dip2px(getActivity(), 14), DisplayUtil.dip2px(getActivity(), 14));
		yong_title_right1_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				startActivity(intent);

			}
		});

		apps_gv.setVisibility(View.VISIBLE);
		m_strProjectData = Common.get(IndexActivity.myIndexActivity,"user_defaultProjectData");
		// With no stored project there is nothing cached to show, so the first render waits for
		// the 5404 result.
		if(m_strProjectData != null && !m_strProjectData.equals("")) {
			initDate();
		}
		if (myAsynUserLoader == null) {
			myAsynUserLoader = new AsynUserLoader(handler);
		}
		// Runs on every view creation, even when initDate already ran; the result arrives as 5404
		// or 5405.
		myAsynUserLoader.getUserSystemProjectListMethod();

		return view;
	}


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 3041: // banner list loaded
					int isLoadBanner = 0, isNewBanner = 0;
					if (lstTopBanner != null && lstTopBanner.size() > 0) {
						isLoadBanner = 1;
					}
					ArrayList<TopBanner> newlstTopBanner = (ArrayList<TopBanner>) msg.obj;
					// Rebuild only when the count differs or some banpath differs at the same
					// index: old [a,b] and new [a,c] rebuild, while old [a,b] and new [a,b] keep
					// the current carousel. An empty old list always counts as new.
					if (isLoadBanner == 1 && lstTopBanner.size() == newlstTopBanner.size()) {
						for (int i = 0; i < newlstTopBanner.size(); i++) {
							if (!newlstTopBanner.get(i).getBanpath().equals(lstTopBanner.get(i).getBanpath())) {
								isNewBanner = 1;
								break;
							}
						}
					} else {
						isNewBanner = 1;
					}
					// An empty or null new list leaves lstTopBanner and the current carousel
					// untouched.
					if (isNewBanner == 1 && newlstTopBanner != null && newlstTopBanner.size() > 0) {
						List<String> resList = new ArrayList<String>();
						List<String> urlList = new ArrayList<String>();
						List<String> titleList = new ArrayList<String>();
						for (int i = 0; i < newlstTopBanner.size(); i++) {
							resList.add(newlstTopBanner.get(i).getBanpath());
							urlList.add(newlstTopBanner.get(i).getBanurl());
							titleList.add(newlstTopBanner.get(i).getBantitle());
						}
						lstTopBanner = newlstTopBanner;
						// When a carousel was already built, its child views are removed and init
						// is called again before the new photos are laid out.
						if (isLoadBanner == 1) {
							imageIndicatorView.removeAllViews();
							imageIndicatorView.init(getActivity());
						}
						imageIndicatorView.setupLayoutByPhoto(getActivity(),resList, urlList, titleList);
						imageIndicatorView.show();
					}
					// Shown even when nothing was rebuilt, so a repeated identical list keeps the
					// old carousel visible.
					imageIndicatorView.setVisibility(View.VISIBLE);
					break;
				case 5041: // banner list failed
					imageIndicatorView.setVisibility(View.GONE);
					break;
				case 5402: // app list loaded
					lstAppsList = (ArrayList<AppsList>) msg.obj;

					lstModuleList = new ArrayList<ModuleList>();
					if (lstAppsList != null && lstAppsList.size() > 0) {
						// Walking backwards and inserting at index 0 keeps the source order:
						// [A,B,C] gives [C], then [B,C], then [A,B,C].
						for (int i = lstAppsList.size() - 1; i >= 0; i--) {
							ModuleList model_ModuleList = new ModuleList();
							model_ModuleList.setModulecode(lstAppsList.get(i).getAppurl());
							model_ModuleList.setModuleico(lstAppsList.get(i).getAppico());//moduleico
							model_ModuleList.setModulename(lstAppsList.get(i).getAppname());//modulename
							model_ModuleList.setModuletime(lstAppsList.get(i).getApptime());//moduletime
							// gvItemClick opens OpenListActivity only for entries of type "apps".
							model_ModuleList.setModuletype("apps");
							model_ModuleList.setModuleblocid(lstAppsList.get(i).getBlocid());
							lstModuleList.add(0, model_ModuleList);
						}

						apps_gv.setVisibility(View.VISIBLE);
						homeDataBaseAdapter = new HomeDataBaseAdapter(getActivity(), lstModuleList);
						apps_gv.setAdapter(homeDataBaseAdapter);
					} else {
						apps_gv.setVisibility(View.GONE);
					}
					break;
				case 5411: // app list failed
					// An empty list and adapter replace the old ones, so lstModuleList and the
					// grid stay in step even though the grid is hidden.
					lstModuleList = new ArrayList<ModuleList>();
					homeDataBaseAdapter = new HomeDataBaseAdapter(getActivity(), lstModuleList);
					apps_gv.setAdapter(homeDataBaseAdapter);

					apps_gv.setVisibility(View.GONE);
					break;
				case 5404: // project list loaded
					String newstrProjectData = Common.get(IndexActivity.myIndexActivity,"user_defaultProjectData");
					// initDate reruns only when the stored value changed since the last render.
					if(newstrProjectData.equals(m_strProjectData)) {
					} else {
						m_strProjectData = newstrProjectData;
						initDate();
					}
					break;
				case 5405: // project list failed
					// The error is shown only when nothing was rendered from a stored project;
					// otherwise the current content stays and the failure is silent.
					if(m_strProjectData == null || m_strProjectData.equals("")) {
						imageIndicatorView.setVisibility(View.GONE);
						apps_gv.setVisibility(View.GONE);
						Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_LONG).show();
					}
					break;

			}
		}
	};

	/**
	 * Renders the cached banners and apps, then starts fresh banner and app loads. It runs from
	 * onCreateView, from message 5404 and from the broadcast receiver.
	 */
	private void initDate() {
		ArrayList<ModuleList> vvlstModuleList = IndexActivity.myDataSource.getModuleList("1", 0);
		// The project name title and the module switch button appear only with two or more
		// modules; with one, the button stays hidden.
		if (vvlstModuleList != null && vvlstModuleList.size() > 1) {
			yong_title_text_tv.setText(Common.get(IndexActivity.myIndexActivity, "user_defaultProjectName2"));
			yong_title_left1_img.setVisibility(View.VISIBLE);
		} else {
			yong_title_left1_img.setVisibility(View.GONE);
		}

		// On the first call lstTopBanner is still null, so the carousel stays hidden until 3041
		// arrives.
		if (lstTopBanner != null && lstTopBanner.size() > 0) {
			List<String> resList = new ArrayList<String>();
			List<String> urlList = new ArrayList<String>();
			List<String> titleList = new ArrayList<String>();
			for (int i = 0; i < lstTopBanner.size(); i++) {
				resList.add(lstTopBanner.get(i).getBanpath());
				urlList.add(lstTopBanner.get(i).getBanurl());
				titleList.add(lstTopBanner.get(i).getBantitle());
			}
			imageIndicatorView.setupLayoutByPhoto(getActivity(), resList, urlList, titleList);
			imageIndicatorView.show();
			imageIndicatorView.setVisibility(View.VISIBLE);
		} else {
			imageIndicatorView.setVisibility(View.GONE);
		}
		// The loader is created once and reused on later calls.
		if (myAsynDataLoader == null) {
			myAsynDataLoader = new AsynDataLoader(handler);
		}
		myAsynDataLoader.getBannerListMethod();

		lstModuleList = new ArrayList<ModuleList>();
		// This needs more than one cached app, so with exactly one app the grid stays hidden until
		// 5402 rebuilds it.
		if (lstAppsList != null && lstAppsList.size() > 1) {
			for (int i = lstAppsList.size() - 1; i >= 0; i--) {
				ModuleList model_ModuleList = new ModuleList();
				model_ModuleList.setModulecode(lstAppsList.get(i).getAppurl());
				model_ModuleList.setModuleico(lstAppsList.get(i).getAppico());//moduleico
				model_ModuleList.setModulename(lstAppsList.get(i).getAppname());//modulename
				model_ModuleList.setModuletime(lstAppsList.get(i).getApptime());//moduletime
				model_ModuleList.setModuletype("apps");
				model_ModuleList.setModuleblocid(lstAppsList.get(i).getBlocid());
				lstModuleList.add(0, model_ModuleList);
			}

			apps_gv.setVisibility(View.VISIBLE);
			homeDataBaseAdapter = new HomeDataBaseAdapter(getActivity(), lstModuleList);
			apps_gv.setAdapter(homeDataBaseAdapter);
		} else {
			apps_gv.setVisibility(View.GONE);
		}
		if (myAsynUserLoader == null) {
			myAsynUserLoader = new AsynUserLoader(handler);
		}
		// Its result arrives as 5402 or 5411.
		myAsynUserLoader.getUserAppListMethod();

	}

	public void gvItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used directly as an index into lstModuleList, which must be the list
		// behind the current adapter.
		ModuleList moduleList = lstModuleList.get(position);
		Intent intent = new Intent();
		if (moduleList.getModuletype().equals("apps")) {
			intent = new Intent(getActivity(), OpenListActivity.class); //APPS应用列表
			// appcode is the stored default project, menuid is the module code (filled from the
			// app URL), and blocid is the stored company id.
			intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData"));
			intent.putExtra("menuid", moduleList.getModulecode());
			intent.putExtra("blocid", Common.get(IndexActivity.myIndexActivity, "commonUsercompanyid"));
			intent.putExtra("apptitle", moduleList.getModulename());
		}
		startActivity(intent);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// UdateModuleActivity sends this action after saving a new default project.
			if (intent.getAction().equals("updateModuleData")) {
				String vm_strProjectData = Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData");
				// Reloads only when the stored value differs from the one last rendered; a null
				// m_strProjectData skips the reload.
				if (m_strProjectData != null && !m_strProjectData.equals(vm_strProjectData)) {
					m_strProjectData = vm_strProjectData;
					initDate();
				}
			}
		}
	};

	/**
	 * Keeps repeated onResume calls from registering the receiver twice; it stays registered
	 * through pauses until onDestroy.
	 */
	private boolean isReceiverRegistered = false;

	@Override
	public void onResume() {
		super.onResume();
		registeredBroadcast();
	}

	public void registeredBroadcast() {
		if (isReceiverRegistered) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("updateModuleData");
		filter.setPriority(2);
		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
		// from this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, filter);
		}
		isReceiverRegistered = true;
	}

	@Override public void onDestroy() {
		// Unregisters only if registered, since unregistering a receiver that was never registered
		// throws.
		if (isReceiverRegistered) {
			getActivity().unregisterReceiver(receiver);
			isReceiverRegistered = false;
		}
		super.onDestroy();
	}
}
