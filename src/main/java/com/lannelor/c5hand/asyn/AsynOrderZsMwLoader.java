/*
 * Runs order-screen server calls on background threads and reports each outcome to a
 * caller-supplied Handler as a Message. Each public method copies its arguments into a new inner
 * Thread and starts it. That thread builds a parameter map and calls a Common HTTP helper: GET for
 * the two list queries, POST for the save actions. It then parses the JSON reply and sets msg.what
 * and msg.obj to a code for success, no data, failure or network error. Some branches also
 * broadcast through IndexActivity.myIndexActivity, and one thread rewrites stored OpenMenu rows
 * through IndexActivity.myDataSource.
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
 * The inner threads are non-static, so each reads this instance's handler field when it finishes,
 * not when it is started.
 */
public class AsynOrderZsMwLoader {
	/** Handler用于线程间通信 */
	private Handler handler;

	/**
	 * This and the following thread fields each keep only the latest thread started by the
	 * matching method. Starting another replaces the reference but does not stop the earlier
	 * thread, so two requests of one kind can run and report at the same time.
	 */
	private LoaderDrpMstrListThread loaderDrpMstrListThread;

	private LoaderCommon22SaveThread loaderCommon22SaveThread;

	private LoaderCommon4SaveThread loaderCommon4SaveThread;

	private LoaderCommon3SaveThread loaderCommon3SaveThread;

	private LoaderCommon2SaveThread loaderCommon2SaveThread;

	private LoaderCommonSaveThread loaderCommonSaveThread;

	private LoaderLotinfoListThread loaderLotinfoListThread;

	/**
	 * Leaves handler null; results from threads started through such an instance still go to
	 * Common.sendCommonMessage, with a null handler.
	 */
	public AsynOrderZsMwLoader() {

	}

