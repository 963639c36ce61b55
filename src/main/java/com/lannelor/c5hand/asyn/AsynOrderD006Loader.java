/*
 * Runs server calls on background threads and reports each outcome to a caller-supplied Handler as
 * an android Message. Each public method stores and starts a Thread subclass. That thread builds a
 * parameter map, calls a Common HTTP helper, parses the JSON reply and fills msg.what and msg.obj,
 * and Common.sendCommonMessage then delivers the message. The four POST-helper calls answer
 * 2000/2001, or 2043/2044 for the delete call, and all except the message send broadcast
 * "deleteYesSaveData1" when the server reports failure. List calls answer 3048 with an ArrayList
 * of OpenMenu, 4049 for no data, 4048 for errors or 4050 for an empty response, and most rewrite
 * cached rows through IndexActivity.myDataSource.
 */
package com.lannelor.c5hand.asyn;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lannelor.c5hand.bean.DataD006;
import com.lannelor.c5hand.bean.OpenMenu;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.StringUtils;
import com.lannelor.c5hand.view.IndexActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only state is the handler and the most recently started thread of each kind. Calls may
 * overlap: a new call replaces the stored thread reference without stopping the earlier thread,
 * and each thread sends its own message to the same handler.
 */
public class AsynOrderD006Loader {

	/**
	 * Receives every result Message from every thread. The no-argument constructor leaves it null,
	 * and it is passed to Common.sendCommonMessage as it is.
	 */
	private Handler handler = null;

	public AsynOrderD006Loader() {
	}

	public AsynOrderD006Loader(Handler handler) {
		this.handler = handler;
	}

	private static String serverBase(String pageUrl) {
		String base = pageUrl.split("usererporderd006hold")[0];
		if (base.regionMatches(true, 0, "https://", 0, 8)
				|| base.regionMatches(true, 0, "http://", 0, 7)) {
			return base;
		}
		return "http://" + base;
	}

	/**
	 * The most recent delete thread. Only this method writes it, and each call replaces the
	 * reference.
	 */
	private LoaderCommonDeleteThread loaderCommonDeleteThread;

	/**
	 * Starts a delete request for one work order number and returns at once. The outcome arrives
	 * later at the handler as what 2043 or 2044.
	 */
	public void addCommonDeleteDataAction(String pageUrl, String appcode,
			String in_lot_no) {
		loaderCommonDeleteThread = new LoaderCommonDeleteThread(pageUrl, appcode,
				in_lot_no);
		loaderCommonDeleteThread.start();
	}

	/**
	 * Posts in_wo_no to pageUrl exactly as given, with no serverBase rewriting. The reply maps to
	 * 2043 on code "1" and to 2044 in every other handled case.
	 */
	private class LoaderCommonDeleteThread extends Thread {
		/**
		 * Created together with the thread object, so each request has its own Message. what stays
		 * 0 and obj stays null unless a branch sets them.
		 */
		private Message msg = new Message();
		private String pageUrl;
		private String appcode;
		private String in_lot_no;

		public LoaderCommonDeleteThread(String pageUrl, String appcode,
				String in_lot_no) {
			super();
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
		}

