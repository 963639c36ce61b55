/*
 * Starts one background thread per server call and reports each outcome to a caller-supplied
 * Handler as an android.os.Message. The read calls share one flow. serverBase trims the page URL
 * back to its server root and appends an endpoint name. The stored token, user and bloc ids go out
 * as GET parameters, and a JSON list of dataid/dataname pairs replaces the matching OpenMenu rows
 * in IndexActivity.myDataSource before the list goes to the handler as what 3048. The write calls
 * POST their fields to the page URL exactly as given, answer 2000 or 2001, and broadcast a
 * numbered deleteYesSaveData action when the server refuses. The image thread resizes a local
 * picture into the cache folder, posts it as a file part named picture and deletes the copy.
 */
package com.lannelor.c5hand.asyn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.FileUtils;
import com.lannelor.c5hand.util.StringUtils;
import com.lannelor.c5hand.view.IndexActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the Handler every worker thread reports to, plus one field per thread kind. Each public
 * method builds a new thread from its arguments and starts it at once, returning before any
 * request is made. Nothing here waits for, cancels or serialises threads. Two calls to the same
 * method therefore run side by side, and their messages reach the handler in whatever order the
 * requests finish. Results from different read endpoints all use the same what codes (3048, 4049,
 * 4048, 4050), so the caller must know which request it started to interpret a message.
 */
public class AsynOrderZsLikeLoader {

	/**
	 * 消息
	 */
	private Handler handler = null;

	// AsynOrderZsLikeLoader线程
	private LoaderLotinfo1ListThread loaderLotinfo1ListThread;
	/**
	 * Each of these fields keeps only the thread most recently started by its method. A new call
	 * overwrites the reference while the earlier thread keeps running to the end. The fields are
	 * read only to call start() right after they are assigned.
	 */
	private LoaderLotinfo2ListThread loaderLotinfo2ListThread;
	private LoaderLotinfo3ListThread loaderLotinfo3ListThread;
	private LoaderLotinfo4ListThread loaderLotinfo4ListThread;
	private LoaderLotinfo5ListThread loaderLotinfo5ListThread;
	private LoaderLotinfo6ListThread loaderLotinfo6ListThread;
	private LoaderLotinfo7ListThread loaderLotinfo7ListThread;
	private LoaderLotinfo8ListThread loaderLotinfo8ListThread;
	private LoaderOsoinfoListThread loaderOsoinfoListThread;
	private LoaderPtmstrListThread loaderPtmstrListThread;
	private LoaderAdd_ldph_histThread loaderAdd_ldph_histThread;
	private LoaderLoc_TransThread loaderLoc_TransThread;
	private LoaderAdd_ldph_hist_1Thread loaderAdd_ldph_hist_1Thread;
	private LoaderAdd_linkThread loaderAdd_linkThread;
	private LoaderAdd_rct_woThread loaderAdd_rct_woThread;
	private LoaderAdd_iss_soThread loaderAdd_iss_soThread;
	private LoaderOpmMstrListThread loaderOpmMstrListThread;
	private LoaderEmpMstrListThread loaderEmpMstrListThread;
	private LoaderLocMstrListThread loaderLocMstrListThread;
	private LoaderMchMstrListThread loaderMchMstrListThread;
	private LoaderParkingLotListThread loaderParkingLotListThread;
	private LoaderPartCategoryListThread loaderPartCategoryListThread;
	private LoaderUploadImgThread loaderUploadImgThread;

	/**
	 * Leaves handler null. Every thread started from an instance built this way still runs its
	 * request and cache writes, but hands its Message to Common.sendCommonMessage with a null
	 * handler.
	 */
	public AsynOrderZsLikeLoader() {

	}

