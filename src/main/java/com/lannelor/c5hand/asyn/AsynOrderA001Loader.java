/*
 * Runs order and lot requests on background threads and reports each outcome to a Handler as an
 * android.os.Message. Each public method builds one Thread subclass from its arguments and starts
 * it at once. The thread sends its request through Common, parses the JSON reply with org.json,
 * sets a what code and an obj payload, and passes the Message to Common.sendCommonMessage. Two
 * query threads turn a result array into a list of OpenMenu rows, and the save threads post
 * name/value pairs and report the reply's data or msg text. Several threads read the session
 * values through Common.get on IndexActivity.myIndexActivity and broadcast Intents through it, so
 * they rely on that static field being set when they run.
 */
package com.lannelor.c5hand.asyn;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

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
 * Keeps no state between calls beyond the handler and the last thread of each kind. Calls may
 * overlap, so results can reach the handler in any order.
 */
public class AsynOrderA001Loader {
	/**
	 * Each field holds only the most recently started thread of its kind. A new call replaces the
	 * reference, while an earlier thread keeps running and still posts its own Message.
	 */
	private LoaderLotinfoListThread loaderLotinfoListThread;
	private LoaderCommonSaveThread loaderCommonSaveThread;
	private LoaderCommon2SaveThread loaderCommon2SaveThread;
	private LoaderCommon22SaveThread loaderCommon22SaveThread;
	private LoaderCommon3SaveThread loaderCommon3SaveThread;
	/**
	 * Receives every result Message; it stays null when the no-argument constructor is used.
	 */
	private Handler handler;

	public AsynOrderA001Loader() {
	}

	public AsynOrderA001Loader(Handler handler) {
		this.handler = handler;
	}

	private static String baseUrlOf(String pageUrl) {
		String base = pageUrl.split("usererporderdata")[0];
		if (base.startsWith("https://") || base.startsWith("http://")) {
			return base;
		}
		return "http://" + base;
	}

	/**
	 * Only starts the thread; results arrive on the handler later, so nothing is available when
	 * this returns.
	 */
	public void getLotinfoListMethod(String pageUrl, String apicode, String appcode, String in_lot_no, String in_lot_no2) {
		loaderLotinfoListThread = new LoaderLotinfoListThread(pageUrl, apicode, appcode, in_lot_no, in_lot_no2);
		loaderLotinfoListThread.start();
	}

	/**
	 * Posts in_lot_no as in_wo_no to pageUrl as given, without the base-URL rewrite that the query
	 * threads apply.
	 */
	public void addCommonSaveDataAction(String pageUrl, String appcode, String in_lot_no) {
		loaderCommonSaveThread = new LoaderCommonSaveThread(pageUrl, appcode, in_lot_no);
		loaderCommonSaveThread.start();
	}

	/**
	 * Each strNameN/strValueN is one form field, and a pair whose name is empty is left out of the
	 * request.
	 */
	public void addCommon2SaveDataAction(String pageUrl, String appcode, String strName1, String strValue1, String strName2, String strValue2,
			String strName3, String strValue3, String strName4, String strValue4) {
		loaderCommon2SaveThread = new LoaderCommon2SaveThread(pageUrl, appcode, strName1, strValue1, strName2, strValue2, strName3, strValue3, strName4, strValue4);
		loaderCommon2SaveThread.start();
	}

	/**
	 * in_lot_no1 is used as a form field name and in_lot_no2 as its value, posted to the
	 * usererporderdata endpoint named by apicode.
	 */
	public void addCommon22SaveDataAction(String pageUrl, String apicode, String appcode, String in_lot_no1, String in_lot_no2) {
		loaderCommon22SaveThread = new LoaderCommon22SaveThread(pageUrl, apicode, appcode, in_lot_no1, in_lot_no2);
		loaderCommon22SaveThread.start();
	}

	/**
	 * Takes seven name/value pairs, but the reply is parsed into a result list as in
	 * getLotinfoListMethod.
	 */
	public void addCommon3SaveDataAction(String pageUrl, String appcode, String strName1, String strValue1, String strName2, String strValue2,
			String strName3, String strValue3, String strName4, String strValue4, String strName5, String strValue5, String strName6, String strValue6, String strName7, String strValue7) {
		loaderCommon3SaveThread = new LoaderCommon3SaveThread(pageUrl, appcode, strName1, strValue1, strName2, strValue2, strName3, strValue3, strName4, strValue4, strName5, strValue5, strName6, strValue6, strName7, strValue7);
		loaderCommon3SaveThread.start();
	}