		/**
		 * The finally block sends one message per run, whichever branch or caught exception was
		 * hit.
		 */
		public void run() {
			try {
				String url = this.pageUrl;
				// Body fields for the POST helper; the in_lot_no argument goes out under the key
				// in_wo_no.
				HashMap<String, String> params = new HashMap<String, String>();

				params.put("in_wo_no", in_lot_no);

				// appCode is added to the body only when the URL does not already carry an
				// appCode= part, so the server does not get the value twice. Example:
				// ".../x.do?appCode=A1" sends only in_wo_no in the body.
				if (this.pageUrl.indexOf("appCode=") <= -1) {
					params.put("appCode", appcode);
				}
				String responseData = Common.httpPostDataAndFile(url, params);

				// An empty or null reply, as judged by StringUtils.isNotEmpty, skips parsing and
				// becomes 2044 with the network-failure text.
				if (StringUtils.isNotEmpty(responseData)) {
					try {
						JSONObject jsonObj = new JSONObject(responseData);
						// getString throws JSONException when "code" is missing, and the inner
						// catch turns that into 2044 with the JSON-failure text. A numeric code
						// reads back as its text, so 1 and "1" both match below.
						String code = jsonObj.getString("code");
						if (!StringUtils.isNotEmpty(code)) {
							// empty code: the message is sent unchanged
						} else {
							if ("1".equals(code)) {
								msg.what = 2043;
								// On code "1", obj is the "data" text. If "data" is missing,
								// getString throws and the reply goes to the JSON-failure branch,
								// so the request then arrives as 2044.
								msg.obj = jsonObj.getString("data");
							} else {
								msg.what = 2044;
								// The failure text comes from "data". If "data" is missing,
								// getString throws and "msg" is used instead. If "msg" is missing
								// too, that exception escapes the catch handler and reaches the
								// JSON catch further down.
								try {
									msg.obj = jsonObj.getString("data");
								} catch (Exception ex) {
									msg.obj = jsonObj.getString("msg");
								}

								try {
									String strsYesData = "";
									// isNull is true both for a missing key and for JSON null, so
									// in either case the broadcast carries "".
									if (!jsonObj.isNull("sYesData")) {
										strsYesData = jsonObj
												.getString("sYesData");
									}

									// The broadcast goes out only on failure codes and carries
									// sYesData under the "data" extra. It is sent through the
									// static IndexActivity.myIndexActivity. A null activity throws
									// here, and the catch below then replaces the server text with
									// the JSON-failure text.
									Intent returnIntent = new Intent(
											"deleteYesSaveData1");
									returnIntent.putExtra("data", strsYesData);
									IndexActivity.myIndexActivity
											.sendBroadcast(returnIntent);

								} catch (Exception e) {
									Log.e("HDD", "JSON异常" + e.getMessage());
									msg.what = 2044;
									msg.obj = "JSON失败";
								}
							}
						}
					} catch (Exception ex) {
						// Any parse error ends as 2044 with the JSON-failure text, including a
						// reply that is not a JSON object.
						Log.e("HDD", "JSON异常" + ex.getMessage());
						msg.what = 2044;
						msg.obj = "JSON失败";
					}
				} else {
					// Reached only when the POST helper returned nothing usable; no JSON is
					// touched.
					msg.what = 2044;
					msg.obj = "网络异常";
				}

			} catch (Exception ex) {
				// Catches failures outside the JSON block, such as a null pageUrl reaching indexOf
				// or anything the HTTP helper throws. Both end as 2044 with the general failure
				// text.
				Log.e("HDD", "异常" + ex.getMessage());
				msg.what = 2044;
				msg.obj = "异常失败";
			} finally {
				// Runs after every path above, so the handler receives the what/obj left by the
				// last branch that ran.
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * The most recent save thread; each call replaces it.
	 */
	private LoaderCommonSaveThread loaderCommonSaveThread;

	/**
	 * Same request shape as the delete call but reported as 2000 on success and 2001 on failure,
	 * so the handler can tell the two operations apart by what.
	 */
	public void addCommonSaveDataAction(String pageUrl, String appcode,
			String in_lot_no) {
		loaderCommonSaveThread = new LoaderCommonSaveThread(pageUrl, appcode,
				in_lot_no);
		loaderCommonSaveThread.start();
	}

	/**
	 * Differs from LoaderCommonDeleteThread only in its what codes, so the two must be edited
	 * together to keep their replies consistent.
	 */
	private class LoaderCommonSaveThread extends Thread {
		private Message msg = new Message();
		private String pageUrl;
		private String appcode;
		private String in_lot_no;

		public LoaderCommonSaveThread(String pageUrl, String appcode,
				String in_lot_no) {
			super();
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
		}

		/**
		 * Example: reply {"code":"1","data":"OK"} gives what 2000 and obj "OK". Reply
		 * {"code":"0","msg":"bad"} gives 2001 and obj "bad", plus a deleteYesSaveData1 broadcast
		 * whose data is "", because sYesData is absent.
		 */
		public void run() {
			try {
				String url = this.pageUrl;
				HashMap<String, String> params = new HashMap<String, String>();

				params.put("in_wo_no", in_lot_no);

				// appCode is skipped when the URL already has appCode=, the same rule as the
				// delete request.
				if (this.pageUrl.indexOf("appCode=") <= -1) {
					params.put("appCode", appcode);
				}
				String responseData = Common.httpPostDataAndFile(url, params);

				if (StringUtils.isNotEmpty(responseData)) {
					try {
						JSONObject jsonObj = new JSONObject(responseData);
						String code = jsonObj.getString("code");
						if (!StringUtils.isNotEmpty(code)) {
							// empty code: the message is sent unchanged
						} else {
							if ("1".equals(code)) {
								msg.what = 2000;
								msg.obj = jsonObj.getString("data");
							} else {
								msg.what = 2001;
								try {
									msg.obj = jsonObj.getString("data");
								} catch (Exception ex) {
									msg.obj = jsonObj.getString("msg");
								}

								try {
									String strsYesData = "";
									if (!jsonObj.isNull("sYesData")) {
										strsYesData = jsonObj
												.getString("sYesData");
									}

									// The action name is the same one the delete thread
									// broadcasts, so a receiver cannot tell from the action alone
									// which request failed.
									Intent returnIntent = new Intent(
											"deleteYesSaveData1");
									returnIntent.putExtra("data", strsYesData);
									IndexActivity.myIndexActivity
											.sendBroadcast(returnIntent);

								} catch (Exception e) {
									Log.e("HDD", "JSON异常" + e.getMessage());
									msg.what = 2001;
									msg.obj = "JSON失败";
								}
							}
						}
					} catch (Exception ex) {
						Log.e("HDD", "JSON异常" + ex.getMessage());
						msg.what = 2001;
						msg.obj = "JSON失败";
					}
				} else {
					msg.what = 2001;
					msg.obj = "网络异常";
				}

			} catch (Exception ex) {
				Log.e("HDD", "异常" + ex.getMessage());
				msg.what = 2001;
				msg.obj = "异常失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * The most recent free-form save thread; each call replaces it.
	 */
	private LoaderCommon2SaveThread loaderCommon2SaveThread;

	/**
	 * Posts up to four caller-named fields; an empty name leaves its slot out. Names must not be
	 * null: the checks call equals on them, and a null name ends the request as 2001 with the
	 * general failure text.
	 */
	public void addCommon2SaveDataAction(String pageUrl, String appcode,
			String strName1, String strValue1, String strName2,
			String strValue2, String strName3, String strValue3,
			String strName4, String strValue4) {
		loaderCommon2SaveThread = new LoaderCommon2SaveThread(pageUrl, appcode,
				strName1, strValue1, strName2, strValue2, strName3, strValue3,
				strName4, strValue4);
		loaderCommon2SaveThread.start();
	}

	/**
	 * Like LoaderCommonSaveThread, but the fields are free-form and the success value is taken
	 * from "nbr" when the reply has one.
	 */
	private class LoaderCommon2SaveThread extends Thread {
		private Message msg = new Message();
		private String pageUrl;
		private String appcode;
		private String strName1;
		private String strValue1;
		private String strName2;
		private String strValue2;
		private String strName3;
		private String strValue3;
		private String strName4;
		private String strValue4;

		public LoaderCommon2SaveThread(String pageUrl, String appcode,
				String strName1, String strValue1, String strName2,
				String strValue2, String strName3, String strValue3,
				String strName4, String strValue4) {
			super();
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
				String url = this.pageUrl;
				HashMap<String, String> params = new HashMap<String, String>();

				// Each slot is added only when its name is non-empty, and values may be null. If
				// two slots share a name, the later slot's value wins because HashMap.put replaces
				// the earlier one.
				if (!strName1.equals("")) {
					params.put(strName1, strValue1);
				}
				if (!strName2.equals("")) {
					params.put(strName2, strValue2);
				}
				if (!strName3.equals("")) {
					params.put(strName3, strValue3);
				}
				if (!strName4.equals("")) {
					params.put(strName4, strValue4);
				}

				// appCode is put after the four slots. A slot named "appCode" is therefore
				// overwritten by the appcode argument, unless the URL already has appCode=, in
				// which case the slot's value is sent.
				if (this.pageUrl.indexOf("appCode=") <= -1) {
					params.put("appCode", appcode);
				}
				String responseData = Common.httpPostDataAndFile(url, params);

				if (StringUtils.isNotEmpty(responseData)) {
					try {
						JSONObject jsonObj = new JSONObject(responseData);
						String code = jsonObj.getString("code");
						if (!StringUtils.isNotEmpty(code)) {
							// empty code: the message is sent unchanged
						} else {
							if ("1".equals(code)) {
								msg.what = 2000;
								// A non-null "nbr" is preferred as the success value. Otherwise
								// "data" is required, and if it is missing the reply goes to the
								// JSON-failure branch as 2001.
								if (!jsonObj.isNull("nbr")) {
									msg.obj = jsonObj.getString("nbr");
								} else {
									msg.obj = jsonObj.getString("data");
								}
							} else {
								// Failure handling matches LoaderCommonSaveThread, including the
								// text fallback from "data" to "msg" and the deleteYesSaveData1
								// broadcast.
								msg.what = 2001;
								try {
									msg.obj = jsonObj.getString("data");
								} catch (Exception ex) {
									msg.obj = jsonObj.getString("msg");
								}

								try {
									String strsYesData = "";
									if (!jsonObj.isNull("sYesData")) {
										strsYesData = jsonObj
												.getString("sYesData");
									}

									Intent returnIntent = new Intent(
											"deleteYesSaveData1");
									returnIntent.putExtra("data", strsYesData);
									IndexActivity.myIndexActivity
											.sendBroadcast(returnIntent);

								} catch (Exception e) {
									Log.e("HDD", "JSON异常" + e.getMessage());
									msg.what = 2001;
									msg.obj = "JSON失败";
								}
							}
						}
					} catch (Exception ex) {
						Log.e("HDD", "JSON异常" + ex.getMessage());
						msg.what = 2001;
						msg.obj = "JSON失败";
					}
				} else {
					msg.what = 2001;
					msg.obj = "网络异常";
				}

			} catch (Exception ex) {
				Log.e("HDD", "异常" + ex.getMessage());
				msg.what = 2001;
				msg.obj = "异常失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * The most recent message-send thread; each call replaces it.
	 */
	private LoaderSendMessageThread loaderSendMessageThread;

	/**
	 * Calls the common_send_message endpoint on the server derived from pageUrl, with up to four
	 * caller-named fields. The result arrives as 2000 or 2001.
	 */
	public void sendMessageDataAction(String pageUrl, String appcode,
			String strName1, String strValue1, String strName2,
			String strValue2, String strName3, String strValue3,
			String strName4, String strValue4) {
		loaderSendMessageThread = new LoaderSendMessageThread(pageUrl, appcode,
				strName1, strValue1, strName2, strValue2, strName3, strValue3,
				strName4, strValue4);
		loaderSendMessageThread.start();
	}

	/**
	 * Unlike the other POST threads, this one rebuilds the URL from pageUrl, adds the stored
	 * session values, and sends no broadcast on failure.
	 */
	private class LoaderSendMessageThread extends Thread {
		private Message msg = new Message();
		private String pageUrl;
		private String appcode;
		private String strName1;
		private String strValue1;
		private String strName2;
		private String strValue2;
		private String strName3;
		private String strValue3;
		private String strName4;
		private String strValue4;

		public LoaderSendMessageThread(String pageUrl, String appcode,
				String strName1, String strValue1, String strName2,
				String strValue2, String strName3, String strValue3,
				String strName4, String strValue4) {
			super();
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

				// serverBase runs inside the try here, so a null pageUrl ends as 2001 with the
				// general failure text instead of escaping the thread.
				this.pageUrl = serverBase(this.pageUrl);
				String url = this.pageUrl
						+ "usererporderd006hold!common_send_message.do";
				HashMap<String, String> params = new HashMap<String, String>();

				// accesstoken, userId and blocId are the values Common.get reads for the shared
				// IndexActivity. They are put before the caller slots, so a slot with the same
				// name replaces them.
				params.put(
						"accesstoken",
						Common.get(IndexActivity.myIndexActivity,
								"commonApiAuthToken"));
				params.put("userId",
						Common.get(IndexActivity.myIndexActivity,
								"commonUserId"));
				params.put("blocId",
						Common.get(IndexActivity.myIndexActivity,
								"commonBlocId"));
				// appCode is always sent here, even when the URL already has one, and a slot named
				// appCode, being put later, overrides it.
				params.put("appCode", this.appcode);

				// Each slot is added only when its name is non-empty; a null name throws and is
				// reported as 2001 with the send-failure text.
				if (!strName1.equals("")) {
					params.put(strName1, strValue1);
				}
				if (!strName2.equals("")) {
					params.put(strName2, strValue2);
				}
				if (!strName3.equals("")) {
					params.put(strName3, strValue3);
				}
				if (!strName4.equals("")) {
					params.put(strName4, strValue4);
				}

				String responseData = Common.httpPostDataAndFile(url, params);

				if (StringUtils.isNotEmpty(responseData)) {
					try {
						JSONObject jsonObj = new JSONObject(responseData);
						String code = jsonObj.getString("code");
						if (!StringUtils.isNotEmpty(code)) {
							// empty code: the message is sent unchanged
						} else {
							// Success takes only "data"; unlike LoaderCommon2SaveThread, there is
							// no "nbr" preference, and a missing "data" ends in the JSON-failure
							// branch.
							if ("1".equals(code)) {
								msg.what = 2000;
								msg.obj = jsonObj.getString("data");
							} else {
								// The failure text falls back from "data" to "msg". If both are
								// missing, the JSON catch below reports its send-failure text.
								msg.what = 2001;
								try {
									msg.obj = jsonObj.getString("data");
								} catch (Exception ex) {
									msg.obj = jsonObj.getString("msg");
								}
							}
						}
					} catch (Exception ex) {
						Log.e("HDD", "JSON异常" + ex.getMessage());
						msg.what = 2001;
						// These failure texts carry an extra send-failure suffix compared with the
						// other threads, so a handler that matches on exact text has to allow for
						// both forms.
						msg.obj = "JSON失败,发送失败";
					}
				} else {
					msg.what = 2001;
					// An empty or null reply becomes 2001 without any parsing.
					msg.obj = "网络异常,发送失败";
				}

			} catch (Exception ex) {
				Log.e("HDD", "异常" + ex.getMessage());
				msg.what = 2001;
				msg.obj = "异常失败,发送失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * The most recent OPM list thread; each call replaces it.
	 */
	private LoaderOpmMstrListThread loaderOpmMstrListThread;

	/**
	 * menuId and blocid are not sent to the server. They only key the local cache rows and become
	 * each row's father id and bloc id.
	 */
	public void getOpmMstrListMethod(String pageUrl, String appcode, String menuId,
			String blocid) {
		loaderOpmMstrListThread = new LoaderOpmMstrListThread(pageUrl, appcode,
				menuId, blocid);
		loaderOpmMstrListThread.start();
	}

	/**
	 * The other list threads below repeat this flow: request with session parameters, clear and
	 * refill the cache, and report a list of OpenMenu.
	 */
	private class LoaderOpmMstrListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String menuId;
		private String blocid;

		public LoaderOpmMstrListThread(String pageUrl, String appcode,
				String menuId, String blocid) {
			super();
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.menuId = menuId;
			this.blocid = blocid;
		}

		public void run() {
			// A local Message here, while the POST threads keep it in a field; either way each run
			// gets a fresh one.
			Message msg = new Message();
			// This runs outside any try block, so pageUrl must be non-null: an exception here ends
			// the thread before any message is sent.
			this.pageUrl = serverBase(this.pageUrl);
			String url = this.pageUrl
					+ "usererporderd006hold!pro_get_opm_mstr.do";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("accesstoken",
					Common.get(IndexActivity.myIndexActivity,
							"commonApiAuthToken"));
			params.put("userId", Common.get(IndexActivity.myIndexActivity,
					"commonUserId"));
			params.put("blocId", Common.get(IndexActivity.myIndexActivity,
					"commonBlocId"));
			// Only the session values and appCode go to the server; the endpoint name alone
			// selects which list comes back.
			params.put("appCode", this.appcode);
			// Sent through Common.httpRequestForServerByGet rather than the httpPostDataAndFile
			// helper the save threads use.
			String responseData = Common.httpRequestForServerByGet(url, params);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					// Codes "0" and "200" count as success. A numeric code reads back as text
					// through getString, so 200 and "200" both pass. A missing "code" throws
					// JSONException and ends as 4048.
					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						// Cached rows for this (appcode, menuId, blocid) are deleted before
						// "result" is read. A success with no result, or one that fails to parse
						// later, therefore still leaves this cache key empty.
						IndexActivity.myDataSource.deleteOpenMenu(appcode,
								menuId, blocid);
						// For a JSON null value, getString returns the text "null", which the
						// check below treats like an empty result and reports as 4049.
						String strResultData = jsonObject.getString("result");
						if (strResultData == null
								|| strResultData.trim().equals("")
								|| strResultData.trim().equals("null")) {
							msg.what = 4049;
							msg.obj = "查无资料";
						} else {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							// A result that is text but not a JSON array throws here and becomes
							// 4048, after the cache has already been cleared.
							JSONArray jsonArray = new JSONArray(strResultData);
							// Row numbers start at 100 and go up by one per element: three
							// elements get menuno "100", "101" and "102".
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
								// Each row takes the requested menuId as its father id, matching
								// the key used by the delete above.
								openMenu.setFatherid(menuId);
								openMenu.setMenutype("");
								openMenu.setAppcode(appcode);
								openMenu.setBlocid(blocid);

								bcList.add(openMenu);

								// Rows are inserted one at a time. If element k lacks "dataid" or
								// "dataname", getString throws, the elements before k stay in the
								// cache, and the handler gets 4048.
								IndexActivity.myDataSource
										.insertOpenMenu(openMenu);
							}
							msg.what = 3048;// 表示拿到了页面所有数据
							msg.obj = bcList;
						}
					} else {
						// Each of the three status constants maps to its own broadcast action. In
						// these branches what and obj stay 0 and null, and the finally block still
						// sends that message.
						if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_app_overdue)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_app_overdue);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_overdue)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_user_overdue);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_delete)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_user_delete);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == "1022"
								|| jsonObject.getString("code").equals("1022")) {
							// Code "1022" counts as no data: the cache is cleared as on success,
							// and 4049 is reported.
							IndexActivity.myDataSource.deleteOpenMenu(appcode,
									menuId, blocid);
							msg.what = 4049;
							msg.obj = "查无资料";
						} else {
							// Any other code reports the server's "msg" text. A missing "msg"
							// throws and becomes 4048 with the request-failure text instead.
							msg.what = 4048;
							msg.obj = jsonObject.getString("msg");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {
					// The finally block also runs when a non-JSON exception, such as one from
					// myDataSource, escapes the try. The message then goes out with whatever
					// what/obj were set, possibly still 0 and null, and the exception then ends
					// the thread.
					Common.sendCommonMessage(handler, msg);
				}
			} else {
				// An empty or null response skips parsing and leaves cached rows as they were,
				// then reports 4050 from this branch.
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * Shared by getFixmMsgtrListMethod and getCostObjMsgtrListMethod; whichever is called last
	 * replaces it.
	 */
	private LoaderCostObjMstrListThread loaderCostObjMstrListThread;

	/**
	 * Reuses LoaderCostObjMstrListThread and switches its endpoint to pro_get_fixm_mstr. action
	 * must be set before start(), because run reads it when building the URL.
	 */
	public void getFixmMsgtrListMethod(String pageUrl, String appcode,
			String menuId, String blocid) {
		loaderCostObjMstrListThread = new LoaderCostObjMstrListThread(pageUrl,
				appcode, menuId, blocid);
		loaderCostObjMstrListThread.action = "pro_get_fixm_mstr";
		loaderCostObjMstrListThread.start();
	}

	/**
	 * Leaves action at its default, so the request goes to pro_get_cost_obj.
	 */
	public void getCostObjMsgtrListMethod(String pageUrl, String appcode,
			String menuId, String blocid) {
		loaderCostObjMstrListThread = new LoaderCostObjMstrListThread(pageUrl,
				appcode, menuId, blocid);
		// Nothing is set between construction and start, which is what keeps the default endpoint.
		loaderCostObjMstrListThread.start();
	}

	/**
	 * Same flow and result codes as LoaderOpmMstrListThread, against pro_get_cost_obj (or
	 * pro_get_fixm_mstr for the machine list).
	 */
	private class LoaderCostObjMstrListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String menuId;
		private String blocid;
		/**
		 * The endpoint name placed between "usererporderd006hold!" and ".do"; only
		 * getFixmMsgtrListMethod changes it.
		 */
		private String action = "pro_get_cost_obj";

		public LoaderCostObjMstrListThread(String pageUrl, String appcode,
				String menuId, String blocid) {
			super();
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.menuId = menuId;
			this.blocid = blocid;
		}

		public void run() {
			Message msg = new Message();
			this.pageUrl = serverBase(this.pageUrl);
			String url = this.pageUrl
					+ "usererporderd006hold!" + action + ".do";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("accesstoken",
					Common.get(IndexActivity.myIndexActivity,
							"commonApiAuthToken"));
			params.put("userId", Common.get(IndexActivity.myIndexActivity,
					"commonUserId"));
			params.put("blocId", Common.get(IndexActivity.myIndexActivity,
					"commonBlocId"));
			params.put("appCode", this.appcode);
			String responseData = Common.httpRequestForServerByGet(url, params);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						// Both endpoints clear the same cache key. A fixm list and a cost-object
						// list fetched with the same appcode, menuId and blocid therefore replace
						// each other's rows.
						IndexActivity.myDataSource.deleteOpenMenu(appcode,
								menuId, blocid);
						String strResultData = jsonObject.getString("result");
						if (strResultData == null
								|| strResultData.trim().equals("")
								|| strResultData.trim().equals("null")) {
							msg.what = 4049;
							msg.obj = "查无资料";
						} else {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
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
							msg.what = 3048;// 表示拿到了页面所有数据
							msg.obj = bcList;
						}
					} else {
						if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_app_overdue)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_app_overdue);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_overdue)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_user_overdue);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_delete)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_user_delete);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == "1022"
								|| jsonObject.getString("code").equals("1022")) {
							IndexActivity.myDataSource.deleteOpenMenu(appcode,
									menuId, blocid);
							msg.what = 4049;
							msg.obj = "查无资料";
						} else {
							msg.what = 4048;
							msg.obj = jsonObject.getString("msg");
						}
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
	 * The most recent department list thread; each call replaces it.
	 */
	private LoaderDeptMstrListThread loaderDeptMstrListThread;

	/**
	 * Fetches pro_get_dept_mstr with the same parameters, cache handling and result codes as the
	 * OPM list.
	 */
	public void getDeptMsgtrListMethod(String pageUrl, String appcode,
			String menuId, String blocid) {
		loaderDeptMstrListThread = new LoaderDeptMstrListThread(pageUrl, appcode,
				menuId, blocid);
		loaderDeptMstrListThread.start();
	}

	/**
	 * Differs from LoaderOpmMstrListThread only in the endpoint name.
	 */
	private class LoaderDeptMstrListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String menuId;
		private String blocid;

		public LoaderDeptMstrListThread(String pageUrl, String appcode,
				String menuId, String blocid) {
			super();
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.menuId = menuId;
			this.blocid = blocid;
		}

		public void run() {
			Message msg = new Message();
			this.pageUrl = serverBase(this.pageUrl);
			String url = this.pageUrl
					+ "usererporderd006hold!pro_get_dept_mstr.do";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("accesstoken",
					Common.get(IndexActivity.myIndexActivity,
							"commonApiAuthToken"));
			params.put("userId", Common.get(IndexActivity.myIndexActivity,
					"commonUserId"));
			params.put("blocId", Common.get(IndexActivity.myIndexActivity,
					"commonBlocId"));
			params.put("appCode", this.appcode);
			String responseData = Common.httpRequestForServerByGet(url, params);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						// As in the other list threads, a success first clears the rows for this
						// cache key, even if the result turns out empty.
						IndexActivity.myDataSource.deleteOpenMenu(appcode,
								menuId, blocid);
						String strResultData = jsonObject.getString("result");
						if (strResultData == null
								|| strResultData.trim().equals("")
								|| strResultData.trim().equals("null")) {
							msg.what = 4049;
							msg.obj = "查无资料";
						} else {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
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
							msg.what = 3048;// 表示拿到了页面所有数据
							msg.obj = bcList;
						}
					} else {
						if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_app_overdue)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_app_overdue);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_overdue)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_user_overdue);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_delete)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_user_delete);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == "1022"
								|| jsonObject.getString("code").equals("1022")) {
							IndexActivity.myDataSource.deleteOpenMenu(appcode,
									menuId, blocid);
							msg.what = 4049;
							msg.obj = "查无资料";
						} else {
							msg.what = 4048;
							msg.obj = jsonObject.getString("msg");
						}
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
	 * The most recent user list thread; each call replaces it.
	 */
	private LoaderUserMstrListThread loaderUserMstrListThread;

	/**
	 * Adds n_std_op to the request; apart from that the flow matches the OPM list.
	 */
	public void getUserMstrListMethod(String pageUrl, String appcode,
			String n_std_op, String menuId, String blocid) {
		loaderUserMstrListThread = new LoaderUserMstrListThread(pageUrl, appcode,
				n_std_op, menuId, blocid);
		loaderUserMstrListThread.start();
	}

	/**
	 * The only list thread that also sets isselect on its rows.
	 */
	private class LoaderUserMstrListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String n_std_op;
		private String menuId;
		private String blocid;

		public LoaderUserMstrListThread(String pageUrl, String appcode,
				String n_std_op, String menuId, String blocid) {
			super();
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.n_std_op = n_std_op;
			this.menuId = menuId;
			this.blocid = blocid;
		}

		public void run() {
			Message msg = new Message();
			this.pageUrl = serverBase(this.pageUrl);
			String url = this.pageUrl
					+ "usererporderd006hold!pro_get_user_mstr.do";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("accesstoken",
					Common.get(IndexActivity.myIndexActivity,
							"commonApiAuthToken"));
			params.put("userId", Common.get(IndexActivity.myIndexActivity,
					"commonUserId"));
			params.put("blocId", Common.get(IndexActivity.myIndexActivity,
					"commonBlocId"));
			params.put("appCode", this.appcode);
			// n_std_op is not part of the cache key. Lists fetched with different n_std_op values
			// for the same appcode, menuId and blocid therefore replace each other.
			params.put("n_std_op", this.n_std_op);
			String responseData = Common.httpRequestForServerByGet(url, params);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode,
								menuId, blocid);
						String strResultData = jsonObject.getString("result");
						if (strResultData == null
								|| strResultData.trim().equals("")
								|| strResultData.trim().equals("null")) {
							msg.what = 4049;
							msg.obj = "查无资料";
						} else {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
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
								openMenu.setMenuimg("");
								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist("");
								openMenu.setChildcount("");
								openMenu.setFatherid(menuId);
								openMenu.setMenutype("");
								openMenu.setAppcode(appcode);
								openMenu.setBlocid(blocid);
								// Only the user list marks its rows with isselect 0; the other
								// lists leave isselect at whatever OpenMenu starts with.
								openMenu.setIsselect(0);

								bcList.add(openMenu);

								IndexActivity.myDataSource
										.insertOpenMenu(openMenu);
							}
							msg.what = 3048;// 表示拿到了页面所有数据
							msg.obj = bcList;
						}
					} else {
						if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_app_overdue)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_app_overdue);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_overdue)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_user_overdue);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_delete)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_user_delete);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == "1022"
								|| jsonObject.getString("code").equals("1022")) {
							IndexActivity.myDataSource.deleteOpenMenu(appcode,
									menuId, blocid);
							msg.what = 4049;
							msg.obj = "查无资料";
						} else {
							msg.what = 4048;
							msg.obj = jsonObject.getString("msg");
						}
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

	private LoaderEmpMstrListThread loaderEmpMstrListThread;

	/**
	 * Same as the user list, but against pro_get_emp_mstr and without setting isselect.
	 */
	public void getEmpMstrListMethod(String pageUrl, String appcode, String n_std_op,
			String menuId, String blocid) {
		loaderEmpMstrListThread = new LoaderEmpMstrListThread(pageUrl, appcode, n_std_op, menuId,
				blocid);
		loaderEmpMstrListThread.start();
	}

	private class LoaderEmpMstrListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String n_std_op;
		private String menuId;
		private String blocid;

		public LoaderEmpMstrListThread(String pageUrl, String appcode, String n_std_op,
				String menuId, String blocid) {
			super();
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.n_std_op = n_std_op;
			this.menuId = menuId;
			this.blocid = blocid;
		}

		public void run() {
			Message msg = new Message();
			this.pageUrl = serverBase(this.pageUrl);
			String url = this.pageUrl
					+ "usererporderd006hold!pro_get_emp_mstr.do";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("accesstoken",
					Common.get(IndexActivity.myIndexActivity,
							"commonApiAuthToken"));
			params.put("userId", Common.get(IndexActivity.myIndexActivity,
					"commonUserId"));
			params.put("blocId", Common.get(IndexActivity.myIndexActivity,
					"commonBlocId"));
			params.put("appCode", this.appcode);
			// As with the user list, n_std_op reaches the server but not the cache key.
			params.put("n_std_op", this.n_std_op);
			String responseData = Common.httpRequestForServerByGet(url, params);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode,
								menuId, blocid);
						String strResultData = jsonObject.getString("result");
						if (strResultData == null
								|| strResultData.trim().equals("")
								|| strResultData.trim().equals("null")) {
							msg.what = 4049;
							msg.obj = "查无资料";
						} else {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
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
							msg.what = 3048;// 表示拿到了页面所有数据
							msg.obj = bcList;
						}
					} else {
						if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_app_overdue)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_app_overdue);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_overdue)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_user_overdue);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_delete)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_user_delete);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == "1022"
								|| jsonObject.getString("code").equals("1022")) {
							IndexActivity.myDataSource.deleteOpenMenu(appcode,
									menuId, blocid);
							msg.what = 4049;
							msg.obj = "查无资料";
						} else {
							msg.what = 4048;
							msg.obj = jsonObject.getString("msg");
						}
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
	 * The most recent location list thread; each call replaces it.
	 */
	private LoaderLocMstrListThread loaderLocMstrListThread;

	/**
	 * Fetches pro_get_loc_mstr; the parameters, cache handling and result codes match the OPM
	 * list.
	 */
	public void getLocMsgtrListMethod(String pageUrl, String appcode, String menuId,
			String blocid) {
		loaderLocMstrListThread = new LoaderLocMstrListThread(pageUrl, appcode, menuId,
				blocid);
		loaderLocMstrListThread.start();
	}

	private class LoaderLocMstrListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String menuId;
		private String blocid;

		public LoaderLocMstrListThread(String pageUrl, String appcode, String menuId,
				String blocid) {
			super();
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.menuId = menuId;
			this.blocid = blocid;
		}

		public void run() {
			Message msg = new Message();
			this.pageUrl = serverBase(this.pageUrl);
			String url = this.pageUrl
					+ "usererporderd006hold!pro_get_loc_mstr.do";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("accesstoken",
					Common.get(IndexActivity.myIndexActivity,
							"commonApiAuthToken"));
			params.put("userId", Common.get(IndexActivity.myIndexActivity,
					"commonUserId"));
			params.put("blocId", Common.get(IndexActivity.myIndexActivity,
					"commonBlocId"));
			params.put("appCode", this.appcode);
			String responseData = Common.httpRequestForServerByGet(url, params);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode,
								menuId, blocid);
						String strResultData = jsonObject.getString("result");
						if (strResultData == null
								|| strResultData.trim().equals("")
								|| strResultData.trim().equals("null")) {
							msg.what = 4049;
							msg.obj = "查无资料";
						} else {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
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
							msg.what = 3048;// 表示拿到了页面所有数据
							msg.obj = bcList;
						}
					} else {
						if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_app_overdue)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_app_overdue);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_overdue)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_user_overdue);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_delete)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_user_delete);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == "1022"
								|| jsonObject.getString("code").equals("1022")) {
							IndexActivity.myDataSource.deleteOpenMenu(appcode,
									menuId, blocid);
							msg.what = 4049;
							msg.obj = "查无资料";
						} else {
							msg.what = 4048;
							msg.obj = jsonObject.getString("msg");
						}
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
	 * The most recent pj type list thread; each call replaces it.
	 */
	private LoaderPjTypeListThread loaderPjTypeListThread;

	/**
	 * Fetches pro_get_pj_type with the same parameters and handling as the OPM list.
	 */
	public void getPjTypeListMethod(String pageUrl, String appcode, String menuId,
			String blocid) {
		loaderPjTypeListThread = new LoaderPjTypeListThread(pageUrl, appcode, menuId, blocid);
		loaderPjTypeListThread.start();
	}

	private class LoaderPjTypeListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String menuId;
		private String blocid;

		public LoaderPjTypeListThread(String pageUrl, String appcode, String menuId,
				String blocid) {
			super();
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.menuId = menuId;
			this.blocid = blocid;
		}

		public void run() {
			Message msg = new Message();
			this.pageUrl = serverBase(this.pageUrl);
			String url = this.pageUrl
					+ "usererporderd006hold!pro_get_pj_type.do";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("accesstoken",
					Common.get(IndexActivity.myIndexActivity,
							"commonApiAuthToken"));
			params.put("userId", Common.get(IndexActivity.myIndexActivity,
					"commonUserId"));
			params.put("blocId", Common.get(IndexActivity.myIndexActivity,
					"commonBlocId"));
			params.put("appCode", this.appcode);
			String responseData = Common.httpRequestForServerByGet(url, params);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode,
								menuId, blocid);
						String strResultData = jsonObject.getString("result");
						if (strResultData == null
								|| strResultData.trim().equals("")
								|| strResultData.trim().equals("null")) {
							msg.what = 4049;
							msg.obj = "查无资料";
						} else {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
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
							msg.what = 3048;// 表示拿到了页面所有数据
							msg.obj = bcList;
						}
					} else {
						if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_app_overdue)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_app_overdue);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_overdue)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_user_overdue);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_delete)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_user_delete);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == "1022"
								|| jsonObject.getString("code").equals("1022")) {
							IndexActivity.myDataSource.deleteOpenMenu(appcode,
									menuId, blocid);
							msg.what = 4049;
							msg.obj = "查无资料";
						} else {
							msg.what = 4048;
							msg.obj = jsonObject.getString("msg");
						}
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
	 * The most recent pbm number list thread; each call replaces it.
	 */
	private LoaderPbmNumListThread loaderPbmNumListThread;

	/**
	 * pjtype is sent to the server as dataId, but the cache key stays appcode, menuId and blocid,
	 * so results for different pjtype values replace each other.
	 */
	public void getPbmNumListMethod(String pageUrl, String appcode, String menuId,
			String blocid, String pjtype) {
		loaderPbmNumListThread = new LoaderPbmNumListThread(pageUrl, appcode, menuId,
				blocid, pjtype);
		loaderPbmNumListThread.start();
	}

	private class LoaderPbmNumListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String menuId;
		private String blocid;
		private String pjtype;

		public LoaderPbmNumListThread(String pageUrl, String appcode, String menuId,
				String blocid, String pjtype) {
			super();
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.menuId = menuId;
			this.blocid = blocid;
			this.pjtype = pjtype;
		}

		public void run() {
			Message msg = new Message();
			this.pageUrl = serverBase(this.pageUrl);
			String url = this.pageUrl
					+ "usererporderd006hold!pro_get_pbm_num.do";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("accesstoken",
					Common.get(IndexActivity.myIndexActivity,
							"commonApiAuthToken"));
			params.put("userId", Common.get(IndexActivity.myIndexActivity,
					"commonUserId"));
			params.put("blocId", Common.get(IndexActivity.myIndexActivity,
					"commonBlocId"));
			params.put("appCode", this.appcode);
			// This is the only list request that sends dataId.
			params.put("dataId", this.pjtype);
			String responseData = Common.httpRequestForServerByGet(url, params);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						IndexActivity.myDataSource.deleteOpenMenu(appcode,
								menuId, blocid);
						String strResultData = jsonObject.getString("result");
						if (strResultData == null
								|| strResultData.trim().equals("")
								|| strResultData.trim().equals("null")) {
							msg.what = 4049;
							msg.obj = "查无资料";
						} else {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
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
								openMenu.setMenuimg("");
								// Unlike the other lists, each element must carry "dataurl", which
								// fills menuurl. An element without it ends the run as 4048, after
								// the earlier elements have been cached.
								openMenu.setMenuurl(jsonObj.getString("dataurl"));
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
							msg.what = 3048;// 表示拿到了页面所有数据
							msg.obj = bcList;
						}
					} else {
						if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_app_overdue)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_app_overdue);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_overdue)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_user_overdue);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_delete)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_user_delete);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == "1022"
								|| jsonObject.getString("code").equals("1022")) {
							IndexActivity.myDataSource.deleteOpenMenu(appcode,
									menuId, blocid);
							msg.what = 4049;
							msg.obj = "查无资料";
						} else {
							msg.what = 4048;
							msg.obj = jsonObject.getString("msg");
						}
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
	 * The most recent lot info thread; each call replaces it.
	 */
	private LoaderLotinfoListThread loaderLotinfoListThread;

	/**
	 * Calls the endpoint named by apicode, sending in_lot_no as in_wo_no and in_lot_no2 as in_num,
	 * and reports plain rows plus grouped tables. Nothing is cached.
	 */
	public void getLotinfoListMethod(String pageUrl, String apicode, String appcode,
			String in_lot_no, String in_lot_no2) {
		loaderLotinfoListThread = new LoaderLotinfoListThread(pageUrl, apicode, appcode,
				in_lot_no, in_lot_no2);
		loaderLotinfoListThread.start();
	}

	/**
	 * Builds a mixed list: rows without "line" become OpenMenu entries, and adjacent rows sharing
	 * a "line" value are collected into one OpenMenu whose lstdatad006 holds them as DataD006
	 * cells.
	 */
	private class LoaderLotinfoListThread extends Thread {
		private String pageUrl;
		private String apicode;
		private String appcode;
		private String in_lot_no;
		private String in_lot_no2;

		public LoaderLotinfoListThread(String pageUrl, String apicode,
				String appcode, String in_lot_no, String in_lot_no2) {
			super();
			this.pageUrl = pageUrl;
			this.apicode = apicode;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
			this.in_lot_no2 = in_lot_no2;
		}

		/**
		 * Session values, appCode, the optional btmac, in_wo_no and in_num go out through the GET
		 * helper. The reply's "result" array drives everything below.
		 */
		public void run() {
			Message msg = new Message();
			this.pageUrl = serverBase(this.pageUrl);
			String url = this.pageUrl + "usererporderd006hold!" + this.apicode
					+ ".do";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("accesstoken",
					Common.get(IndexActivity.myIndexActivity,
							"commonApiAuthToken"));
			params.put("userId", Common.get(IndexActivity.myIndexActivity,
					"commonUserId"));
			params.put("blocId", Common.get(IndexActivity.myIndexActivity,
					"commonBlocId"));
			params.put("appCode", this.appcode);
			// btmac is sent only when both the activity and its m_bt_mac are set; otherwise the
			// key is absent from the request.
			if (IndexActivity.myIndexActivity != null
					&& IndexActivity.myIndexActivity.m_bt_mac != null) {
				params.put("btmac", IndexActivity.myIndexActivity.m_bt_mac);
			}

			// in_lot_no also becomes the father id of every plain row built below.
			params.put("in_wo_no", this.in_lot_no);
			params.put("in_num", this.in_lot_no2);

			String responseData = Common.httpRequestForServerByGet(url, params);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						// There is no cache delete here, unlike the list threads; the success
						// branch only parses.
						String strResultData = jsonObject.getString("result");
						if (strResultData == null
								|| strResultData.trim().equals("")
								|| strResultData.trim().equals("null")) {
							msg.what = 4049;
							msg.obj = "查无资料";
						} else {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							JSONArray jsonArray = new JSONArray(strResultData);
							// An empty array sets nothing, so the finally block sends what 0 and
							// obj null.
							if (jsonArray.length() > 0) {
								// The first element acts as an error signal. When its trimmed col
								// is "msg" and its value is non-blank, the reply is reported as
								// 4048 with that value and no rows are built. Any other first
								// element lets all rows through, the first included.
								if (jsonArray.getJSONObject(0).isNull("col")
										|| !jsonArray.getJSONObject(0)
												.getString("col").trim()
												.equals("msg")
										|| jsonArray.getJSONObject(0).isNull(
												"value")
										|| jsonArray.getJSONObject(0)
												.getString("value").trim()
												.equals("")) {
									// The line value of the group being collected; empty means no
									// group is open yet.
									String vvline = "";
									// Cells of the open group. After each group is added to
									// bcList, it is replaced by a new list, so groups never share
									// a list.
									ArrayList<DataD006> d006List = new ArrayList<DataD006>();
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObj = jsonArray
												.getJSONObject(i);
										OpenMenu openMenu = new OpenMenu();

										// Each optional field is copied when present and set to ""
										// when it is missing or JSON null, so none of the fields
										// set here is left null.
										if (jsonObj.isNull("dataid")) {
											openMenu.setMenuid("");
										} else {
											openMenu.setMenuid(jsonObj
													.getString("dataid"));
										}

										if (jsonObj.isNull("dataname")) {
											openMenu.setMenuname("");
										} else {
											openMenu.setMenuname(jsonObj
													.getString("dataname"));
										}

										if (jsonObj.isNull("dataimg")) {
											openMenu.setMenuimg("");
										} else {
											openMenu.setMenuimg(jsonObj
													.getString("dataimg"));
										}
										if (jsonObj.isNull("datadata1")) {
											openMenu.setDatadata1("");
										} else {
											openMenu.setDatadata1(jsonObj
													.getString("datadata1"));
										}
										if (jsonObj.isNull("datadata2")) {
											openMenu.setDatadata2("");
										} else {
											openMenu.setDatadata2(jsonObj
													.getString("datadata2"));
										}

										if (jsonObj.isNull("col")) {
											openMenu.setCol("");
										} else {
											openMenu.setCol(jsonObj
													.getString("col"));
										}
										if (jsonObj.isNull("value")) {
											openMenu.setValue("");
										} else {
											openMenu.setValue(jsonObj
													.getString("value"));
										}
										if (jsonObj.isNull("list")) {
											openMenu.setList("");
										} else {
											openMenu.setList(jsonObj
													.getString("list"));
										}
										if (jsonObj.isNull("edit")) {
											openMenu.setEdit("");
										} else {
											openMenu.setEdit(jsonObj
													.getString("edit"));
										}
										if (jsonObj.isNull("mean")) {
											openMenu.setMean("");
										} else {
											openMenu.setMean(jsonObj
													.getString("mean"));
										}
										if (jsonObj.isNull("type")) {
											openMenu.setType("");
										} else {
											openMenu.setType(jsonObj
													.getString("type"));
										}
										if (jsonObj.isNull("md")) {
											openMenu.setMd("");
										} else {
											openMenu.setMd(jsonObj
													.getString("md"));
										}

										// es_chr00 is set to "0" for every row, whatever the reply
										// holds.
										openMenu.setEs_chr00("0");
										if (jsonObj.isNull("es_chr01")) {
											openMenu.setEs_chr01("");
										} else {
											openMenu.setEs_chr01(jsonObj
													.getString("es_chr01"));
										}
										if (jsonObj.isNull("es_chr02")) {
											openMenu.setEs_chr02("");
										} else {
											openMenu.setEs_chr02(jsonObj
													.getString("es_chr02"));
										}
										if (jsonObj.isNull("es_chr03")) {
											openMenu.setEs_chr03("");
										} else {
											openMenu.setEs_chr03(jsonObj
													.getString("es_chr03"));
										}
										if (jsonObj.isNull("es_chr04")) {
											openMenu.setEs_chr04("");
										} else {
											openMenu.setEs_chr04(jsonObj
													.getString("es_chr04"));
										}
										if (jsonObj.isNull("es_chr05")) {
											openMenu.setEs_chr05("");
										} else {
											openMenu.setEs_chr05(jsonObj
													.getString("es_chr05"));
										}
										if (jsonObj.isNull("es_chr06")) {
											openMenu.setEs_chr06("");
										} else {
											openMenu.setEs_chr06(jsonObj
													.getString("es_chr06"));
										}
										if (jsonObj.isNull("es_chr07")) {
											openMenu.setEs_chr07("");
										} else {
											openMenu.setEs_chr07(jsonObj
													.getString("es_chr07"));
										}
										if (jsonObj.isNull("es_chr08")) {
											openMenu.setEs_chr08("");
										} else {
											openMenu.setEs_chr08(jsonObj
													.getString("es_chr08"));
										}
										if (jsonObj.isNull("es_chr09")) {
											openMenu.setEs_chr09("");
										} else {
											openMenu.setEs_chr09(jsonObj
													.getString("es_chr09"));
										}
										if (jsonObj.isNull("es_chr10")) {
											openMenu.setEs_chr10("");
										} else {
											openMenu.setEs_chr10(jsonObj
													.getString("es_chr10"));
										}
										if (jsonObj.isNull("es_chr11")) {
											openMenu.setEs_chr11("");
										} else {
											openMenu.setEs_chr11(jsonObj
													.getString("es_chr11"));
										}
										if (jsonObj.isNull("es_chr12")) {
											openMenu.setEs_chr12("");
										} else {
											openMenu.setEs_chr12(jsonObj
													.getString("es_chr12"));
										}
										if (jsonObj.isNull("es_chr13")) {
											openMenu.setEs_chr13("");
										} else {
											openMenu.setEs_chr13(jsonObj
													.getString("es_chr13"));
										}
										if (jsonObj.isNull("es_chr14")) {
											openMenu.setEs_chr14("");
										} else {
											openMenu.setEs_chr14(jsonObj
													.getString("es_chr14"));
										}
										if (jsonObj.isNull("es_chr15")) {
											openMenu.setEs_chr15("");
										} else {
											openMenu.setEs_chr15(jsonObj
													.getString("es_chr15"));
										}
										if (jsonObj.isNull("es_chr16")) {
											openMenu.setEs_chr16("");
										} else {
											openMenu.setEs_chr16(jsonObj
													.getString("es_chr16"));
										}
										if (jsonObj.isNull("es_chr17")) {
											openMenu.setEs_chr17("");
										} else {
											openMenu.setEs_chr17(jsonObj
													.getString("es_chr17"));
										}
										if (jsonObj.isNull("es_chr18")) {
											openMenu.setEs_chr18("");
										} else {
											openMenu.setEs_chr18(jsonObj
													.getString("es_chr18"));
										}
										if (jsonObj.isNull("es_chr19")) {
											openMenu.setEs_chr19("");
										} else {
											openMenu.setEs_chr19(jsonObj
													.getString("es_chr19"));
										}
										if (jsonObj.isNull("es_chr20")) {
											openMenu.setEs_chr20("");
										} else {
											openMenu.setEs_chr20(jsonObj
													.getString("es_chr20"));
										}
										if (jsonObj.isNull("es_num01")) {
											openMenu.setEs_num01("");
										} else {
											openMenu.setEs_num01(jsonObj
													.getString("es_num01"));
										}

										if (jsonObj.isNull("es_nbr")) {
											openMenu.setEs_nbr("");
										} else {
											openMenu.setEs_nbr(jsonObj
													.getString("es_nbr"));
										}
										if (jsonObj.isNull("es_nbr_line")) {
											openMenu.setEs_nbr_line("");
										} else {
											openMenu.setEs_nbr_line(jsonObj
													.getString("es_nbr_line"));
										}

										if (jsonObj.isNull("es_visible01")) {
											openMenu.setEs_visible01("");
										} else {
											openMenu.setEs_visible01(jsonObj
													.getString("es_visible01"));
										}
										if (jsonObj.isNull("es_edit01")) {
											openMenu.setEs_edit01("");
										} else {
											openMenu.setEs_edit01(jsonObj
													.getString("es_edit01"));
										}
										if (jsonObj.isNull("es_visible02")) {
											openMenu.setEs_visible02("");
										} else {
											openMenu.setEs_visible02(jsonObj
													.getString("es_visible02"));
										}
										if (jsonObj.isNull("es_edit02")) {
											openMenu.setEs_edit02("");
										} else {
											openMenu.setEs_edit02(jsonObj
													.getString("es_edit02"));
										}
										if (jsonObj.isNull("es_visible03")) {
											openMenu.setEs_visible03("");
										} else {
											openMenu.setEs_visible03(jsonObj
													.getString("es_visible03"));
										}
										if (jsonObj.isNull("es_edit03")) {
											openMenu.setEs_edit03("");
										} else {
											openMenu.setEs_edit03(jsonObj
													.getString("es_edit03"));
										}
										if (jsonObj.isNull("es_visible04")) {
											openMenu.setEs_visible04("");
										} else {
											openMenu.setEs_visible04(jsonObj
													.getString("es_visible04"));
										}
										if (jsonObj.isNull("es_edit04")) {
											openMenu.setEs_edit04("");
										} else {
											openMenu.setEs_edit04(jsonObj
													.getString("es_edit04"));
										}
										if (jsonObj.isNull("es_visible05")) {
											openMenu.setEs_visible05("");
										} else {
											openMenu.setEs_visible05(jsonObj
													.getString("es_visible05"));
										}
										if (jsonObj.isNull("es_edit05")) {
											openMenu.setEs_edit05("");
										} else {
											openMenu.setEs_edit05(jsonObj
													.getString("es_edit05"));
										}

										if (jsonObj.isNull("es_visible06")) {
											openMenu.setEs_visible06("");
										} else {
											openMenu.setEs_visible06(jsonObj
													.getString("es_visible06"));
										}
										if (jsonObj.isNull("es_edit06")) {
											openMenu.setEs_edit06("");
										} else {
											openMenu.setEs_edit06(jsonObj
													.getString("es_edit06"));
										}
										if (jsonObj.isNull("es_visible07")) {
											openMenu.setEs_visible07("");
										} else {
											openMenu.setEs_visible07(jsonObj
													.getString("es_visible07"));
										}
										if (jsonObj.isNull("es_edit07")) {
											openMenu.setEs_edit07("");
										} else {
											openMenu.setEs_edit07(jsonObj
													.getString("es_edit07"));
										}
										if (jsonObj.isNull("es_visible08")) {
											openMenu.setEs_visible08("");
										} else {
											openMenu.setEs_visible08(jsonObj
													.getString("es_visible08"));
										}
										if (jsonObj.isNull("es_edit08")) {
											openMenu.setEs_edit08("");
										} else {
											openMenu.setEs_edit08(jsonObj
													.getString("es_edit08"));
										}
										if (jsonObj.isNull("es_visible09")) {
											openMenu.setEs_visible09("");
										} else {
											openMenu.setEs_visible09(jsonObj
													.getString("es_visible09"));
										}
										if (jsonObj.isNull("es_edit09")) {
											openMenu.setEs_edit09("");
										} else {
											openMenu.setEs_edit09(jsonObj
													.getString("es_edit09"));
										}
										if (jsonObj.isNull("es_visible10")) {
											openMenu.setEs_visible10("");
										} else {
											openMenu.setEs_visible10(jsonObj
													.getString("es_visible10"));
										}
										if (jsonObj.isNull("es_edit10")) {
											openMenu.setEs_edit10("");
										} else {
											openMenu.setEs_edit10(jsonObj
													.getString("es_edit10"));
										}
										if (jsonObj.isNull("es_visible11")) {
											openMenu.setEs_visible11("");
										} else {
											openMenu.setEs_visible11(jsonObj
													.getString("es_visible11"));
										}
										if (jsonObj.isNull("es_edit11")) {
											openMenu.setEs_edit11("");
										} else {
											openMenu.setEs_edit11(jsonObj
													.getString("es_edit11"));
										}
										if (jsonObj.isNull("es_visible12")) {
											openMenu.setEs_visible12("");
										} else {
											openMenu.setEs_visible12(jsonObj
													.getString("es_visible12"));
										}
										if (jsonObj.isNull("es_edit12")) {
											openMenu.setEs_edit12("");
										} else {
											openMenu.setEs_edit12(jsonObj
													.getString("es_edit12"));
										}
										if (jsonObj.isNull("es_visible13")) {
											openMenu.setEs_visible13("");
										} else {
											openMenu.setEs_visible13(jsonObj
													.getString("es_visible13"));
										}
										if (jsonObj.isNull("es_edit13")) {
											openMenu.setEs_edit13("");
										} else {
											openMenu.setEs_edit13(jsonObj
													.getString("es_edit13"));
										}
										if (jsonObj.isNull("es_visible14")) {
											openMenu.setEs_visible14("");
										} else {
											openMenu.setEs_visible14(jsonObj
													.getString("es_visible14"));
										}
										if (jsonObj.isNull("es_edit14")) {
											openMenu.setEs_edit14("");
										} else {
											openMenu.setEs_edit14(jsonObj
													.getString("es_edit14"));
										}
										if (jsonObj.isNull("es_visible15")) {
											openMenu.setEs_visible15("");
										} else {
											openMenu.setEs_visible15(jsonObj
													.getString("es_visible15"));
										}
										if (jsonObj.isNull("es_edit15")) {
											openMenu.setEs_edit15("");
										} else {
											openMenu.setEs_edit15(jsonObj
													.getString("es_edit15"));
										}
										if (jsonObj.isNull("es_visible16")) {
											openMenu.setEs_visible16("");
										} else {
											openMenu.setEs_visible16(jsonObj
													.getString("es_visible16"));
										}
										if (jsonObj.isNull("es_edit16")) {
											openMenu.setEs_edit16("");
										} else {
											openMenu.setEs_edit16(jsonObj
													.getString("es_edit16"));
										}
										if (jsonObj.isNull("es_visible17")) {
											openMenu.setEs_visible17("");
										} else {
											openMenu.setEs_visible17(jsonObj
													.getString("es_visible17"));
										}
										if (jsonObj.isNull("es_edit17")) {
											openMenu.setEs_edit17("");
										} else {
											openMenu.setEs_edit17(jsonObj
													.getString("es_edit17"));
										}
										if (jsonObj.isNull("es_visible18")) {
											openMenu.setEs_visible18("");
										} else {
											openMenu.setEs_visible18(jsonObj
													.getString("es_visible18"));
										}
										if (jsonObj.isNull("es_edit18")) {
											openMenu.setEs_edit18("");
										} else {
											openMenu.setEs_edit18(jsonObj
													.getString("es_edit18"));
										}
										if (jsonObj.isNull("es_visible19")) {
											openMenu.setEs_visible19("");
										} else {
											openMenu.setEs_visible19(jsonObj
													.getString("es_visible19"));
										}
										if (jsonObj.isNull("es_edit19")) {
											openMenu.setEs_edit19("");
										} else {
											openMenu.setEs_edit19(jsonObj
													.getString("es_edit19"));
										}
										if (jsonObj.isNull("es_visible20")) {
											openMenu.setEs_visible20("");
										} else {
											openMenu.setEs_visible20(jsonObj
													.getString("es_visible20"));
										}
										if (jsonObj.isNull("es_edit20")) {
											openMenu.setEs_edit20("");
										} else {
											openMenu.setEs_edit20(jsonObj
													.getString("es_edit20"));
										}

										openMenu.setPubliclist("");
										openMenu.setChildcount("");
										// Rows hang under the requested work order rather than a
										// menu id. They take their bloc id from the stored
										// commonBlocId instead of an argument.
										openMenu.setFatherid(in_lot_no);
										openMenu.setMenutype("");
										openMenu.setAppcode(appcode);
										openMenu.setBlocid(Common.get(
												IndexActivity.myIndexActivity,
												"commonBlocId"));

										// A row with a "line" value goes into a group. The
										// OpenMenu built above for that row is then left unused;
										// only its DataD006 cell is kept.
										if (!jsonObj.isNull("line")) {

											if (!vvline.equals("")
													&& !vvline.equals(jsonObj
															.getString("line"))) {
												OpenMenu openMenu2 = new OpenMenu();
												openMenu2.setMenuid(vvline);
												openMenu2
														.setLstdatad006(d006List);// 表格
												bcList.add(openMenu2);
												d006List = new ArrayList<DataD006>();
											}
											// Each grouped row contributes col, value, list, edit
											// and mean, with missing or null values stored as "".
											DataD006 modelDataD006 = new DataD006();
											if (jsonObj.isNull("col")) {
												modelDataD006.setCol("");
											} else {
												modelDataD006.setCol(jsonObj
														.getString("col"));
											}
											if (jsonObj.isNull("value")) {
												modelDataD006.setValue("");
											} else {
												modelDataD006.setValue(jsonObj
														.getString("value"));
											}
											if (jsonObj.isNull("list")) {
												modelDataD006.setList("");
											} else {
												modelDataD006.setList(jsonObj
														.getString("list"));
											}
											if (jsonObj.isNull("edit")) {
												modelDataD006.setEdit("");
											} else {
												modelDataD006.setEdit(jsonObj
														.getString("edit"));
											}
											if (jsonObj.isNull("mean")) {
												modelDataD006.setMean("");
											} else {
												modelDataD006.setMean(jsonObj
														.getString("mean"));
											}
											// The cell's dataid is the row's line value; getString
											// turns a numeric line into its text.
											modelDataD006.setDataid(jsonObj
													.getString("line"));
											d006List.add(modelDataD006);
											vvline = jsonObj.getString("line");

											// The open group is added here only when the final
											// array element itself carries "line". A group still
											// open when the array ends on a row without "line" is
											// added after the loop.
											if (jsonArray.length() == i + 1) {
												OpenMenu openMenu2 = new OpenMenu();
												openMenu2.setMenuid(jsonObj
														.getString("line"));
												openMenu2
														.setLstdatad006(d006List);// 表格
												bcList.add(openMenu2);
												d006List = new ArrayList<DataD006>();
											}
										} else {
											bcList.add(openMenu);
										}
									}
									// A group left open when the array ends on a row without
									// "line" is added here. After a last-row flush, d006List is a
									// fresh empty list, so that group is not added twice.
									if (!d006List.isEmpty()) {
										OpenMenu openMenu2 = new OpenMenu();
										openMenu2.setMenuid(vvline);
										openMenu2
												.setLstdatad006(d006List);// 表格
										bcList.add(openMenu2);
									}
									msg.what = 3048;// 表示拿到了页面所有数据
									msg.obj = bcList;
								} else {

									// Reports the first element's value as the error text, and
									// bcList is discarded.
									msg.what = 4048;
									msg.obj = jsonArray.getJSONObject(0)
											.getString("value");
								}
							}
						}
					} else {
						if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_app_overdue)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_app_overdue);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_overdue)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_user_overdue);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_delete)) {
							Intent returnIntent = new Intent(
									Common.com_lannelor_yong_frame_user_delete);
							IndexActivity.myIndexActivity
									.sendBroadcast(returnIntent);
						} else if (jsonObject.getString("code") == "1022"
								|| jsonObject.getString("code").equals("1022")) {
							// Here "1022" only reports 4049; there is no cache to clear.
							msg.what = 4049;
							msg.obj = "查无资料";
						} else {
							msg.what = 4048;
							msg.obj = jsonObject.getString("msg");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {
					// Also sends the 0/null message left by the status broadcasts and by the
					// empty-array case.
					Common.sendCommonMessage(handler, msg);
				}
			} else {
				// An empty or null response becomes 4050 and is sent from this branch, outside the
				// try.
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
}