	/**
	 * The handler given here receives every Message built by the threads, handed over on the
	 * worker thread through Common.sendCommonMessage. Apart from the database writes and
	 * broadcasts, it is the only way results come back to the caller.
	 */
	public AsynOrderZsLikeLoader(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Cuts a page URL back to everything before the first occurrence of "usererporderzslike",
	 * keeping the scheme. For a page URL whose text after the scheme is
	 * A/B/usererporderzslike!view.do, the result is the scheme plus A/B/, and callers then append
	 * an endpoint such as usererporderzslike!pro_get_osoinfo.do. If the marker is absent, split
	 * returns the whole remainder, so the endpoint ends up appended after the full original URL,
	 * query included. A null pageUrl throws NullPointerException on the first call.
	 */
	private static String serverBase(String pageUrl) {
		if (pageUrl.startsWith("https://")) {
			// split takes a regular expression, but the marker has no special characters, so it
			// acts as a plain substring split. Element 0 is the text before the first match, or
			// the whole remainder when there is no match.
			return "https://" + pageUrl.substring("https://".length()).split("usererporderzslike")[0];
		}
		return "http://" + pageUrl.replace("http://", "").split("usererporderzslike")[0];
	}

	/**
	 * Starts a thread that asks pro_app_getlotinfo1_l4 about in_lot_no and caches the reply under
	 * that lot number. The result reaches the handler later, never as a return value.
	 */
	public void getLotinfo1ListMethod(String pageUrl, String appcode, String in_lot_no) {
		loaderLotinfo1ListThread = new LoaderLotinfo1ListThread(pageUrl, appcode, in_lot_no);
		loaderLotinfo1ListThread.start();
	}

	/**
	 * Same as getLotinfo1ListMethod but against pro_app_getlotinfo2_l4. Both threads pass the same
	 * appcode, in_lot_no and bloc id to deleteOpenMenu and stamp the same fatherid, so their
	 * cached rows share one key.
	 */
	public void getLotinfo2ListMethod(String pageUrl, String appcode, String in_lot_no) {
		loaderLotinfo2ListThread = new LoaderLotinfo2ListThread(pageUrl, appcode, in_lot_no);
		loaderLotinfo2ListThread.start();
	}

	/**
	 * Starts the pro_app_getlotinfo3_l4 lookup for in_lot_no. It uses the same delete-then-insert
	 * caching and the same handler codes as the other lotinfo methods.
	 */
	public void getLotinfo3ListMethod(String pageUrl, String appcode, String in_lot_no) {
		loaderLotinfo3ListThread = new LoaderLotinfo3ListThread(pageUrl, appcode, in_lot_no);
		loaderLotinfo3ListThread.start();
	}
	
	/**
	 * Starts the pro_app_getlotinfo4_l4 lookup for in_lot_no. Only the endpoint differs from the
	 * other single-lot methods.
	 */
	public void getLotinfo4ListMethod(String pageUrl, String appcode, String in_lot_no) {
		loaderLotinfo4ListThread = new LoaderLotinfo4ListThread(pageUrl, appcode, in_lot_no);
		loaderLotinfo4ListThread.start();
	}
	
	/**
	 * Starts the pro_app_getlotinfo5_l4 lookup for in_lot_no. Its cache key is again appcode,
	 * in_lot_no and the stored bloc id.
	 */
	public void getLotinfo5ListMethod(String pageUrl, String appcode, String in_lot_no) {
		loaderLotinfo5ListThread = new LoaderLotinfo5ListThread(pageUrl, appcode, in_lot_no);
		loaderLotinfo5ListThread.start();
	}
	
	/**
	 * Takes in_lot_no2 before in_lot_no, the same order as the thread constructor, so swapped
	 * arguments would silently query and cache under the wrong lot. Only in_lot_no2 is extra on
	 * the wire; the cache key still uses in_lot_no alone.
	 */
	public void getLotinfo6ListMethod(String pageUrl, String appcode, String in_lot_no2, String in_lot_no) {
		loaderLotinfo6ListThread = new LoaderLotinfo6ListThread(pageUrl, appcode, in_lot_no2, in_lot_no);
		loaderLotinfo6ListThread.start();
	}
	
	/**
	 * Starts the pro_app_getlotinfo7_l4 lookup for in_lot_no with the shared single-lot flow.
	 */
	public void getLotinfo7ListMethod(String pageUrl, String appcode, String in_lot_no) {
		loaderLotinfo7ListThread = new LoaderLotinfo7ListThread(pageUrl, appcode, in_lot_no);
		loaderLotinfo7ListThread.start();
	}
	
	/**
	 * Starts the pro_app_getlotinfo8_l4 lookup for in_lot_no with the shared single-lot flow.
	 */
	public void getLotinfo8ListMethod(String pageUrl, String appcode, String in_lot_no) {
		loaderLotinfo8ListThread = new LoaderLotinfo8ListThread(pageUrl, appcode, in_lot_no);
		loaderLotinfo8ListThread.start();
	}
	
	/**
	 * Uses the pro_get_osoinfo endpoint. Parameters, parsing, cache key and handler codes are
	 * otherwise the same as the lotinfo methods.
	 */
	public void getOsoinfoListMethod(String pageUrl, String appcode, String in_lot_no) {
		loaderOsoinfoListThread = new LoaderOsoinfoListThread(pageUrl, appcode, in_lot_no);
		loaderOsoinfoListThread.start();
	}
	
	/**
	 * Uses the pro_get_pt_mstr endpoint with in_lot_no. Its rows land under the same lot-based
	 * cache key as the lotinfo lookups.
	 */
	public void getPtmstrListMethod(String pageUrl, String appcode, String in_lot_no) {
		loaderPtmstrListThread = new LoaderPtmstrListThread(pageUrl, appcode, in_lot_no);
		loaderPtmstrListThread.start();
	}
	
	/**
	 * The ten string arguments are posted as form fields under their own names, straight to
	 * pageUrl. None of the token, user or bloc parameters the read calls add are sent. If the
	 * reply code is anything other than "1", the thread broadcasts deleteYesSaveData1.
	 */
	public void add_ldph_hist(String pageUrl, String appcode, String in_lot_no, String n_std_op, String in_qty, String in_mch_no, String in_emp_no, String in_part_no, String parking_lot, String in_wt_net) {
		loaderAdd_ldph_histThread = new LoaderAdd_ldph_histThread(pageUrl, appcode, in_lot_no, n_std_op, in_qty, in_mch_no, in_emp_no, in_part_no, parking_lot, in_wt_net);
		loaderAdd_ldph_histThread.start();
	}
	
	/**
	 * Posts in_lot_no, out_loc, in_loc, in_qty and in_emp_no to pageUrl as given. A refusal is
	 * broadcast as deleteYesSaveData2.
	 */
	public void add_loc_Trans(String pageUrl, String appcode, String in_lot_no, String out_loc, String in_loc, String in_qty, String in_emp_no) {
		loaderLoc_TransThread = new LoaderLoc_TransThread(pageUrl, appcode, in_lot_no, out_loc, in_loc, in_qty, in_emp_no);
		loaderLoc_TransThread.start();
	}
	
	/**
	 * Posts in_lot_no, in_lot_no2, n_std_op, in_qty and in_emp_no to pageUrl as given. A refusal
	 * is broadcast as deleteYesSaveData3.
	 */
	public void add_ldph_hist_1(String pageUrl, String appcode, String in_lot_no, String in_lot_no2, String n_std_op, String in_qty, String in_emp_no) {
		loaderAdd_ldph_hist_1Thread = new LoaderAdd_ldph_hist_1Thread(pageUrl, appcode, in_lot_no, in_lot_no2, n_std_op, in_qty, in_emp_no);
		loaderAdd_ldph_hist_1Thread.start();
	}
	
	/**
	 * Posts the two lot numbers to pageUrl as given. A refusal is broadcast as deleteYesSaveData4.
	 */
	public void add_link(String pageUrl, String appcode, String in_lot_no, String in_lot_no2) {
		loaderAdd_linkThread = new LoaderAdd_linkThread(pageUrl, appcode, in_lot_no, in_lot_no2);
		loaderAdd_linkThread.start();
	}
	
	/**
	 * Posts in_lot_no, in_qty, in_loc and in_emp_no to pageUrl as given. A refusal is broadcast as
	 * deleteYesSaveData5.
	 */
	public void add_rct_wo(String pageUrl, String appcode, String in_lot_no, String in_qty, String in_loc, String in_emp_no) {
		loaderAdd_rct_woThread = new LoaderAdd_rct_woThread(pageUrl, appcode, in_lot_no, in_qty, in_loc, in_emp_no);
		loaderAdd_rct_woThread.start();
	}
	
	/**
	 * lot_qty_item travels under the field name in_qty, not under its own name. A refusal is
	 * broadcast as deleteYesSaveData6.
	 */
	public void add_iss_so(String pageUrl, String appcode, String in_lot_no, String in_lot_no2, String lot_qty_item) {
		loaderAdd_iss_soThread = new LoaderAdd_iss_soThread(pageUrl, appcode, in_lot_no, in_lot_no2, lot_qty_item);
		loaderAdd_iss_soThread.start();
	}
	
	/**
	 * menuId and blocid are not sent to the server. They only choose which cached rows
	 * deleteOpenMenu removes and are stamped onto the new rows as fatherid and blocid. The blocId
	 * sent with the request comes from Common.get(..., "commonBlocId") instead.
	 */
	public void getOpmMstrListMethod(String pageUrl, String appcode, String menuId, String blocid) {
		loaderOpmMstrListThread = new LoaderOpmMstrListThread(pageUrl, appcode, menuId, blocid);
		loaderOpmMstrListThread.start();
	}
	
	/**
	 * Like getOpmMstrListMethod, plus n_std_op as a query parameter. n_std_op plays no part in the
	 * cache key, which is still menuId and blocid.
	 */
	public void getEmpMstrListMethod(String pageUrl, String appcode, String n_std_op, String menuId, String blocid) {
		loaderEmpMstrListThread = new LoaderEmpMstrListThread(pageUrl, appcode, n_std_op, menuId, blocid);
		loaderEmpMstrListThread.start();
	}
	
	/**
	 * Fetches the pro_get_loc_mstr list and caches it under the caller's menuId and blocid.
	 */
	public void getLocMsgtrListMethod(String pageUrl, String appcode, String menuId, String blocid) {
		loaderLocMstrListThread = new LoaderLocMstrListThread(pageUrl, appcode, menuId, blocid);
		loaderLocMstrListThread.start();
	}
	
	/**
	 * Fetches the pro_get_mch_mstr list and caches it under the caller's menuId and blocid.
	 */
	public void getMchMsgtrListMethod(String pageUrl, String appcode, String menuId, String blocid) {
		loaderMchMstrListThread = new LoaderMchMstrListThread(pageUrl, appcode, menuId, blocid);
		loaderMchMstrListThread.start();
	}
	
	/**
	 * Fetches the pro_get_colctrl_1 list and caches it under the caller's menuId and blocid.
	 */
	public void getPartCategoryListMethod(String pageUrl, String appcode, String menuId, String blocid) {
		loaderPartCategoryListThread = new LoaderPartCategoryListThread(pageUrl, appcode, menuId, blocid);
		loaderPartCategoryListThread.start();
	}

	/**
	 * Fetches the pro_get_parkinglot list and caches it under the caller's menuId and blocid.
	 */
	public void getParkingLotListMethod(String pageUrl, String appcode, String menuId, String blocid) {
		loaderParkingLotListThread = new LoaderParkingLotListThread(pageUrl, appcode, menuId, blocid);
		loaderParkingLotListThread.start();
	}
	
	/**
	 * imgpath is read as a local image file and in_doc_from_nbr goes out as a form field next to
	 * the token, user and bloc values. The upload endpoint lives under usererporderphoto, yet
	 * serverBase still needs the usererporderzslike marker in pageUrl to find the server root.
	 */
	public void uploadImgActionMethod(final String pageUrl, String appCode, final String in_doc_from_nbr, final String imgpath) {
		loaderUploadImgThread = new LoaderUploadImgThread(pageUrl, appCode, in_doc_from_nbr, imgpath);
		loaderUploadImgThread.start();
	}
	
	/**
	 * Reference for the read flow shared by every list thread: build the URL, GET it, then map the
	 * JSON reply onto one Message. Outcomes are 3048 with an ArrayList<OpenMenu>; 4049 with 查无资料
	 * for an empty result or code 1022; 4048 with the server msg or 请求失败; 4050 with 网络问题 for an
	 * empty reply. After a session broadcast the handler gets what 0 with a null obj. Exactly one
	 * message is sent unless something throws before the try, such as serverBase on a null
	 * pageUrl.
	 */
	private class LoaderLotinfo1ListThread extends Thread {
		/**
		 * Holds the page URL only until run starts; run overwrites it with the server root.
		 */
		private String pageUrl;
		private String appcode;
		private String in_lot_no;

		public LoaderLotinfo1ListThread(String pageUrl, String appcode, String in_lot_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
		}

		@Override
		public void run() {
			// A fresh Message per run. what stays 0 and obj null unless a branch below sets them,
			// and that default is what the handler receives after any of the three session
			// broadcasts.
			Message msg = new Message();
			// Reassigning the field means run reduces the URL once. The thread is started once, so
			// the root is never cut twice.
			pageUrl = serverBase(pageUrl);
			// The endpoint name is appended directly to the root returned by serverBase. The other
			// lotinfo threads differ only in the digit here.
			String url = pageUrl + "usererporderzslike!pro_app_getlotinfo1_l4.do";
			HashMap<String, String> map = new HashMap<String, String>();
			// Every read call sends the same three identity values read through Common.get with
			// the static activity. That same reference is later used for sendBroadcast, so these
			// threads rely on IndexActivity.myIndexActivity being set.
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));// 单点登录的标志
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId") );
			map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId") );
			map.put("appCode", appcode );
			map.put("in_lot_no", in_lot_no );

			// Blocking GET on this worker thread. Any reply that StringUtils.isNotEmpty rejects
			// takes the 4050 branch, whatever the cause of the failure.
			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					// getString turns a numeric code into text, so 0 or 200 sent as a JSON number
					// or as a string both match. A reply without a code key throws JSONException
					// and ends as 4048 请求失败.
					if ( jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0") || jsonObject.getString("code") == "200" || jsonObject.getString("code").equals("200") ) {
						// The delete runs as soon as the code signals success, before result is
						// read or parsed. If parsing then fails, the handler gets 4048 but the
						// delete has already happened.
						IndexActivity.myDataSource.deleteOpenMenu(appcode, in_lot_no, Common.get(IndexActivity.myIndexActivity, "commonBlocId"));

						// A JSON null result comes back from getString as the text "null", which
						// the check below treats like an empty string. A missing result key throws
						// and becomes 4048.
						String strResultData = jsonObject.getString("result");
						if (strResultData != null && !strResultData.trim().equals("")
								&& !strResultData.trim().equals("null")) {
							// bcList is the list the handler receives. It holds the same OpenMenu
							// objects that are inserted into the database.
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							OpenMenu openMenu;
							// result must be the text of a JSON array. An object or other text
							// throws JSONException here, after the delete.
							JSONArray jsonArray = new JSONArray(strResultData);
							JSONObject jsonObj;
							// Menu numbers are assigned in reply order starting at 100, as
							// strings. A three-element reply yields "100", "101", "102", and the
							// counter restarts at 100 on every run.
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonObj = jsonArray.getJSONObject(i);
								openMenu = new OpenMenu();
								openMenu.setMenuno(ino+"");
								ino++;
								// Each element needs both dataid and dataname. A missing one
								// throws mid-loop: rows inserted so far stay written, and the
								// handler gets 4048 instead of the list.
								openMenu.setMenuid(jsonObj.getString("dataid"));
								openMenu.setMenuname(jsonObj.getString("dataname"));
								openMenu.setMenuimg("");
								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist("");
								openMenu.setChildcount("");
								// The parent id is the queried lot number, the same value
								// deleteOpenMenu received, which ties these rows to that delete
								// key.
								openMenu.setFatherid(in_lot_no);
								openMenu.setMenutype("");

								openMenu.setAppcode(appcode);
								// The bloc id is read again through Common.get for every row, the
								// same source the delete call used.
								openMenu.setBlocid(Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
								bcList.add(openMenu);
								// Rows are written one at a time inside the loop, not as one
								// batch, so a failure part-way leaves earlier rows in place.
								IndexActivity.myDataSource.insertOpenMenu(openMenu);
							}

							// An empty JSON array "[]" passes the text check, skips the loop and
							// also arrives as 3048, with an empty list.
							msg.what = 3048;
							msg.obj = bcList;
						} else {
							// 4049 with 查无资料 covers a success code whose result is empty, blank or
							// "null"; the delete above has already run.
							msg.what = 4049;
							msg.obj = "查无资料";
						}
					}else if ( Common.status_lannelor_yong_frame_app_overdue==(jsonObject.getString("code"))  || Common.status_lannelor_yong_frame_app_overdue.equals(jsonObject.getString("code")) ) {
						// Each of the three Common status codes triggers only a broadcast of its
						// paired action constant. msg is left untouched, so finally still delivers
						// a message with what 0.
						Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_overdue==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_delete==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_delete.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( "1022"==(jsonObject.getString("code")) || "1022".equals(jsonObject.getString("code")) ) {
						// Code 1022 is handled like an empty success: the cached rows for the lot
						// are deleted and 4049 is reported.
						IndexActivity.myDataSource.deleteOpenMenu(appcode, in_lot_no, Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
						msg.what = 4049;
						msg.obj = "查无资料";
					} else {
						// Any other code passes the server's msg text through with 4048. If msg is
						// missing, getString throws and the catch replaces it with 请求失败.
						msg.what = 4048;
						msg.obj = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					// Only JSONException is caught. Any other exception still passes through
					// finally, so the handler gets whatever msg held at that moment before the
					// thread ends with the exception.
					e.printStackTrace();
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {
					// finally sends the message once for every outcome of the parsing branch,
					// including the session-broadcast cases.
					Common.sendCommonMessage(handler, msg);
				}
			}else {
				// Reached when the GET returns nothing usable; no database change happens on this
				// path.
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	/**
	 * Same request, parsing and cache rules as LoaderLotinfo1ListThread, against
	 * pro_app_getlotinfo2_l4. Replies land under the same appcode, lot and bloc values, so rows
	 * from the two endpoints share one cache key.
	 */
	private class LoaderLotinfo2ListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;

		public LoaderLotinfo2ListThread(String pageUrl, String appcode, String in_lot_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
		}

		@Override
		public void run() {
			Message msg = new Message();
			pageUrl = serverBase(pageUrl);
			// Only this endpoint name separates the thread from the first lotinfo thread.
			String url = pageUrl + "usererporderzslike!pro_app_getlotinfo2_l4.do";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));// 单点登录的标志
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId") );
			map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId") );
			map.put("appCode", appcode );
			map.put("in_lot_no", in_lot_no );

			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if ( jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0") || jsonObject.getString("code") == "200" || jsonObject.getString("code").equals("200") ) {
						// As in every lotinfo thread, the delete runs before result is parsed, so
						// a malformed success reply still clears by this key.
						IndexActivity.myDataSource.deleteOpenMenu(appcode, in_lot_no, Common.get(IndexActivity.myIndexActivity, "commonBlocId"));

						String strResultData = jsonObject.getString("result");
						if (strResultData != null && !strResultData.trim().equals("")
								&& !strResultData.trim().equals("null")) {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							OpenMenu openMenu;
							JSONArray jsonArray = new JSONArray(strResultData);
							JSONObject jsonObj;
							// Numbering restarts at 100 here too. Rows from different lotinfo
							// endpoints for one lot therefore reuse the same menu numbers.
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonObj = jsonArray.getJSONObject(i);
								openMenu = new OpenMenu();
								openMenu.setMenuno(ino+"");
								ino++;
								openMenu.setMenuid(jsonObj.getString("dataid"));
								openMenu.setMenuname(jsonObj.getString("dataname"));
								openMenu.setMenuimg("");
								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist("");
								openMenu.setChildcount("");
								openMenu.setFatherid(in_lot_no);
								openMenu.setMenutype("");

								openMenu.setAppcode(appcode);
								openMenu.setBlocid(Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
								bcList.add(openMenu);
								IndexActivity.myDataSource.insertOpenMenu(openMenu);
							}

							msg.what = 3048;
							msg.obj = bcList;
						} else {
							msg.what = 4049;
							msg.obj = "查无资料";
						}
					}else if ( Common.status_lannelor_yong_frame_app_overdue==(jsonObject.getString("code"))  || Common.status_lannelor_yong_frame_app_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_overdue==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_delete==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_delete.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( "1022"==(jsonObject.getString("code")) || "1022".equals(jsonObject.getString("code")) ) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode, in_lot_no, Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
						msg.what = 4049;
						msg.obj = "查无资料";
					} else {
						msg.what = 4048;
						msg.obj = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {
					Common.sendCommonMessage(handler, msg);
				}
			}else {
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	/**
	 * Third lotinfo variant, against pro_app_getlotinfo3_l4. The parameters, the success codes 0
	 * and 200, the 1022 cleanup and the handler codes all match LoaderLotinfo1ListThread.
	 */
	private class LoaderLotinfo3ListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;

		public LoaderLotinfo3ListThread(String pageUrl, String appcode, String in_lot_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
		}

		@Override
		public void run() {
			Message msg = new Message();
			pageUrl = serverBase(pageUrl);
			// Endpoint for the third lotinfo lookup; the rest of the URL comes from serverBase.
			String url = pageUrl + "usererporderzslike!pro_app_getlotinfo3_l4.do";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));// 单点登录的标志
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId") );
			map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId") );
			map.put("appCode", appcode );
			map.put("in_lot_no", in_lot_no );

			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if ( jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0") || jsonObject.getString("code") == "200" || jsonObject.getString("code").equals("200") ) {
						// Success clears appcode/in_lot_no/bloc rows before the new list is
						// inserted.
						IndexActivity.myDataSource.deleteOpenMenu(appcode, in_lot_no, Common.get(IndexActivity.myIndexActivity, "commonBlocId"));

						String strResultData = jsonObject.getString("result");
						if (strResultData != null && !strResultData.trim().equals("")
								&& !strResultData.trim().equals("null")) {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							OpenMenu openMenu;
							JSONArray jsonArray = new JSONArray(strResultData);
							JSONObject jsonObj;
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonObj = jsonArray.getJSONObject(i);
								openMenu = new OpenMenu();
								openMenu.setMenuno(ino+"");
								ino++;
								openMenu.setMenuid(jsonObj.getString("dataid"));
								openMenu.setMenuname(jsonObj.getString("dataname"));
								openMenu.setMenuimg("");
								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist("");
								openMenu.setChildcount("");
								openMenu.setFatherid(in_lot_no);
								openMenu.setMenutype("");

								openMenu.setAppcode(appcode);
								openMenu.setBlocid(Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
								bcList.add(openMenu);
								IndexActivity.myDataSource.insertOpenMenu(openMenu);
							}

							msg.what = 3048;
							msg.obj = bcList;
						} else {
							msg.what = 4049;
							msg.obj = "查无资料";
						}
					}else if ( Common.status_lannelor_yong_frame_app_overdue==(jsonObject.getString("code"))  || Common.status_lannelor_yong_frame_app_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_overdue==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_delete==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_delete.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( "1022"==(jsonObject.getString("code")) || "1022".equals(jsonObject.getString("code")) ) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode, in_lot_no, Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
						msg.what = 4049;
						msg.obj = "查无资料";
					} else {
						msg.what = 4048;
						msg.obj = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {
					Common.sendCommonMessage(handler, msg);
				}
			}else {
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	/**
	 * Fourth lotinfo variant, against pro_app_getlotinfo4_l4, with the shared single-lot request
	 * and cache handling.
	 */
	private class LoaderLotinfo4ListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;

		public LoaderLotinfo4ListThread(String pageUrl, String appcode, String in_lot_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
		}

		@Override
		public void run() {
			Message msg = new Message();
			pageUrl = serverBase(pageUrl);
			// Endpoint for the fourth lotinfo lookup.
			String url = pageUrl + "usererporderzslike!pro_app_getlotinfo4_l4.do";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));// 单点登录的标志
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId") );
			map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId") );
			map.put("appCode", appcode );
			map.put("in_lot_no", in_lot_no );

			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if ( jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0") || jsonObject.getString("code") == "200" || jsonObject.getString("code").equals("200") ) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode, in_lot_no, Common.get(IndexActivity.myIndexActivity, "commonBlocId"));

						String strResultData = jsonObject.getString("result");
						if (strResultData != null && !strResultData.trim().equals("")
								&& !strResultData.trim().equals("null")) {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							OpenMenu openMenu;
							JSONArray jsonArray = new JSONArray(strResultData);
							JSONObject jsonObj;
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonObj = jsonArray.getJSONObject(i);
								openMenu = new OpenMenu();
								openMenu.setMenuno(ino+"");
								ino++;
								openMenu.setMenuid(jsonObj.getString("dataid"));
								openMenu.setMenuname(jsonObj.getString("dataname"));
								openMenu.setMenuimg("");
								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist("");
								openMenu.setChildcount("");
								// The parent id here, as in each single-lot thread, is the lot
								// number sent as in_lot_no.
								openMenu.setFatherid(in_lot_no);
								openMenu.setMenutype("");

								openMenu.setAppcode(appcode);
								openMenu.setBlocid(Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
								bcList.add(openMenu);
								IndexActivity.myDataSource.insertOpenMenu(openMenu);
							}

							msg.what = 3048;
							msg.obj = bcList;
						} else {
							msg.what = 4049;
							msg.obj = "查无资料";
						}
					}else if ( Common.status_lannelor_yong_frame_app_overdue==(jsonObject.getString("code"))  || Common.status_lannelor_yong_frame_app_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_overdue==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_delete==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_delete.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( "1022"==(jsonObject.getString("code")) || "1022".equals(jsonObject.getString("code")) ) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode, in_lot_no, Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
						msg.what = 4049;
						msg.obj = "查无资料";
					} else {
						msg.what = 4048;
						msg.obj = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {
					Common.sendCommonMessage(handler, msg);
				}
			}else {
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	/**
	 * Fifth lotinfo variant, against pro_app_getlotinfo5_l4, with the shared single-lot request
	 * and cache handling.
	 */
	private class LoaderLotinfo5ListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;

		public LoaderLotinfo5ListThread(String pageUrl, String appcode, String in_lot_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
		}

		@Override
		public void run() {
			Message msg = new Message();
			pageUrl = serverBase(pageUrl);
			// Endpoint for the fifth lotinfo lookup.
			String url = pageUrl + "usererporderzslike!pro_app_getlotinfo5_l4.do";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));// 单点登录的标志
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId") );
			map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId") );
			map.put("appCode", appcode );
			map.put("in_lot_no", in_lot_no );

			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if ( jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0") || jsonObject.getString("code") == "200" || jsonObject.getString("code").equals("200") ) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode, in_lot_no, Common.get(IndexActivity.myIndexActivity, "commonBlocId"));

						String strResultData = jsonObject.getString("result");
						if (strResultData != null && !strResultData.trim().equals("")
								&& !strResultData.trim().equals("null")) {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							OpenMenu openMenu;
							JSONArray jsonArray = new JSONArray(strResultData);
							JSONObject jsonObj;
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonObj = jsonArray.getJSONObject(i);
								openMenu = new OpenMenu();
								openMenu.setMenuno(ino+"");
								ino++;
								openMenu.setMenuid(jsonObj.getString("dataid"));
								openMenu.setMenuname(jsonObj.getString("dataname"));
								openMenu.setMenuimg("");
								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist("");
								openMenu.setChildcount("");
								openMenu.setFatherid(in_lot_no);
								openMenu.setMenutype("");

								openMenu.setAppcode(appcode);
								openMenu.setBlocid(Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
								bcList.add(openMenu);
								IndexActivity.myDataSource.insertOpenMenu(openMenu);
							}

							msg.what = 3048;
							msg.obj = bcList;
						} else {
							msg.what = 4049;
							msg.obj = "查无资料";
						}
					}else if ( Common.status_lannelor_yong_frame_app_overdue==(jsonObject.getString("code"))  || Common.status_lannelor_yong_frame_app_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_overdue==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_delete==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_delete.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( "1022"==(jsonObject.getString("code")) || "1022".equals(jsonObject.getString("code")) ) {
						// The 1022 cleanup clears the same key the success path would have
						// replaced.
						IndexActivity.myDataSource.deleteOpenMenu(appcode, in_lot_no, Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
						msg.what = 4049;
						msg.obj = "查无资料";
					} else {
						msg.what = 4048;
						msg.obj = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {
					Common.sendCommonMessage(handler, msg);
				}
			}else {
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	/**
	 * Differs from the other lotinfo threads only by also sending in_lot_no2. The cache delete,
	 * fatherid and 1022 cleanup all use in_lot_no, so two calls with the same in_lot_no and
	 * different in_lot_no2 pass identical cache arguments.
	 */
	private class LoaderLotinfo6ListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no2;
		private String in_lot_no;

		public LoaderLotinfo6ListThread(String pageUrl, String appcode, String in_lot_no2, String in_lot_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no2 = in_lot_no2;
			this.in_lot_no = in_lot_no;
		}

		@Override
		public void run() {
			Message msg = new Message();
			pageUrl = serverBase(pageUrl);
			// Endpoint for the sixth lotinfo lookup, the only single-lot endpoint here that takes
			// two lot numbers.
			String url = pageUrl + "usererporderzslike!pro_app_getlotinfo6_l4.do";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));// 单点登录的标志
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId") );
			map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId") );
			map.put("appCode", appcode );
			// in_lot_no2 is the only extra query field and has no part in the cache key.
			map.put("in_lot_no2", in_lot_no2 );
			map.put("in_lot_no", in_lot_no );
			
			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if ( jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0") || jsonObject.getString("code") == "200" || jsonObject.getString("code").equals("200") ) {
						// Keyed on in_lot_no alone, even though the reply depends on both lot
						// numbers.
						IndexActivity.myDataSource.deleteOpenMenu(appcode, in_lot_no, Common.get(IndexActivity.myIndexActivity, "commonBlocId"));

						String strResultData = jsonObject.getString("result");
						if (strResultData != null && !strResultData.trim().equals("")
								&& !strResultData.trim().equals("null")) {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							OpenMenu openMenu;
							JSONArray jsonArray = new JSONArray(strResultData);
							JSONObject jsonObj;
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonObj = jsonArray.getJSONObject(i);
								openMenu = new OpenMenu();
								openMenu.setMenuno(ino+"");
								ino++;
								openMenu.setMenuid(jsonObj.getString("dataid"));
								openMenu.setMenuname(jsonObj.getString("dataname"));
								openMenu.setMenuimg("");
								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist("");
								openMenu.setChildcount("");
								// Rows carry in_lot_no as parent id; in_lot_no2 is not stored on
								// them.
								openMenu.setFatherid(in_lot_no);
								openMenu.setMenutype("");

								openMenu.setAppcode(appcode);
								openMenu.setBlocid(Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
								bcList.add(openMenu);
								IndexActivity.myDataSource.insertOpenMenu(openMenu);
							}

							msg.what = 3048;
							msg.obj = bcList;
						} else {
							msg.what = 4049;
							msg.obj = "查无资料";
						}
					}else if ( Common.status_lannelor_yong_frame_app_overdue==(jsonObject.getString("code"))  || Common.status_lannelor_yong_frame_app_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_overdue==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_delete==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_delete.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if ( "1022"==(jsonObject.getString("code")) || "1022".equals(jsonObject.getString("code")) ) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode, in_lot_no, Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
						msg.what = 4049;
						msg.obj = "查无资料";
					} else {
						msg.what = 4048;
						msg.obj = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {
					Common.sendCommonMessage(handler, msg);
				}
			}else {
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	/**
	 * Seventh lotinfo variant, against pro_app_getlotinfo7_l4, with the shared single-lot request
	 * and cache handling.
	 */
	private class LoaderLotinfo7ListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;

		public LoaderLotinfo7ListThread(String pageUrl, String appcode, String in_lot_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
		}

		@Override
		public void run() {
			Message msg = new Message();
			pageUrl = serverBase(pageUrl);
			// Endpoint for the seventh lotinfo lookup.
			String url = pageUrl + "usererporderzslike!pro_app_getlotinfo7_l4.do";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));// 单点登录的标志
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId") );
			map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId") );
			map.put("appCode", appcode );
			map.put("in_lot_no", in_lot_no );

			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if ( jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0") || jsonObject.getString("code") == "200" || jsonObject.getString("code").equals("200") ) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode, in_lot_no, Common.get(IndexActivity.myIndexActivity, "commonBlocId"));

						String strResultData = jsonObject.getString("result");
						if (strResultData != null && !strResultData.trim().equals("")
								&& !strResultData.trim().equals("null")) {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							OpenMenu openMenu;
							JSONArray jsonArray = new JSONArray(strResultData);
							JSONObject jsonObj;
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonObj = jsonArray.getJSONObject(i);
								openMenu = new OpenMenu();
								openMenu.setMenuno(ino+"");
								ino++;
								openMenu.setMenuid(jsonObj.getString("dataid"));
								openMenu.setMenuname(jsonObj.getString("dataname"));
								openMenu.setMenuimg("");
								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist("");
								openMenu.setChildcount("");
								openMenu.setFatherid(in_lot_no);
								openMenu.setMenutype("");

								openMenu.setAppcode(appcode);
								openMenu.setBlocid(Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
								bcList.add(openMenu);
								IndexActivity.myDataSource.insertOpenMenu(openMenu);
							}

							msg.what = 3048;
							msg.obj = bcList;
						} else {
							msg.what = 4049;
							msg.obj = "查无资料";
						}
					}else if ( Common.status_lannelor_yong_frame_app_overdue==(jsonObject.getString("code"))  || Common.status_lannelor_yong_frame_app_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_overdue==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_delete==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_delete.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( "1022"==(jsonObject.getString("code")) || "1022".equals(jsonObject.getString("code")) ) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode, in_lot_no, Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
						msg.what = 4049;
						msg.obj = "查无资料";
					} else {
						msg.what = 4048;
						msg.obj = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {
					Common.sendCommonMessage(handler, msg);
				}
			}else {
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	/**
	 * Eighth lotinfo variant, against pro_app_getlotinfo8_l4, with the shared single-lot request
	 * and cache handling.
	 */
	private class LoaderLotinfo8ListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;

		public LoaderLotinfo8ListThread(String pageUrl, String appcode, String in_lot_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
		}

		@Override
		public void run() {
			Message msg = new Message();
			pageUrl = serverBase(pageUrl);
			// Endpoint for the eighth lotinfo lookup.
			String url = pageUrl + "usererporderzslike!pro_app_getlotinfo8_l4.do";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));// 单点登录的标志
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId") );
			map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId") );
			map.put("appCode", appcode );
			map.put("in_lot_no", in_lot_no );

			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if ( jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0") || jsonObject.getString("code") == "200" || jsonObject.getString("code").equals("200") ) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode, in_lot_no, Common.get(IndexActivity.myIndexActivity, "commonBlocId"));

						String strResultData = jsonObject.getString("result");
						if (strResultData != null && !strResultData.trim().equals("")
								&& !strResultData.trim().equals("null")) {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							OpenMenu openMenu;
							JSONArray jsonArray = new JSONArray(strResultData);
							JSONObject jsonObj;
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonObj = jsonArray.getJSONObject(i);
								openMenu = new OpenMenu();
								openMenu.setMenuno(ino+"");
								ino++;
								openMenu.setMenuid(jsonObj.getString("dataid"));
								openMenu.setMenuname(jsonObj.getString("dataname"));
								openMenu.setMenuimg("");
								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist("");
								openMenu.setChildcount("");
								openMenu.setFatherid(in_lot_no);
								openMenu.setMenutype("");

								openMenu.setAppcode(appcode);
								openMenu.setBlocid(Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
								bcList.add(openMenu);
								IndexActivity.myDataSource.insertOpenMenu(openMenu);
							}

							msg.what = 3048;
							msg.obj = bcList;
						} else {
							msg.what = 4049;
							msg.obj = "查无资料";
						}
					}else if ( Common.status_lannelor_yong_frame_app_overdue==(jsonObject.getString("code"))  || Common.status_lannelor_yong_frame_app_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_overdue==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_delete==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_delete.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( "1022"==(jsonObject.getString("code")) || "1022".equals(jsonObject.getString("code")) ) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode, in_lot_no, Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
						msg.what = 4049;
						msg.obj = "查无资料";
					} else {
						msg.what = 4048;
						msg.obj = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {
					Common.sendCommonMessage(handler, msg);
				}
			}else {
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	/**
	 * Same single-lot flow against pro_get_osoinfo. Its rows share the lot-number cache key with
	 * the lotinfo threads, so its delete covers the same appcode, lot and bloc values.
	 */
	private class LoaderOsoinfoListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;

		public LoaderOsoinfoListThread(String pageUrl, String appcode, String in_lot_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
		}

		@Override
		public void run() {
			Message msg = new Message();
			pageUrl = serverBase(pageUrl);
			// Only this endpoint name differs from the lotinfo threads.
			String url = pageUrl + "usererporderzslike!pro_get_osoinfo.do";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));// 单点登录的标志
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId") );
			map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId") );
			map.put("appCode", appcode );
			map.put("in_lot_no", in_lot_no );

			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if ( jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0") || jsonObject.getString("code") == "200" || jsonObject.getString("code").equals("200") ) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode, in_lot_no, Common.get(IndexActivity.myIndexActivity, "commonBlocId"));

						String strResultData = jsonObject.getString("result");
						if (strResultData != null && !strResultData.trim().equals("")
								&& !strResultData.trim().equals("null")) {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							OpenMenu openMenu;
							JSONArray jsonArray = new JSONArray(strResultData);
							JSONObject jsonObj;
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonObj = jsonArray.getJSONObject(i);
								openMenu = new OpenMenu();
								openMenu.setMenuno(ino+"");
								ino++;
								openMenu.setMenuid(jsonObj.getString("dataid"));
								openMenu.setMenuname(jsonObj.getString("dataname"));
								openMenu.setMenuimg("");
								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist("");
								openMenu.setChildcount("");
								openMenu.setFatherid(in_lot_no);
								openMenu.setMenutype("");

								openMenu.setAppcode(appcode);
								openMenu.setBlocid(Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
								bcList.add(openMenu);
								IndexActivity.myDataSource.insertOpenMenu(openMenu);
							}

							msg.what = 3048;
							msg.obj = bcList;
						} else {
							msg.what = 4049;
							msg.obj = "查无资料";
						}
					}else if ( Common.status_lannelor_yong_frame_app_overdue==(jsonObject.getString("code"))  || Common.status_lannelor_yong_frame_app_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_overdue==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_delete==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_delete.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( "1022"==(jsonObject.getString("code")) || "1022".equals(jsonObject.getString("code")) ) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode, in_lot_no, Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
						msg.what = 4049;
						msg.obj = "查无资料";
					} else {
						msg.what = 4048;
						msg.obj = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {
					Common.sendCommonMessage(handler, msg);
				}
			}else {
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	/**
	 * Same single-lot flow against pro_get_pt_mstr, caching under appcode, in_lot_no and the
	 * stored bloc id.
	 */
	private class LoaderPtmstrListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;

		public LoaderPtmstrListThread(String pageUrl, String appcode, String in_lot_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
		}

		@Override
		public void run() {
			Message msg = new Message();
			pageUrl = serverBase(pageUrl);
			// Endpoint for the pt_mstr lookup.
			String url = pageUrl + "usererporderzslike!pro_get_pt_mstr.do";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));// 单点登录的标志
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId") );
			map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId") );
			map.put("appCode", appcode );
			map.put("in_lot_no", in_lot_no );

			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if ( jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0") || jsonObject.getString("code") == "200" || jsonObject.getString("code").equals("200") ) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode, in_lot_no, Common.get(IndexActivity.myIndexActivity, "commonBlocId"));

						String strResultData = jsonObject.getString("result");
						if (strResultData != null && !strResultData.trim().equals("")
								&& !strResultData.trim().equals("null")) {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							OpenMenu openMenu;
							JSONArray jsonArray = new JSONArray(strResultData);
							JSONObject jsonObj;
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonObj = jsonArray.getJSONObject(i);
								openMenu = new OpenMenu();
								openMenu.setMenuno(ino+"");
								ino++;
								openMenu.setMenuid(jsonObj.getString("dataid"));
								openMenu.setMenuname(jsonObj.getString("dataname"));
								openMenu.setMenuimg("");
								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist("");
								openMenu.setChildcount("");
								openMenu.setFatherid(in_lot_no);
								openMenu.setMenutype("");

								openMenu.setAppcode(appcode);
								openMenu.setBlocid(Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
								bcList.add(openMenu);
								IndexActivity.myDataSource.insertOpenMenu(openMenu);
							}

							msg.what = 3048;
							msg.obj = bcList;
						} else {
							msg.what = 4049;
							msg.obj = "查无资料";
						}
					}else if ( Common.status_lannelor_yong_frame_app_overdue==(jsonObject.getString("code"))  || Common.status_lannelor_yong_frame_app_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_overdue==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_delete==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_delete.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( "1022"==(jsonObject.getString("code")) || "1022".equals(jsonObject.getString("code")) ) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode, in_lot_no, Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
						msg.what = 4049;
						msg.obj = "查无资料";
					} else {
						msg.what = 4048;
						msg.obj = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {
					Common.sendCommonMessage(handler, msg);
				}
			}else {
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	/**
	 * Posting thread for add_ldph_hist and the pattern for the other five write threads. It skips
	 * serverBase and the token, user and bloc fields, uses the page URL exactly as given, and maps
	 * the reply to 2000 or 2001. It touches no cached rows. Instead, a non-"1" code triggers the
	 * deleteYesSaveData1 broadcast carrying the reply's sYesData.
	 */
	private class LoaderAdd_ldph_histThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;
		private String n_std_op;
		private String in_qty;
		private String in_mch_no;
		private String in_emp_no;
		private String in_part_no;
		private String parking_lot;
		private String in_wt_net;
		/**
		 * Created with the thread object; run fills it in and the outer finally sends it, even
		 * after the early return below.
		 */
		private Message msg = new Message();

		public LoaderAdd_ldph_histThread(String pageUrl, String appcode, String in_lot_no, String n_std_op, String in_qty, String in_mch_no, String in_emp_no, String in_part_no, String parking_lot, String in_wt_net) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
			this.n_std_op = n_std_op;
			this.in_qty = in_qty;
			this.in_mch_no = in_mch_no;
			this.in_emp_no = in_emp_no;
			this.in_part_no = in_part_no;
			this.parking_lot = parking_lot;
			this.in_wt_net = in_wt_net;
		}

		@Override
		public void run() {
			try {
				// The caller's pageUrl is the full target and nothing is appended, so it must
				// already name the write endpoint.
				String url = pageUrl;

				HashMap<String, String> map = new HashMap<String, String>();
				// All ten values go into the form map as given, including any null; encoding is
				// left to Common.httpPostDataAndFile.
				map.put("in_lot_no", in_lot_no);
				map.put("n_std_op", n_std_op);
				map.put("in_qty", in_qty);
				map.put("in_mch_no", in_mch_no);
				map.put("in_emp_no", in_emp_no);
				map.put("in_part_no", in_part_no);
				map.put("parking_lot", parking_lot);
				map.put("in_wt_net", in_wt_net);


				// appCode is added only when the URL text contains no "appCode=" anywhere, since
				// indexOf returns -1 when absent. A URL that already carries it therefore doesn't
				// get a second copy in the form.
				if (pageUrl.indexOf("appCode=") <= -1) {
					map.put("appCode", appcode);
				}

				// Two-argument form of the POST helper, without a file part.
				String responseData = Common.httpPostDataAndFile(url, map);
				// An empty reply sets 2001 网络异常 and returns. The return still runs the outer
				// finally, so the handler is notified.
				if (!StringUtils.isNotEmpty(responseData)) {
					msg.what = 2001;
					msg.obj = "网络异常";
					return;
				}
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(responseData);
					// code must be present; a missing key throws into the inner catch and becomes
					// 2001 JSON失败.
					String code = jsonObj.getString("code");
					// An empty code string sets nothing, so the handler receives what 0 and a null
					// obj, and no broadcast is sent.
					if (StringUtils.isNotEmpty(code)) {
						// Only "1" (or the number 1, which getString renders as "1") counts as
						// success. Codes 0 and 200 land in the failure branch here, unlike in the
						// read threads.
						if ("1".equals(code)) {
							msg.what = 2000;
							// A success reply without data throws here and falls to 2001 JSON失败.
							msg.obj = jsonObj.getString("data");
						} else {
							msg.what = 2001;
							// The failure text prefers data and falls back to msg. If both are
							// missing, the second getString throws to the catch, which sets JSON失败
							// and skips the broadcast.
							try {
								msg.obj = jsonObj.getString("data");
							} catch (Exception e) {
								msg.obj = jsonObj.getString("msg");
							}

							String strsYesData = "";
							if (!jsonObj.isNull("sYesData")) {
								strsYesData = jsonObj.getString("sYesData");
							}

							// Each write thread broadcasts its own numbered action, here
							// deleteYesSaveData1, with the extra "data". The broadcast goes out on
							// this worker thread before the handler message, which is sent in
							// finally.
							Intent intent = new Intent("deleteYesSaveData1");
							intent.putExtra("data", strsYesData);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						}
					}
				} catch (Exception e) {
					// Catches any exception from parsing or reading fields, not only
					// JSONException, and reports 2001 JSON失败.
					Log.e("HDD", "JSON异常" + e.getMessage());
					msg.what = 2001;
					msg.obj = "JSON失败";
				}
			} catch (Exception e) {
				// Covers failures outside the parsing block, such as a null pageUrl in indexOf or
				// an exception thrown by the POST helper, and reports 2001 异常失败.
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 2001;
				msg.obj = "异常失败";
			} finally {
				// Single send point for every path in run, including the early return.
				Common.sendCommonMessage(handler, msg);
			}

		}
	}
	
	/**
	 * Same POST flow as LoaderAdd_ldph_histThread, with the fields in_lot_no, out_loc, in_loc,
	 * in_qty and in_emp_no, and deleteYesSaveData2 as the failure broadcast.
	 */
	private class LoaderLoc_TransThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;
		private String out_loc;
		private String in_loc;
		private String in_qty;
		private String in_emp_no;
		private Message msg = new Message();

		public LoaderLoc_TransThread(String pageUrl, String appcode, String in_lot_no, String out_loc, String in_loc, String in_qty, String in_emp_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
			this.out_loc = out_loc;
			this.in_loc = in_loc;
			this.in_qty = in_qty;
			this.in_emp_no = in_emp_no;
		}

		@Override
		public void run() {
			try {
				String url = pageUrl;

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("in_lot_no", in_lot_no);
				map.put("out_loc", out_loc);
				map.put("in_loc", in_loc);
				map.put("in_qty", in_qty);
				map.put("in_emp_no", in_emp_no);


				// The appCode check looks at the whole URL text, so "appCode=" anywhere in it
				// suppresses the form field.
				if (pageUrl.indexOf("appCode=") <= -1) {
					map.put("appCode", appcode);
				}

				String responseData = Common.httpPostDataAndFile(url, map);
				if (!StringUtils.isNotEmpty(responseData)) {
					msg.what = 2001;
					msg.obj = "网络异常";
					return;
				}
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(responseData);
					String code = jsonObj.getString("code");
					if (StringUtils.isNotEmpty(code)) {
						// Success needs code "1". A non-empty other code takes the failure path
						// and broadcast below.
						if ("1".equals(code)) {
							msg.what = 2000;
							msg.obj = jsonObj.getString("data");
						} else {
							msg.what = 2001;
							try {
								msg.obj = jsonObj.getString("data");
							} catch (Exception e) {
								msg.obj = jsonObj.getString("msg");
							}

							// A missing or JSON-null sYesData is sent as "", so the broadcast still goes out.
							String strsYesData = "";
							if (!jsonObj.isNull("sYesData")) {
								strsYesData = jsonObj.getString("sYesData");
							}
							// The distinct action number lets a receiver tell this thread's
							// refusal apart from those of the other write threads.
							Intent intent = new Intent("deleteYesSaveData2");
							intent.putExtra("data", strsYesData);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						}
					}
				} catch (Exception e) {
					Log.e("HDD", "JSON异常" + e.getMessage());
					msg.what = 2001;
					msg.obj = "JSON失败";
				}
			} catch (Exception e) {
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 2001;
				msg.obj = "异常失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}

		}
	}
	
	/**
	 * Same POST flow with in_lot_no, in_lot_no2, n_std_op, in_qty and in_emp_no, broadcasting
	 * deleteYesSaveData3 on a refusal.
	 */
	private class LoaderAdd_ldph_hist_1Thread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;
		private String in_lot_no2;
		private String n_std_op;
		private String in_qty;
		private String in_emp_no;
		private Message msg = new Message();

		public LoaderAdd_ldph_hist_1Thread(String pageUrl, String appcode, String in_lot_no, String in_lot_no2, String n_std_op, String in_qty, String in_emp_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
			this.in_lot_no2 = in_lot_no2;
			this.n_std_op = n_std_op;
			this.in_qty = in_qty;
			this.in_emp_no = in_emp_no;
		}

		@Override
		public void run() {
			try {
				String url = pageUrl;

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("in_lot_no", in_lot_no);
				map.put("in_lot_no2", in_lot_no2);
				map.put("n_std_op", n_std_op);
				map.put("in_qty", in_qty);
				map.put("in_emp_no", in_emp_no);


				if (pageUrl.indexOf("appCode=") <= -1) {
					map.put("appCode", appcode);
				}

				// Posted to pageUrl verbatim; no serverBase reduction applies to the write
				// threads.
				String responseData = Common.httpPostDataAndFile(url, map);
				if (!StringUtils.isNotEmpty(responseData)) {
					msg.what = 2001;
					msg.obj = "网络异常";
					return;
				}
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(responseData);
					String code = jsonObj.getString("code");
					if (StringUtils.isNotEmpty(code)) {
						if ("1".equals(code)) {
							msg.what = 2000;
							msg.obj = jsonObj.getString("data");
						} else {
							msg.what = 2001;
							try {
								msg.obj = jsonObj.getString("data");
							} catch (Exception e) {
								msg.obj = jsonObj.getString("msg");
							}

							// A missing or JSON-null sYesData is sent as "", so the broadcast still goes out.
							String strsYesData = "";
							if (!jsonObj.isNull("sYesData")) {
								strsYesData = jsonObj.getString("sYesData");
							}
							// Action 3 identifies this thread's failure broadcast.
							Intent intent = new Intent("deleteYesSaveData3");
							intent.putExtra("data", strsYesData);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						}
					}
				} catch (Exception e) {
					Log.e("HDD", "JSON异常" + e.getMessage());
					msg.what = 2001;
					msg.obj = "JSON失败";
				}
			} catch (Exception e) {
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 2001;
				msg.obj = "异常失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}

		}
	}
	
	/**
	 * Smallest write thread: it posts only the two lot numbers, plus appCode when the URL lacks
	 * it, and broadcasts deleteYesSaveData4 on a refusal.
	 */
	private class LoaderAdd_linkThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;
		private String in_lot_no2;
		private Message msg = new Message();

		public LoaderAdd_linkThread(String pageUrl, String appcode, String in_lot_no, String in_lot_no2) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
			this.in_lot_no2 = in_lot_no2;
		}

