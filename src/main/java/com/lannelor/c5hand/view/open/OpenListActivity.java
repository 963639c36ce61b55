/*
 * Shows one level of a menu for an app code and launches the screen behind each tapped entry.
 * onCreate runs initDate, which reads the opening extras, fills the grid from
 * IndexActivity.myDataSource at once and asks an AsynOpenLoader for a fresh list; the reply
 * arrives through handler as message 3048 and replaces both the list and the adapter. afinal
 * routes grid taps to gvItem2Click, which reads the entry from lstOpenMenu and either opens
 * another OpenListActivity one level down or builds an intent from the entry's menu type and URL.
 * URL launches fill {accesstoken}, {userid}, {blocid} and {companyid} from Common.get values read
 * through IndexActivity.myIndexActivity at tap time. IndexActivity.myDataSource must be set before
 * initDate runs, because it is called without a null check.
 */
package com.lannelor.c5hand.view.open;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannelor.c5hand.R;
import com.lannelor.c5hand.asyn.AsynOpenLoader;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.ui.MyOpenGridview;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.Utility;
import com.lannelor.c5hand.view.IndexActivity;
import com.lannelor.c5hand.view.a006.A006Data01Activity;
import com.lannelor.c5hand.view.a006.A006Data02Activity;
import com.lannelor.c5hand.view.a006.A006Data03Activity;
import com.lannelor.c5hand.view.a006.A006Data04Activity;
import com.lannelor.c5hand.view.a006.A006Data05Activity;
import com.lannelor.c5hand.view.a006.A006Data06Activity;
import com.lannelor.c5hand.view.a006.A006Data07Activity;
import com.lannelor.c5hand.view.a006.A006Data08Activity;
import com.lannelor.c5hand.view.a006.A006Data09Activity;
import com.lannelor.c5hand.view.a006.A006Data10Activity;
import com.lannelor.c5hand.view.a006.A006Data11Activity;
import com.lannelor.c5hand.view.a006.A006Data12Activity;
import com.lannelor.c5hand.view.a006.A006Data13Activity;
import com.lannelor.c5hand.view.a006.A006Data14Activity;
import com.lannelor.c5hand.view.a006.A006Data15Activity;
import com.lannelor.c5hand.view.a006.A006Data16Activity;
import com.lannelor.c5hand.view.a006.A006Data17Activity;
import com.lannelor.c5hand.view.a006.A006Data18Activity;
import com.lannelor.c5hand.view.a006.A006Data19Activity;
import com.lannelor.c5hand.view.a006.A006Data20Activity;
import com.lannelor.c5hand.view.a006.A006Data21Activity;
import com.lannelor.c5hand.view.a006.A006Data22Activity;
import com.lannelor.c5hand.view.a006.A006Data31Activity;
import com.lannelor.c5hand.view.a006.A006Data32Activity;
import com.lannelor.c5hand.view.adapter.OpneHomeDataBaseAdapter;
import com.lannelor.c5hand.view.card.qrcode.CaptureActivity;
import com.lannelor.c5hand.view.chuangli.scene.SceneData01Activity;
import com.lannelor.c5hand.view.chuangli.scene.SceneData02Activity;
import com.lannelor.c5hand.view.chuangli.scene.SceneData03Activity;
import com.lannelor.c5hand.view.chuangli.scene.SceneData04Activity;
import com.lannelor.c5hand.view.chuangli.scene.SceneData05Activity;
import com.lannelor.c5hand.view.chuangli.scene.SceneData06Activity;
import com.lannelor.c5hand.view.chuangli.scene.SceneData07Activity;
import com.lannelor.c5hand.view.chuangli.scene.SceneData08Activity;
import com.lannelor.c5hand.view.chuangli.scene.SceneData09Activity;
import com.lannelor.c5hand.view.chuangli.scene.SceneData10Activity;
import com.lannelor.c5hand.view.chuangli.scene.SceneData11Activity;
import com.lannelor.c5hand.view.chuangli.scene.SceneData12Activity;
import com.lannelor.c5hand.view.chuangli.scene.SceneData13Activity;
import com.lannelor.c5hand.view.chuangli.scene.SceneData14Activity;
import com.lannelor.c5hand.view.chuangli.scene.SceneData15Activity;
import com.lannelor.c5hand.view.chuangli.scene.SceneData16Activity;
import com.lannelor.c5hand.view.chuangli.scene.SceneData17Activity;
import com.lannelor.c5hand.view.chuangli.scene.SceneData18Activity;
import com.lannelor.c5hand.view.chuangli.warehouse.OrderOutGoodsActivity;
import com.lannelor.c5hand.view.chuangli.warehouse.OutsourcingInActivity;
import com.lannelor.c5hand.view.chuangli.warehouse.WorkOrderInActivity;
import com.lannelor.c5hand.view.chuangli.warehouse.WorkOrderSendActivity;
import com.lannelor.c5hand.view.d006.D006Data01Activity;
import com.lannelor.c5hand.view.d006.D006Data02Activity;
import com.lannelor.c5hand.view.d006.D006Data03Activity;
import com.lannelor.c5hand.view.d006.D006Data04Activity;
import com.lannelor.c5hand.view.d006.D006Data05Activity;
import com.lannelor.c5hand.view.d006.D006Data06Activity;
import com.lannelor.c5hand.view.d006.D006Data07Activity;
import com.lannelor.c5hand.view.d006.D006Data0803Activity;
import com.lannelor.c5hand.view.d006.D006Data08Activity;
import com.lannelor.c5hand.view.d006.D006Data09Activity;
import com.lannelor.c5hand.view.d006.D006Data10Activity;
import com.lannelor.c5hand.view.d006.D006Data11Activity;
import com.lannelor.c5hand.view.donepower.BackMaterialScanActivity;
import com.lannelor.c5hand.view.donepower.ExceptionLogScanActivity;
import com.lannelor.c5hand.view.donepower.SystemLogScanActivity;
import com.lannelor.c5hand.view.guangyuan.GuangYuanData01Activity;
import com.lannelor.c5hand.view.loc.LocListActivity;
import com.lannelor.c5hand.view.loc.UnpLocScanningStorageDropActivity;
import com.lannelor.c5hand.view.loc.UnpLocScanningStorageLocalActivity;
import com.lannelor.c5hand.view.message.PushMessageActivity;
import com.lannelor.c5hand.view.mw.MwData01Activity;
import com.lannelor.c5hand.view.mw.MwData02Activity;
import com.lannelor.c5hand.view.mw.MwData03Activity;
import com.lannelor.c5hand.view.mw.MwData04Activity;
import com.lannelor.c5hand.view.mw.MwData05Activity;
import com.lannelor.c5hand.view.mw.MwData06Activity;
import com.lannelor.c5hand.view.mw.MwData07Activity;
import com.lannelor.c5hand.view.mw.MwData08Activity;
import com.lannelor.c5hand.view.mw.MwData09Activity;
import com.lannelor.c5hand.view.mw.MwData102Activity;
import com.lannelor.c5hand.view.mw.MwData10Activity;
import com.lannelor.c5hand.view.order.A001OrderData2Activity;
import com.lannelor.c5hand.view.order.A001OrderDataActivity;
import com.lannelor.c5hand.view.order.A11ShipmentData1;
import com.lannelor.c5hand.view.order.InputLicensePlateActivity;
import com.lannelor.c5hand.view.order.LdDetTagScanActivity;
import com.lannelor.c5hand.view.order.PurchaseOrderBacCodeActivity;
import com.lannelor.c5hand.view.order.ScanningCountDataActivity;
import com.lannelor.c5hand.view.order.ScanningStorageActivity;
import com.lannelor.c5hand.view.order.ScanningStorageDropActivity;
import com.lannelor.c5hand.view.order.ScanningStorageLocalActivity;
import com.lannelor.c5hand.view.order.ShipmentCollectionGdCdActivity;
import com.lannelor.c5hand.view.order.ShipmentCollectionGdCdDelActivity;
import com.lannelor.c5hand.view.order.ShipmentCollectionListActivity;
import com.lannelor.c5hand.view.order.TrpackingUploadActivity;
import com.lannelor.c5hand.view.order.WorkListBacCodeActivity;
import com.lannelor.c5hand.view.z003.Info01AActivity;
import com.lannelor.c5hand.view.z003.Info02Activity;
import com.lannelor.c5hand.view.zslike.DeliveryScan1Activity;
import com.lannelor.c5hand.view.zslike.InOutRelation1Activtiy;
import com.lannelor.c5hand.view.zslike.InPackScan1Activity;
import com.lannelor.c5hand.view.zslike.OpmStorageActvity;
import com.lannelor.c5hand.view.zslike.PackStorageActivty;
import com.lannelor.c5hand.view.zslike.PtMrstrScanActivity;
import com.lannelor.c5hand.view.zslike.TransactionScanActivity;
import com.lannelor.c5hand.view.zslike.TransferScanActivtiy;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * The menu home screen for one app code. It shows that code's menu grid and turns each tapped
 * entry into a launch of another screen. The screen is chosen by the entry's child count, its menu
 * type and the apptype marker inside its URL.
 */