	/**
	 * The handler given here receives one Message from each thread started through this instance.
	 */
	public AsynOrderZsMwLoader(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 开启线程查询批次资料
	 */
	public void getLotinfoListMethod(String pageUrl, String apicode, String appcode, String in_lot_no, String in_lot_no2) {
		// The thread sends in_lot_no as the request parameter in_wo_no and in_lot_no2 as in_num.
		// Its reply is 3048 with a list of OpenMenu, 4049 for no data, 4048 for failure or 4050
		// for an empty response.
		loaderLotinfoListThread = new LoaderLotinfoListThread(pageUrl, apicode, appcode, in_lot_no, in_lot_no2);
		loaderLotinfoListThread.start();
	}

	/**
	 * 开启线程提交保存
	 */
	public void addCommonSaveDataAction(String pageUrl, String appcode, String in_lot_no) {
		// pageUrl is posted to exactly as given, with in_lot_no under in_wo_no. The reply is 2000
		// with the server's data text, or 2001 with an error text.
		loaderCommonSaveThread = new LoaderCommonSaveThread(pageUrl, appcode, in_lot_no);
		loaderCommonSaveThread.start();
	}

	/**
	 * 开启线程提交保存
	 */
	public void addCommon2SaveDataAction(String pageUrl, String appcode, String strName1, String strValue1, String strName2, String strValue2, String strName3,
			String strValue3, String strName4, String strValue4) {
		// Each name/value pair is sent only when its name is non-empty. A null name throws inside
		// the thread and is reported as 2001.
		loaderCommon2SaveThread = new LoaderCommon2SaveThread(pageUrl, appcode, strName1, strValue1, strName2, strValue2, strName3, strValue3, strName4, strValue4);
		loaderCommon2SaveThread.start();
	}

	/**
	 * 开启线程提交保存
	 */
	public void addCommon22SaveDataAction(String pageUrl, String apicode, String appcode, String in_lot_no1, String in_lot_no2) {
		// in_lot_no1 becomes a parameter name and in_lot_no2 its value. Unlike the other saves,
		// the reply codes are 2055 and 2056, so a shared handler can tell this save apart.
		loaderCommon22SaveThread = new LoaderCommon22SaveThread(pageUrl, apicode, appcode, in_lot_no1, in_lot_no2);
		loaderCommon22SaveThread.start();
	}

	/**
	 * 开启线程提交并查询资料
	 */
	public void addCommon3SaveDataAction(String pageUrl, String appcode, String strName1, String strValue1, String strName2, String strValue2, String strName3,
			String strValue3, String strName4, String strValue4, String strName5, String strValue5, String strName6, String strValue6, String strName7,
			String strValue7) {
		// Posts up to seven name/value pairs and expects a list in the reply. It answers 3148 with
		// OpenMenu rows, 4149 for no data, 4148 for failure and 4150 for an empty response.
		loaderCommon3SaveThread = new LoaderCommon3SaveThread(pageUrl, appcode, strName1, strValue1, strName2, strValue2, strName3, strValue3, strName4, strValue4,
				strName5, strValue5, strName6, strValue6, strName7, strValue7);
		loaderCommon3SaveThread.start();
	}

	/**
	 * 开启线程提交保存（带图片）
	 */
	public void addCommon4SaveDataAction(String pageUrl, String appcode, String strName1, String strValue1, String strName2, String strValue2, String strName3,
			String strValue3, String strName4, String strValue4, String strName5, String strValue5, String strName6, String strValue6, String imgpath) {
		// Same pair handling as the other saves, for six pairs. The image at imgpath is first
		// compressed into a temporary cache file and uploaded with the form under the field name
		// "picture".
		loaderCommon4SaveThread = new LoaderCommon4SaveThread(pageUrl, appcode, strName1, strValue1, strName2, strValue2, strName3, strValue3, strName4, strValue4,
				strName5, strValue5, strName6, strValue6, imgpath);
		loaderCommon4SaveThread.start();
	}

	/**
	 * 开启线程
	 */
	public void getDrpMsgtrListMethod(String pageUrl, String apicode, String appcode, String menuId, String blocid) {
		// The thread replaces the stored child rows of menuId with the server's list. It reports
		// the same 3048, 4049, 4048 and 4050 codes as the lot query.
		loaderDrpMstrListThread = new LoaderDrpMstrListThread(pageUrl, apicode, appcode, menuId, blocid);
		loaderDrpMstrListThread.start();
	}

	/**
	 * Fetches a list of entries for menuId and mirrors it into the local OpenMenu store, deleting
	 * old rows first. The fields hold the start arguments; pageUrl is overwritten with its server
	 * base when run starts.
	 */
	private class LoaderDrpMstrListThread extends Thread {
		private String pageUrl,apicode , appcode, menuId,blocid;

		public LoaderDrpMstrListThread(String pageUrl,  String apicode,String appcode, String menuId,String blocid) {
			this.pageUrl = pageUrl;
			this.apicode = apicode;
			this.appcode = appcode;
			this.menuId = menuId;
			this.blocid = blocid;
		}

		public void run() {
			// One Message per run. Every path past the HTTP call hands it to
			// Common.sendCommonMessage exactly once. In the three authorization branches below no
			// field is set, so the handler then gets what 0 and obj null.
			Message msg = new Message();
			// 截取usererporderzsmw之前的服务地址
			pageUrl = Common.serverBase(pageUrl, "usererporderzsmw");
			// The base is joined without adding a separator. For example, apicode "getList" gives
			// base + "usererporderzsmw!getList.do".
			String url = pageUrl+"usererporderzsmw!"+apicode+".do";
			HashMap<String, String> map = new HashMap<String, String>();
			// Session values are read from the app's stored settings at the moment this worker
			// runs, not when the thread was created.
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
			map.put("appCode",  appcode);
			// The worker blocks here until the GET returns. An empty response skips all parsing
			// and goes to the 4050 branch at the end.
			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					// Invalid JSON, or a missing "code" key, throws JSONException and ends in the
					// catch below with 4048.
					JSONObject jsonObject = new JSONObject(responseData);
					// Success is a code text of "0" or "200"; any other value is matched against
					// the authorization codes and then "1022".
					if (jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0") || jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						// Old rows are removed before the result is read. An empty result
						// therefore leaves none stored, and a parse failure partway keeps only the
						// rows already inserted.
						IndexActivity.myDataSource.deleteOpenMenu(appcode, menuId,blocid);// 删除旧的菜单记录
						String strResultData = jsonObject.getString("result");
						// With org.json, getString on a JSON null gives the text "null", so that
						// case is also treated as no data.
						if (strResultData == null || strResultData.trim().equals("") || strResultData.trim().equals("null")) {// 无资料
							msg.what = 4049;
							msg.obj = "查无资料";
						} else {// 有资料
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							// "result" holds the array itself; getString returns its JSON text,
							// which is parsed again here.
							JSONArray jsonArray = new JSONArray(strResultData);
							// Entries are numbered in reply order starting at 100. Three entries
							// get menuno "100", "101" and "102".
							int ino =100;
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								OpenMenu openMenu = new OpenMenu();
								openMenu.setMenuno(ino+"");
								ino++;
								// Unlike the lot query, dataid and dataname are required here. A
								// missing key throws, the catch sends 4048, and rows inserted
								// before it stay stored.
								openMenu.setMenuid(jsonObj.getString("dataid"));
								openMenu.setMenuname(jsonObj.getString("dataname"));
								openMenu.setMenuimg("");
								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist("");
								openMenu.setChildcount("");
								// The same appcode, menuId and blocid passed to deleteOpenMenu
								// above are stored on every new row.
								openMenu.setFatherid(menuId);
								openMenu.setMenutype("");
								openMenu.setAppcode(appcode);
								openMenu.setBlocid(blocid);
								bcList.add(openMenu);
								// Each row is written as soon as it is built, before the whole
								// array has been read.
								IndexActivity.myDataSource.insertOpenMenu(openMenu);
							}
							// The handler receives the ArrayList of OpenMenu as obj and must cast
							// it.
							msg.what = 3048;
							msg.obj = bcList;
						}
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)) {// 应用授权过期
						// Only a broadcast is sent for this code; the handler still gets the empty
						// Message from finally.
						Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)) {// 用户授权过期
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)) {// 用户权限已删除
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == "1022" || jsonObject.getString("code").equals("1022")) {// 查无资料
						IndexActivity.myDataSource.deleteOpenMenu(appcode, menuId,blocid);// 删除旧的菜单记录
						msg.what = 4049;
						msg.obj = "查无资料";
					} else {// 失败
						msg.what = 4048;
						// If "msg" is missing, getString throws and the catch replaces this with
						// 4048 and the request-failed text.
						msg.obj = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {
					// Runs after success, every error code and a JSON failure alike, so the try
					// block never sends on its own.
					Common.sendCommonMessage(handler, msg);
				}
			} else {// 网络错误
				// The empty-response path is outside the try, so it sends separately.
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}

		}
	}

		/**
		 * Fetches lot records for a work order number and quantity, and turns each into an
		 * OpenMenu without touching local storage. Every key is optional, so a partial record
		 * still yields a row.
		 */
		private class LoaderLotinfoListThread extends Thread {
			private String pageUrl,apicode , appcode, in_lot_no,in_lot_no2;

			public LoaderLotinfoListThread(String pageUrl,  String apicode,String appcode, String in_lot_no,String in_lot_no2) {
				this.pageUrl = pageUrl;
				this.apicode = apicode;
				this.appcode = appcode;
				this.in_lot_no = in_lot_no;
				this.in_lot_no2 = in_lot_no2;
			}

			public void run() {
				// Same single-send rule as the menu list thread: one Message, sent from finally or
				// from the empty-response branch.
				Message msg = new Message();
				// 截取usererporderzsmw之前的服务地址
				pageUrl = Common.serverBase(pageUrl, "usererporderzsmw");
				String url = pageUrl+"usererporderzsmw!"+apicode+".do";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
				map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
				map.put("appCode",  appcode);
				// The request parameter names differ from the field names: in_lot_no goes out as
				// in_wo_no and in_lot_no2 as in_num.
				map.put("in_wo_no", in_lot_no);
				map.put("in_num", in_lot_no2);
				// Blocking GET. An empty reply is reported as 4050 without any parsing.
				String responseData = Common.httpRequestForServerByGet(url, map);
				if (StringUtils.isNotEmpty(responseData)) {
					try {
						JSONObject jsonObject = new JSONObject(responseData);
						// Same success rule as the menu list: a code of "0" or "200".
						if (jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0") || jsonObject.getString("code") == "200"
								|| jsonObject.getString("code").equals("200")) {
							String strResultData = jsonObject.getString("result");
							// A JSON null in "result" arrives here as the text "null" and counts
							// as no data.
							if (strResultData == null || strResultData.trim().equals("") || strResultData.trim().equals("null")) {// 无资料
								msg.what = 4049;
								msg.obj = "查无资料";
							} else {// 有资料
								ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
								JSONArray jsonArray = new JSONArray(strResultData);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObj = jsonArray.getJSONObject(i);
									OpenMenu openMenu = new OpenMenu();
									// isNull is true both for a missing key and for a JSON null,
									// so each absent value becomes an empty string instead of
									// throwing.
									if (jsonObj.isNull("dataid")) {
										openMenu.setMenuid("");
									} else {
										openMenu.setMenuid(jsonObj.getString("dataid"));
									}
									if (jsonObj.isNull("dataname")) {
										openMenu.setMenuname("");
									} else {
										openMenu.setMenuname(jsonObj.getString("dataname"));
									}
									if (jsonObj.isNull("dataimg")) {
										openMenu.setMenuimg("");
									} else {
										openMenu.setMenuimg(jsonObj.getString("dataimg"));
									}
									if (jsonObj.isNull("datadata1")) {
										openMenu.setDatadata1("");
									} else {
										openMenu.setDatadata1(jsonObj.getString("datadata1"));
									}
									if (jsonObj.isNull("datadata2")) {
										openMenu.setDatadata2("");
									} else {
										openMenu.setDatadata2(jsonObj.getString("datadata2"));
									}
									if (jsonObj.isNull("col")) {
										openMenu.setCol("");
									} else {
										openMenu.setCol(jsonObj.getString("col"));
									}
									if (jsonObj.isNull("value")) {
										openMenu.setValue("");
									} else {
										openMenu.setValue(jsonObj.getString("value"));
									}
									if (jsonObj.isNull("list")) {
										openMenu.setList("");
									} else {
										openMenu.setList(jsonObj.getString("list"));
									}
									if (jsonObj.isNull("edit")) {
										openMenu.setEdit("");
									} else {
										openMenu.setEdit(jsonObj.getString("edit"));
									}
									if (jsonObj.isNull("mean")) {
										openMenu.setMean("");
									} else {
										openMenu.setMean(jsonObj.getString("mean"));
									}
									if (jsonObj.isNull("type")) {
										openMenu.setType("");
									} else {
										openMenu.setType(jsonObj.getString("type"));
									}
									if (jsonObj.isNull("md")) {
										openMenu.setMd("");
									} else {
										openMenu.setMd(jsonObj.getString("md"));
									}
									// es_chr00 is not read from the reply; every row starts with
									// "0".
									openMenu.setEs_chr00("0");

									
									// es_chr01 through es_chr20 are copied one by one with the
									// same empty-string fallback.
									if (jsonObj.isNull("es_chr01")) {
										openMenu.setEs_chr01("");
									} else {
										openMenu.setEs_chr01(jsonObj.getString("es_chr01"));
									}
									if (jsonObj.isNull("es_chr02")) {
										openMenu.setEs_chr02("");
									} else {
										openMenu.setEs_chr02(jsonObj.getString("es_chr02"));
									}
									if (jsonObj.isNull("es_chr03")) {
										openMenu.setEs_chr03("");
									} else {
										openMenu.setEs_chr03(jsonObj.getString("es_chr03"));
									}
									if (jsonObj.isNull("es_chr04")) {
										openMenu.setEs_chr04("");
									} else {
										openMenu.setEs_chr04(jsonObj.getString("es_chr04"));
									}
									if (jsonObj.isNull("es_chr05")) {
										openMenu.setEs_chr05("");
									} else {
										openMenu.setEs_chr05(jsonObj.getString("es_chr05"));
									}
									if (jsonObj.isNull("es_chr06")) {
										openMenu.setEs_chr06("");
									} else {
										openMenu.setEs_chr06(jsonObj.getString("es_chr06"));
									}
									if (jsonObj.isNull("es_chr07")) {
										openMenu.setEs_chr07("");
									} else {
										openMenu.setEs_chr07(jsonObj.getString("es_chr07"));
									}
									if (jsonObj.isNull("es_chr08")) {
										openMenu.setEs_chr08("");
									} else {
										openMenu.setEs_chr08(jsonObj.getString("es_chr08"));
									}
									if (jsonObj.isNull("es_chr09")) {
										openMenu.setEs_chr09("");
									} else {
										openMenu.setEs_chr09(jsonObj.getString("es_chr09"));
									}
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
									if (jsonObj.isNull("es_chr13")) {
										openMenu.setEs_chr13("");
									} else {
										openMenu.setEs_chr13(jsonObj.getString("es_chr13"));
									}
									if (jsonObj.isNull("es_chr14")) {
										openMenu.setEs_chr14("");
									} else {
										openMenu.setEs_chr14(jsonObj.getString("es_chr14"));
									}
									if (jsonObj.isNull("es_chr15")) {
										openMenu.setEs_chr15("");
									} else {
										openMenu.setEs_chr15(jsonObj.getString("es_chr15"));
									}
									if (jsonObj.isNull("es_chr16")) {
										openMenu.setEs_chr16("");
									} else {
										openMenu.setEs_chr16(jsonObj.getString("es_chr16"));
									}
									if (jsonObj.isNull("es_chr17")) {
										openMenu.setEs_chr17("");
									} else {
										openMenu.setEs_chr17(jsonObj.getString("es_chr17"));
									}
									if (jsonObj.isNull("es_chr18")) {
										openMenu.setEs_chr18("");
									} else {
										openMenu.setEs_chr18(jsonObj.getString("es_chr18"));
									}
									if (jsonObj.isNull("es_chr19")) {
										openMenu.setEs_chr19("");
									} else {
										openMenu.setEs_chr19(jsonObj.getString("es_chr19"));
									}
									if (jsonObj.isNull("es_chr20")) {
										openMenu.setEs_chr20("");
									} else {
										openMenu.setEs_chr20(jsonObj.getString("es_chr20"));
									}
									// es_num01 is read as text like the other fields, so a numeric
									// value arrives as its string form.
									if (jsonObj.isNull("es_num01")) {
										openMenu.setEs_num01("");
									} else {
										openMenu.setEs_num01(jsonObj.getString("es_num01"));
									}

									// The es_nbr and es_nbr_line values are kept as strings too.
									if (jsonObj.isNull("es_nbr")) {
										openMenu.setEs_nbr("");
									} else {
										openMenu.setEs_nbr(jsonObj.getString("es_nbr"));
									}
									if (jsonObj.isNull("es_nbr_line")) {
										openMenu.setEs_nbr_line("");
									} else {
										openMenu.setEs_nbr_line(jsonObj.getString("es_nbr_line"));
									}

									// The es_visible and es_edit pairs from 01 to 20 follow, read
									// in alternating order and each with an empty-string fallback.
									if (jsonObj.isNull("es_visible01")) {
										openMenu.setEs_visible01("");
									} else {
										openMenu.setEs_visible01(jsonObj.getString("es_visible01"));
									}
									if (jsonObj.isNull("es_edit01")) {
										openMenu.setEs_edit01("");
									} else {
										openMenu.setEs_edit01(jsonObj.getString("es_edit01"));
									}
									if (jsonObj.isNull("es_visible02")) {
										openMenu.setEs_visible02("");
									} else {
										openMenu.setEs_visible02(jsonObj.getString("es_visible02"));
									}
									if (jsonObj.isNull("es_edit02")) {
										openMenu.setEs_edit02("");
									} else {
										openMenu.setEs_edit02(jsonObj.getString("es_edit02"));
									}
									if (jsonObj.isNull("es_visible03")) {
										openMenu.setEs_visible03("");
									} else {
										openMenu.setEs_visible03(jsonObj.getString("es_visible03"));
									}
									if (jsonObj.isNull("es_edit03")) {
										openMenu.setEs_edit03("");
									} else {
										openMenu.setEs_edit03(jsonObj.getString("es_edit03"));
									}
									if (jsonObj.isNull("es_visible04")) {
										openMenu.setEs_visible04("");
									} else {
										openMenu.setEs_visible04(jsonObj.getString("es_visible04"));
									}
									if (jsonObj.isNull("es_edit04")) {
										openMenu.setEs_edit04("");
									} else {
										openMenu.setEs_edit04(jsonObj.getString("es_edit04"));
									}
									if (jsonObj.isNull("es_visible05")) {
										openMenu.setEs_visible05("");
									} else {
										openMenu.setEs_visible05(jsonObj.getString("es_visible05"));
									}
									if (jsonObj.isNull("es_edit05")) {
										openMenu.setEs_edit05("");
									} else {
										openMenu.setEs_edit05(jsonObj.getString("es_edit05"));
									}
									if (jsonObj.isNull("es_visible06")) {
										openMenu.setEs_visible06("");
									} else {
										openMenu.setEs_visible06(jsonObj.getString("es_visible06"));
									}
									if (jsonObj.isNull("es_edit06")) {
										openMenu.setEs_edit06("");
									} else {
										openMenu.setEs_edit06(jsonObj.getString("es_edit06"));
									}
									if (jsonObj.isNull("es_visible07")) {
										openMenu.setEs_visible07("");
									} else {
										openMenu.setEs_visible07(jsonObj.getString("es_visible07"));
									}
									if (jsonObj.isNull("es_edit07")) {
										openMenu.setEs_edit07("");
									} else {
										openMenu.setEs_edit07(jsonObj.getString("es_edit07"));
									}
									if (jsonObj.isNull("es_visible08")) {
										openMenu.setEs_visible08("");
									} else {
										openMenu.setEs_visible08(jsonObj.getString("es_visible08"));
									}
									if (jsonObj.isNull("es_edit08")) {
										openMenu.setEs_edit08("");
									} else {
										openMenu.setEs_edit08(jsonObj.getString("es_edit08"));
									}
									if (jsonObj.isNull("es_visible09")) {
										openMenu.setEs_visible09("");
									} else {
										openMenu.setEs_visible09(jsonObj.getString("es_visible09"));
									}
									if (jsonObj.isNull("es_edit09")) {
										openMenu.setEs_edit09("");
									} else {
										openMenu.setEs_edit09(jsonObj.getString("es_edit09"));
									}
									if (jsonObj.isNull("es_visible10")) {
										openMenu.setEs_visible10("");
									} else {
										openMenu.setEs_visible10(jsonObj.getString("es_visible10"));
									}
									if (jsonObj.isNull("es_edit10")) {
										openMenu.setEs_edit10("");
									} else {
										openMenu.setEs_edit10(jsonObj.getString("es_edit10"));
									}
									if (jsonObj.isNull("es_visible11")) {
										openMenu.setEs_visible11("");
									} else {
										openMenu.setEs_visible11(jsonObj.getString("es_visible11"));
									}
									if (jsonObj.isNull("es_edit11")) {
										openMenu.setEs_edit11("");
									} else {
										openMenu.setEs_edit11(jsonObj.getString("es_edit11"));
									}
									if (jsonObj.isNull("es_visible12")) {
										openMenu.setEs_visible12("");
									} else {
										openMenu.setEs_visible12(jsonObj.getString("es_visible12"));
									}
									if (jsonObj.isNull("es_edit12")) {
										openMenu.setEs_edit12("");
									} else {
										openMenu.setEs_edit12(jsonObj.getString("es_edit12"));
									}
									if (jsonObj.isNull("es_visible13")) {
										openMenu.setEs_visible13("");
									} else {
										openMenu.setEs_visible13(jsonObj.getString("es_visible13"));
									}
									if (jsonObj.isNull("es_edit13")) {
										openMenu.setEs_edit13("");
									} else {
										openMenu.setEs_edit13(jsonObj.getString("es_edit13"));
									}
									if (jsonObj.isNull("es_visible14")) {
										openMenu.setEs_visible14("");
									} else {
										openMenu.setEs_visible14(jsonObj.getString("es_visible14"));
									}
									if (jsonObj.isNull("es_edit14")) {
										openMenu.setEs_edit14("");
									} else {
										openMenu.setEs_edit14(jsonObj.getString("es_edit14"));
									}
									if (jsonObj.isNull("es_visible15")) {
										openMenu.setEs_visible15("");
									} else {
										openMenu.setEs_visible15(jsonObj.getString("es_visible15"));
									}
									if (jsonObj.isNull("es_edit15")) {
										openMenu.setEs_edit15("");
									} else {
										openMenu.setEs_edit15(jsonObj.getString("es_edit15"));
									}
									if (jsonObj.isNull("es_visible16")) {
										openMenu.setEs_visible16("");
									} else {
										openMenu.setEs_visible16(jsonObj.getString("es_visible16"));
									}
									if (jsonObj.isNull("es_edit16")) {
										openMenu.setEs_edit16("");
									} else {
										openMenu.setEs_edit16(jsonObj.getString("es_edit16"));
									}
									if (jsonObj.isNull("es_visible17")) {
										openMenu.setEs_visible17("");
									} else {
										openMenu.setEs_visible17(jsonObj.getString("es_visible17"));
									}
									if (jsonObj.isNull("es_edit17")) {
										openMenu.setEs_edit17("");
									} else {
										openMenu.setEs_edit17(jsonObj.getString("es_edit17"));
									}
									if (jsonObj.isNull("es_visible18")) {
										openMenu.setEs_visible18("");
									} else {
										openMenu.setEs_visible18(jsonObj.getString("es_visible18"));
									}
									if (jsonObj.isNull("es_edit18")) {
										openMenu.setEs_edit18("");
									} else {
										openMenu.setEs_edit18(jsonObj.getString("es_edit18"));
									}
									if (jsonObj.isNull("es_visible19")) {
										openMenu.setEs_visible19("");
									} else {
										openMenu.setEs_visible19(jsonObj.getString("es_visible19"));
									}
									if (jsonObj.isNull("es_edit19")) {
										openMenu.setEs_edit19("");
									} else {
										openMenu.setEs_edit19(jsonObj.getString("es_edit19"));
									}
									if (jsonObj.isNull("es_visible20")) {
										openMenu.setEs_visible20("");
									} else {
										openMenu.setEs_visible20(jsonObj.getString("es_visible20"));
									}
									if (jsonObj.isNull("es_edit20")) {
										openMenu.setEs_edit20("");
									} else {
										openMenu.setEs_edit20(jsonObj.getString("es_edit20"));
									}

									// These fields have no counterpart in the reply and are fixed
									// on every row.
									openMenu.setPubliclist("");
									openMenu.setChildcount("");
									// Rows are tied to the work order number that was sent as
									// in_wo_no.
									openMenu.setFatherid(in_lot_no);
									openMenu.setMenutype("");
									openMenu.setAppcode(appcode);
									// The bloc id comes from stored settings again, not from the
									// reply.
									openMenu.setBlocid(Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
									bcList.add(openMenu);
								}
								// The same code 3048 is used by the menu list thread, so a handler
								// serving both cannot tell them apart by what alone.
								msg.what = 3048;
								msg.obj = bcList;
							}
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)) {// 应用授权过期
							Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)) {// 用户授权过期
							Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)) {// 用户权限已删除
							Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == "1022" || jsonObject.getString("code").equals("1022")) {// 查无资料
							msg.what = 4049;
							msg.obj = "查无资料";
						} else {// 失败
							msg.what = 4048;
							msg.obj = jsonObject.getString("msg");
						}
					} catch (JSONException e) {
						// Any JSONException, including one from a missing "msg" key in the failure
						// branch, becomes 4048.
						e.printStackTrace();
						msg.what = 4048;
						msg.obj = "请求失败";
					} finally {
						Common.sendCommonMessage(handler, msg);
					}
				} else {// 网络错误
					// The network branch sends here because it lies outside the try/finally.
					msg.what = 4050;
					msg.obj = "网络问题";
					Common.sendCommonMessage(handler, msg);
				}

			}
		}

		/**
		 * Posts one work order number to pageUrl as given and reports 2000 or 2001. On any server
		 * code other than "1", it also broadcasts "deleteYesSaveData2".
		 */
		private class LoaderCommonSaveThread extends Thread {
			/**
			 * The Message is created with the thread object; each thread runs once, so it is sent
			 * once.
			 */
			private Message msg = new Message();
			private String pageUrl, appcode,in_lot_no;

			public LoaderCommonSaveThread(String pageUrl, String appcode,String in_lot_no) {
				this.pageUrl = pageUrl;
				this.appcode = appcode;
				this.in_lot_no =in_lot_no;
			}

			public void run() {
				try {
					// No server-base rewrite and no session fields here; the caller's URL must
					// already be complete.
					String url = pageUrl;
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("in_wo_no", in_lot_no);
					// appCode is added only when the URL lacks an "appCode=" query part. For
					// example, "save.do?appCode=X" results in a form with only in_wo_no.
					if (pageUrl.indexOf("appCode=") > -1) {
					} else {
						map.put("appCode", appcode);
					}
					// Posts the form with no file attached and blocks until a reply arrives.
					String responseData = Common.httpPostDataAndFile(url, map);
					if (StringUtils.isNotEmpty(responseData)) {
						try {
							JSONObject jsonObj = new JSONObject(responseData);
							// A missing "code" key throws and is caught below as 2001 with the
							// JSON-failure text.
							String code = jsonObj.getString("code");
							// An empty code sets nothing, so the handler gets what 0 with obj
							// null.
							if (StringUtils.isNotEmpty(code)) {
								// Save replies use "1" for success, not the "0" or "200" of the
								// list queries.
								if ("1".equals(code)) {
									msg.what = 2000;
									msg.obj = jsonObj.getString("data");
								} else {
									msg.what = 2001;
									// "data" is preferred and "msg" is the fallback. If both are
									// missing, the second throw lands in the catch below, which
									// sends 2001 with the JSON-failure text and skips the
									// broadcast.
									try {
										msg.obj = jsonObj.getString("data");

									} catch (Exception e) {
										msg.obj = jsonObj.getString("msg");
									}
									String strsYesData = "";
									// sYesData is optional; a missing key or a JSON null leaves it
									// as an empty string.
									if (!jsonObj.isNull("sYesData")) {
										strsYesData = jsonObj.getString("sYesData");
									}
									// Broadcast on every non-"1" code, carrying sYesData under the
									// extra "data". It is sent before the handler message in
									// finally.
									Intent intent2 = new Intent("deleteYesSaveData2");
									intent2.putExtra("data", strsYesData);
									IndexActivity.myIndexActivity.sendBroadcast(intent2);
								}
							}
						} catch (Exception e) {
							Log.e("HDD", "JSON异常" + e.getMessage());
							msg.what = 2001;
							msg.obj = "JSON失败";
						}
					} else {// 网络错误
						msg.what = 2001;
						msg.obj = "网络异常";
					}
				} catch (Exception e) {
					Log.e("HDD", "异常" + e.getMessage());
					msg.what = 2001;
					msg.obj = "异常失败";
				} finally {
					// Runs on every path, so exactly one result Message is sent.
					Common.sendCommonMessage(handler, msg);
				}
			}
		}

			/**
			 * Posts up to four caller-named parameters to pageUrl as given. Replies and the
			 * failure broadcast are handled the same way as in LoaderCommonSaveThread.
			 */
			private class LoaderCommon2SaveThread extends Thread {
				private Message msg = new Message();
				private String pageUrl, appcode, strName1, strValue1, strName2, strValue2, strName3, strValue3, strName4, strValue4;

				public LoaderCommon2SaveThread(String pageUrl, String appcode, String strName1, String strValue1, String strName2, String strValue2, String strName3,
						String strValue3, String strName4, String strValue4) {
					this.pageUrl = pageUrl;
					this.appcode = appcode;
					this.strName1 = strName1;
					this.strValue1 = strValue1;
					this.strName2 = strName2;
					this.strValue2 = strValue2;
					this.strName3 = strName3;
					this.strValue3 = strValue3;
					this.strName4 = strName4;
					this.strValue4 = strValue4;
				}

				public void run() {
					try {
						String url = pageUrl;
						HashMap<String, String> map = new HashMap<String, String>();
						// A pair with an empty name is skipped. If two names are equal, the later
						// value wins in the HashMap; for example, strName1 and strName3 both "a"
						// send strValue3.
						if (!strName1.equals("")) {
							map.put(strName1, strValue1);
						}
						if (!strName2.equals("")) {
							map.put(strName2, strValue2);
						}
						if (!strName3.equals("")) {
							map.put(strName3, strValue3);
						}
						if (!strName4.equals("")) {
							map.put(strName4, strValue4);
						}
						// appCode is put after the pairs, so a pair named "appCode" is overwritten
						// by appcode unless the URL already contains "appCode=".
						if (pageUrl.indexOf("appCode=") > -1) {
						} else {
							map.put("appCode", appcode);
						}
						// Form-only POST; an empty reply is reported as 2001 with the network
						// text.
						String responseData = Common.httpPostDataAndFile(url, map);
						if (StringUtils.isNotEmpty(responseData)) {
							try {
								JSONObject jsonObj = new JSONObject(responseData);
								String code = jsonObj.getString("code");
								if (StringUtils.isNotEmpty(code)) {
									// Success is code "1", with the server's data text as obj.
									if ("1".equals(code)) {
										msg.what = 2000;
										msg.obj = jsonObj.getString("data");
									} else {
										msg.what = 2001;
										// "data" first, then "msg"; if both are missing, the inner
										// catch below sends 2001.
										try {
											msg.obj = jsonObj.getString("data");

										} catch (Exception e) {
											msg.obj = jsonObj.getString("msg");
										}
										String strsYesData = "";
										// Same optional sYesData as the single-parameter save.
										if (!jsonObj.isNull("sYesData")) {
											strsYesData = jsonObj.getString("sYesData");
										}
										// Same broadcast as LoaderCommonSaveThread, sent on every
										// non-"1" code.
										Intent intent2 = new Intent("deleteYesSaveData2");
										intent2.putExtra("data", strsYesData);
										IndexActivity.myIndexActivity.sendBroadcast(intent2);
									}
								}
							} catch (Exception e) {
								Log.e("HDD", "JSON异常" + e.getMessage());
								msg.what = 2001;
								msg.obj = "JSON失败";
							}
						} else {// 网络错误
							msg.what = 2001;
							msg.obj = "网络异常";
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
			 * Posts one caller-named parameter to the server's usererporderzsmw endpoint with
			 * session fields. It reports 2055 on success and 2056 otherwise, with no broadcast.
			 */
			private class LoaderCommon22SaveThread extends Thread {
				private Message msg = new Message();
				private String pageUrl,apicode, appcode, in_lot_no1,in_lot_no2;

				public LoaderCommon22SaveThread(String pageUrl,String apicode, String appcode, String in_lot_no1,String in_lot_no2) {
					this.pageUrl = pageUrl;
					this.apicode = apicode;
					this.appcode = appcode;
					this.in_lot_no1 = in_lot_no1;
					this.in_lot_no2 = in_lot_no2;
				}

				public void run() {
					try {
						// 截取usererporderzsmw之前的服务地址
						pageUrl = Common.serverBase(pageUrl, "usererporderzsmw");
						String url = pageUrl+"usererporderzsmw!"+apicode+".do";
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
						map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
						map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
						map.put("appCode", appcode);
						// Put last, so an in_lot_no1 equal to "accesstoken", "userId", "blocId" or
						// "appCode" replaces that session value.
						map.put(in_lot_no1, in_lot_no2);
						String responseData = Common.httpPostDataAndFile(url, map);
						if (StringUtils.isNotEmpty(responseData)) {
							try {
								JSONObject jsonObj = new JSONObject(responseData);
								String code = jsonObj.getString("code");
								if (StringUtils.isNotEmpty(code)) {
									if ("1".equals(code)) {
										// Success code "1" maps to 2055; every other outcome below
										// maps to 2056.
										msg.what = 2055;
										msg.obj = jsonObj.getString("data");
									} else {
										msg.what = 2056;

										// Same "data" then "msg" fallback; when both are missing,
										// the catch below reports 2056.
										try {
											msg.obj = jsonObj.getString("data");
										} catch (Exception e) {
											msg.obj = jsonObj.getString("msg");
										}
									}
								}
							} catch (Exception e) {
								Log.e("HDD", "JSON异常" + e.getMessage());
								msg.what = 2056;
								msg.obj = "JSON失败";
							}
						} else {// 网络错误
							// The network branch uses 2056 as well, so the handler sees only the
							// text to tell failures apart.
							msg.what = 2056;
							msg.obj = "网络异常";
						}
					} catch (Exception e) {
						Log.e("HDD", "异常" + e.getMessage());
						msg.what = 2056;
						msg.obj = "异常失败";
					} finally {
						Common.sendCommonMessage(handler, msg);
					}
				}
			}

	/**
	 * Posts up to seven caller-named parameters and reads a list from the reply the way the lot
	 * query does, but with fewer keys. Results use their own 3148 and 41xx codes.
	 */
	private class LoaderCommon3SaveThread extends Thread {
		/**
		 * Created with the thread and sent once, from the outer finally.
		 */
		private Message msg = new Message();
		private String pageUrl, appcode, strName1, strValue1, strName2, strValue2, strName3, strValue3, strName4, strValue4, strName5, strValue5, strName6,
				strValue6, strName7, strValue7;

		public LoaderCommon3SaveThread(String pageUrl, String appcode, String strName1, String strValue1, String strName2, String strValue2, String strName3,
				String strValue3, String strName4, String strValue4, String strName5, String strValue5, String strName6, String strValue6, String strName7,
				String strValue7) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.strName1 = strName1;
			this.strValue1 = strValue1;
			this.strName2 = strName2;
			this.strValue2 = strValue2;
			this.strName3 = strName3;
			this.strValue3 = strValue3;
			this.strName4 = strName4;
			this.strValue4 = strValue4;
			this.strName5 = strName5;
			this.strValue5 = strValue5;
			this.strName6 = strName6;
			this.strValue6 = strValue6;
			this.strName7 = strName7;
			this.strValue7 = strValue7;
		}

		public void run() {
			try {
				String url = pageUrl;
				HashMap<String, String> map = new HashMap<String, String>();
				// Empty names are skipped; null names throw and are reported by the outer catch as
				// 4148.
				if (!strName1.equals("")) {
					map.put(strName1, strValue1);
				}
				if (!strName2.equals("")) {
					map.put(strName2, strValue2);
				}
				if (!strName3.equals("")) {
					map.put(strName3, strValue3);
				}
				if (!strName4.equals("")) {
					map.put(strName4, strValue4);
				}
				if (!strName5.equals("")) {
					map.put(strName5, strValue5);
				}
				if (!strName6.equals("")) {
					map.put(strName6, strValue6);
				}
				if (!strName7.equals("")) {
					map.put(strName7, strValue7);
				}
				// appCode goes in only when the URL has no "appCode=" part, and after the pairs,
				// so it overrides a pair of that name.
				if (pageUrl.indexOf("appCode=") > -1) {
				} else {
					map.put("appCode", appcode);
				}
				// Form-only POST to the caller's URL, without a server-base rewrite or session
				// fields.
				String responseData = Common.httpPostDataAndFile(url, map);
				if (StringUtils.isNotEmpty(responseData)) {

					try {
						JSONObject jsonObject = new JSONObject(responseData);

						// Although this is a save, the reply follows the list rule: a code of "0"
						// or "200" means success.
						if (jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0") || jsonObject.getString("code") == "200"
								|| jsonObject.getString("code").equals("200")) {

							String strResultData = jsonObject.getString("result");
							// A JSON null or an empty "result" is reported as 4149.
							if (strResultData == null || strResultData.trim().equals("") || strResultData.trim().equals("null")) {// 无资料
								msg.what = 4149;
								msg.obj = "查无资料";
							} else {// 有资料
								ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
								JSONArray jsonArray = new JSONArray(strResultData);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObj = jsonArray.getJSONObject(i);
									OpenMenu openMenu = new OpenMenu();
									// Only the base fields, es_chr01 to es_chr13 and es_num01 are
									// copied. type, md, es_chr00 and the visible/edit pairs are
									// never set.
									if (jsonObj.isNull("dataid")) {
										openMenu.setMenuid("");
									} else {
										openMenu.setMenuid(jsonObj.getString("dataid"));
									}
									if (jsonObj.isNull("dataname")) {
										openMenu.setMenuname("");
									} else {
										openMenu.setMenuname(jsonObj.getString("dataname"));
									}
									if (jsonObj.isNull("dataimg")) {
										openMenu.setMenuimg("");
									} else {
										openMenu.setMenuimg(jsonObj.getString("dataimg"));
									}
									if (jsonObj.isNull("datadata1")) {
										openMenu.setDatadata1("");
									} else {
										openMenu.setDatadata1(jsonObj.getString("datadata1"));
									}
									if (jsonObj.isNull("datadata2")) {
										openMenu.setDatadata2("");
									} else {
										openMenu.setDatadata2(jsonObj.getString("datadata2"));
									}
									if (jsonObj.isNull("col")) {
										openMenu.setCol("");
									} else {
										openMenu.setCol(jsonObj.getString("col"));
									}
									if (jsonObj.isNull("value")) {
										openMenu.setValue("");
									} else {
										openMenu.setValue(jsonObj.getString("value"));
									}
									if (jsonObj.isNull("list")) {
										openMenu.setList("");
									} else {
										openMenu.setList(jsonObj.getString("list"));
									}
									if (jsonObj.isNull("edit")) {
										openMenu.setEdit("");
									} else {
										openMenu.setEdit(jsonObj.getString("edit"));
									}
									if (jsonObj.isNull("mean")) {
										openMenu.setMean("");
									} else {
										openMenu.setMean(jsonObj.getString("mean"));
									}

									// es_chr01 through es_chr13 use the same empty-string fallback
									// as the lot query.
									if (jsonObj.isNull("es_chr01")) {
										openMenu.setEs_chr01("");
									} else {
										openMenu.setEs_chr01(jsonObj.getString("es_chr01"));
									}
									if (jsonObj.isNull("es_chr02")) {
										openMenu.setEs_chr02("");
									} else {
										openMenu.setEs_chr02(jsonObj.getString("es_chr02"));
									}
									if (jsonObj.isNull("es_chr03")) {
										openMenu.setEs_chr03("");
									} else {
										openMenu.setEs_chr03(jsonObj.getString("es_chr03"));
									}
									if (jsonObj.isNull("es_chr04")) {
										openMenu.setEs_chr04("");
									} else {
										openMenu.setEs_chr04(jsonObj.getString("es_chr04"));
									}
									if (jsonObj.isNull("es_chr05")) {
										openMenu.setEs_chr05("");
									} else {
										openMenu.setEs_chr05(jsonObj.getString("es_chr05"));
									}
									if (jsonObj.isNull("es_chr06")) {
										openMenu.setEs_chr06("");
									} else {
										openMenu.setEs_chr06(jsonObj.getString("es_chr06"));
									}
									if (jsonObj.isNull("es_chr07")) {
										openMenu.setEs_chr07("");
									} else {
										openMenu.setEs_chr07(jsonObj.getString("es_chr07"));
									}
									if (jsonObj.isNull("es_chr08")) {
										openMenu.setEs_chr08("");
									} else {
										openMenu.setEs_chr08(jsonObj.getString("es_chr08"));
									}
									if (jsonObj.isNull("es_chr09")) {
										openMenu.setEs_chr09("");
									} else {
										openMenu.setEs_chr09(jsonObj.getString("es_chr09"));
									}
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
									if (jsonObj.isNull("es_chr13")) {
										openMenu.setEs_chr13("");
									} else {
										openMenu.setEs_chr13(jsonObj.getString("es_chr13"));
									}
									// es_num01 is kept as text.
									if (jsonObj.isNull("es_num01")) {
										openMenu.setEs_num01("");
									} else {
										openMenu.setEs_num01(jsonObj.getString("es_num01"));
									}

									openMenu.setPubliclist("");
									openMenu.setChildcount("");
									// Rows here have no parent link, unlike the lot query, which
									// stores the work order number.
									openMenu.setFatherid("");
									openMenu.setMenutype("");
									openMenu.setAppcode(appcode);
									// The bloc id is read from stored settings, not from the
									// reply.
									openMenu.setBlocid(Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
									bcList.add(openMenu);
								}
								// 3148 and its list are distinct from the 3048 used by the GET
								// list queries.
								msg.what = 3148;
								msg.obj = bcList;
							}
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
								|| jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)) {// 应用授权过期
							// For the three authorization codes only a broadcast is sent, and the
							// handler later gets what 0 with obj null.
							Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
								|| jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)) {// 用户授权过期
							Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
								|| jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)) {// 用户权限已删除
							Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == "1022" || jsonObject.getString("code").equals("1022")) {// 查无资料
							// Code 1022 and an empty result both map to 4149.
							msg.what = 4149;
							msg.obj = "查无资料";
						} else {// 失败
							msg.what = 4148;
							msg.obj = jsonObject.getString("msg");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = 4148;
						msg.obj = "请求失败";
					}
				} else {// 网络错误
					// No send here; the outer finally covers this branch too.
					msg.what = 4150;
					msg.obj = "网络问题";
				}
			} catch (Exception e) {
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 4148;
				msg.obj = "异常失败";
			} finally {
				// Runs once on every path, including the empty-response branch.
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * Like the four-pair save but with six pairs, and it attaches a compressed copy of the image
	 * at imgpath. The temporary file is deleted once the upload returns.
	 */
	private class LoaderCommon4SaveThread extends Thread {
		private Message msg = new Message();
		private String pageUrl, appcode, strName1, strValue1, strName2, strValue2, strName3, strValue3, strName4, strValue4, strName5, strValue5, strName6,
				strValue6, imgpath;

		public LoaderCommon4SaveThread(String pageUrl, String appcode, String strName1, String strValue1, String strName2, String strValue2, String strName3,
				String strValue3, String strName4, String strValue4, String strName5, String strValue5, String strName6, String strValue6, String imgpath) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.strName1 = strName1;
			this.strValue1 = strValue1;
			this.strName2 = strName2;
			this.strValue2 = strValue2;
			this.strName3 = strName3;
			this.strValue3 = strValue3;
			this.strName4 = strName4;
			this.strValue4 = strValue4;
			this.strName5 = strName5;
			this.strValue5 = strValue5;
			this.strName6 = strName6;
			this.strValue6 = strValue6;
			this.imgpath = imgpath;
		}

		public void run() {
			try {
				String url = pageUrl;
				HashMap<String, String> map = new HashMap<String, String>();
				// Empty names are skipped; null names throw and end in the outer catch as 2001.
				if (!strName1.equals("")) {
					map.put(strName1, strValue1);
				}
				if (!strName2.equals("")) {
					map.put(strName2, strValue2);
				}
				if (!strName3.equals("")) {
					map.put(strName3, strValue3);
				}
				if (!strName4.equals("")) {
					map.put(strName4, strValue4);
				}
				if (!strName5.equals("")) {
					map.put(strName5, strValue5);
				}
				if (!strName6.equals("")) {
					map.put(strName6, strValue6);
				}
				// appCode is added last unless the URL already carries "appCode=", so it overrides
				// any pair with that name.
				if (pageUrl.indexOf("appCode=") > -1) {
				} else {
					map.put("appCode", appcode);
				}
				// 压缩图片到缓存目录，失败时不附带文件
				String strNewfilePath;
				try {
					// The path is assigned before loading and saving. If either step throws, the
					// catch resets it to an empty string, and that empty path is then passed to
					// the upload and delete calls below.
					strNewfilePath = FileUtils.FileCaCheImageFolder + File.separator + FileUtils.getPhotoFileUUIDName();
					Bitmap bmp = FileUtils.getNativeImageForAppointSize(imgpath);
					FileUtils.saveCompressBitmapToSD2(strNewfilePath, bmp);
				} catch (Exception e) {
					e.printStackTrace();
					strNewfilePath = "";
				}
				// The image, if present, is sent in the field "picture" with the form in one POST.
				String responseData = Common.httpPostDataAndFile(url, map, strNewfilePath, "picture");
				// Deletion happens right after the upload returns, whether or not the reply is
				// usable.
				FileUtils.deleteFiledata(strNewfilePath);
				if (StringUtils.isNotEmpty(responseData)) {
					try {
						JSONObject jsonObj = new JSONObject(responseData);
						String code = jsonObj.getString("code");
						if (StringUtils.isNotEmpty(code)) {
							// Success is code "1", with the server's data text as obj.
							if ("1".equals(code)) {
								msg.what = 2000;
								msg.obj = jsonObj.getString("data");
							} else {
								msg.what = 2001;
								// "data" first, then "msg"; if both are missing, the catch below
								// sends 2001 and no broadcast.
								try {
									msg.obj = jsonObj.getString("data");
								} catch (Exception e) {
									msg.obj = jsonObj.getString("msg");
								}
								String strsYesData = "";
								if (!jsonObj.isNull("sYesData")) {
									strsYesData = jsonObj.getString("sYesData");
								}
								// The same failure broadcast as the other form saves, carrying
								// sYesData or an empty string.
								Intent intent2 = new Intent("deleteYesSaveData2");
								intent2.putExtra("data", strsYesData);
								IndexActivity.myIndexActivity.sendBroadcast(intent2);
							}
						}
					} catch (Exception e) {
						Log.e("HDD", "JSON异常" + e.getMessage());
						msg.what = 2001;
						msg.obj = "JSON失败";
					}
				} else {// 网络错误
					msg.what = 2001;
					msg.obj = "网络异常";
				}
			} catch (Exception e) {
				// Errors outside JSON handling, such as a null pageUrl, become 2001.
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 2001;
				msg.obj = "异常失败";
			} finally {
				// Exactly one result Message is sent for each run of this thread.
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

}