		@Override
		public void run() {
			try {
				String url = pageUrl;

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("in_lot_no", in_lot_no);
				map.put("in_lot_no2", in_lot_no2);


				if (pageUrl.indexOf("appCode=") <= -1) {
					map.put("appCode", appcode);
				}

				// An empty reply returns early with 2001 网络异常; finally still sends it.
				String responseData = Common.httpPostDataAndFile(url, map);
				if (!StringUtils.isNotEmpty(responseData)) {
					msg.what = 2001;
					msg.obj = "网络异常";
					return;
				}
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(responseData);
					String code = jsonObj.getString("code");
					if (StringUtils.isNotEmpty(code)) {
						if ("1".equals(code)) {
							msg.what = 2000;
							msg.obj = jsonObj.getString("data");
						} else {
							msg.what = 2001;
							try {
								msg.obj = jsonObj.getString("data");
							} catch (Exception e) {
								msg.obj = jsonObj.getString("msg");
							}

							// A missing or JSON-null sYesData is sent as "", so the broadcast still goes out.
							String strsYesData = "";
							if (!jsonObj.isNull("sYesData")) {
								strsYesData = jsonObj.getString("sYesData");
							}
							// Action 4 identifies this thread's failure broadcast.
							Intent intent = new Intent("deleteYesSaveData4");
							intent.putExtra("data", strsYesData);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						}
					}
				} catch (Exception e) {
					Log.e("HDD", "JSON异常" + e.getMessage());
					msg.what = 2001;
					msg.obj = "JSON失败";
				}
			} catch (Exception e) {
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 2001;
				msg.obj = "异常失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}

		}
	}
	
	/**
	 * Same POST flow with in_lot_no, in_qty, in_loc and in_emp_no, broadcasting deleteYesSaveData5
	 * on a refusal.
	 */
	private class LoaderAdd_rct_woThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;
		private String in_qty;
		private String in_loc;
		private String in_emp_no;
		private Message msg = new Message();

		public LoaderAdd_rct_woThread(String pageUrl, String appcode, String in_lot_no, String in_qty, String in_loc, String in_emp_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
			this.in_qty = in_qty;
			this.in_loc = in_loc;
			this.in_emp_no = in_emp_no;
		}

		@Override
		public void run() {
			try {
				String url = pageUrl;

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("in_lot_no", in_lot_no);
				map.put("in_qty", in_qty);
				map.put("in_loc", in_loc);
				map.put("in_emp_no", in_emp_no);


				if (pageUrl.indexOf("appCode=") <= -1) {
					map.put("appCode", appcode);
				}

				String responseData = Common.httpPostDataAndFile(url, map);
				if (!StringUtils.isNotEmpty(responseData)) {
					msg.what = 2001;
					msg.obj = "网络异常";
					return;
				}
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(responseData);
					String code = jsonObj.getString("code");
					if (StringUtils.isNotEmpty(code)) {
						// Code "1" yields 2000 with data as obj; nothing is broadcast on success.
						if ("1".equals(code)) {
							msg.what = 2000;
							msg.obj = jsonObj.getString("data");
						} else {
							msg.what = 2001;
							try {
								msg.obj = jsonObj.getString("data");
							} catch (Exception e) {
								msg.obj = jsonObj.getString("msg");
							}

							// A missing or JSON-null sYesData is sent as "", so the broadcast still goes out.
							String strsYesData = "";
							if (!jsonObj.isNull("sYesData")) {
								strsYesData = jsonObj.getString("sYesData");
							}
							// Action 5 identifies this thread's failure broadcast.
							Intent intent = new Intent("deleteYesSaveData5");
							intent.putExtra("data", strsYesData);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						}
					}
				} catch (Exception e) {
					Log.e("HDD", "JSON异常" + e.getMessage());
					msg.what = 2001;
					msg.obj = "JSON失败";
				}
			} catch (Exception e) {
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 2001;
				msg.obj = "异常失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}

		}
	}
	
	/**
	 * Same POST flow with the two lot numbers and a quantity, broadcasting deleteYesSaveData6 on a
	 * refusal.
	 */
	private class LoaderAdd_iss_soThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;
		private String in_lot_no2;
		private String lot_qty_item;
		private Message msg = new Message();

		public LoaderAdd_iss_soThread(String pageUrl, String appcode, String in_lot_no, String in_lot_no2, String lot_qty_item) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
			this.in_lot_no2 = in_lot_no2;
			this.lot_qty_item = lot_qty_item;
		}

		@Override
		public void run() {
			try {
				String url = pageUrl;

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("in_lot_no", in_lot_no);
				map.put("in_lot_no2", in_lot_no2);
				// The value arrives as lot_qty_item but is posted under the in_qty name used by
				// the other write threads.
				map.put("in_qty", lot_qty_item);


				if (pageUrl.indexOf("appCode=") <= -1) {
					map.put("appCode", appcode);
				}

				String responseData = Common.httpPostDataAndFile(url, map);
				if (!StringUtils.isNotEmpty(responseData)) {
					msg.what = 2001;
					msg.obj = "网络异常";
					return;
				}
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(responseData);
					String code = jsonObj.getString("code");
					if (StringUtils.isNotEmpty(code)) {
						if ("1".equals(code)) {
							msg.what = 2000;
							msg.obj = jsonObj.getString("data");
						} else {
							msg.what = 2001;
							try {
								msg.obj = jsonObj.getString("data");
							} catch (Exception e) {
								msg.obj = jsonObj.getString("msg");
							}

							// A missing or JSON-null sYesData is sent as "", so the broadcast still goes out.
							String strsYesData = "";
							if (!jsonObj.isNull("sYesData")) {
								strsYesData = jsonObj.getString("sYesData");
							}
							// Action 6 identifies this thread's failure broadcast.
							Intent intent = new Intent("deleteYesSaveData6");
							intent.putExtra("data", strsYesData);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						}
					}
				} catch (Exception e) {
					Log.e("HDD", "JSON异常" + e.getMessage());
					msg.what = 2001;
					msg.obj = "JSON失败";
				}
			} catch (Exception e) {
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 2001;
				msg.obj = "异常失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}

		}
	}
	
	/**
	 * Read flow like the lotinfo threads, but for a list not tied to a lot: besides the identity
	 * fields only appCode is sent, and the cache key is the caller's menuId and blocid. The bloc
	 * id on the wire comes from Common.get while cached rows carry the blocid argument, so the two
	 * differ whenever the caller passes another value.
	 */
	private class LoaderOpmMstrListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String menuId;
		private String blocid;

		public LoaderOpmMstrListThread(String pageUrl, String appcode, String menuId, String blocid) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.menuId = menuId;
			this.blocid = blocid;
		}

		@Override
		public void run() {
			Message msg = new Message();
			pageUrl = serverBase(pageUrl);
			// Endpoint for the opm_mstr list; no lot or menu value is in the request.
			String url = pageUrl + "usererporderzslike!pro_get_opm_mstr.do";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));// 单点登录的标志
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId") );
			map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId") );
			map.put("appCode", appcode );

			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if ( jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0") || jsonObject.getString("code") == "200" || jsonObject.getString("code").equals("200") ) {
						// The delete uses the caller's menuId and blocid rather than a lot number.
						IndexActivity.myDataSource.deleteOpenMenu(appcode, menuId, blocid);

						String strResultData = jsonObject.getString("result");
						if (strResultData != null && !strResultData.trim().equals("")
								&& !strResultData.trim().equals("null")) {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							OpenMenu openMenu;
							JSONArray jsonArray = new JSONArray(strResultData);
							JSONObject jsonObj;
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonObj = jsonArray.getJSONObject(i);
								openMenu = new OpenMenu();
								openMenu.setMenuno(ino+"");
								ino++;
								openMenu.setMenuid(jsonObj.getString("dataid"));
								openMenu.setMenuname(jsonObj.getString("dataname"));
								openMenu.setMenuimg("");
								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist("");
								openMenu.setChildcount("");
								// menuId becomes the parent id of every row, matching the delete
								// above.
								openMenu.setFatherid(menuId);
								openMenu.setMenutype("");

								openMenu.setAppcode(appcode);
								// Rows carry the blocid argument, not the value read through
								// Common.get for the request.
								openMenu.setBlocid(blocid);
								bcList.add(openMenu);
								IndexActivity.myDataSource.insertOpenMenu(openMenu);
							}

							msg.what = 3048;
							msg.obj = bcList;
						} else {
							msg.what = 4049;
							msg.obj = "查无资料";
						}
					}else if ( Common.status_lannelor_yong_frame_app_overdue==(jsonObject.getString("code"))  || Common.status_lannelor_yong_frame_app_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_overdue==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_delete==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_delete.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( "1022"==(jsonObject.getString("code")) || "1022".equals(jsonObject.getString("code")) ) {
						// 1022 clears the same menuId/blocid rows before reporting 4049.
						IndexActivity.myDataSource.deleteOpenMenu(appcode, menuId, blocid);
						msg.what = 4049;
						msg.obj = "查无资料";
					} else {
						msg.what = 4048;
						msg.obj = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {
					Common.sendCommonMessage(handler, msg);
				}
			}else {
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	/**
	 * Same as the opm thread, plus n_std_op as a query filter. n_std_op is not part of the cache
	 * key, so lists fetched for different n_std_op values under one menuId pass identical delete
	 * and parent-id arguments.
	 */
	private class LoaderEmpMstrListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String n_std_op;
		private String menuId;
		private String blocid;

		public LoaderEmpMstrListThread(String pageUrl, String appcode, String n_std_op, String menuId, String blocid) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.n_std_op = n_std_op;
			this.menuId = menuId;
			this.blocid = blocid;
		}

		@Override
		public void run() {
			Message msg = new Message();
			pageUrl = serverBase(pageUrl);
			String url = pageUrl + "usererporderzslike!pro_get_emp_mstr.do";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));// 单点登录的标志
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId") );
			map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId") );
			map.put("appCode", appcode );
			// The only query field besides identity and appCode; its value is not stored on the
			// rows.
			map.put("n_std_op", n_std_op );

			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if ( jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0") || jsonObject.getString("code") == "200" || jsonObject.getString("code").equals("200") ) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode, menuId, blocid);

						String strResultData = jsonObject.getString("result");
						if (strResultData != null && !strResultData.trim().equals("")
								&& !strResultData.trim().equals("null")) {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							OpenMenu openMenu;
							JSONArray jsonArray = new JSONArray(strResultData);
							JSONObject jsonObj;
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonObj = jsonArray.getJSONObject(i);
								openMenu = new OpenMenu();
								openMenu.setMenuno(ino+"");
								ino++;
								openMenu.setMenuid(jsonObj.getString("dataid"));
								openMenu.setMenuname(jsonObj.getString("dataname"));
								openMenu.setMenuimg("");
								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist("");
								openMenu.setChildcount("");
								// Parent id is menuId, not n_std_op.
								openMenu.setFatherid(menuId);
								openMenu.setMenutype("");

								openMenu.setAppcode(appcode);
								openMenu.setBlocid(blocid);
								bcList.add(openMenu);
								IndexActivity.myDataSource.insertOpenMenu(openMenu);
							}

							msg.what = 3048;
							msg.obj = bcList;
						} else {
							msg.what = 4049;
							msg.obj = "查无资料";
						}
					}else if ( Common.status_lannelor_yong_frame_app_overdue==(jsonObject.getString("code"))  || Common.status_lannelor_yong_frame_app_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_overdue==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_delete==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_delete.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( "1022"==(jsonObject.getString("code")) || "1022".equals(jsonObject.getString("code")) ) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode, menuId, blocid);
						msg.what = 4049;
						msg.obj = "查无资料";
					} else {
						msg.what = 4048;
						msg.obj = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {
					Common.sendCommonMessage(handler, msg);
				}
			}else {
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	/**
	 * Master-list read against pro_get_loc_mstr with the menuId/blocid cache key and no extra
	 * query fields.
	 */
	private class LoaderLocMstrListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String menuId;
		private String blocid;

		public LoaderLocMstrListThread(String pageUrl, String appcode, String menuId, String blocid) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.menuId = menuId;
			this.blocid = blocid;
		}

		@Override
		public void run() {
			Message msg = new Message();
			pageUrl = serverBase(pageUrl);
			// Endpoint for the loc_mstr list.
			String url = pageUrl + "usererporderzslike!pro_get_loc_mstr.do";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));// 单点登录的标志
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId") );
			map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId") );
			map.put("appCode", appcode );

			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if ( jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0") || jsonObject.getString("code") == "200" || jsonObject.getString("code").equals("200") ) {
						// Replaces the cached rows for this menuId and blocid on success.
						IndexActivity.myDataSource.deleteOpenMenu(appcode, menuId, blocid);

						String strResultData = jsonObject.getString("result");
						if (strResultData != null && !strResultData.trim().equals("")
								&& !strResultData.trim().equals("null")) {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							OpenMenu openMenu;
							JSONArray jsonArray = new JSONArray(strResultData);
							JSONObject jsonObj;
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonObj = jsonArray.getJSONObject(i);
								openMenu = new OpenMenu();
								openMenu.setMenuno(ino+"");
								ino++;
								openMenu.setMenuid(jsonObj.getString("dataid"));
								openMenu.setMenuname(jsonObj.getString("dataname"));
								openMenu.setMenuimg("");
								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist("");
								openMenu.setChildcount("");
								openMenu.setFatherid(menuId);
								openMenu.setMenutype("");

								openMenu.setAppcode(appcode);
								openMenu.setBlocid(blocid);
								bcList.add(openMenu);
								IndexActivity.myDataSource.insertOpenMenu(openMenu);
							}

							msg.what = 3048;
							msg.obj = bcList;
						} else {
							msg.what = 4049;
							msg.obj = "查无资料";
						}
					}else if ( Common.status_lannelor_yong_frame_app_overdue==(jsonObject.getString("code"))  || Common.status_lannelor_yong_frame_app_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_overdue==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_delete==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_delete.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( "1022"==(jsonObject.getString("code")) || "1022".equals(jsonObject.getString("code")) ) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode, menuId, blocid);
						msg.what = 4049;
						msg.obj = "查无资料";
					} else {
						msg.what = 4048;
						msg.obj = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {
					Common.sendCommonMessage(handler, msg);
				}
			}else {
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	/**
	 * Master-list read against pro_get_mch_mstr with the menuId/blocid cache key and no extra
	 * query fields.
	 */
	private class LoaderMchMstrListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String menuId;
		private String blocid;

		public LoaderMchMstrListThread(String pageUrl, String appcode, String menuId, String blocid) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.menuId = menuId;
			this.blocid = blocid;
		}

		@Override
		public void run() {
			Message msg = new Message();
			pageUrl = serverBase(pageUrl);
			// Endpoint for the mch_mstr list.
			String url = pageUrl + "usererporderzslike!pro_get_mch_mstr.do";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));// 单点登录的标志
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId") );
			map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId") );
			map.put("appCode", appcode );

			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if ( jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0") || jsonObject.getString("code") == "200" || jsonObject.getString("code").equals("200") ) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode, menuId, blocid);

						String strResultData = jsonObject.getString("result");
						if (strResultData != null && !strResultData.trim().equals("")
								&& !strResultData.trim().equals("null")) {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							OpenMenu openMenu;
							JSONArray jsonArray = new JSONArray(strResultData);
							JSONObject jsonObj;
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonObj = jsonArray.getJSONObject(i);
								openMenu = new OpenMenu();
								openMenu.setMenuno(ino+"");
								ino++;
								openMenu.setMenuid(jsonObj.getString("dataid"));
								openMenu.setMenuname(jsonObj.getString("dataname"));
								openMenu.setMenuimg("");
								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist("");
								openMenu.setChildcount("");
								// menuId ties each row to this list's cache key.
								openMenu.setFatherid(menuId);
								openMenu.setMenutype("");

								openMenu.setAppcode(appcode);
								openMenu.setBlocid(blocid);
								bcList.add(openMenu);
								IndexActivity.myDataSource.insertOpenMenu(openMenu);
							}

							msg.what = 3048;
							msg.obj = bcList;
						} else {
							msg.what = 4049;
							msg.obj = "查无资料";
						}
					}else if ( Common.status_lannelor_yong_frame_app_overdue==(jsonObject.getString("code"))  || Common.status_lannelor_yong_frame_app_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_overdue==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_delete==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_delete.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( "1022"==(jsonObject.getString("code")) || "1022".equals(jsonObject.getString("code")) ) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode, menuId, blocid);
						msg.what = 4049;
						msg.obj = "查无资料";
					} else {
						msg.what = 4048;
						msg.obj = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {
					Common.sendCommonMessage(handler, msg);
				}
			}else {
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	/**
	 * Master-list read against pro_get_parkinglot with the menuId/blocid cache key and no extra
	 * query fields.
	 */
	private class LoaderParkingLotListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String menuId;
		private String blocid;

		public LoaderParkingLotListThread(String pageUrl, String appcode, String menuId, String blocid) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.menuId = menuId;
			this.blocid = blocid;
		}

		@Override
		public void run() {
			Message msg = new Message();
			pageUrl = serverBase(pageUrl);
			// Endpoint for the parking-lot list.
			String url = pageUrl + "usererporderzslike!pro_get_parkinglot.do";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));// 单点登录的标志
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId") );
			map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId") );
			map.put("appCode", appcode );

			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if ( jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0") || jsonObject.getString("code") == "200" || jsonObject.getString("code").equals("200") ) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode, menuId, blocid);

						String strResultData = jsonObject.getString("result");
						if (strResultData != null && !strResultData.trim().equals("")
								&& !strResultData.trim().equals("null")) {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							OpenMenu openMenu;
							JSONArray jsonArray = new JSONArray(strResultData);
							JSONObject jsonObj;
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonObj = jsonArray.getJSONObject(i);
								openMenu = new OpenMenu();
								openMenu.setMenuno(ino+"");
								ino++;
								openMenu.setMenuid(jsonObj.getString("dataid"));
								openMenu.setMenuname(jsonObj.getString("dataname"));
								openMenu.setMenuimg("");
								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist("");
								openMenu.setChildcount("");
								openMenu.setFatherid(menuId);
								openMenu.setMenutype("");

								openMenu.setAppcode(appcode);
								openMenu.setBlocid(blocid);
								bcList.add(openMenu);
								IndexActivity.myDataSource.insertOpenMenu(openMenu);
							}

							// A reply array of any length, including zero, ends here as 3048.
							msg.what = 3048;
							msg.obj = bcList;
						} else {
							msg.what = 4049;
							msg.obj = "查无资料";
						}
					}else if ( Common.status_lannelor_yong_frame_app_overdue==(jsonObject.getString("code"))  || Common.status_lannelor_yong_frame_app_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_overdue==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_delete==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_delete.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( "1022"==(jsonObject.getString("code")) || "1022".equals(jsonObject.getString("code")) ) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode, menuId, blocid);
						msg.what = 4049;
						msg.obj = "查无资料";
					} else {
						msg.what = 4048;
						msg.obj = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {
					Common.sendCommonMessage(handler, msg);
				}
			}else {
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * Master-list read against pro_get_colctrl_1, reached through getPartCategoryListMethod, with
	 * the menuId/blocid cache key and no extra query fields.
	 */
	private class  LoaderPartCategoryListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String menuId;
		private String blocid;

		public LoaderPartCategoryListThread(String pageUrl, String appcode, String menuId, String blocid) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.menuId = menuId;
			this.blocid = blocid;
		}

		@Override
		public void run() {
			Message msg = new Message();
			pageUrl = serverBase(pageUrl);
			// Endpoint used for the part-category list.
			String url = pageUrl + "usererporderzslike!pro_get_colctrl_1.do";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));// 单点登录的标志
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId") );
			map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId") );
			map.put("appCode", appcode );

			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if ( jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0") || jsonObject.getString("code") == "200" || jsonObject.getString("code").equals("200") ) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode, menuId, blocid);

						String strResultData = jsonObject.getString("result");
						if (strResultData != null && !strResultData.trim().equals("")
								&& !strResultData.trim().equals("null")) {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							OpenMenu openMenu;
							JSONArray jsonArray = new JSONArray(strResultData);
							JSONObject jsonObj;
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonObj = jsonArray.getJSONObject(i);
								openMenu = new OpenMenu();
								openMenu.setMenuno(ino+"");
								ino++;
								openMenu.setMenuid(jsonObj.getString("dataid"));
								openMenu.setMenuname(jsonObj.getString("dataname"));
								openMenu.setMenuimg("");
								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist("");
								openMenu.setChildcount("");
								openMenu.setFatherid(menuId);
								openMenu.setMenutype("");

								openMenu.setAppcode(appcode);
								openMenu.setBlocid(blocid);
								bcList.add(openMenu);
								IndexActivity.myDataSource.insertOpenMenu(openMenu);
							}

							msg.what = 3048;
							msg.obj = bcList;
						} else {
							msg.what = 4049;
							msg.obj = "查无资料";
						}
					}else if ( Common.status_lannelor_yong_frame_app_overdue==(jsonObject.getString("code"))  || Common.status_lannelor_yong_frame_app_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_overdue==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_overdue.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( Common.status_lannelor_yong_frame_user_delete==(jsonObject.getString("code")) || Common.status_lannelor_yong_frame_user_delete.equals(jsonObject.getString("code")) ) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					}else if ( "1022"==(jsonObject.getString("code")) || "1022".equals(jsonObject.getString("code")) ) {
						// As in the other master-list threads, 1022 empties this key and reports
						// 4049.
						IndexActivity.myDataSource.deleteOpenMenu(appcode, menuId, blocid);
						msg.what = 4049;
						msg.obj = "查无资料";
					} else {
						msg.what = 4048;
						msg.obj = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {
					Common.sendCommonMessage(handler, msg);
				}
			}else {
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	// 上传图片的线程类
	private class LoaderUploadImgThread extends Thread {
		private String pageUrl;
		private String appCode;
		private String in_doc_from_nbr;
		private String imgpath;

		/**
		 * Stores the original pageUrl; run reduces it with serverBase like the read threads.
		 */
		public LoaderUploadImgThread(String pageUrl, String appCode, String in_doc_from_nbr, String imgpath) {
			this.pageUrl = pageUrl;
			this.appCode = appCode;
			this.in_doc_from_nbr = in_doc_from_nbr;
			this.imgpath = imgpath;
		}

		/**
		 * Uploads a resized copy of imgpath as the multipart field "picture" to
		 * usererporderphoto!upload_photo.do on the same server base. The handler gets 2000 with
		 * "data" when code is "1" and 2001 otherwise. An empty reply gets 2001 "网络异常".
		 */
		@Override
		public void run() {
			// One Message per run. Every branch below sets what and sends it itself, so no finally
			// is used.
			Message msg = new Message();
			// The root is found by the usererporderzslike marker, even though the appended
			// endpoint lives under usererporderphoto.
			pageUrl = serverBase(pageUrl);
			String url = pageUrl + "usererporderphoto!upload_photo.do";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));// 单点登录的标志
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
			map.put("appCode", appCode);
			// in_doc_from_nbr is the only upload-specific form field; the picture goes as a
			// separate part.
			map.put("in_doc_from_nbr", in_doc_from_nbr);

			String strNewfilePath = "";
			try {
				// The copy is written under FileUtils.FileCaCheImageFolder with a name from
				// FileUtils.getPhotoFileUUIDName.
				strNewfilePath = FileUtils.FileCaCheImageFolder + File.separator + FileUtils.getPhotoFileUUIDName();
				// The source is decoded to a Bitmap through FileUtils.getNativeImageForAppointSize
				// and saved back out through saveCompressBitmapToSD2; only this copy is uploaded.
				Bitmap bmp = FileUtils.getNativeImageForAppointSize(imgpath);
				FileUtils.saveCompressBitmapToSD2(strNewfilePath, bmp);
			} catch (Exception e) {
				e.printStackTrace();
				// If loading or saving fails, the path is cleared and the POST still goes ahead,
				// with an empty path passed to the helper.
				strNewfilePath = "";
			}

			// Four-argument POST: the form map plus the file at strNewfilePath under the part name
			// picture.
			String responseData = Common.httpPostDataAndFile(url, map, strNewfilePath, "picture");
			// The temporary copy is deleted right after the POST returns and before the reply is
			// examined, whatever the outcome. With an empty path this call receives "".
			FileUtils.deleteFiledata(strNewfilePath);
			if (StringUtils.isNotEmpty(responseData)) {
				if (StringUtils.isNotEmpty(responseData)) {
					try {
						JSONObject jsonObj = new JSONObject(responseData);
						String code = jsonObj.getString("code");
						// An empty code reports 2001 JSON失败 here, whereas the write threads send
						// what 0 in that case.
						if (StringUtils.isNotEmpty(code)) {
							if ("1".equals(code)) {

								msg.what = 2000;
								// A success reply without data throws into the catch below, giving
								// 2001 JSON失败.
								msg.obj = jsonObj.getString("data");
								Common.sendCommonMessage(handler, msg);
							} else {
								msg.what = 2001;
								// The failure text prefers data, then msg. When both are missing,
								// the throw lands in the outer catch and JSON失败 is sent instead.
								try {
									msg.obj = jsonObj.getString("data");
								} catch (Exception e) {
									msg.obj = jsonObj.getString("msg");
								}
								Common.sendCommonMessage(handler, msg);
							}
						} else {
							msg.what = 2001;
							msg.obj = "JSON失败";
							Common.sendCommonMessage(handler, msg);
						}
					} catch (Exception e) {
						// Any exception while parsing, including a missing data on success,
						// reports 2001 JSON失败 and sends once.
						Log.e("HDD", "JSON异常" + e.getMessage());
						msg.what = 2001;
						msg.obj = "JSON失败";
						Common.sendCommonMessage(handler, msg);
					}
				} else {
					msg.what = 2001;
					msg.obj = "网络异常";
					Common.sendCommonMessage(handler, msg);
				}
			} else {
				// Empty reply: 2001 网络异常, and the temporary file has already been removed.
				msg.what = 2001;
				msg.obj = "网络异常";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

}
