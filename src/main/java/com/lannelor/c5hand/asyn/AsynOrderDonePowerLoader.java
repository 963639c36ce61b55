/*
 * Runs each server call for the work-order completion screens on its own background thread and
 * reports the outcome to a Handler as an android.os.Message. Every public method copies its
 * arguments into a new Thread subclass and starts it, so callers never block. The thread builds
 * the URL from Common.serverBase plus an action path and adds the stored access token, user id and
 * bloc id. List reads go out as GETs, parse a result array into OpenMenu objects, and most of them
 * clear and refill rows in IndexActivity.myDataSource before posting the list. Writes and the
 * image upload go out as POSTs through Common.httpPostDataAndFile and post the reply's data or msg
 * text. Every thread reads the static IndexActivity fields, so those must be set before any
 * launcher is called.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工单报工
 * */
public class AsynOrderDonePowerLoader {

	/**
	 * Each field holds only the thread started by the latest call to its launcher. A new call
	 * replaces the reference, but the earlier thread keeps running and still posts its own
	 * message.
	 */
	private LoaderLotinfo1ListThread loaderLotinfo1ListThread;
	private LoaderLotinfo2ListThread loaderLotinfo2ListThread;
	private LoaderLotinfo3ListThread loaderLotinfo3ListThread;
	private LoaderLdDetTagListThread loaderLdDetTagListThread;
	private LoaderLocMstrListThread loaderLocMstrListThread;
	private LoaderAdd_ld_det_tagThread loaderAdd_ld_det_tagThread;
	private LoaderAdd_upd_wo_pickThread loaderAdd_upd_wo_pickThread;
	private LoaderAdd_ldph_hist_d4Thread loaderAdd_ldph_hist_d4Thread;
	
	private LoaderOpmMstrListThread loaderOpmMstrListThread;
	private LoaderInTypeListThread loaderInTypeListThread;
	private LoaderUploadImgThread loaderUploadImgThread;
	
	/**
	 * Every worker reads this field when it sends its message, not when it starts, so the handler
	 * in place at send time gets the result. Only the one-argument constructor sets it.
	 */
	private Handler handler;

	/**
	 * Leaves handler null; every worker still passes that null to Common.sendCommonMessage when it
	 * finishes.
	 */
	public AsynOrderDonePowerLoader() {

	}