public class OpenListActivity extends FinalActivity {

	/**
	 * afinal binds these fields by view id and wires click handlers by method name given as a
	 * string. Renaming btnTitleBack or gvItem2Click breaks the binding without any compile error.
	 */
	@ViewInject(click = "btnTitleBack", id = R.id.yong_title_back_button)
	ImageButton yong_title_back_button;
	/**
	 * Shows the apptitle extra; for a sub-list opened from gvItem2Click that is the tapped entry's
	 * menuname.
	 */
	@ViewInject(id = R.id.yong_title_text_tv)
	TextView yong_title_text_tv;
	@ViewInject(id = R.id.yong_title_item_button)
	Button yong_title_item_button;

	/**
	 * Taps on the grid go to gvItem2Click. The position it receives indexes lstOpenMenu, so the
	 * grid adapter must always be built from that same list.
	 */
	@ViewInject(id = R.id.apps2_gv, itemClick = "gvItem2Click")
	MyOpenGridview apps2_gv;

	/**
	 * Created once in initDate; it posts its results back through handler.
	 */
	private AsynOpenLoader myAsynOpenLoader = null;
	/**
	 * Built over the same list object that lstOpenMenu holds at that moment, in initDate when the
	 * cache has entries and in handler on each 3048 message; it stays null while the cache was
	 * empty and no reply has arrived.
	 */
	public OpneHomeDataBaseAdapter opneHomeDataBaseAdapter;
	/**
	 * Always the list the current adapter was built from. It is replaced rather than changed in
	 * place whenever a new adapter is set.
	 */
	public ArrayList<OpenMenu> lstOpenMenu = null;
	/**
	 * Both fields start as "" but become null when the opening intent has extras without these
	 * keys, because Bundle.getString returns null for a missing key.
	 */
	public String m_appcode = "";
	/**
	 * Used for the cached menu lookup and passed on to the sub-list screen.
	 */
	public String m_blocid = "";
	/**
	 * The menu level shown: "0" for an app's top menu, or the menuid the caller passes.
	 */
	public String m_menuid = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// afinal's FinalActivity injects the @ViewInject fields inside setContentView, so this
		// call must come before initDate, which uses yong_title_text_tv, yong_title_back_button
		// and apps2_gv.
		setContentView(R.layout.activity_open_home);
		initDate();
	}

	@Override
	public void onResume() {
		// Nothing is reloaded when the user comes back from a launched screen; the menu is
		// requested only from initDate, so the grid keeps whatever list it last received.
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This call is only a hint to the runtime; nothing in this class depends on a collection
		// having happened.
		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void btnTitleBack(View v) {
		// Closing this level returns to whatever started it, such as the parent OpenListActivity
		// when this screen is a sub-list opened from gvItem2Click.
		finish();
	}

	/**
	 * Reads the title, app code and bloc id from the opening intent and shows any cached menu at
	 * once. It then asks the loader for a fresh menu, which replaces the cached one when handler
	 * receives it.
	 */
	private void initDate() {
		yong_title_text_tv.setText("");
		// The back button is made visible in code, so its visibility in the layout file does not
		// matter for this screen.
		yong_title_back_button.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		// With no intent or no extras, m_appcode and m_blocid stay "" and the title stays empty.
		if (intent != null) {
			if (intent.getExtras() != null) {
				m_appcode = intent.getExtras().getString("appcode");
				m_blocid = intent.getExtras().getString("blocid");
				// Unlike appcode and blocid, the two-argument getString gives "0" both when the
				// key is missing and when it holds null, so m_menuid is never null; a caller that
				// sends no menuid gets the top level of the app's menu.
				m_menuid = intent.getExtras().getString("menuid", "0");
				// Shows the caller's apptitle; a sub-list opened by gvItem2Click receives the
				// tapped entry's menuname here, so each level is titled by the entry that led to
				// it.
				yong_title_text_tv.setText(intent.getExtras().getString("apptitle"));
				intent.getExtras().clear();
			}
		}

		// handler is an instance field and is already initialized when onCreate runs, so it can be
		// handed to the loader here.
		if (myAsynOpenLoader == null) {
			// The loader is handed this screen's handler; its results reach handleMessage, where
			// only what == 3048 is used. The null check means a repeated initDate call would reuse
			// the same loader.
			myAsynOpenLoader = new AsynOpenLoader(handler);
		}

		// Cached entries from the shared data source are shown at once, so the grid is not blank
		// while the request at the end of this method runs. The lookup uses m_appcode and m_blocid
		// exactly as read from the intent, including null when an extra was missing.
		lstOpenMenu = IndexActivity.myDataSource.getOpenMenuList(m_appcode, m_menuid, m_blocid);
		// A null result and an empty result are treated alike: no adapter is set, and the grid
		// stays empty until handler delivers a list.
		if (lstOpenMenu != null && lstOpenMenu.size() > 0) {
			// The adapter wraps the very list object held in lstOpenMenu, so a grid position
			// indexes that list directly in gvItem2Click.
			opneHomeDataBaseAdapter = new OpneHomeDataBaseAdapter(OpenListActivity.this, lstOpenMenu);
			// The cached entries appear at once, before the loader's reply arrives and replaces
			// them through handler.
			apps2_gv.setAdapter(opneHomeDataBaseAdapter);
		} else {
			// This keeps lstOpenMenu non-null. With no adapter the grid has no items, so
			// gvItem2Click is never asked to index this empty list.
			lstOpenMenu = new ArrayList<OpenMenu>();
		}

		// This request is issued after the cached list is shown, so the fetched list, delivered
		// through handler, replaces the cached one rather than the reverse. It uses the same menu id
		// as the cache lookup above; keep the two in step so both lists are of the same kind.
		myAsynOpenLoader.getOpenMenuMethod(m_menuid);
	}

	/**
	 * Routes one tapped menu entry. An entry with no URL and a child count other than "" or "0"
	 * opens the sub-list. An entry with no URL, no children and type "message" opens push
	 * messages. Type "barcode" opens the scanner, and type "app" is dispatched by the apptype
	 * marker in its URL. Any other type with a URL opens the generic data page, and every other
	 * combination does nothing.
	 */
	public void gvItem2Click(AdapterView<?> parent, View view, int position, long id) {
		// position comes from the adapter, which was built from this list, so it is in range for
		// the list.
		OpenMenu openMenu = lstOpenMenu.get(position);
		Intent intent = new Intent();

		// menuurl, childcount and menutype must not be null, because calling equals on a null
		// value throws. An empty string, not null, is what marks "no URL" and "no children". A
		// null entry matches neither this branch nor the next one, so the tap is ignored.
		if (openMenu != null && openMenu.getMenuurl().equals("")) {// 没有入口Url就显示二级页面
			// Both "" and "0" count as no children.
			if (!openMenu.getChildcount().equals("") && !openMenu.getChildcount().equals("0")) {// 有子类
				// Opens a new instance of this same screen one level down; each level is its own
				// activity, so btnTitleBack returns to the parent. Example: an entry with
				// childcount "4" and menuid "12" opens a level whose cache lookup and loader
				// request both use menuid "12".
				Intent intent2 = new Intent(OpenListActivity.this, OpenListActivity.class);
				// The bloc id and app code pass down unchanged, so every level of one app uses the
				// same cache keys and differs only in menu id.
				intent2.putExtra("blocid", m_blocid);
				intent2.putExtra("appcode", m_appcode);
				intent2.putExtra("apptitle", openMenu.getMenuname());
				// OpenListActivity receives the bloc id and app code this screen was opened with,
				// plus the tapped entry's menuid.
				intent2.putExtra("menuid", openMenu.getMenuid());
				startActivity(intent2);
			} else {// 无子类
				// Any other type without a URL and without children opens nothing.
				if (openMenu.getMenutype().equals("message")) {
					// PushMessageActivity gets category "message", this level's app code and the
					// entry name; no URL is sent because this path only runs when the entry's URL
					// is empty.
					intent = new Intent(OpenListActivity.this, PushMessageActivity.class);
					intent.putExtra("category", "message");
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				}
			}
		} else if (openMenu != null && !openMenu.getMenuurl().equals("")) {// 有入口Url按地址进入页面
			// The scanner receives the trimmed URL as it is. No apptype is stripped and no
			// {accesstoken}, {userid}, {blocid} or {companyid} placeholder is filled in on this
			// path.
			if (openMenu.getMenutype().equals("barcode")) {
				// Because category is "barcode", which does not start with "back",
				// CaptureActivity's handleDecode sends the decoded text, this category and urldata
				// on to QrCodeResultActivity and then closes the scanner.
				intent = new Intent(OpenListActivity.this, CaptureActivity.class);
				intent.putExtra("category", "barcode");
				intent.putExtra("appcode", m_appcode);
				// urldata is the trimmed menu URL; CaptureActivity passes it on to
				// QrCodeResultActivity together with the scan text.
				intent.putExtra("urldata", openMenu.getMenuurl().trim());
				intent.putExtra("apptitle", openMenu.getMenuname());
				startActivity(intent);
			} else if (openMenu.getMenutype().equals("app")) {

				// Every apptype test below is a substring check, tried top to bottom, and only the
				// first match runs. The test indexOf > 0 means the marker must not sit at the very
				// start of the URL. A new apptype whose text begins with an existing one, such as
				// "zslike010", would be caught by the earlier branch, so place it above that
				// branch or choose a different key. An "app" URL with no known marker opens
				// nothing.
				if (openMenu.getMenuurl().indexOf("apptype=scanhtml") > 0) {// 在线扫描数据
					// Because this test runs first, a URL carrying "apptype=scanhtml" opens
					// SacnDataListJsonActivity even when it also contains a marker tested further
					// down.
					intent = new Intent(OpenListActivity.this, SacnDataListJsonActivity.class);
					// This branch and the datahtml one also pass the stored
					// "user_defaultProjectData2" value as appcode. They use the extra name "title"
					// instead of "apptitle".
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("title", openMenu.getMenuname());
					// Example: "list.aspx?u={userid}&apptype=scanhtml" is trimmed, loses
					// "&apptype=scanhtml" and becomes "list.aspx?u=" followed by the commonUserId
					// value. Only the "?" and "&" forms of the marker are removed; after any other
					// character it would stay in the URL.
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=scanhtml", "")
							.replace("&apptype=scanhtml", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					// Each branch starts its target with startActivity, not
					// startActivityForResult, so no target sends anything back to this screen.
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=datahtml") > 0) {// 在线数据页面
					// Unlike every other app branch, this one leaves the apptype marker in the URL
					// and only fills in the placeholders. The extra is named "url", and the URL is
					// not trimmed first.
					intent = new Intent(OpenListActivity.this, SacnDataActivity.class);
					// Common.get is called again on every tap, so the value sent is whatever it
					// returns at that moment, not a value kept from when this screen opened.
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("title", openMenu.getMenuname());
					// {companyid} is filled with the same stored bloc id as {blocid}. This holds
					// in every branch that fills placeholders.
					intent.putExtra("url", openMenu.getMenuurl().replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=orderin_api") > 0) {
					// ScanningStorageActivity receives this level's m_appcode, unlike the scanhtml
					// and datahtml screens above, which receive the stored
					// "user_defaultProjectData2" value.
					intent = new Intent(OpenListActivity.this, ScanningStorageActivity.class);
					intent.putExtra("appcode", m_appcode);
					// The marker is removed before placeholders are filled, so text put in by a
					// placeholder is never itself stripped. Example:
					// "in.aspx?b={blocid}&apptype=orderin_api" becomes "in.aspx?b=" plus the
					// commonBlocId value.
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=orderin_api", "")
							.replace("&apptype=orderin_api", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					// scancount is read from the trimmed original menu URL, before the marker is
					// stripped or any placeholder is filled in. The same holds in every branch
					// that passes scancount.
					intent.putExtra("scancount", Utility.getUrlParameterValue(openMenu.getMenuurl().trim()));
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=orderin_local") > 0) {
					// Same extras as orderin_api, sent to ScanningStorageLocalActivity.
					// "apptype=orderin_local" shares only the start "apptype=orderin_" with
					// orderin_api, orderin_drop and orderin_count, and none contains another, so
					// their test order does not decide which one matches.
					intent = new Intent(OpenListActivity.this, ScanningStorageLocalActivity.class);
					intent.putExtra("appcode", m_appcode);
					// String.replace swaps every occurrence, so a URL holding {userid} twice gets
					// both filled. Each Common.get result must be non-null, because String.replace
					// throws NullPointerException for a null replacement.
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=orderin_local", "")
							.replace("&apptype=orderin_local", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					// Example: "loc.aspx?scancount=30&apptype=orderin_local" gives "30", and
					// "loc.aspx?apptype=orderin_local" gives "", never null. Only the part after
					// the first '?' is read and a '#' ends it, so "loc.aspx?scancount=30#x" also
					// gives "30".
					intent.putExtra("scancount", Utility.getUrlParameterValue(openMenu.getMenuurl().trim()));
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=orderin_drop") > 0) {
					// This target gets no urldata; only appcode, apptitle and scancount are
					// passed.
					intent = new Intent(OpenListActivity.this, ScanningStorageDropActivity.class);
					// m_appcode can be null when the opening intent had extras without appcode;
					// putExtra stores that null and the target reads it back as null.
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("apptitle", openMenu.getMenuname());
					// Example: "drop.aspx?apptype=orderin_drop&scancount=5" gives "5"; scancount
					// is still read from the full menu URL even though this target gets no
					// urldata.
					intent.putExtra("scancount", Utility.getUrlParameterValue(openMenu.getMenuurl().trim()));
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=orderout_api") > 0) {
					// Five markers open InputLicensePlateActivity with the same extras. The
					// "inputlicense" value ("1", "2", "3", "101" or "103") is the only thing that
					// tells them apart, so each branch must keep a distinct value.
					intent = new Intent(OpenListActivity.this, InputLicensePlateActivity.class);
					intent.putExtra("appcode", m_appcode);
					// Example: " out.aspx?t={accesstoken}&apptype=orderout_api " is trimmed, loses
					// "&apptype=orderout_api" and ends as "out.aspx?t=" plus the
					// commonApiAuthToken value.
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=orderout_api", "")
							.replace("&apptype=orderout_api", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					intent.putExtra("inputlicense", "1");
					// Read while the marker is still in the URL, which does not change the result:
					// "out.aspx?scancount=12&apptype=orderout_api" gives "12".
					intent.putExtra("scancount", Utility.getUrlParameterValue(openMenu.getMenuurl().trim()));
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=gdcd_orderout_api") > 0) {
					// This branch is reachable because "apptype=gdcd_orderout_api" does not
					// contain "apptype=orderout_api" as a substring; the delete variant below is
					// reachable for the same reason. Neither passes scancount.
					intent = new Intent(OpenListActivity.this, ShipmentCollectionGdCdActivity.class);
					// ShipmentCollectionGdCdActivity receives m_appcode, urldata and the entry
					// name as apptitle.
					intent.putExtra("appcode", m_appcode);
					// Example: "gd.aspx?c={companyid}&apptype=gdcd_orderout_api" ends as
					// "gd.aspx?c=" plus the commonBlocId value.
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=gdcd_orderout_api", "")
							.replace("&apptype=gdcd_orderout_api", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=gdcd_del_orderout_api") > 0) {
					// Same URL handling as the branch above; no scancount is passed.
					intent = new Intent(OpenListActivity.this, ShipmentCollectionGdCdDelActivity.class);
					intent.putExtra("appcode", m_appcode);
					// Example: "del.aspx?u={userid}&apptype=gdcd_del_orderout_api" ends as
					// "del.aspx?u=" plus the commonUserId value; the delete screen gets the same
					// three extras as the collection screen above.
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=gdcd_del_orderout_api", "")
							.replace("&apptype=gdcd_del_orderout_api", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=orderout_pen") > 0) {
					// Same launch as the orderout_api branch, but "inputlicense" is "2".
					intent = new Intent(OpenListActivity.this, InputLicensePlateActivity.class);
					// "apptype=orderout_pen" and "apptype=orderout_api" do not contain each other,
					// so swapping these two branches would not change which one a URL reaches.
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=orderout_pen", "")
							.replace("&apptype=orderout_pen", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					intent.putExtra("inputlicense", "2");
					intent.putExtra("scancount", Utility.getUrlParameterValue(openMenu.getMenuurl().trim()));
					startActivity(intent);

				} else if (openMenu.getMenuurl().indexOf("apptype=orderout_empty") > 0) {
					// Same launch again, with "inputlicense" "3".
					intent = new Intent(OpenListActivity.this, InputLicensePlateActivity.class);
					// Reached only when no earlier marker is in the URL; "apptype=orderout_empty"
					// shares just the start "apptype=orderout_" with the pen and api markers and
					// matches neither test.
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=orderout_empty", "")
							.replace("&apptype=orderout_empty", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					intent.putExtra("inputlicense", "3");
					intent.putExtra("scancount", Utility.getUrlParameterValue(openMenu.getMenuurl().trim()));
					startActivity(intent);

				} else if (openMenu.getMenuurl().indexOf("apptype=orderout_local") > 0) {
					// Same launch again, with "inputlicense" "101".
					intent = new Intent(OpenListActivity.this, InputLicensePlateActivity.class);
					// orderout_local reuses the suffix of orderin_local, but
					// "apptype=orderout_local" cannot contain "apptype=orderin_local", so the in
					// and out groups never capture each other's URLs.
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=orderout_local", "")
							.replace("&apptype=orderout_local", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					intent.putExtra("inputlicense", "101");
					intent.putExtra("scancount", Utility.getUrlParameterValue(openMenu.getMenuurl().trim()));
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=orderout_drop") > 0) {
					// Same launch again, with "inputlicense" "103".
					intent = new Intent(OpenListActivity.this, InputLicensePlateActivity.class);
					// With "inputlicense" "103" this opens InputLicensePlateActivity again; unlike
					// orderin_drop, this drop variant still sends urldata.
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=orderout_drop", "")
							.replace("&apptype=orderout_drop", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					intent.putExtra("inputlicense", "103");
					intent.putExtra("scancount", Utility.getUrlParameterValue(openMenu.getMenuurl().trim()));
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=loclog_local") > 0) {
					// LocListActivity serves both loclog markers. "uploaddrop" is "1" here and "2"
					// in the next branch, and that value is the only difference between the two
					// launches.
					intent = new Intent(OpenListActivity.this, LocListActivity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("uploaddrop", "1");
					// Example: "log.aspx?apptype=loclog_local" is stripped of
					// "?apptype=loclog_local" and becomes just "log.aspx", with the query mark
					// gone as well.
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=loclog_local", "")
							.replace("&apptype=loclog_local", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					// Both loclog branches send scancount, read from the menu URL the same way as
					// in the orderin branches.
					intent.putExtra("scancount", Utility.getUrlParameterValue(openMenu.getMenuurl().trim()));
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=loclog_drop") > 0) {
					// "apptype=loclog_drop" and "apptype=loclog_local" share only
					// "apptype=loclog_", so neither test can capture the other's URLs.
					intent = new Intent(OpenListActivity.this, LocListActivity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("uploaddrop", "2");
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=loclog_drop", "")
							.replace("&apptype=loclog_drop", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					intent.putExtra("scancount", Utility.getUrlParameterValue(openMenu.getMenuurl().trim()));
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=issunp_local") > 0) {
					// This branch passes the fixed loccode "issunp", which the drop branch below
					// also sends.
					intent = new Intent(OpenListActivity.this, UnpLocScanningStorageLocalActivity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("loccode", "issunp");
					// Example: "unp.aspx?w={blocid}&apptype=issunp_local" ends as "unp.aspx?w="
					// plus the commonBlocId value.
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=issunp_local", "")
							.replace("&apptype=issunp_local", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					intent.putExtra("scancount", Utility.getUrlParameterValue(openMenu.getMenuurl().trim()));

					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=issunp_drop") > 0) {// 存放按钮
					// Like the orderin_drop branch, this one passes no urldata, only appcode,
					// loccode and apptitle.
					intent = new Intent(OpenListActivity.this, UnpLocScanningStorageDropActivity.class);
					intent.putExtra("appcode", m_appcode);
					// The same fixed "issunp" as the local branch, so both UnpLoc screens receive
					// one and the same loccode whatever the URL says.
					intent.putExtra("loccode", "issunp");
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=zslike01") > 0) {// 生产入库
					// zslike01 through zslike08 each open a different screen using the shared URL
					// handling. They pass only appcode, urldata and apptitle, with no scancount.
					intent = new Intent(OpenListActivity.this, OpmStorageActvity.class);
					// OpmStorageActvity receives m_appcode; the zslike group keeps this level's
					// app code rather than the stored project value.
					intent.putExtra("appcode", m_appcode);
					// Example: "opm.aspx?t={accesstoken}&u={userid}&apptype=zslike01" becomes
					// "opm.aspx?t=" plus the token value, then "&u=" plus the commonUserId value.
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=zslike01", "")
							.replace("&apptype=zslike01", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=zslike02") > 0) {// 调拨扫描
					// The zslike markers all have the same length and differ in their last digits,
					// so none contains another and their order only matters for a URL carrying two
					// of them.
					intent = new Intent(OpenListActivity.this, TransferScanActivtiy.class);
					intent.putExtra("appcode", m_appcode);
					// Example: "tr.aspx?c={companyid}&apptype=zslike02" ends as "tr.aspx?c=" plus
					// the commonBlocId value before TransferScanActivtiy gets it.
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=zslike02", "")
							.replace("&apptype=zslike02", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=zslike03") > 0) {// 到货登记扫描
					// Placeholders are matched case-sensitively by String.replace, so "{UserId}"
					// in a zslike03 URL reaches InPackScan1Activity unfilled.
					intent = new Intent(OpenListActivity.this, InPackScan1Activity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=zslike03", "")
							.replace("&apptype=zslike03", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=zslike04") > 0) {// 生产发料
					// The marker test reads the raw URL while urldata is built from the trimmed
					// one, so leading spaces in the menu URL neither stop the match nor reach
					// InOutRelation1Activtiy.
					intent = new Intent(OpenListActivity.this, InOutRelation1Activtiy.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=zslike04", "")
							.replace("&apptype=zslike04", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=zslike05") > 0) {// 包装入库
					// Example: "pk.aspx?apptype=zslike05" loses "?apptype=zslike05" and becomes
					// "pk.aspx" for PackStorageActivty.
					intent = new Intent(OpenListActivity.this, PackStorageActivty.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=zslike05", "")
							.replace("&apptype=zslike05", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=zslike06") > 0) {// 销售配货
					// A URL holding both "apptype=zslike06" and a marker tested earlier, such as
					// "apptype=zslike01", opens the earlier screen instead of
					// DeliveryScan1Activity.
					intent = new Intent(OpenListActivity.this, DeliveryScan1Activity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=zslike06", "")
							.replace("&apptype=zslike06", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=zslike07") > 0) {// 领料发料
					// Example: "mr.aspx?b={blocid}&c={companyid}&apptype=zslike07" gets the
					// commonBlocId value in both places before PtMrstrScanActivity receives it.
					intent = new Intent(OpenListActivity.this, PtMrstrScanActivity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=zslike07", "")
							.replace("&apptype=zslike07", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=zslike08") > 0) {// 交易扫描
					// TransactionScanActivity is the last zslike target; like the other seven, it
					// gets no scancount even if the URL carries one.
					intent = new Intent(OpenListActivity.this, TransactionScanActivity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=zslike08", "")
							.replace("&apptype=zslike08", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=a11shipment1") > 0) {// 出货码扫描
					// This branch uses the shared URL handling and passes m_appcode, urldata and
					// apptitle.
					intent = new Intent(OpenListActivity.this, A11ShipmentData1.class);
					intent.putExtra("appcode", m_appcode);
					// Example: " ship.aspx?n=1&apptype=a11shipment1 " is trimmed and stripped to
					// "ship.aspx?n=1"; A11ShipmentData1 receives m_appcode beside it.
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a11shipment1", "")
							.replace("&apptype=a11shipment1", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=worklistbarcode") > 0) {// 工作单入库扫描
					// WorkListBacCodeActivity and PurchaseOrderBacCodeActivity each serve several
					// markers. The "appclass" extra carries the marker name so the target can tell
					// which entry opened it, and it must match the marker tested in its own
					// branch.
					intent = new Intent(OpenListActivity.this, WorkListBacCodeActivity.class);
					intent.putExtra("appcode", m_appcode);
					// Example: "wl.aspx?u={userid}&apptype=worklistbarcode" ends as "wl.aspx?u="
					// plus the commonUserId value, sent with appclass "worklistbarcode".
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=worklistbarcode", "")
							.replace("&apptype=worklistbarcode", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					intent.putExtra("appclass", "worklistbarcode");
					startActivity(intent);

				} else if (openMenu.getMenuurl().indexOf("apptype=purchaseorderbarcode") > 0) {// 采购单入库扫描
					// PurchaseOrderBacCodeActivity is opened by three markers,
					// purchaseorderbarcode, nopurchaseorderbarcode and nospurchaseorderbarcode,
					// and only the appclass value differs between those launches.
					intent = new Intent(OpenListActivity.this, PurchaseOrderBacCodeActivity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=purchaseorderbarcode", "")
							.replace("&apptype=purchaseorderbarcode", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					intent.putExtra("appclass", "purchaseorderbarcode");
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=noworklistbarcode") > 0) {// 无工作单入库扫描
					// "apptype=noworklistbarcode" does not contain "apptype=worklistbarcode", so
					// the earlier branch cannot capture it. The same holds for the two
					// purchase-order variants below.
					intent = new Intent(OpenListActivity.this, WorkListBacCodeActivity.class);
					intent.putExtra("appcode", m_appcode);
					// Example: "nwl.aspx?apptype=noworklistbarcode" becomes "nwl.aspx"; the same
					// WorkListBacCodeActivity as the worklistbarcode entry opens, told apart only
					// by appclass.
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=noworklistbarcode", "")
							.replace("&apptype=noworklistbarcode", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					intent.putExtra("appclass", "noworklistbarcode");
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=nopurchaseorderbarcode") > 0) {// 无采购单入库扫描
					// "apptype=nopurchaseorderbarcode" and "apptype=nospurchaseorderbarcode"
					// differ at "nop" versus "nos", so neither contains the other and the order of
					// these two branches does not decide the match.
					intent = new Intent(OpenListActivity.this, PurchaseOrderBacCodeActivity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=nopurchaseorderbarcode", "")
							.replace("&apptype=nopurchaseorderbarcode", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					intent.putExtra("appclass", "nopurchaseorderbarcode");
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=nospurchaseorderbarcode") > 0) {// 无工序单入库扫描
					// Last of the three PurchaseOrderBacCodeActivity entries; appclass
					// "nospurchaseorderbarcode" is the only value that distinguishes it.
					intent = new Intent(OpenListActivity.this, PurchaseOrderBacCodeActivity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=nospurchaseorderbarcode", "")
							.replace("&apptype=nospurchaseorderbarcode", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					intent.putExtra("appclass", "nospurchaseorderbarcode");
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=chuangliwarehouse01") > 0) {// 程序入口：外协厂商入库
					// The chuangliwarehouse and chuangliscene markers map one to one to their
					// screens. Each uses the shared URL handling and passes only appcode, urldata
					// and apptitle.
					intent = new Intent(OpenListActivity.this, OutsourcingInActivity.class);
					intent.putExtra("appcode", m_appcode);
					// Example: "os.aspx?b={blocid}&apptype=chuangliwarehouse01" ends as
					// "os.aspx?b=" plus the commonBlocId value.
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=chuangliwarehouse01", "")
							.replace("&apptype=chuangliwarehouse01", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=chuangliwarehouse02") > 0) {// 程序入口：委外厂商发料
					// The four warehouse markers differ only in their final digit, so none
					// contains another and each reaches its own branch.
					intent = new Intent(OpenListActivity.this, WorkOrderInActivity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=chuangliwarehouse02", "")
							.replace("&apptype=chuangliwarehouse02", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=chuangliwarehouse03") > 0) {// 程序入口：工单仓发料
					// Example: " ws.aspx?apptype=chuangliwarehouse03 " is trimmed, then stripped,
					// and WorkOrderSendActivity receives "ws.aspx".
					intent = new Intent(OpenListActivity.this, WorkOrderSendActivity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=chuangliwarehouse03", "")
							.replace("&apptype=chuangliwarehouse03", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=chuangliwarehouse04") > 0) {// 程序入口：生产领料
					// OrderOutGoodsActivity gets m_appcode, the filled urldata and the entry name;
					// like every warehouse screen, no scancount is sent.
					intent = new Intent(OpenListActivity.this, OrderOutGoodsActivity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=chuangliwarehouse04", "")
							.replace("&apptype=chuangliwarehouse04", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=chuangliscene01") > 0) {// 程序入口：SFC流程：入库送检
					// The scene markers use two-digit numbers, so "chuangliscene01" cannot match
					// inside "chuangliscene10" through "chuangliscene18". A three-digit marker
					// starting with an existing one, such as "chuangliscene010", would be captured
					// by that earlier branch.
					intent = new Intent(OpenListActivity.this, SceneData01Activity.class);
					intent.putExtra("appcode", m_appcode);
					// Example: "sfc.aspx?u={userid}&apptype=chuangliscene01" ends as "sfc.aspx?u="
					// plus the commonUserId value.
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=chuangliscene01", "")
							.replace("&apptype=chuangliscene01", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=chuangliscene02") > 0) {// 程序入口：SFC流程：PQC检验
					// Trimming comes before stripping: " s2.aspx?apptype=chuangliscene02 " reaches
					// SceneData02Activity as "s2.aspx".
					intent = new Intent(OpenListActivity.this, SceneData02Activity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=chuangliscene02", "")
							.replace("&apptype=chuangliscene02", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=chuangliscene03") > 0) {// 程序入口：SFC流程：WIP入库
					// Only {accesstoken}, {userid}, {blocid} and {companyid} are filled; any other
					// braced name in the URL reaches SceneData03Activity as written.
					intent = new Intent(OpenListActivity.this, SceneData03Activity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=chuangliscene03", "")
							.replace("&apptype=chuangliscene03", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=chuangliscene04") > 0) {// 程序入口：SFC流程：外协厂加工
					// A URL carrying both "apptype=chuangliscene04" and
					// "apptype=chuangliwarehouse01" opens the warehouse screen, because the
					// warehouse markers are tested before the scene markers.
					intent = new Intent(OpenListActivity.this, SceneData04Activity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=chuangliscene04", "")
							.replace("&apptype=chuangliscene04", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=chuangliscene05") > 0) {// 程序入口：SFC流程：外协厂加工完成
					// Example: "s5.aspx?t={accesstoken}&apptype=chuangliscene05" ends as
					// "s5.aspx?t=" plus the commonApiAuthToken value.
					intent = new Intent(OpenListActivity.this, SceneData05Activity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=chuangliscene05", "")
							.replace("&apptype=chuangliscene05", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=chuangliscene06") > 0) {// 程序入口：SFC流程：外协厂入库
					// Five Common.get calls run for this one launch, with "commonBlocId" read
					// twice, once for {blocid} and once for {companyid}.
					intent = new Intent(OpenListActivity.this, SceneData06Activity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=chuangliscene06", "")
							.replace("&apptype=chuangliscene06", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=chuangliscene07") > 0) {// 程序入口：SFC流程：OQC检验
					// String.replace removes every copy, so a URL that lists
					// "&apptype=chuangliscene07" twice reaches SceneData07Activity with both
					// removed.
					intent = new Intent(OpenListActivity.this, SceneData07Activity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=chuangliscene07", "")
							.replace("&apptype=chuangliscene07", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=chuangliscene08") > 0) {// 程序入口：SFC流程：成品入库
					// Example: "s8.aspx?c={companyid}&apptype=chuangliscene08" ends as
					// "s8.aspx?c=" plus the commonBlocId value.
					intent = new Intent(OpenListActivity.this, SceneData08Activity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=chuangliscene08", "")
							.replace("&apptype=chuangliscene08", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=chuangliscene09") > 0) {// 程序入口：SFC流程：成品送检
					// "apptype=chuangliscene09" does not appear inside any of the markers for
					// scenes 10 to 18, so this earlier test never takes their URLs.
					intent = new Intent(OpenListActivity.this, SceneData09Activity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=chuangliscene09", "")
							.replace("&apptype=chuangliscene09", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=chuangliscene10") > 0) {// 程序入口：SFC流程：成品出货
					// Tested after scenes 01 to 09; "apptype=chuangliscene10" contains none of
					// their markers, since "scene01" would need '0' before '1' and this has '1'
					// before '0'.
					intent = new Intent(OpenListActivity.this, SceneData10Activity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=chuangliscene10", "")
							.replace("&apptype=chuangliscene10", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=chuangliscene11") > 0) {// 程序入口：SFC流程：客户签收
					// SceneData11Activity receives m_appcode, so it gets whatever app code this
					// level was opened with, including null when the extra was missing.
					intent = new Intent(OpenListActivity.this, SceneData11Activity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=chuangliscene11", "")
							.replace("&apptype=chuangliscene11", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=chuangliscene12") > 0) {// 程序入口：SFC流程：过账
					// apptitle for every scene screen is the tapped entry's menuname, not the
					// title of this menu level.
					intent = new Intent(OpenListActivity.this, SceneData12Activity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=chuangliscene12", "")
							.replace("&apptype=chuangliscene12", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=chuangliscene13") > 0) {// 程序入口：SFC流程：收货入库
					// Example: "rc.aspx?t={accesstoken}&u={userid}&apptype=chuangliscene13" has
					// both placeholders filled and the marker removed before SceneData13Activity
					// gets it.
					intent = new Intent(OpenListActivity.this, SceneData13Activity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=chuangliscene13", "")
							.replace("&apptype=chuangliscene13", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=chuangliscene14") > 0) {// 程序入口：SFC流程：报废登记
					// SceneData14Activity gets the same three extras as the other scene screens:
					// m_appcode, urldata and apptitle.
					intent = new Intent(OpenListActivity.this, SceneData14Activity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=chuangliscene14", "")
							.replace("&apptype=chuangliscene14", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=chuangliscene15") > 0) {// 程序入口：SFC流程：维修入库
					// Stripping both "?apptype=chuangliscene15" and "&apptype=chuangliscene15"
					// covers the marker whether it is the first query item or a later one.
					intent = new Intent(OpenListActivity.this, SceneData15Activity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=chuangliscene15", "")
							.replace("&apptype=chuangliscene15", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=chuangliscene16") > 0) {// 程序入口：SFC流程：盘点入库
					// Example: "s16.aspx?b={blocid}&apptype=chuangliscene16" ends as "s16.aspx?b="
					// plus the commonBlocId value.
					intent = new Intent(OpenListActivity.this, SceneData16Activity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=chuangliscene16", "")
							.replace("&apptype=chuangliscene16", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=chuangliscene17") > 0) {// 程序入口：SFC流程：库存转移单
					// Matching ignores the menu name; two entries with different names but the
					// same marker both open SceneData17Activity, each with its own apptitle.
					intent = new Intent(OpenListActivity.this, SceneData17Activity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=chuangliscene17", "")
							.replace("&apptype=chuangliscene17", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=chuangliscene18") > 0) {// 程序入口：SFC流程：物料不良入库
					// Last scene target; the z003 markers tested next share no text with the scene
					// markers, so the group order does not affect them.
					intent = new Intent(OpenListActivity.this, SceneData18Activity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=chuangliscene18", "")
							.replace("&apptype=chuangliscene18", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=z003info01") > 0) {// InfoSheet登记表
					// The z003 markers still pass m_appcode; the switch to the stored project
					// value starts with the mw branches.
					intent = new Intent(OpenListActivity.this, Info01AActivity.class);
					intent.putExtra("appcode", m_appcode);
					// Example: "info.aspx?u={userid}&apptype=z003info01" ends as "info.aspx?u="
					// plus the commonUserId value for Info01AActivity.
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=z003info01", "")
							.replace("&apptype=z003info01", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=z003info02") > 0) {// InfoSheet查询
					// "apptype=z003info02" and "apptype=z003info01" differ only in the last digit,
					// so neither captures the other's URLs.
					intent = new Intent(OpenListActivity.this, Info02Activity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=z003info02", "")
							.replace("&apptype=z003info02", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=mwscene01") > 0) {// 传出检修登记
					// From here to the end of the app dispatch, appcode is the stored
					// "user_defaultProjectData2" value rather than m_appcode, so these screens do
					// not receive the app code this menu was opened with.
					intent = new Intent(OpenListActivity.this, MwData01Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					// Example: "mw.aspx?u={userid}&apptype=mwscene01" becomes "mw.aspx?u=" plus
					// the commonUserId value; the appcode beside it is the
					// "user_defaultProjectData2" value even when m_appcode is set.
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=mwscene01", "")
							.replace("&apptype=mwscene01", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=mwscene02") > 0) {// 传出待处理设备列表维修处理
					// MwData02Activity gets the same three extras as every mw screen: the stored
					// project value as appcode, the filled urldata and the entry name as apptitle.
					intent = new Intent(OpenListActivity.this, MwData02Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=mwscene02", "")
							.replace("&apptype=mwscene02", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=mwscene03") > 0) {// 传出待处理设备列表审核
					// MwData04Activity extends MwData03Activity and changes only lookupAction, so
					// the mwscene04 entry below runs this same screen flow with a different lookup
					// procedure.
					intent = new Intent(OpenListActivity.this, MwData03Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=mwscene03", "")
							.replace("&apptype=mwscene03", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=mwscene04") > 0) {//厂内待处理列表维修处理
					// MwData04Activity looks codes up with "pro_getinfo_040604"; everything else,
					// including how it reads these extras, comes from MwData03Activity.
					intent = new Intent(OpenListActivity.this, MwData04Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=mwscene04", "")
							.replace("&apptype=mwscene04", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=mwscene05") > 0) {//厂内待处理列表审核
					// "apptype=mwscene05" has the same length as the other two-digit mw markers
					// and differs from each, so none of them can match its URLs.
					intent = new Intent(OpenListActivity.this, MwData05Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=mwscene05", "")
							.replace("&apptype=mwscene05", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=mwscene06") > 0) {//厂内已完成列表设备登记
					// Trimming precedes stripping: " mw6.aspx?apptype=mwscene06 " reaches
					// MwData06Activity as "mw6.aspx".
					intent = new Intent(OpenListActivity.this, MwData06Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=mwscene06", "")
							.replace("&apptype=mwscene06", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=mwscene07") > 0) {//厂内已完成列表领取
					// A URL carrying both "apptype=mwscene07" and "apptype=mwscene02" opens
					// MwData02Activity, since the earlier test wins.
					intent = new Intent(OpenListActivity.this, MwData07Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=mwscene07", "")
							.replace("&apptype=mwscene07", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=mwscene08") > 0) {//外修申请单登记
					// Example: "ap.aspx?t={accesstoken}&apptype=mwscene08" ends as "ap.aspx?t="
					// plus the commonApiAuthToken value.
					intent = new Intent(OpenListActivity.this, MwData08Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=mwscene08", "")
							.replace("&apptype=mwscene08", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=mwscene09") > 0) {//外修申请单审核
					// "apptype=mwscene09" does not appear inside "apptype=mwscene10" or
					// "apptype=mwscen102", so this test never takes their URLs.
					intent = new Intent(OpenListActivity.this, MwData09Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=mwscene09", "")
							.replace("&apptype=mwscene09", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=mwscene10") > 0) {//待处理外修列表返厂
					// "apptype=mwscene10" is tested before "apptype=mwscen102" but does not occur
					// inside it, because "mwscen102" has no 'e' after "scen", so the next branch
					// is still reached.
					intent = new Intent(OpenListActivity.this, MwData10Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=mwscene10", "")
							.replace("&apptype=mwscene10", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=mwscen102") > 0) {//外修已完成列表签收
					// This marker is spelled "mwscen102", not "mwscene102". If it were respelled
					// to "mwscene102", the "apptype=mwscene10" branch above would capture it
					// first.
					intent = new Intent(OpenListActivity.this, MwData102Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					// Example: "sign.aspx?apptype=mwscen102" is stripped to "sign.aspx" for
					// MwData102Activity.
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=mwscen102", "")
							.replace("&apptype=mwscen102", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=a001order01") > 0) {//出商品条码扫描
					// The a001 branches follow the mw pattern: the stored project value as
					// appcode, plus the shared URL handling.
					intent = new Intent(OpenListActivity.this, A001OrderDataActivity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					// Example: "od.aspx?b={blocid}&apptype=a001order01" ends as "od.aspx?b=" plus
					// the commonBlocId value.
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a001order01", "")
							.replace("&apptype=a001order01", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=a001order02") > 0) {//订单状态更新
					// "apptype=a001order02" and "apptype=a001order01" differ only in the last
					// digit, so A001OrderData2Activity is reached only by its own marker.
					intent = new Intent(OpenListActivity.this, A001OrderData2Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a001order02", "")
							.replace("&apptype=a001order02", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=d006order01") > 0) {//待装配列表领料
					// Each d006 marker opens its own screen, with the stored project value as
					// appcode.
					intent = new Intent(OpenListActivity.this, D006Data01Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					// Example: "d1.aspx?u={userid}&apptype=d006order01" becomes "d1.aspx?u=" plus
					// the commonUserId value, with the "user_defaultProjectData2" value as
					// appcode.
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=d006order01", "")
							.replace("&apptype=d006order01", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=d006order02") > 0) {//帮领退料单列表申请
					// The d006 markers are tested as 01 to 08, 208, 09, 10, 11; none contains
					// another, so that order matters only for a URL carrying two of them.
					intent = new Intent(OpenListActivity.this, D006Data02Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=d006order02", "")
							.replace("&apptype=d006order02", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=d006order03") > 0) {//重工扫描入库量
					// Reached only for menu type "app" with a non-empty URL; the URL alone then
					// decides that D006Data03Activity opens.
					intent = new Intent(OpenListActivity.this, D006Data03Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=d006order03", "")
							.replace("&apptype=d006order03", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=d006order04") > 0) {//重工完成确认长包工数量
					// Trimming precedes stripping: " rw.aspx?apptype=d006order04 " reaches
					// D006Data04Activity as "rw.aspx".
					intent = new Intent(OpenListActivity.this, D006Data04Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=d006order04", "")
							.replace("&apptype=d006order04", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=d006order05") > 0) {//补发打包扫描
					// Example: "rp.aspx?t={accesstoken}&apptype=d006order05" ends as "rp.aspx?t="
					// plus the commonApiAuthToken value.
					intent = new Intent(OpenListActivity.this, D006Data05Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=d006order05", "")
							.replace("&apptype=d006order05", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=d006order06") > 0) {//编辑包材出货引用单
					// D006Data06Activity gets the stored project value as appcode, the filled
					// urldata and the tapped entry's menuname as apptitle.
					intent = new Intent(OpenListActivity.this, D006Data06Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=d006order06", "")
							.replace("&apptype=d006order06", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=d006order07") > 0) {//编辑包材入库单
					// A URL holding both "apptype=d006order07" and "apptype=d006order03" opens
					// D006Data03Activity, because that test comes first.
					intent = new Intent(OpenListActivity.this, D006Data07Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=d006order07", "")
							.replace("&apptype=d006order07", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=d006order08") > 0) {//盘点包材仓库
					// The later marker "apptype=d006order208" does not contain
					// "apptype=d006order08", so this branch cannot capture it.
					intent = new Intent(OpenListActivity.this, D006Data08Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					// Example: "inv.aspx?c={companyid}&apptype=d006order08" ends as "inv.aspx?c="
					// plus the commonBlocId value.
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=d006order08", "")
							.replace("&apptype=d006order08", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=d006order208") > 0) {//编辑包材盘点申请单
					// This is the only branch that also passes "datanbr" and "lastcode", both as
					// empty strings.
					intent = new Intent(OpenListActivity.this, D006Data0803Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					// Example: "req.aspx?n=1&apptype=d006order208" loses "&apptype=d006order208"
					// and reaches D006Data0803Activity as "req.aspx?n=1".
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=d006order208", "")
							.replace("&apptype=d006order208", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					intent.putExtra("datanbr","");
					intent.putExtra("lastcode","");
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=d006order09") > 0) {//盘点编辑包材仓库
					// "apptype=d006order09" does not occur inside "apptype=d006order208", and the
					// 208 test runs first anyway, so each of the two markers reaches only its own
					// branch.
					intent = new Intent(OpenListActivity.this, D006Data09Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=d006order09", "")
							.replace("&apptype=d006order09", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=d006order10") > 0) {//出货单领料
					// Example: "sh.aspx?u={userid}&apptype=d006order10" ends as "sh.aspx?u=" plus
					// the commonUserId value for D006Data10Activity.
					intent = new Intent(OpenListActivity.this, D006Data10Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=d006order10", "")
							.replace("&apptype=d006order10", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=d006order11") > 0) {//包材出货扫描
					// Last d006 target; "apptype=d006order11" contains neither
					// "apptype=d006order01" nor "apptype=d006order10", so it is not captured by
					// either earlier branch.
					intent = new Intent(OpenListActivity.this, D006Data11Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=d006order11", "")
							.replace("&apptype=d006order11", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=a006order01") > 0) {//申请订单领取部品列表
					// Each a006orderNN marker opens the matching A006DataNN screen. All of these
					// markers are two-digit, so the prefix rule above keeps them from matching one
					// another.
					intent = new Intent(OpenListActivity.this, A006Data01Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					// Example: "p1.aspx?u={userid}&apptype=a006order01" becomes "p1.aspx?u=" plus
					// the commonUserId value, with the "user_defaultProjectData2" value as
					// appcode.
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a006order01", "")
							.replace("&apptype=a006order01", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=a006order02") > 0) {//申请订单补领部品列表
					// A006Data02Activity gets the same three extras as a006order01: the stored
					// project value, the filled urldata and the entry name.
					intent = new Intent(OpenListActivity.this, A006Data02Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a006order02", "")
							.replace("&apptype=a006order02", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=a006order03") > 0) {//待领退部品列表
					// Trimming precedes stripping: " r3.aspx?apptype=a006order03 " reaches
					// A006Data03Activity as "r3.aspx".
					intent = new Intent(OpenListActivity.this, A006Data03Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a006order03", "")
							.replace("&apptype=a006order03", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=a006order04") > 0) {//退部品已接收列表收货
					// Example: "rc.aspx?t={accesstoken}&apptype=a006order04" ends as "rc.aspx?t="
					// plus the commonApiAuthToken value.
					intent = new Intent(OpenListActivity.this, A006Data04Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a006order04", "")
							.replace("&apptype=a006order04", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=a006order05") > 0) {//领取部品列表领取
					// A URL holding both "apptype=a006order05" and "apptype=a006order02" opens
					// A006Data02Activity, because that test comes earlier.
					intent = new Intent(OpenListActivity.this, A006Data05Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a006order05", "")
							.replace("&apptype=a006order05", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=a006order06") > 0) {//定期领退部品包材列表编辑
					// Example: "ed.aspx?b={blocid}&c={companyid}&apptype=a006order06" gets the
					// commonBlocId value in both places.
					intent = new Intent(OpenListActivity.this, A006Data06Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a006order06", "")
							.replace("&apptype=a006order06", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				}else if (openMenu.getMenuurl().indexOf("apptype=a006order07") > 0) {//申请订单领取内包材列表
					// Placeholder names are matched exactly and case-sensitively, so "{BlocId}" in
					// this URL reaches A006Data07Activity unchanged.
					intent = new Intent(OpenListActivity.this, A006Data07Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a006order07", "")
							.replace("&apptype=a006order07", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				}else if (openMenu.getMenuurl().indexOf("apptype=a006order08") > 0) {//申请订单包材补领列表
					// Example: "rl.aspx?apptype=a006order08" loses "?apptype=a006order08" and
					// becomes "rl.aspx".
					intent = new Intent(OpenListActivity.this, A006Data08Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a006order08", "")
							.replace("&apptype=a006order08", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				}else if (openMenu.getMenuurl().indexOf("apptype=a006order09") > 0) {//包材待领退列表发料
					// "apptype=a006order09" contains no other a006 marker and none contains it, so
					// only this branch can take its URLs.
					intent = new Intent(OpenListActivity.this, A006Data09Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a006order09", "")
							.replace("&apptype=a006order09", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				}else if (openMenu.getMenuurl().indexOf("apptype=a006order10") > 0) {//收、发货列表收货
					// A006Data10Activity is one of two a006 screens that also receive islocshow;
					// the rest get just appcode, urldata and apptitle.
					intent = new Intent(OpenListActivity.this, A006Data10Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a006order10", "")
							.replace("&apptype=a006order10", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					// islocshow is read from the trimmed original menu URL. Only the a006order10
					// and a006order12 branches pass it.
					intent.putExtra("islocshow", Utility.getUrlParameterIsLocShow(openMenu.getMenuurl().trim()));
					startActivity(intent);
				}else if (openMenu.getMenuurl().indexOf("apptype=a006order11") > 0) {// 收、发货待收货列表发货
					// "apptype=a006order11" contains neither "apptype=a006order01" nor
					// "apptype=a006order10", so the earlier tests leave it to this branch.
					intent = new Intent(OpenListActivity.this, A006Data11Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a006order11", "")
							.replace("&apptype=a006order11", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				}else if (openMenu.getMenuurl().indexOf("apptype=a006order12") > 0) {// 申请订单品管签收申请列表申请
					// Example: "qc.aspx?u={userid}&apptype=a006order12" ends as "qc.aspx?u=" plus
					// the commonUserId value.
					intent = new Intent(OpenListActivity.this, A006Data12Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a006order12", "")
							.replace("&apptype=a006order12", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					// Example: "qc.aspx?islocshow=1&apptype=a006order12" gives "1"; a URL without
					// islocshow gives "", not null.
					intent.putExtra("islocshow", Utility.getUrlParameterIsLocShow(openMenu.getMenuurl().trim()));
					startActivity(intent);
				}else if (openMenu.getMenuurl().indexOf("apptype=a006order13") > 0) {// 申请订单申请签收列表
					// A006Data13Activity receives no islocshow even if its URL carries one,
					// because only the a006order10 and a006order12 branches read it.
					intent = new Intent(OpenListActivity.this, A006Data13Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a006order13", "")
							.replace("&apptype=a006order13", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				}else if (openMenu.getMenuurl().indexOf("apptype=a006order14") > 0) {//申请订单包材领取列表
					// Example: " pl.aspx?apptype=a006order14 " is trimmed and stripped to
					// "pl.aspx".
					intent = new Intent(OpenListActivity.this, A006Data14Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a006order14", "")
							.replace("&apptype=a006order14", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				}else if (openMenu.getMenuurl().indexOf("apptype=a006order15") > 0) {//申请订单包材补领申请列表
					// Common.get runs at tap time for each placeholder, so A006Data15Activity gets
					// the token and ids current when the entry is tapped.
					intent = new Intent(OpenListActivity.this, A006Data15Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a006order15", "")
							.replace("&apptype=a006order15", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				}else if (openMenu.getMenuurl().indexOf("apptype=a006order16") > 0) {//包材待领退列表领料
					// Example: "mt.aspx?c={companyid}&apptype=a006order16" ends as "mt.aspx?c="
					// plus the commonBlocId value.
					intent = new Intent(OpenListActivity.this, A006Data16Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a006order16", "")
							.replace("&apptype=a006order16", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				}else if (openMenu.getMenuurl().indexOf("apptype=a006order17") > 0) {//包材已发货列表收货
					// A URL holding both "apptype=a006order17" and "apptype=a006order07" opens
					// A006Data07Activity, since that test comes first.
					intent = new Intent(OpenListActivity.this, A006Data17Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a006order17", "")
							.replace("&apptype=a006order17", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				}else if (openMenu.getMenuurl().indexOf("apptype=a006order18") > 0) {//定期领退部品包材列表退料
					// A006Data18Activity gets the stored project value as appcode, never
					// m_appcode, even when this level was opened with one.
					intent = new Intent(OpenListActivity.this, A006Data18Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a006order18", "")
							.replace("&apptype=a006order18", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				}else if (openMenu.getMenuurl().indexOf("apptype=a006order19") > 0) {//订单补领已发货单退货列表收货
					// Example: "rt.aspx?t={accesstoken}&apptype=a006order19" ends as "rt.aspx?t="
					// plus the commonApiAuthToken value.
					intent = new Intent(OpenListActivity.this, A006Data19Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a006order19", "")
							.replace("&apptype=a006order19", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				}else if (openMenu.getMenuurl().indexOf("apptype=a006order20") > 0) {//补领的退货单发货列表发货
					// "apptype=a006order20" does not contain "apptype=a006order02", so the earlier
					// a006order02 test leaves it to this branch.
					intent = new Intent(OpenListActivity.this, A006Data20Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a006order20", "")
							.replace("&apptype=a006order20", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				}else if (openMenu.getMenuurl().indexOf("apptype=a006order21") > 0) {//包材仓已收货单列表退货
					// Each Common.get result must be non-null here too, because String.replace
					// throws NullPointerException for a null replacement.
					intent = new Intent(OpenListActivity.this, A006Data21Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a006order21", "")
							.replace("&apptype=a006order21", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				}else if (openMenu.getMenuurl().indexOf("apptype=a006order22") > 0) {//申请退订包材列表
					// Example: "rf.aspx?u={userid}&apptype=a006order22" ends as "rf.aspx?u=" plus
					// the commonUserId value for A006Data22Activity.
					intent = new Intent(OpenListActivity.this, A006Data22Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a006order22", "")
							.replace("&apptype=a006order22", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				}else if (openMenu.getMenuurl().indexOf("apptype=a006order31") > 0) {//申请退订代办列表收货
					// The a006 numbering jumps from 22 to 31; "apptype=a006order31" contains
					// neither "apptype=a006order13" nor "apptype=a006order03", so it reaches only
					// this branch.
					intent = new Intent(OpenListActivity.this, A006Data31Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a006order31", "")
							.replace("&apptype=a006order31", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				}else if (openMenu.getMenuurl().indexOf("apptype=a006order32") > 0) {//申请退订已收货单删除
					// Example: "dl.aspx?apptype=a006order32" becomes "dl.aspx" for
					// A006Data32Activity.
					intent = new Intent(OpenListActivity.this, A006Data32Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=a006order32", "")
							.replace("&apptype=a006order32", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				}else if (openMenu.getMenuurl().indexOf("apptype=trpackingupload") > 0) {//物流跟踪信息上传
					// This branch also passes the stored project value as appcode and uses the
					// shared URL handling.
					intent = new Intent(OpenListActivity.this, TrpackingUploadActivity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					// Example: "tk.aspx?u={userid}&apptype=trpackingupload" ends as "tk.aspx?u="
					// plus the commonUserId value.
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=trpackingupload", "")
							.replace("&apptype=trpackingupload", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				}
				else if (openMenu.getMenuurl().indexOf("apptype=guangyuan01") > 0) {//并板扫描入库
					// This is the last branch that sends the "user_defaultProjectData2" value as
					// appcode; the branches after it go back to m_appcode.
					intent = new Intent(OpenListActivity.this, GuangYuanData01Activity.class);
					intent.putExtra("appcode", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData2"));
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=guangyuan01", "")
							.replace("&apptype=guangyuan01", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=orderin_count") > 0) {
					// orderin_count and every branch after it send this level's m_appcode, not the
					// stored project value.
					intent = new Intent(OpenListActivity.this, ScanningCountDataActivity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=orderin_count", "")
							.replace("&apptype=orderin_count", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					// Example: "cnt.aspx?scancount=100&apptype=orderin_count" gives "100" for
					// ScanningCountDataActivity.
					intent.putExtra("scancount", Utility.getUrlParameterValue(openMenu.getMenuurl().trim()));
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=orderout_list") > 0) {
					// "apptype=orderout_list" shares only "apptype=orderout_" with the five
					// InputLicensePlateActivity markers, so none of those earlier tests captures
					// it.
					intent = new Intent(OpenListActivity.this, ShipmentCollectionListActivity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=orderout_list", "")
							.replace("&apptype=orderout_list", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=lddettag") > 0) {
					// Example: "tag.aspx?b={blocid}&apptype=lddettag" ends as "tag.aspx?b=" plus
					// the commonBlocId value for LdDetTagScanActivity.
					intent = new Intent(OpenListActivity.this, LdDetTagScanActivity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=lddettag", "")
							.replace("&apptype=lddettag", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=donepower01") > 0) {
					// "apptype=donepower01" and the later donepower markers differ in their last
					// two digits, so each reaches only its own branch.
					intent = new Intent(OpenListActivity.this, BackMaterialScanActivity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=donepower01", "")
							.replace("&apptype=donepower01", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=donepower02") > 0) {
					// Example: " ex.aspx?apptype=donepower02 " is trimmed and stripped to
					// "ex.aspx" for ExceptionLogScanActivity.
					intent = new Intent(OpenListActivity.this, ExceptionLogScanActivity.class);
					intent.putExtra("appcode", m_appcode);
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=donepower02", "")
							.replace("&apptype=donepower02", "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					startActivity(intent);
				} else if (openMenu.getMenuurl().indexOf("apptype=donepower03") > 0 || openMenu.getMenuurl().indexOf("apptype=donepower88") > 0) {
					// When the URL carries "apptype=donepower88" the name is "donepower88",
					// otherwise "donepower03", so a URL with both markers counts as 88. Example:
					// "sys.aspx?apptype=donepower88" gives apptype "donepower88" and urldata
					// "sys.aspx".
					String apptype = openMenu.getMenuurl().indexOf("apptype=donepower88") > 0 ? "donepower88" : "donepower03";
					intent = new Intent(OpenListActivity.this, SystemLogScanActivity.class);
					intent.putExtra("appcode", m_appcode);
					// Only the chosen marker is stripped, so in a URL holding both markers the
					// other one stays in urldata.
					intent.putExtra("urldata", openMenu.getMenuurl().trim().replace("?apptype=" + apptype, "")
							.replace("&apptype=" + apptype, "")
							.replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
							.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
							.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
							.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
					intent.putExtra("apptitle", openMenu.getMenuname());
					// SystemLogScanActivity is the only target given the marker name as an
					// "apptype" extra, which is what tells its two menu entries apart.
					intent.putExtra("apptype", apptype);
					startActivity(intent);
				}
			} else {
				// Menu types other than "barcode" and "app" that have a URL open the generic data
				// page. Placeholders are filled in, but no marker is stripped and the URL is not
				// trimmed.
				intent = new Intent(OpenListActivity.this, OpenDataActivity.class);
				// Example: " page.aspx?t={accesstoken} " reaches OpenDataActivity with its spaces
				// kept and t= set to the commonApiAuthToken value.
				intent.putExtra("url",
						openMenu.getMenuurl().replace("{accesstoken}", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"))
								.replace("{userid}", Common.get(IndexActivity.myIndexActivity, "commonUserId"))
								.replace("{blocid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId"))
								.replace("{companyid}", Common.get(IndexActivity.myIndexActivity, "commonBlocId")));
				intent.putExtra("appcode", m_appcode); // the page's list reads its cache by app code and menu id
				// The tapped entry's menuid is sent, not this level's m_menuid.
				intent.putExtra("menuid", openMenu.getMenuid());
				intent.putExtra("title", openMenu.getMenuname());
				// menutype is sent as is; it is never "barcode" or "app" here, and a "message"
				// entry that has a URL also lands in this branch.
				intent.putExtra("menutype", openMenu.getMenutype());
				startActivity(intent);
			}
		}

	}

	/**
	 * The anonymous Handler is created on the main thread when the activity is constructed, so
	 * handleMessage runs there and may update the grid. It holds a reference to this activity
	 * while messages are queued.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only this what value is handled; any other message is ignored.
			case 3048:// 菜单列表返回
				// The list and the adapter are replaced together so that the position passed to
				// gvItem2Click keeps indexing the list the grid shows. Unlike initDate, this path
				// sets an adapter even for an empty list, which clears the grid.
				lstOpenMenu = (ArrayList<OpenMenu>) msg.obj;
				// The cast is unchecked: msg.obj must be an ArrayList, since any other class
				// throws ClassCastException here, and a wrong element type only shows up when
				// gvItem2Click reads an entry.
				opneHomeDataBaseAdapter = new OpneHomeDataBaseAdapter(OpenListActivity.this, lstOpenMenu);
				// Each 3048 message replaces whatever the grid showed, whether the cached list
				// from initDate or an earlier reply, and the grid then redraws from the new
				// adapter.
				apps2_gv.setAdapter(opneHomeDataBaseAdapter);

				break;
			}
		}
	};
}