	/**
	 * Query thread: sends a GET with the session fields and lot numbers. It reports 3048 with a
	 * list of OpenMenu, 4049 for no data, 4048 for a server or parse error, or 4050 when the reply
	 * is empty.
	 */
	private class LoaderLotinfoListThread extends Thread {
		private String pageUrl, apicode,appcode,in_lot_no,in_lot_no2;

		public LoaderLotinfoListThread(String pageUrl, String apicode, String appcode, String in_lot_no, String in_lot_no2) {
			this.pageUrl = pageUrl;
			this.apicode = apicode;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
			this.in_lot_no2 = in_lot_no2;
		}

		@Override
		public void run() {
			// One Message per run; each branch that sets a code fills what and obj together.
			Message msg = new Message();
			// 取 usererporderdata 之前的基础地址
			pageUrl = baseUrlOf(pageUrl);
			String url = pageUrl + "usererporderdata!" + apicode + ".do";
			HashMap<String, String> map = new HashMap<String, String>();
			// These session values are read by Common under fixed keys on this thread at run time,
			// not when the method was called.
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
			map.put("appCode", appcode);
			// The same lot number is sent under both in_wo_no and in_lot_no, and in_lot_no2 is
			// sent as in_num.
			map.put("in_wo_no", in_lot_no);
			map.put("in_lot_no", in_lot_no);
			map.put("in_num", in_lot_no2);
			String responseData = Common.httpRequestForServerByGet(url, map);
			// An empty reply skips parsing and reports 4050 in the else branch, which sends the
			// Message itself because it is outside the try and its finally.
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					// Codes 0 and 200 both count as success. The code is read as a string, so a
					// numeric 0 in the JSON arrives as "0" and still matches through equals.
					if (jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0") || jsonObject.getString("code") == "200" || jsonObject.getString("code").equals("200")) {
						String strResultData = jsonObject.getString("result");
						// A blank result or the literal text null gives 4049 with the no-data
						// text, the same as code 1022. A missing result key throws instead and
						// ends as 4048.
						if (strResultData == null || strResultData.trim().equals("") || strResultData.trim().equals("null")) {
							msg.what = 4049;
							msg.obj = "查无资料";
						} else {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							// result holds a JSON array as text; anything that is not an array
							// throws JSONException and ends as 4048.
							JSONArray jsonArray = new JSONArray(strResultData);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								OpenMenu openMenu = new OpenMenu();
								// isNull is true both for a missing key and for JSON null, so each
								// absent field becomes an empty string rather than null. Every
								// field below follows the same rule.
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
								// es_num01 is stored as text like the others; a numeric value
								// arrives as its string form.
								if (jsonObj.isNull("es_num01")) {
									openMenu.setEs_num01("");
								} else {
									openMenu.setEs_num01(jsonObj.getString("es_num01"));
								}
								// These fields are not in the reply. fatherid carries the queried
								// lot number and appcode the caller's code, which ties each row to
								// this request.
								openMenu.setPubliclist("");
								openMenu.setChildcount("");
								openMenu.setFatherid(in_lot_no);
								openMenu.setMenutype("");
								openMenu.setAppcode(appcode);
								openMenu.setBlocid(Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
								bcList.add(openMenu);
							}
							// An empty array also reaches here, so 3048 can carry an empty list
							// rather than the no-data code.
							msg.what = 3048;
							msg.obj = bcList;
						}
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)) {
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == "1022" || jsonObject.getString("code").equals("1022")) {
						msg.what = 4049;
						msg.obj = "查无资料";
					} else {
						// Any other code passes the server's msg text through. If msg is missing,
						// getString throws and the catch replaces the text with the fixed failure
						// text.
						msg.what = 4048;
						msg.obj = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {
					// Sending in finally means any reply that enters the try posts one Message,
					// whether or not a branch set what.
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
	 * Save thread: posts one work-order field. It reports 2000 with data when the code is 1 and
	 * 2001 otherwise, and on a failure code it also broadcasts deleteYesSaveData1.
	 */
	private class LoaderCommonSaveThread extends Thread {
		private Message msg = new Message();// 定义线程里面的Message对象
		private String pageUrl, appcode, in_lot_no;

		public LoaderCommonSaveThread(String pageUrl, String appcode, String in_lot_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
		}

		@Override
		public void run() {
			try {
				// pageUrl is used unchanged, so it must already be the full save endpoint.
				String url = pageUrl;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("in_wo_no", in_lot_no);
				// appCode is added only when the URL has no appCode= part, so it is not sent
				// twice. indexOf returns -1 for no match, which is the only value the check
				// accepts.
				if(pageUrl.indexOf("appCode=")<=-1) map.put("appCode", appcode);
				String responseData = Common.httpPostDataAndFile(url, map);
				if (StringUtils.isNotEmpty(responseData)) {
					try {
						JSONObject jsonObject = new JSONObject(responseData);
						String json_code = jsonObject.getString("code");
						// A blank code returns early, but the finally block still sends the
						// Message with what left at 0 and obj null.
						if (!StringUtils.isNotEmpty(json_code)) {
							return;
						}
						// Success here is the string 1, not 0 or 200 as in the query threads.
						if ("1".equals(json_code)) {
							msg.what = 2000;
							String strData = jsonObject.getString("data");
							msg.obj = strData;
						} else {
							msg.what = 2001;
							// data is preferred as the error text. getString throws when data is
							// missing, and the inner catch falls back to msg.
							try {
								msg.obj = jsonObject.getString("data");
							} catch (Exception e) {
								msg.obj = jsonObject.getString("msg");
							}
							// 删除数据库本地保存的成功的数据
							String sYesData = "";
							// A missing or null sYesData is broadcast as an empty string, so the
							// broadcast goes out on every failure code.
							if (!jsonObject.isNull("sYesData")) {
								sYesData = jsonObject.getString("sYesData");
							}
							Intent intent = new Intent("deleteYesSaveData1");
							intent.putExtra("data", sYesData);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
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
	 * Save thread with up to four caller-named fields; its reply handling and codes match
	 * LoaderCommonSaveThread.
	 */
	private class LoaderCommon2SaveThread extends Thread {
		private Message msg = new Message();// 定义线程里面的Message对象
		private String pageUrl, appcode, strName1,strValue1,strName2,strValue2,strName3,strValue3,strName4,strValue4;

		/**
		 * Parameters are taken in name, value order whatever their names: in_lot_no is the first
		 * field name, in_lot_no2 its value, and so on.
		 */
		public LoaderCommon2SaveThread(String pageUrl, String appcode, String in_lot_no, String in_lot_no2, String in_num, String in_num2,
				String in_numspe, String in_numspe2, String in_model, String in_model2) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.strName1 = in_lot_no;
			this.strValue1 = in_lot_no2;
			this.strName2 = in_num;
			this.strValue2 = in_num2;
			this.strName3 = in_numspe;
			this.strValue3 = in_numspe2;
			this.strName4 = in_model;
			this.strValue4 = in_model2;
		}

		@Override
		public void run() {
			try {
				String url = pageUrl;
				HashMap<String, String> map = new HashMap<String, String>();
				// An empty name drops its pair, while a null name throws NullPointerException,
				// which the outer catch turns into 2001. Duplicate names keep the later value, so
				// two pairs named qty with 1 and 2 post qty=2.
				if (!strName1.equals(""))map.put(strName1, strValue1);
				if (!strName2.equals(""))map.put(strName2, strValue2);
				if (!strName3.equals(""))map.put(strName3, strValue3);
				if (!strName4.equals(""))map.put(strName4, strValue4);
				// This put runs after the pairs, so when the URL lacks appCode= a pair named
				// appCode is overwritten by appcode.
				if(pageUrl.indexOf("appCode=")<=-1) map.put("appCode", appcode);
				String responseData = Common.httpPostDataAndFile(url, map);
				if (StringUtils.isNotEmpty(responseData)) {
					try {
						JSONObject jsonObject = new JSONObject(responseData);
						String json_code = jsonObject.getString("code");
						if (!StringUtils.isNotEmpty(json_code)) {
							return;
						}
						if ("1".equals(json_code)) {
							msg.what = 2000;
							String strData = jsonObject.getString("data");
							msg.obj = strData;
						} else {
							msg.what = 2001;
							try {
								msg.obj = jsonObject.getString("data");
							} catch (Exception e) {
								msg.obj = jsonObject.getString("msg");
							}
							// 删除数据库本地保存的成功的数据
							String sYesData = "";
							if (!jsonObject.isNull("sYesData")) {
								sYesData = jsonObject.getString("sYesData");
							}
							Intent intent = new Intent("deleteYesSaveData1");
							intent.putExtra("data", sYesData);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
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
	 * Save thread against the usererporderdata endpoint with session fields. It reports 2055 with
	 * data when the code is 1 and 2056 otherwise, and sends no broadcast.
	 */
	private class LoaderCommon22SaveThread extends Thread {
		private Message msg = new Message();// 定义线程里面的Message对象
		private String pageUrl, apicode, appcode, in_lot_no1, in_lot_no2;

		public LoaderCommon22SaveThread(String pageUrl, String apicode, String appcode, String in_lot_no1, String in_lot_no2) {
			this.pageUrl = pageUrl;
			this.apicode = apicode;
			this.appcode = appcode;
			this.in_lot_no1 = in_lot_no1;
			this.in_lot_no2 = in_lot_no2;
		}

		@Override
		public void run() {
			try {
				// 取 usererporderdata 之前的基础地址
				pageUrl = baseUrlOf(pageUrl);
				// The URL rewrite runs inside the try here, so an exception from it is reported as
				// 2056 instead of ending the thread silently.
				String url = pageUrl + "usererporderdata!" + apicode + ".do";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
				map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
				map.put("appCode", appcode);
				// The caller's field is put last, so a name such as userId or appCode replaces the
				// session value set above.
				map.put(in_lot_no1, in_lot_no2);
				String responseData = Common.httpPostDataAndFile(url, map);
				if (StringUtils.isNotEmpty(responseData)) {
					try {
						JSONObject jsonObject = new JSONObject(responseData);
						String json_code = jsonObject.getString("code");
						// As in the other save threads, a blank code returns early and the finally
						// block sends what 0.
						if (!StringUtils.isNotEmpty(json_code)) {
							return;
						}
						if ("1".equals(json_code)) {
							msg.what = 2055;
							String strData = jsonObject.getString("data");
							msg.obj = strData;
						} else {
							msg.what = 2056;
							try {
								msg.obj = jsonObject.getString("data");
							} catch (Exception e) {
								msg.obj = jsonObject.getString("msg");
							}
						}
					} catch (Exception e) {
						Log.e("HDD", "JSON异常" + e.getMessage());
						msg.what = 2056;
						msg.obj = "JSON失败";
					}
				} else {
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
	 * Posts up to seven caller-named fields to pageUrl and parses the reply as a result list. The
	 * codes are 3148 for a list, 4149 for no data, 4148 for an error and 4150 for an empty reply,
	 * each the list query's code plus 100.
	 */
	private class LoaderCommon3SaveThread extends Thread {
		private Message msg = new Message();// 定义线程里面的Message对象
		private String pageUrl, appcode, strName1, strValue1, strName2, strValue2, strName3, strValue3, strName4, strValue4, strName5, strValue5, strName6, strValue6, strName7, strValue7;

		/**
		 * Parameters come in name, value order, as in LoaderCommon2SaveThread.
		 */
		public LoaderCommon3SaveThread(String pageUrl, String appcode, String in_lot_no, String in_lot_no2, String in_num, String in_num2, String in_numspe, String in_numspe2, String in_model, String in_model2,
				String in_date, String in_date2, String in_wo_no, String in_wo_no2, String in_lot_no_new, String in_lot_no_new2) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.strName1 = in_lot_no;
			this.strValue1 = in_lot_no2;
			this.strName2 = in_num;
			this.strValue2 = in_num2;
			this.strName3 = in_numspe;
			this.strValue3 = in_numspe2;
			this.strName4 = in_model;
			this.strValue4 = in_model2;
			this.strName5 = in_date;
			this.strValue5 = in_date2;
			this.strName6 = in_wo_no;
			this.strValue6 = in_wo_no2;
			this.strName7 = in_lot_no_new;
			this.strValue7 = in_lot_no_new2;
		}

		@Override
		public void run() {
			try {
				String url = pageUrl;
				HashMap<String, String> map = new HashMap<String, String>();
				// Pairs are added in order 1 to 7, so a repeated name keeps the value of the later
				// pair, and a null name throws into the outer catch as 4148.
				if (!strName1.equals(""))
					map.put(strName1, strValue1);
				if (!strName2.equals(""))
					map.put(strName2, strValue2);
				if (!strName3.equals(""))
					map.put(strName3, strValue3);
				if (!strName4.equals(""))
					map.put(strName4, strValue4);
				if (!strName5.equals(""))
					map.put(strName5, strValue5);
				if (!strName6.equals(""))
					map.put(strName6, strValue6);
				if (!strName7.equals(""))
					map.put(strName7, strValue7);
				if (pageUrl.indexOf("appCode=") <= -1)
					map.put("appCode", appcode);
				String responseData = Common.httpPostDataAndFile(url, map);
				if (StringUtils.isNotEmpty(responseData)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(responseData);
						// The nested tests check in order: success 0 or 200, then the three
						// account status codes, then 1022. A code matching none of these reports
						// 4148 with the server's msg.
						if ((jsonObject.getString("code") != "0") && !jsonObject.getString("code").equals("0") && (jsonObject.getString("code") != "200") && !jsonObject.getString("code").equals("200")) {
							if ((jsonObject.getString("code") != Common.status_lannelor_yong_frame_app_overdue) && !jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)) {
								if ((jsonObject.getString("code") != Common.status_lannelor_yong_frame_user_overdue) && !jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)) {
									if ((jsonObject.getString("code") != Common.status_lannelor_yong_frame_user_delete) && !jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)) {
										if ((jsonObject.getString("code") != "1022") && !jsonObject.getString("code").equals("1022")) {
											msg.what = 4148;
											msg.obj = jsonObject.getString("msg");
										} else {
											msg.what = 4149;
											msg.obj = "查无资料";
										}
									} else {
										// Account status branches only broadcast; the Message
										// still goes out from finally with what 0.
										Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
										IndexActivity.myIndexActivity.sendBroadcast(intent);
									}
								} else {
									Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
									IndexActivity.myIndexActivity.sendBroadcast(intent);
								}
							} else {
								Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
								IndexActivity.myIndexActivity.sendBroadcast(intent);
							}
						} else {

							// Result handling matches the list query: a blank result or literal
							// null gives 4149, and a missing result key throws and gives 4148.
							String strResultData = jsonObject.getString("result");
							if (strResultData == null || strResultData.trim().equals("") || strResultData.trim().equals("null")) {
								msg.what = 4149;
								msg.obj = "查无资料";
							} else {
								ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
								JSONArray jsonArray = new JSONArray(strResultData);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObj = jsonArray.getJSONObject(i);
									OpenMenu openMenu = new OpenMenu();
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
									// This loop reads es_chr01 to es_chr14 but leaves fatherid
									// empty, unlike LoaderLotinfoListThread.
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
									if (jsonObj.isNull("es_num01")) {
										openMenu.setEs_num01("");
									} else {
										openMenu.setEs_num01(jsonObj.getString("es_num01"));
									}
									openMenu.setPubliclist("");
									openMenu.setChildcount("");
									openMenu.setFatherid("");
									openMenu.setMenutype("");
									openMenu.setAppcode(appcode);
									openMenu.setBlocid(Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
									bcList.add(openMenu);
								}
								// An empty array yields 3148 with an empty list.
								msg.what = 3148;
								msg.obj = bcList;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = 4148;
						msg.obj = "请求失败";
					}
				} else {
					msg.what = 4150;
					msg.obj = "网络问题";
				}
			} catch (Exception e) {
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 4148;
				msg.obj = "异常失败";
			} finally {
				// Sent in finally, so each path through the try posts one Message, including the
				// early return and the broadcast branches.
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

}