	public AsynOrderDonePowerLoader(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Returns as soon as the thread starts. The lot list arrives later on the handler as what 3048
	 * with a List of OpenMenu, or as 4049, 4048 or 4050 with a text.
	 */
	public void getLotinfo1ListMethod(String pageUrl, String appcode, String in_wo_no) {
		loaderLotinfo1ListThread = new LoaderLotinfo1ListThread(pageUrl,appcode, in_wo_no);
		loaderLotinfo1ListThread.start();
	}
	
	/**
	 * @summary 加载批次信息2（apptype为donepower88时改用lotinfo5接口）
	 * */
	public void getLotinfo2ListMethod(String apptype, String pageUrl,String appcode, String in_wo_no) {
		// apptype only chooses the endpoint inside the thread; null is accepted and keeps the
		// lotinfo2 action.
		loaderLotinfo2ListThread = new LoaderLotinfo2ListThread(apptype, pageUrl, appcode, in_wo_no);
		loaderLotinfo2ListThread.start();
	}
	
	/**
	 * @summary 加载领料卡片明细列表
	 * */
	public void getLotinfo3ListMethod(String pageUrl,String appcode, String in_wo_no) {
		// Caches under the same order-based key as the other lotinfo launchers and reports through
		// the same message codes.
		loaderLotinfo3ListThread = new LoaderLotinfo3ListThread(pageUrl, appcode, in_wo_no);
		loaderLotinfo3ListThread.start();
	}
	
	public void getLdDetTagListMethod(String pageUrl,String appcode, String in_lot_no) {
		// Unlike the other list launchers, this one never writes the fetched rows to the local
		// data source; they reach the caller only through the handler.
		loaderLdDetTagListThread = new LoaderLdDetTagListThread(pageUrl, appcode, in_lot_no);
		loaderLdDetTagListThread.start();
	}
	
	/**
	 * @summary 请求库位数据
	 * @param menuId
	 * 			菜单ID
	 * @param blocid
	 * 			组织代码
	 * */
	public void getLocMsgtrListMethod(String pageUrl, String appcode, String menuId,String blocid) {
		// menuId and blocid are not sent to the server. They only key the local rows that are
		// cleared and refilled with the location list.
		loaderLocMstrListThread = new LoaderLocMstrListThread(pageUrl, appcode, menuId, blocid);
		loaderLocMstrListThread.start();
	}
	
	public void pro_add_ld_det_tag(String pageUrl, String appcode, String in_lot_no, String data) {
		// data is forwarded as one form field next to in_lot_no. On reply code "1" the reply's
		// data text comes back as what 2000, and any other outcome comes back as 2001.
		loaderAdd_ld_det_tagThread = new LoaderAdd_ld_det_tagThread(pageUrl, appcode, in_lot_no, data);
		loaderAdd_ld_det_tagThread.start();
	}
	
	public void add_upd_wo_pickt(String pageUrl,String appcode, String in_wo_no) {
		// A rejected reply also fires a deleteYesSaveData1 broadcast, and that broadcast goes out
		// before the handler gets its 2001 message.
		loaderAdd_upd_wo_pickThread = new LoaderAdd_upd_wo_pickThread(pageUrl, appcode, in_wo_no);
		loaderAdd_upd_wo_pickThread.start();
	}
	
	public void add_ldph_hist_d4(String apptype, String pageUrl, String appcode, String in_wo_no, String in_qty) {
		// Returns immediately. The outcome arrives as 2000 or 2001, and a rejection first fires a
		// deleteYesSaveData2 broadcast carrying the reply's sYesData.
		loaderAdd_ldph_hist_d4Thread = new LoaderAdd_ldph_hist_d4Thread(apptype, pageUrl, appcode, in_wo_no, in_qty);
		loaderAdd_ldph_hist_d4Thread.start();
	}
	
	public void getOpmMstrListMethod(String pageUrl, String appcode, String menuId,String blocid, String in_wo_no) {
		// in_wo_no is the only argument sent beyond the common fields. menuId and blocid just key
		// the cached route rows and become their fatherid and blocid.
		loaderOpmMstrListThread = new LoaderOpmMstrListThread(pageUrl, appcode, menuId, blocid, in_wo_no);
		loaderOpmMstrListThread.start();
	}
	
	public void getInTypeListMethod(String pageUrl, String appcode, String menuId,String blocid) {
		// Uses the same reply handling and caching scheme as the location loader, but against the
		// abnormal-type action of the donepower module.
		loaderInTypeListThread = new LoaderInTypeListThread(pageUrl, appcode, menuId, blocid);
		loaderInTypeListThread.start();
	}
	
	public void uploadImgActionMethod(String pageUrl, String appCode, String in_wo_no, String in_std_op, String in_qty, String in_rmks, String imgpath, String intypeid) {
		// imgpath names the source picture. The thread writes a resized, compressed copy to the
		// cache folder, uploads that copy with the form fields and then deletes it.
		loaderUploadImgThread = new LoaderUploadImgThread(pageUrl, appCode, in_wo_no, in_std_op, in_qty, in_rmks, imgpath, intypeid);
		loaderUploadImgThread.start();
	}

	/**
	 * @summary 获取异常类型
	 * */
	private class LoaderInTypeListThread extends Thread {

		private String pageUrl;
		private String appcode;
		/**
		 * Kept only for the local cache: they key the delete and become each inserted row's
		 * fatherid and blocid.
		 */
		private String menuId;
		private String blocid;

		public LoaderInTypeListThread(String pageUrl, String appcode, String menuId,String blocid) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.menuId = menuId;
			this.blocid = blocid;
		}

		public void run() {
			// One Message per run. It is sent from the finally block once the reply has been
			// parsed, or from the empty-reply branch.
			Message msg = new Message();
			// The field is overwritten with the resolved base, so the action path below is
			// appended to the serverBase result rather than to the raw argument.
			pageUrl = Common.serverBase(pageUrl, "usererporderdonepower");
			String url = pageUrl + "usererporderdonepower!pro_get_abnormal_type_d4.do";
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("accesstoken", Common.get(
					IndexActivity.myIndexActivity, "commonApiAuthToken"));
			paramsMap.put("userId", Common.get(IndexActivity.myIndexActivity,
					"commonUserId"));
			paramsMap.put("blocId", Common.get(IndexActivity.myIndexActivity,
					"commonBlocId"));
			paramsMap.put("appCode", appcode);
			// This call blocks this worker thread until the reply is back. A reply that
			// StringUtils.isNotEmpty rejects skips parsing and is posted as 4050.
			String responseData = Common.httpRequestForServerByGet(url,
					paramsMap);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					// Codes "0" and "200" both lead to the cache refresh. If the code key is
					// missing, getString throws JSONException, which ends in 4048 with 请求失败.
					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						// Old rows are deleted before the result is inspected. So a reply with an
						// accepted code but a blank result still empties the cache for this key
						// and posts 4049.
						IndexActivity.myDataSource.deleteOpenMenu(appcode,
								menuId, blocid);
						String strResultData = jsonObject
								.getString("result");
						// A result that is blank, or the literal text null after trimming, counts
						// as no data.
						if (strResultData != null
								&& (!strResultData.trim().equals("") && !strResultData
										.trim().equals("null"))) {
							List<OpenMenu> bcList = new ArrayList<OpenMenu>();
							JSONArray jsonArray = new JSONArray(strResultData);
							// Menu numbers count up from 100 in array order, so three entries get
							// "100", "101" and "102".
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								OpenMenu openMenu = new OpenMenu();
								openMenu.setMenuno(ino + "");
								ino++;
								// dataid and dataname are required. A missing key throws mid-loop
								// after the earlier entries were already passed to insertOpenMenu,
								// and the handler gets 4048.
								openMenu.setMenuid(jsonObj.getString("dataid"));
								openMenu.setMenuname(jsonObj
										.getString("dataname"));
								openMenu.setMenuimg("");
								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist("");
								openMenu.setChildcount("");
								// Rows carry the same menuId, appcode and blocid that were passed
								// to deleteOpenMenu above.
								openMenu.setFatherid(menuId);
								openMenu.setMenutype("");
								openMenu.setAppcode(appcode);
								openMenu.setBlocid(blocid);
								bcList.add(openMenu);
								IndexActivity.myDataSource
										.insertOpenMenu(openMenu);
							}
							msg.what = 3048;
							msg.obj = bcList;
						} else {
							msg.what = 4049;
							msg.obj = "查无资料";
						}

					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
							|| jsonObject.getString("code").equals(
									Common.status_lannelor_yong_frame_app_overdue)) {
						// For the three account-state codes only a broadcast goes out. msg keeps
						// its default what of 0 and a null obj, and the finally block still
						// delivers it.
						Intent intent = new Intent(
								Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
							|| jsonObject.getString("code").equals(
									Common.status_lannelor_yong_frame_user_overdue)) {
						Intent intent = new Intent(
								Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
							|| jsonObject.getString("code").equals(
									Common.status_lannelor_yong_frame_user_delete)) {
						Intent intent = new Intent(
								Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code").equals("1022")) {
						// Code 1022 is handled like an empty result: the cached rows for this key
						// are cleared and 4049 is posted.
						IndexActivity.myDataSource.deleteOpenMenu(appcode,
								menuId, blocid);
						msg.what = 4049;
						msg.obj = "查无资料";
					} else {
						// Any other code posts the server's msg text. If msg is absent, the
						// JSONException path replaces the message with 4048 and 请求失败.
						msg.what = 4048;
						msg.obj = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {
					// Runs whether parsing succeeded or threw, so a non-empty reply always leads
					// to exactly one send from here.
					Common.sendCommonMessage(handler, msg);
				}
			} else {
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	private class LoaderUploadImgThread extends Thread {

		private String pageUrl;
		private String appCode;
		private String in_wo_no;
		private String in_std_op;
		private String in_qty;
		private String in_rmks;
		private String imgpath;
		private String intypeid;

		public LoaderUploadImgThread(String pageUrl,String appCode, String in_wo_no, String in_std_op, String in_qty, String in_rmks, String imgpath, String intypeid) {
			this.pageUrl = pageUrl;
			this.appCode = appCode;
			this.in_wo_no = in_wo_no;
			this.in_std_op = in_std_op;
			this.in_qty = in_qty;
			this.in_rmks = in_rmks;
			this.imgpath = imgpath;
			this.intypeid = intypeid;
		}

		public void run() {
			// Shared by all exits below; each branch sets what and obj and sends it immediately
			// instead of through a finally block.
			Message msg = new Message();

			pageUrl = Common.serverBase(pageUrl, "usererporderdonepower");
			// Posts to pro_add_ldph_hist_1_d4 with a picture attached, which is a different action
			// from the plain history write further down.
			String url = pageUrl + "usererporderdonepower!pro_add_ldph_hist_1_d4.do";

			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("accesstoken", Common.get(
					IndexActivity.myIndexActivity, "commonApiAuthToken"));
			paramsMap.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			paramsMap.put("blocId",  Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
			paramsMap.put("appCode", appCode);
			paramsMap.put("in_wo_no", in_wo_no);
			paramsMap.put("in_std_op", in_std_op);
			paramsMap.put("in_qty", in_qty);
			paramsMap.put("in_rmks", in_rmks);
			// intypeid is sent under the key in_type; the other inputs keep their own names as
			// keys.
			paramsMap.put("in_type", intypeid);
 
			String strNewfilePath = "";
			try {
				// The copy gets a fresh name from FileUtils.getPhotoFileUUIDName inside
				// FileUtils.FileCaCheImageFolder, so repeated uploads do not overwrite one
				// another's temporary files.
				strNewfilePath = FileUtils.FileCaCheImageFolder
						+ File.separator + FileUtils.getPhotoFileUUIDName();
				Bitmap bmp = FileUtils.getNativeImageForAppointSize(imgpath);
				FileUtils.saveCompressBitmapToSD2(strNewfilePath, bmp);
			} catch (Exception e1) {
				e1.printStackTrace();
				strNewfilePath = "";
			}
 
			// The prepared file is attached under the part name picture; this request blocks only
			// this worker thread.
			String responseData = Common.httpPostDataAndFile(url, paramsMap,
					strNewfilePath, "picture");
			// The temporary copy is deleted before the reply is parsed, whatever the reply holds.
			FileUtils.deleteFiledata(strNewfilePath);
			
			if (StringUtils.isNotEmpty(responseData)) {

				try {
					JSONObject jsonObj = new JSONObject(responseData);
					String code = jsonObj.getString("code");
					// When code is empty the reply is reported as a failure.
					if (StringUtils.isNotEmpty(code)) {
						// Only code "1" counts as accepted here, and its data text is posted as
						// 2000.
						if ("1".equals(code)) {
							msg.what = 2000;
							msg.obj = jsonObj.getString("data");
							Common.sendCommonMessage(handler, msg);
						} else {
							// A rejection prefers the data text and falls back to msg. If both
							// keys are missing, the outer catch posts 2001 with JSON失败.
							msg.what = 2001;
							try {
								msg.obj = jsonObj.getString("data");
							} catch (Exception e2) {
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
					Log.e("HDD", "JSON异常" + e.getMessage());
					msg.what = 2001;
					msg.obj = "JSON失败";
					Common.sendCommonMessage(handler, msg);
				}

			} else {
				// An empty reply is reported with the same what value as a rejection, 2001, but
				// with the text 网络异常.
				msg.what = 2001;
				msg.obj = "网络异常";
				Common.sendCommonMessage(handler, msg);
			}

		}
	}
	
	private class LoaderOpmMstrListThread extends Thread {

		private String pageUrl;
		private String appcode;
		private String menuId;
		private String blocid;
		private String in_wo_no;

		public LoaderOpmMstrListThread(String pageUrl, String appcode, String menuId, String blocid, String in_wo_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.menuId = menuId;
			this.blocid = blocid;
			this.in_wo_no = in_wo_no;
		}

		public void run() {
			Message msg = new Message();
			pageUrl = Common.serverBase(pageUrl, "usererporderdonepower");
			// Fetches the route list for one work order; in_wo_no is the only order-specific
			// parameter sent.
			String url = pageUrl + "usererporderdonepower!pro_get_wr_route.do";
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("accesstoken", Common.get(
					IndexActivity.myIndexActivity, "commonApiAuthToken"));
			paramsMap.put("userId", Common.get(IndexActivity.myIndexActivity,
					"commonUserId"));
			paramsMap.put("blocId", Common.get(IndexActivity.myIndexActivity,
					"commonBlocId"));
			paramsMap.put("appCode", appcode);
			paramsMap.put("in_wo_no", in_wo_no);
			String responseData = Common.httpRequestForServerByGet(url,
					paramsMap);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						// The cache key is menuId and blocid, not in_wo_no. So two orders loaded
						// under the same menu id reach deleteOpenMenu with identical arguments.
						IndexActivity.myDataSource.deleteOpenMenu(appcode, menuId, blocid);
						String strResultData = jsonObject.getString("result");
						if (strResultData != null
								&& (!strResultData.trim().equals("") && !strResultData
										.trim().equals("null"))) {
							List<OpenMenu> bcList = new ArrayList<OpenMenu>();
							JSONArray jsonArray = new JSONArray(strResultData);
							// Numbering restarts at 100 on every refresh, so a menu number is a
							// position within the latest reply, not a stable id.
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								OpenMenu openMenu = new OpenMenu();
								openMenu.setMenuno(ino + "");
								ino++;
								openMenu.setMenuid(jsonObj.getString("dataid"));
								openMenu.setMenuname(jsonObj
										.getString("dataname"));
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
								IndexActivity.myDataSource
										.insertOpenMenu(openMenu);
							}
							msg.what = 3048;
							msg.obj = bcList;
						} else {
							msg.what = 4049;
							msg.obj = "查无资料";
						}

					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
							|| jsonObject.getString("code").equals(
									Common.status_lannelor_yong_frame_app_overdue)) {
						// Account-state codes produce only the broadcast through
						// IndexActivity.myIndexActivity; the handler then receives the unset
						// message from the finally block.
						Intent intent = new Intent(
								Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
							|| jsonObject.getString("code").equals(
									Common.status_lannelor_yong_frame_user_overdue)) {
						Intent intent = new Intent(
								Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
							|| jsonObject.getString("code").equals(
									Common.status_lannelor_yong_frame_user_delete)) {
						Intent intent = new Intent(
								Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code").equals("1022")) {
						// Code 1022 also clears the menuId rows before posting 4049.
						IndexActivity.myDataSource.deleteOpenMenu(appcode,
								menuId, blocid);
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
			} else {
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	private class LoaderAdd_ldph_hist_d4Thread extends Thread {

		private String apptype;
		private String pageUrl;
		private String appcode;
		private String in_wo_no;
		private String in_qty;
		/**
		 * Created together with the thread object, so each launcher call gets a fresh Message. The
		 * finally block in run sends it on every path.
		 */
		private Message msg = new Message();
		
		public LoaderAdd_ldph_hist_d4Thread(String apptype, String pageUrl, String appcode, String in_wo_no, String in_qty) {
			this.apptype = apptype;
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_wo_no = in_wo_no;
			this.in_qty = in_qty;
		}

		public void run() {
			try {
				// 拼凑请求URL
				pageUrl = Common.serverBase(pageUrl, "usererporderdonepower");
				
				// The default action is pro_add_ldph_hist_d4; the apptype check below can swap in
				// another action with identical parameters.
				String url = pageUrl + "usererporderdonepower!pro_add_ldph_hist_d4.do";
				// A null apptype throws here, inside the outer try, so the handler gets 2001 with
				// 异常失败 and no request is made.
				if (apptype.equals("donepower88")) {
					url = pageUrl + "usererporderdonepower!pro_rjct_wo_d4.do";
				}
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
				paramsMap.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				paramsMap.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
				paramsMap.put("appCode", appcode);
				paramsMap.put("in_wo_no", in_wo_no);
				paramsMap.put("in_qty", in_qty);
				// POST without a file. Only the reply text is used below.
				String responseData = Common.httpPostDataAndFile(url, paramsMap);
				if (StringUtils.isNotEmpty(responseData)) {
					try {
						JSONObject jsonObj = new JSONObject(responseData);
						String code = jsonObj.getString("code");
						
						// No branch runs for an empty code, so the message goes out from finally
						// with what 0 and a null obj.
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
								
								// A missing or null sYesData becomes "", so the broadcast still
								// goes out on a failure reply.
								String strsYesData = "";
								if(!jsonObj.isNull("sYesData")){
									strsYesData  = jsonObj.getString("sYesData");
								}
								// This broadcast fires before the handler message, because the
								// handler message is only sent from the finally block.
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
				} else {
					msg.what = 2001;
					msg.obj = "网络异常";
				}
			} catch (final Exception e) {
				// Catches failures outside the JSON block, such as the null apptype above, and
				// reports them as 2001 with 异常失败.
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 2001;
				msg.obj = "异常失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	private class LoaderAdd_upd_wo_pickThread extends Thread {

		private String pageUrl;
		private String appcode;
		private String in_wo_no;
		private Message msg = new Message();
		
		public LoaderAdd_upd_wo_pickThread(String pageUrl, String appcode, String in_wo_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_wo_no = in_wo_no;
		}

		public void run() {
			try {
				// 拼凑请求URL
				pageUrl = Common.serverBase(pageUrl, "usererporderdonepower");
				// Posts pro_upd_wo_pick for one work order, with only the common fields plus
				// in_wo_no.
				String url = pageUrl + "usererporderdonepower!pro_upd_wo_pick.do";
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
				paramsMap.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				paramsMap.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
				paramsMap.put("appCode", appcode);
				paramsMap.put("in_wo_no", in_wo_no);
				String responseData = Common.httpPostDataAndFile(url, paramsMap);
				if (StringUtils.isNotEmpty(responseData)) {
					try {
						JSONObject jsonObj = new JSONObject(responseData);
						String code = jsonObj.getString("code");
						// An empty code sets nothing here either, so finally sends what 0 with a
						// null obj.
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
								
								// sYesData travels under the extra key data on the
								// deleteYesSaveData1 action; if it is absent or JSON null, an
								// empty string is sent instead.
								String strsYesData = "";
								if(!jsonObj.isNull("sYesData")){
									strsYesData  = jsonObj.getString("sYesData");
								}
								Intent intent = new Intent("deleteYesSaveData1");
								intent.putExtra("data", strsYesData);
								IndexActivity.myIndexActivity.sendBroadcast(intent);
							}
						}
					} catch (Exception e) {
						Log.e("HDD", "JSON异常" + e.getMessage());
						msg.what = 2001;
						msg.obj = "JSON失败";
					}
				} else {
					msg.what = 2001;
					msg.obj = "网络异常";
				}
			} catch (final Exception e) {
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 2001;
				msg.obj = "异常失败";
			} finally {
				// This is the only send in this thread; every branch above just fills msg.
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	private class LoaderAdd_ld_det_tagThread extends Thread {

		private String pageUrl;
		private String appcode;
		private String in_lot_no;
		private String data;
		private Message msg = new Message();
		
		public LoaderAdd_ld_det_tagThread(String pageUrl, String appcode, String in_lot_no, String data) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
			this.data = data;
		}

		public void run() {
			try {
				// 拼凑请求URL
				pageUrl = Common.serverBase(pageUrl, "usererporderdata");
				String url = pageUrl + "usererporderdata!pro_add_ld_det_tag.do";
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
				paramsMap.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				paramsMap.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
				paramsMap.put("appCode", appcode);
				paramsMap.put("in_lot_no", in_lot_no);
				// data is passed through unchanged as a single form field, so the caller decides
				// its format.
				paramsMap.put("data", data);
				String responseData = Common.httpPostDataAndFile(url, paramsMap);
				if (StringUtils.isNotEmpty(responseData)) {
					try {
						JSONObject jsonObj = new JSONObject(responseData);
						String code = jsonObj.getString("code");
						if (StringUtils.isNotEmpty(code)) {
							if ("1".equals(code)) {
								msg.what = 2000;
								msg.obj = jsonObj.getString("data");
							} else {
								// A rejection here sends no broadcast; only the handler sees 2001
								// with the data or msg text.
								msg.what = 2001;
								try {
									msg.obj = jsonObj.getString("data");
								} catch (Exception e) {
									msg.obj = jsonObj.getString("msg");
								}
							}
						}
					} catch (Exception e) {
						Log.e("HDD", "JSON异常" + e.getMessage());
						msg.what = 2001;
						msg.obj = "JSON失败";
					}
				} else {
					msg.what = 2001;
					msg.obj = "网络异常";
				}
			} catch (final Exception e) {
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 2001;
				msg.obj = "异常失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	private class LoaderLocMstrListThread extends Thread {

		private String pageUrl;
		private String appcode;
		private String menuId;
		private String blocid;

		public LoaderLocMstrListThread(String pageUrl, String appcode, String menuId,String blocid) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.menuId = menuId;
			this.blocid = blocid;
		}

		public void run() {
			Message msg = new Message();

			pageUrl = Common.serverBase(pageUrl, "usererporderdata");
			// The location list comes from the usererporderdata module, and no order or lot number
			// is sent.
			String url = pageUrl + "usererporderdata!pro_get_loc.do";

			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("accesstoken", Common.get(
					IndexActivity.myIndexActivity, "commonApiAuthToken"));
			paramsMap.put("userId", Common.get(IndexActivity.myIndexActivity,
					"commonUserId"));
			paramsMap.put("blocId", Common.get(IndexActivity.myIndexActivity,
					"commonBlocId"));
			paramsMap.put("appCode", appcode);
			String responseData = Common.httpRequestForServerByGet(url,
					paramsMap);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						// Wipes the cached locations for this menuId and blocid before the result
						// is checked, so an accepted code with an empty result leaves nothing
						// cached.
						IndexActivity.myDataSource.deleteOpenMenu(appcode,
								menuId, blocid);
						String strResultData = jsonObject
								.getString("result");
						if (strResultData != null
								&& (!strResultData.trim().equals("") && !strResultData
										.trim().equals("null"))) {
							List<OpenMenu> bcList = new ArrayList<OpenMenu>();
							JSONArray jsonArray = new JSONArray(strResultData);
							// Entries are numbered 100, 101 and so on in reply order, the same
							// scheme the other cached lists use.
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								OpenMenu openMenu = new OpenMenu();
								openMenu.setMenuno(ino + "");
								ino++;
								openMenu.setMenuid(jsonObj.getString("dataid"));
								openMenu.setMenuname(jsonObj
										.getString("dataname"));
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
								IndexActivity.myDataSource
										.insertOpenMenu(openMenu);
							}
							msg.what = 3048;
							msg.obj = bcList;
						} else {
							msg.what = 4049;
							msg.obj = "查无资料";
						}

					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
							|| jsonObject.getString("code").equals(
									Common.status_lannelor_yong_frame_app_overdue)) {
						Intent intent = new Intent(
								Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
							|| jsonObject.getString("code").equals(
									Common.status_lannelor_yong_frame_user_overdue)) {
						Intent intent = new Intent(
								Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
							|| jsonObject.getString("code").equals(
									Common.status_lannelor_yong_frame_user_delete)) {
						Intent intent = new Intent(
								Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code").equals("1022")) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode,
								menuId, blocid);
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
			} else {
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	private class LoaderLdDetTagListThread extends Thread {

		private String pageUrl;
		private String appcode;
		private String in_lot_no;

		public LoaderLdDetTagListThread(String pageUrl, String appcode, String in_lot_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
		}

		public void run() {
			Message msg = new Message();

			pageUrl = Common.serverBase(pageUrl, "usererporderdata");
			// Reads tag detail rows for one lot, identified by in_lot_no, from the
			// usererporderdata module.
			String url = pageUrl + "usererporderdata!pro_get_ld_det_tag.do";

			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("accesstoken", Common.get(
					IndexActivity.myIndexActivity, "commonApiAuthToken"));
			paramsMap.put("userId", Common.get(IndexActivity.myIndexActivity,
					"commonUserId"));
			paramsMap.put("blocId", Common.get(IndexActivity.myIndexActivity,
					"commonBlocId"));
			paramsMap.put("appCode", appcode);
			paramsMap.put("in_lot_no", in_lot_no);
			String responseData = Common.httpRequestForServerByGet(url,
					paramsMap);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						// No cache delete on this path; the parsed tags are returned only through
						// the handler.
						String strResultData = jsonObject
								.getString("result");
						if (strResultData != null
								&& (!strResultData.trim().equals("") && !strResultData
										.trim().equals("null"))) {
							List<OpenMenu> bcList = new ArrayList<OpenMenu>();
							JSONArray jsonArray = new JSONArray(strResultData);
							
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								OpenMenu openMenu = new OpenMenu();
								// es_chr01 through es_chr09 are required. If any one is missing,
								// JSONException turns the whole reply into 4048 with 请求失败.
								openMenu.setEs_chr01(jsonObj.getString("es_chr01"));
								openMenu.setEs_chr02(jsonObj.getString("es_chr02"));
								openMenu.setEs_chr03(jsonObj.getString("es_chr03"));
								openMenu.setEs_chr04(jsonObj.getString("es_chr04"));
								openMenu.setEs_chr05(jsonObj.getString("es_chr05"));
								openMenu.setEs_chr06(jsonObj.getString("es_chr06"));
								openMenu.setEs_chr07(jsonObj.getString("es_chr07"));
								openMenu.setEs_chr08(jsonObj.getString("es_chr08"));
								openMenu.setEs_chr09(jsonObj.getString("es_chr09"));
								// es_chr10 through es_chr12 may be absent or JSON null; isNull
								// covers both cases, and either one becomes an empty string.
								if (jsonObj.isNull("es_chr10")) {
									openMenu.setEs_chr10("");
								} else {
									openMenu.setEs_chr10(jsonObj.getString("es_chr10"));
								}
								if (jsonObj.isNull("es_chr11")) {
									openMenu.setEs_chr11("");
								} else {
									openMenu.setEs_chr11(jsonObj.getString("es_chr11"));
								}
								if (jsonObj.isNull("es_chr12")) {
									openMenu.setEs_chr12("");
								} else {
									openMenu.setEs_chr12(jsonObj.getString("es_chr12"));
								}
								openMenu.setAppcode(appcode);
								// blocid comes from the stored commonBlocId, because this launcher
								// takes no bloc argument.
								openMenu.setBlocid(Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
								
								bcList.add(openMenu);
							}
							msg.what = 3048;
							msg.obj = bcList;
						} else {
							msg.what = 4049;
							msg.obj = "查无资料";
						}

					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
							|| jsonObject.getString("code").equals(
									Common.status_lannelor_yong_frame_app_overdue)) {
						Intent intent = new Intent(
								Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
							|| jsonObject.getString("code").equals(
									Common.status_lannelor_yong_frame_user_overdue)) {
						Intent intent = new Intent(
								Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
							|| jsonObject.getString("code").equals(
									Common.status_lannelor_yong_frame_user_delete)) {
						Intent intent = new Intent(
								Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code").equals("1022")) {
						// Code 1022 posts 4049 without touching the data source, since nothing is
						// cached for tags.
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
			} else {
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * @summary 加载领料卡片明细列表数据
	 * */
	private class LoaderLotinfo3ListThread extends Thread {

		private String pageUrl;
		private String appcode;
		private String in_wo_no;

		public LoaderLotinfo3ListThread(String pageUrl,String appcode, String in_wo_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_wo_no = in_wo_no;
		}

		public void run() {
			Message msg = new Message();
			pageUrl = Common.serverBase(pageUrl, "usererporderdonepower");
			// Same flow as the lotinfo1 loader but against pro_app_getlotinfo3_d4, and dataimg is
			// not read; the image field is set to empty.
			String url = pageUrl + "usererporderdonepower!pro_app_getlotinfo3_d4.do";
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("accesstoken", Common.get(
					IndexActivity.myIndexActivity, "commonApiAuthToken"));
			paramsMap.put("userId", Common.get(IndexActivity.myIndexActivity,
					"commonUserId"));
			paramsMap.put("blocId", Common.get(IndexActivity.myIndexActivity,
					"commonBlocId"));
			paramsMap.put("appCode", appcode);
			paramsMap.put("in_wo_no", in_wo_no);
			String responseData = Common.httpRequestForServerByGet(url,
					paramsMap);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						// Lot lists are cached under in_wo_no and the stored commonBlocId instead
						// of a menu id. All three lotinfo loaders pass this same triple for a
						// given appcode and order.
						IndexActivity.myDataSource.deleteOpenMenu(appcode, in_wo_no,Common.get(IndexActivity.myIndexActivity,"commonBlocId"));
						String strResultData = jsonObject.getString("result");
						if (strResultData != null&& (!strResultData.trim().equals("") && !strResultData.trim().equals("null"))) {
							List<OpenMenu> bcList = new ArrayList<OpenMenu>();
							JSONArray jsonArray = new JSONArray(strResultData);
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								OpenMenu openMenu = new OpenMenu();
								openMenu.setMenuno(ino + "");
								ino++;
								openMenu.setMenuid(jsonObj.getString("dataid"));
								openMenu.setMenuname(jsonObj.getString("dataname"));
								openMenu.setMenuimg("");
								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist("");
								openMenu.setChildcount("");
								// fatherid is the order number, matching the second argument given
								// to deleteOpenMenu above.
								openMenu.setFatherid(in_wo_no);
								openMenu.setMenutype("");
								openMenu.setAppcode(appcode);
								openMenu.setBlocid(Common.get(IndexActivity.myIndexActivity,"commonBlocId"));
								bcList.add(openMenu);
								IndexActivity.myDataSource.insertOpenMenu(openMenu);
							}
							msg.what = 3048;
							msg.obj = bcList;
						} else {
                            msg.what = 4049;
                            msg.obj = "查无资料";
                        }
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
							|| jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
							|| jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
							|| jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code").equals("1022")) {
						// Code 1022 clears the same order-keyed rows before posting 4049.
						IndexActivity.myDataSource.deleteOpenMenu(appcode,
								in_wo_no, Common.get(IndexActivity.myIndexActivity,"commonBlocId"));
						msg.what = 4049;
						msg.obj = "查无资料";
					}  else {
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
			} else {
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	/**
	 * @summary 加载批次信息2（apptype为donepower88时改用lotinfo5接口）
	 * */
	private class LoaderLotinfo2ListThread extends Thread {

		private String apptype;
		private String pageUrl;
		private String appcode;
		private String in_wo_no;

		public LoaderLotinfo2ListThread(String apptype, String pageUrl,String appcode, String in_wo_no) {
			this.apptype = apptype;
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_wo_no = in_wo_no;
		}

		public void run() {
			Message msg = new Message();
			pageUrl = Common.serverBase(pageUrl, "usererporderdonepower");
			String url = pageUrl + "usererporderdonepower!pro_app_getlotinfo2_d4.do";
			// The null check keeps lotinfo2 when apptype is missing; only the exact text
			// donepower88 selects lotinfo5.
			if (apptype != null && apptype.equals("donepower88")) {
				url = pageUrl + "usererporderdonepower!pro_app_getlotinfo5_d4.do";
			} 
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("accesstoken", Common.get(
					IndexActivity.myIndexActivity, "commonApiAuthToken"));
			paramsMap.put("userId", Common.get(IndexActivity.myIndexActivity,
					"commonUserId"));
			paramsMap.put("blocId", Common.get(IndexActivity.myIndexActivity,
					"commonBlocId"));
			paramsMap.put("appCode", appcode);
			paramsMap.put("in_wo_no", in_wo_no);
			String responseData = Common.httpRequestForServerByGet(url,
					paramsMap);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						// Cleared under the order number and stored bloc id, whichever of the two
						// actions was chosen above.
						IndexActivity.myDataSource.deleteOpenMenu(appcode, in_wo_no,Common.get(IndexActivity.myIndexActivity,"commonBlocId"));
						String strResultData = jsonObject
								.getString("result");
						if (strResultData != null
								&& (!strResultData.trim().equals("") && !strResultData
										.trim().equals("null"))) {
							List<OpenMenu> bcList = new ArrayList<OpenMenu>();
							JSONArray jsonArray = new JSONArray(strResultData);
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								OpenMenu openMenu = new OpenMenu();
								openMenu.setMenuno(ino + "");
								ino++;
								openMenu.setMenuid(jsonObj.getString("dataid"));
								openMenu.setMenuname(jsonObj
										.getString("dataname"));
								// dataimg is required for this list. An entry without it ends the
								// loop with 4048, after the earlier entries were already passed to
								// insertOpenMenu.
								openMenu.setMenuimg(jsonObj.getString("dataimg"));
								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist("");
								openMenu.setChildcount("");
								openMenu.setFatherid(in_wo_no);
								openMenu.setMenutype("");
								openMenu.setAppcode(appcode);
								openMenu.setBlocid(Common.get(IndexActivity.myIndexActivity,"commonBlocId"));
								bcList.add(openMenu);
								IndexActivity.myDataSource
										.insertOpenMenu(openMenu);
							}
							msg.what = 3048;
							msg.obj = bcList;
						} else {
                            msg.what = 4049;
                            msg.obj = "查无资料";
                        }
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
							|| jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
							|| jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
							|| jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code").equals("1022")) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode,
								in_wo_no, Common.get(IndexActivity.myIndexActivity,"commonBlocId"));
						msg.what = 4049;
						msg.obj = "查无资料";
					}  else {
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
			} else {
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * @summary 加载领料的数据（存在批号需要执行的数据）
	 * */
	private class LoaderLotinfo1ListThread extends Thread {

		private String pageUrl;
		private String appcode;
		private String in_wo_no;

		public LoaderLotinfo1ListThread(String pageUrl,String appcode, String in_wo_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_wo_no = in_wo_no;
		}

		public void run() {
			Message msg = new Message();
			pageUrl = Common.serverBase(pageUrl, "usererporderdonepower");
			// Reads lot info 1 for the work order, sharing parameters, order-keyed caching and
			// reply handling with the lotinfo2 loader.
			String url = pageUrl + "usererporderdonepower!pro_app_getlotinfo1_d4.do";
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("accesstoken", Common.get(
					IndexActivity.myIndexActivity, "commonApiAuthToken"));
			paramsMap.put("userId", Common.get(IndexActivity.myIndexActivity,
					"commonUserId"));
			paramsMap.put("blocId", Common.get(IndexActivity.myIndexActivity,
					"commonBlocId"));
			paramsMap.put("appCode", appcode);
			paramsMap.put("in_wo_no", in_wo_no);
			String responseData = Common.httpRequestForServerByGet(url, paramsMap);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode, in_wo_no,Common.get(IndexActivity.myIndexActivity,"commonBlocId"));
						String strResultData = jsonObject.getString("result");
						if (strResultData != null
								&& (!strResultData.trim().equals("") && !strResultData.trim().equals("null"))) {
							List<OpenMenu> bcList = new ArrayList<OpenMenu>();
							JSONArray jsonArray = new JSONArray(strResultData);
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								OpenMenu openMenu = new OpenMenu();
								openMenu.setMenuno(ino + "");
								ino++;
								openMenu.setMenuid(jsonObj.getString("dataid"));
								openMenu.setMenuname(jsonObj.getString("dataname"));
								// Unlike lotinfo3, this list stores each entry's dataimg as the
								// menu image, so that key must be present in every element.
								openMenu.setMenuimg(jsonObj.getString("dataimg"));
								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist("");
								openMenu.setChildcount("");
								openMenu.setFatherid(in_wo_no);
								openMenu.setMenutype("");
								openMenu.setAppcode(appcode);
								openMenu.setBlocid(Common.get(IndexActivity.myIndexActivity,"commonBlocId"));
								bcList.add(openMenu);
								IndexActivity.myDataSource.insertOpenMenu(openMenu);
							}
							msg.what = 3048;
							msg.obj = bcList;
						} else {
							msg.what = 4049;
							msg.obj = "查无资料";
						}
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
							|| jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
							|| jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
							|| jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code").equals("1022")) {
						// Code 1022 removes the cached lots for this order before reporting 4049.
						IndexActivity.myDataSource.deleteOpenMenu(appcode,
								in_wo_no, Common.get(IndexActivity.myIndexActivity,"commonBlocId"));
						msg.what = 4049;
						msg.obj = "查无资料";
					}  else {
						msg.what = 4048;
						msg.obj = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {
					// Delivers the outcome to whichever handler the outer instance holds at this
					// moment.
					Common.sendCommonMessage(handler, msg);
				}
			} else {
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
}
