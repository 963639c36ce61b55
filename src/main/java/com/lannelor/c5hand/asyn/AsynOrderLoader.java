/*
 * Sends barcode, vehicle-number and location requests to a server, each on its own background
 * thread, and reports every outcome to a Handler as an android.os.Message. Each public method
 * starts a new inner Thread and returns at once. The thread builds the address or parameter map
 * from the caller's values, usually adding the token, user and bloc values read through
 * Common.get. It calls one of the Common HTTP helpers, parses the JSON reply and passes exactly
 * one Message to Common.sendCommonMessage. The three list threads also replace rows in
 * IndexActivity.myDataSource, so they and the rest of this code depend on the static IndexActivity
 * fields being set first.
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynOrderLoader {
	/**
	 * Target of every result Message. Only the one-argument constructor sets it, and each thread
	 * reads it when it sends its Message.
	 */
	private Handler handler;

	/**
	 * Leaves handler null. Threads started from an instance built this way still pass that null
	 * handler to Common.sendCommonMessage.
	 */
	public AsynOrderLoader() {

	}

	public AsynOrderLoader(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Each of these fields keeps only the most recent thread of its kind. A second call replaces
	 * the reference without stopping or joining the earlier thread, so two requests of one kind
	 * can run at once and their Messages can reach handler in either order.
	 */
	private LoaderCarNumThread loaderCarNumThread;
	private LoaderRctWoThread loaderRctWoThread;
	private LoaderPostRctWoThread loaderPostRctWoThread;
	private LoaderIssSoThread loaderIssSoThread;

	private LoaderIssSoGdCdThread loaderIssSoGdCdThread;	
	private LoaderIssSoGdCdDelThread loaderIssSoGdCdDelThread;
	private LoaderPostIssSoThread loaderPostIssSoThread;
	private LoaderDeletebarcodeThread loaderDeletebarcodeThread;
	private LoaderDeletebarcodeGdCdThread loaderDeletebarcodeGdCdThread;
	private LoaderScanningCheckThread loaderScanningCheckThread;
	private LoaderScanningSaveThread loaderScanningSaveThread;
	private LoaderA11ShipmentData1SaveThread loaderA11ShipmentData1SaveThread;

	private LoaderLocListThread loaderLocListThread;
	private LoaderPostLocDataThread loaderPostLocDataThread;//托盘入库数据提交
	private LoaderPostUnpLocDataThread loaderPostUnpLocDataThread;//托盘拆产品
	
	private LoaderWorkListBarCodeListThread loaderWorkListBarCodeListThread;//生产工单条码列表
	private LoaderPurchaseOrderBarCodeListThread loaderPurchaseOrderBarCodeListThread;//采购单条码列表
	private LoaderWorkListBarCodeSaveThread loaderWorkListBarCodeSaveThread;//生产工单条码提交
	private LoaderPurchaseOrderBarCodeSaveThread loaderPurchaseOrderBarCodeSaveThread;//采购单条码提交
	

	

	
	
	
	/**
	 * 车牌核对
	 */
	public void getCheckCarNum(String pageUrl, String appcode,
			String in_car_num) {
		// Sends in_car_num to pageUrl exactly as given. The thread reports 2000 with the reply's
		// data on code 1, otherwise 2001 with data or msg text.
		loaderCarNumThread = new LoaderCarNumThread(pageUrl, appcode,
				in_car_num);
		loaderCarNumThread.start();
	}

	/**
	 * 收货
	 */
	public void getRctWo(String pageUrl, String appcode, String in_lot_no) {
		// Looks up one lot at pageUrl as given. Code 1 gives 2000 with the data text; any failure
		// gives 2001.
		loaderRctWoThread = new LoaderRctWoThread(pageUrl, appcode, in_lot_no);
		loaderRctWoThread.start();
	}

	/**
	 * 收货-提交
	 */
	public void postRctWo(String pageUrl, String appcode, String in_lot_no) {
		// Puts in_lot_no into the query string of pageUrl itself and uses
		// Common.httpRequestForServer instead of the map-based GET helper.
		loaderPostRctWoThread = new LoaderPostRctWoThread(pageUrl, appcode,
				in_lot_no);
		loaderPostRctWoThread.start();
	}

	/**
	 * 出货
	 */
	public void getIssSo(String pageUrl, String appcode, String in_lot_no,
			String in_car_num) {
		// pageUrl is only passed to Common.serverBase, and the pro_iss_so action is appended to
		// its result, so the final address is not pageUrl itself.
		loaderIssSoThread = new LoaderIssSoThread(pageUrl, appcode, in_lot_no,
				in_car_num);
		loaderIssSoThread.start();
	}
	
	/**
	 * 工单扫描
	 */
	public void getIssSoGdCd(String pageUrl, String appcode, String in_lot_no) {
		// Sends only a lot number to the pro_gdcd_iss_so action. The reply maps to 2000 or 2001.
		loaderIssSoGdCdThread = new LoaderIssSoGdCdThread(pageUrl, appcode, in_lot_no);
		loaderIssSoGdCdThread.start();
	}
	
	/**
	 * 工单扫描删除
	 */
	public void getIssSoGdCdDel(String pageUrl, String appcode, String in_lot_no) {
		// Same request shape as getIssSoGdCd, aimed at the pro_gdcd_iss_del action.
		loaderIssSoGdCdDelThread = new LoaderIssSoGdCdDelThread(pageUrl, appcode, in_lot_no);
		loaderIssSoGdCdDelThread.start();
	}

	/**
	 * 出货-提交
	 */
	public void postIssSo(String pageUrl, String appcode, String in_lot_no,
			String in_car_num) {
		// Unlike getIssSo, the whole query string is built by hand, and the request goes through
		// Common.httpRequestForServer.
		loaderPostIssSoThread = new LoaderPostIssSoThread(pageUrl, appcode,
				in_lot_no, in_car_num);
		loaderPostIssSoThread.start();
	}

	/**
	 * 条码删除|重置
	 */
	public void deletebarcode(String pageUrl, String appcode, String in_lot_no,
			String in_car_num, String status ) {
		// status chooses the action: "2" selects drop_barcode, and any other value selects
		// delete_barcode. The result codes are 2043 and 2044, not 2000 and 2001.
		loaderDeletebarcodeThread = new LoaderDeletebarcodeThread(pageUrl,
				appcode, in_lot_no, in_car_num, status);
		loaderDeletebarcodeThread.start();
	}

	/**
	 * 工单扫描条码删除|重置
	 */
	public void deletebarcodeGdCd(String pageUrl, String appcode, String in_lot_no, String status) {
		// Same delete-or-drop choice as deletebarcode, against the _gdcd actions and without a
		// vehicle number.
		loaderDeletebarcodeGdCdThread = new LoaderDeletebarcodeGdCdThread(pageUrl,
				appcode, in_lot_no, status);
		loaderDeletebarcodeGdCdThread.start();
	}
	
	
	/**
	 * 扫描入库条码状态
	 */
	public void getScanningCheck(String pageUrl, String appcode, String in_lot_no) {
		// On success the reply fields come back as one "##"-joined string under 2017. Failures
		// come back under 2018.
		loaderScanningCheckThread = new LoaderScanningCheckThread(pageUrl,
				appcode, in_lot_no);
		loaderScanningCheckThread.start();
	}

	/**
	 * 扫描入库保存
	 */
	public void getScanningSave(String pageUrl, String appcode,
			String in_lot_no, String lenght, String width, String thick,
			String loc, String rmks) {
		// The parameter lenght keeps that spelling and is sent as in_lenght. The other values gain
		// an in_ prefix on the wire.
		loaderScanningSaveThread = new LoaderScanningSaveThread(pageUrl,
				appcode, in_lot_no, lenght, width, thick, loc, rmks);
		loaderScanningSaveThread.start();
	}
	
	/**
	 * 扫描出货
	 */
	public void saveA11ShipmentData(String pageUrl, String appcode,
			String in_lot_no, String in_weight) {
		// Uses the usererpordera11 base and action. Each failure path has its own obj text.
		loaderA11ShipmentData1SaveThread = new LoaderA11ShipmentData1SaveThread(pageUrl,
				appcode, in_lot_no, in_weight);
		loaderA11ShipmentData1SaveThread.start();
	}

	
	/**
	 * 获取托盘列表
	 */
	public void getLocListMethod(String pageUrl, String appcode, String menuId,String blocid) {
		// menuId and blocid serve only as keys for the local OpenMenu rows; the request itself
		// sends the bloc value read through Common.get.
		loaderLocListThread = new LoaderLocListThread(pageUrl,
				appcode, menuId,blocid);
		loaderLocListThread.start();
	}

	/**
	 * 托盘入库 - 提交
	 */
	public void postLocData(String pageUrl, String appcode,String in_lot_no, String in_car_num) {
		// Posts a lot and a vehicle number by appending both to pageUrl's query string.
		loaderPostLocDataThread = new LoaderPostLocDataThread(pageUrl, appcode, in_lot_no, in_car_num);
		loaderPostLocDataThread.start();
	}
	
	/**
	 * 托盘拆产品 - 提交
	 */
	public void postUnpLocData(String pageUrl, String appcode,String in_lot_no) {
		// Posts only a lot number through pageUrl's query string.
		loaderPostUnpLocDataThread = new LoaderPostUnpLocDataThread(pageUrl, appcode, in_lot_no);
		loaderPostUnpLocDataThread.start();
	}
	
	
	/**
	 * 获取生产工单条码列表
	 */
	public void getWorkListBarCodeListMethod(String pageUrl, String appcode, String in_lot_no,String m_appclass) {
		// m_appclass chooses between two server actions. The result is an OpenMenu list under
		// 3048.
		loaderWorkListBarCodeListThread = new LoaderWorkListBarCodeListThread(pageUrl, appcode, in_lot_no,m_appclass);
		loaderWorkListBarCodeListThread.start();
	}

	/**
	 * 获取采购单条码列表
	 */
	public void getPurchaseOrderBarCodeListMethod(String pageUrl, String appcode, String in_lot_no,String m_appclass) {
		// m_appclass chooses among three server actions. Results and local-store handling match
		// the work-order list.
		loaderPurchaseOrderBarCodeListThread = new LoaderPurchaseOrderBarCodeListThread(pageUrl, appcode, in_lot_no,m_appclass);
		loaderPurchaseOrderBarCodeListThread.start();
	}
	
	
	/**
	 * 添加生产工单条码 - 提交
	 */
	public void addWorkListBarCodeSave(String pageUrl, String appcode,String in_lot_no) {
		// Sends the lot as POST form data to pageUrl through Common.httpPostDataAndFile.
		loaderWorkListBarCodeSaveThread = new LoaderWorkListBarCodeSaveThread(pageUrl, appcode, in_lot_no);
		loaderWorkListBarCodeSaveThread.start();
	}

	/**
	 * 添加采购入库单条码 - 提交
	 */
	public void addPurchaseOrderBarCodeSave(String pageUrl, String appcode,String in_lot_no) {
		// Same POST and reply handling as addWorkListBarCodeSave. Only the pageUrl the caller
		// supplies differs.
		loaderPurchaseOrderBarCodeSaveThread = new LoaderPurchaseOrderBarCodeSaveThread(pageUrl, appcode, in_lot_no);
		loaderPurchaseOrderBarCodeSaveThread.start();
	}
	

	/**
	 * Posts one lot number to pageUrl as form data and maps the JSON reply to 2000 or 2001. Every
	 * path through run, including exceptions, ends in the finally block, so handler always gets
	 * one Message.
	 */
	private class LoaderPurchaseOrderBarCodeSaveThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;
		/**
		 * Created when the thread object is built. A Thread can be started only once, so this
		 * Message is filled and sent once.
		 */
		private Message msg = new Message();

		public LoaderPurchaseOrderBarCodeSaveThread(String pageUrl,
				String appcode, String in_lot_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
		}

		@Override
		public void run() {
			try {
				String requestUrl = pageUrl;
				HashMap<String, String> paramsPost = new HashMap<String, String>();
				paramsPost.put("in_lot_no", in_lot_no);
				if (pageUrl.indexOf("appCode=") <= -1) {paramsPost.put("appCode", appcode);}
					
					String strResult = null;
					// There is no serverBase step here: the POST goes to pageUrl exactly as the
					// caller passed it.
					strResult = Common.httpPostDataAndFile(requestUrl,	paramsPost);

					JSONObject jsonObj = null;
					// A null or empty reply skips parsing and falls to the else branch, which
					// reports 2001 with the fixed failure text.
					if (StringUtils.isNotEmpty(strResult)) {
						try {
							jsonObj = new JSONObject(strResult);
							// getString throws when the reply has no code key. That lands in the
							// inner catch and becomes 2001 with the fixed failure text.
							String codesta = jsonObj.getString("code");
							// If code is present but empty, neither branch runs, and msg is sent
							// with what still 0 and obj null.
							if (StringUtils.isNotEmpty(codesta)) {
								if ("1".equals(codesta)) {
									msg.what = 2000;
									msg.obj = jsonObj.getString("data");
								} else {
									msg.what = 2001;
									// 没有 data 时改取 msg
									try {
										msg.obj = jsonObj.getString("data");
									} catch (Exception e1) {
										// If msg is also missing, this throws. The catch below
										// then overwrites what and obj with 2001 and the fixed
										// failure text.
										msg.obj = jsonObj.getString("msg");
									}
								}
							}
						} catch (Exception e) {
							Log.e("HDD", "JSON异常" + e.getMessage());
							msg.what = 2001;
							msg.obj = "失败";
						}
					} else {
						msg.what = 2001;
						msg.obj = "失败";
					}
				} catch (Exception e) {
					// Catches anything thrown before parsing, such as a failure inside the HTTP
					// helper, so the thread still reports 2001.
					Log.e("HDD", "异常" + e.getMessage());
					msg.what = 2001;
					msg.obj = "失败";
				} finally {
					// Runs on every path, which guarantees one Message per started thread.
					Common.sendCommonMessage(handler, msg);
				}
			}
	}
	
	/**
	 * Request and reply handling are identical to the purchase-order save thread, so a change to
	 * one reply rule usually needs the same change in both.
	 */
	private class LoaderWorkListBarCodeSaveThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;
		private Message msg = new Message();

		public LoaderWorkListBarCodeSaveThread(String pageUrl,
				String appcode, String in_lot_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
		}

		@Override
		public void run() {
			try {
				String requestUrl = pageUrl;
				HashMap<String, String> paramsPost = new HashMap<String, String>();
				paramsPost.put("in_lot_no", in_lot_no);
				if (pageUrl.indexOf("appCode=") <= -1) {paramsPost.put("appCode", appcode);}
					
					String strResult = null;
					strResult = Common.httpPostDataAndFile(requestUrl,	paramsPost);

					JSONObject jsonObj = null;
					if (StringUtils.isNotEmpty(strResult)) {
						try {
							jsonObj = new JSONObject(strResult);
							String codesta = jsonObj.getString("code");
							if (StringUtils.isNotEmpty(codesta)) {
								if ("1".equals(codesta)) {
									msg.what = 2000;
									msg.obj = jsonObj.getString("data");
								} else {
									msg.what = 2001;
									// 没有 data 时改取 msg
									try {
										msg.obj = jsonObj.getString("data");
									} catch (Exception e1) {
										msg.obj = jsonObj.getString("msg");
									}
								}
							}
						} catch (Exception e) {
							Log.e("HDD", "JSON异常" + e.getMessage());
							msg.what = 2001;
							msg.obj = "失败";
						}
					} else {
						msg.what = 2001;
						msg.obj = "失败";
					}
				} catch (Exception e) {
					Log.e("HDD", "异常" + e.getMessage());
					msg.what = 2001;
					msg.obj = "失败";
				} finally {
					Common.sendCommonMessage(handler, msg);
				}
			}
	}

	
	
	/**
	 * Fetches the barcodes of one work order and mirrors them into the local OpenMenu store, keyed
	 * by appcode, lot number and bloc. It reports 3048 with the list, 4049 when nothing is found,
	 * 4048 on server or parse errors, and 4050 when no reply arrives.
	 */
	private class LoaderWorkListBarCodeListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;
		private String m_appclass;

		public LoaderWorkListBarCodeListThread(String pageUrl, String appcode,
				String in_lot_no,String m_appclass) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
			this.m_appclass = m_appclass;
			
		}

		@Override
		public void run() {
			// Unlike the single-record threads, msg is local here and is created only when run
			// starts.
			Message msg = new Message();		
			// The result of Common.serverBase is stored back into pageUrl, and an action path is
			// appended to it. The default action is pro_app_get_wo_lot.
			pageUrl = Common.serverBase(pageUrl, "usererporderdata");
			String requestUrl = pageUrl+"usererporderdata!pro_app_get_wo_lot.do";
			// m_appclass must not be null. equals is called outside any try, so a null ends run
			// with an exception and handler gets no Message. Any value other than the two names
			// keeps the default action, the same one chosen for worklistbarcode.
			if (m_appclass.equals("worklistbarcode")) {
				requestUrl = pageUrl+"usererporderdata!pro_app_get_wo_lot.do";
			}else if (m_appclass.equals("noworklistbarcode")) {
				requestUrl = pageUrl+"usererporderdata!pro_app_get_wo_lot_no.do";
			} 

			// 请求参数
			HashMap<String, String> map = new HashMap<String, String>();
			// Token, user and bloc come from Common.get against IndexActivity.myIndexActivity, so
			// that static must be set before this thread runs.
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
			map.put("appCode", appcode);
			map.put("in_lot_no", in_lot_no);

			// A null or empty reply skips all parsing and local-store changes and is reported as
			// 4050 in the final else.
			String resultStr = Common.httpRequestForServerByGet(requestUrl, map);// 以get方式提交查询数据

			JSONObject jsonObject;
			if (StringUtils.isNotEmpty(resultStr)) {
				try {
					// Codes "0" and "200" count as success. Other codes are checked in order
					// against three Common status constants and then "1022"; anything else becomes
					// 4048. A reply without a code key throws JSONException and also becomes 4048.
					jsonObject = new JSONObject(resultStr);
					// 获取请求码
					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						// 删除本地记录
						IndexActivity.myDataSource.deleteOpenMenu(appcode, in_lot_no,
								Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
						// 获取请求数据
						String strResultData = jsonObject.getString("result");
						// The local rows for this lot were already deleted above. A success reply
						// whose result is empty, blank or the text "null" therefore reports 4049
						// and leaves no local rows for the lot.
						if (strResultData == null
								|| strResultData.trim().equals("")
								|| strResultData.trim().equals("null")) {
							msg.what = 4049;
							msg.obj = "查无资料";
						} else {
							// 创建存放多个树形结构体集合类
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							// 获取json数组的值
							JSONArray jsonArray = new JSONArray(strResultData);
							// Menu numbers start at 100 and rise by one per array entry, in reply
							// order. For example, three entries become "100", "101" and "102".
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								// An entry that is not an object, or that lacks dataid, dataname
								// or dataimg, throws JSONException and the reply becomes 4048.
								// Rows inserted for earlier entries are not removed here.
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								// 创建存放树形结构体OpenMenu
								OpenMenu openMenu = new OpenMenu();

								openMenu.setMenuno(String.valueOf(ino));
								ino++;

								openMenu.setMenuid(jsonObj.getString("dataid"));

								openMenu.setMenuname(jsonObj
										.getString("dataname"));

								openMenu.setMenuimg(jsonObj
										.getString("dataimg"));

								// Fields with no server value are set to empty strings rather than
								// left unset.
								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist("");
								openMenu.setChildcount("");
								// The lot number becomes the parent id, matching the key
								// deleteOpenMenu uses above. The next successful load for the same
								// lot therefore replaces these rows.
								openMenu.setFatherid(in_lot_no);
								openMenu.setMenutype("");

								openMenu.setAppcode(appcode);
								openMenu.setBlocid(Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
								bcList.add(openMenu);
								// 存入本地记录
								IndexActivity.myDataSource.insertOpenMenu(openMenu);
							}
							// msg.obj carries the same OpenMenu objects that were just inserted
							// into the local store.
							msg.what = 3048;
							msg.obj = bcList;
						}
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue||jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)) {
						// The three status-code branches only broadcast an Intent through
						// IndexActivity.myIndexActivity. msg is left untouched, so the finally
						// still sends it with what 0 and obj null.
						Intent intent = new Intent(
								Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue||jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)) {
						Intent intent = new Intent(
								Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete||jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)) {
						Intent intent = new Intent(
								Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == "1022"||jsonObject.getString("code").equals("1022")) {
						// 删除本地记录
						IndexActivity.myDataSource
								.deleteOpenMenu(appcode, in_lot_no,
										Common.get(
												IndexActivity.myIndexActivity,
												"commonBlocId"));
						// Code 1022 is handled like an empty result: local rows for the lot are
						// removed and 4049 is reported.
						msg.what = 4049;
						msg.obj = "查无资料";
					} else {
						// If the reply has no msg key, getString throws, and the catch below
						// reports 4048 with its fixed text.
						msg.what = 4048;
						msg.obj = jsonObject.getString("msg");
					}
				} catch (JSONException e) {
					// Only JSONException is caught. Any other exception still passes through
					// finally, so a Message is sent before it leaves run.
					e.printStackTrace();
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {
					// 发送消息
					Common.sendCommonMessage(handler, msg);
				}
			} else {
				// This branch sends its own Message because the finally above covers only the
				// parsing path.
				msg.what = 4050;
				msg.obj = "网络问题";
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	
	
	
	
	/**
	 * Same flow as the work-order list thread, against purchase-order actions and with a third
	 * m_appclass choice. The local-store and reply-code rules are the same.
	 */
	private class LoaderPurchaseOrderBarCodeListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;
		private String m_appclass;

		public LoaderPurchaseOrderBarCodeListThread(String pageUrl, String appcode,
				String in_lot_no,String m_appclass) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
			this.m_appclass = m_appclass;
			
		}

		@Override
		public void run() {
			Message msg = new Message();		
			pageUrl = Common.serverBase(pageUrl, "usererporderdata");
			String requestUrl = pageUrl+"usererporderdata!pro_app_get_po_lot.do";
			// The default matches purchaseorderbarcode. nopurchaseorderbarcode and
			// nospurchaseorderbarcode pick the two other actions, and any other non-null value
			// keeps the default.
			if (m_appclass.equals("purchaseorderbarcode")) {
				requestUrl = pageUrl+"usererporderdata!pro_app_get_po_lot.do";
			}else if (m_appclass.equals("nopurchaseorderbarcode")) {
				requestUrl = pageUrl+"usererporderdata!pro_app_get_po_lot_no.do";
			}else if (m_appclass.equals("nospurchaseorderbarcode")) {
				requestUrl = pageUrl+"usererporderdata!pro_app_get_pos_lot_no.do";
			}
			

			// 请求参数
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
			map.put("appCode", appcode);
			map.put("in_lot_no", in_lot_no);

			String resultStr = Common.httpRequestForServerByGet(requestUrl, map);// 以get方式提交查询数据

			JSONObject jsonObject;
			if (StringUtils.isNotEmpty(resultStr)) {
				try {
					jsonObject = new JSONObject(resultStr);
					// 获取请求码
					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						// 删除本地记录
						IndexActivity.myDataSource.deleteOpenMenu(appcode, in_lot_no,
								Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
						// 获取请求数据
						String strResultData = jsonObject.getString("result");
						if (strResultData == null
								|| strResultData.trim().equals("")
								|| strResultData.trim().equals("null")) {
							msg.what = 4049;
							msg.obj = "查无资料";
						} else {
							// 创建存放多个树形结构体集合类
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							// 获取json数组的值
							JSONArray jsonArray = new JSONArray(strResultData);
							// Numbering restarts at 100 on every load, so a menu number is a
							// position in the latest reply, not a stable id.
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								// 创建存放树形结构体OpenMenu
								OpenMenu openMenu = new OpenMenu();

								openMenu.setMenuno(String.valueOf(ino));
								ino++;

								openMenu.setMenuid(jsonObj.getString("dataid"));

								openMenu.setMenuname(jsonObj
										.getString("dataname"));

								openMenu.setMenuimg(jsonObj
										.getString("dataimg"));

								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist("");
								openMenu.setChildcount("");
								openMenu.setFatherid(in_lot_no);
								openMenu.setMenutype("");

								openMenu.setAppcode(appcode);
								openMenu.setBlocid(Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
								bcList.add(openMenu);
								// 存入本地记录
								IndexActivity.myDataSource.insertOpenMenu(openMenu);
							}
							msg.what = 3048;
							msg.obj = bcList;
						}
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue||jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)) {
						Intent intent = new Intent(
								Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue||jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)) {
						Intent intent = new Intent(
								Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete||jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)) {
						Intent intent = new Intent(
								Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == "1022"||jsonObject.getString("code").equals("1022")) {
						// 删除本地记录
						IndexActivity.myDataSource
								.deleteOpenMenu(appcode, in_lot_no,
										Common.get(
												IndexActivity.myIndexActivity,
												"commonBlocId"));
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
					// 发送消息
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
	 * Loads a location list into OpenMenu rows the same way the barcode list threads do. The local
	 * rows are keyed by the caller's menuId and blocid instead of a lot number and the stored bloc
	 * value.
	 */
	private class LoaderLocListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String menuId;
		private String blocid;

		public LoaderLocListThread(String pageUrl, String appcode,
				String menuId,String blocid) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.menuId = menuId;
			this.blocid = blocid;
		}

		@Override
		public void run() {
			// 创建消息机制
			Message msg = new Message();		
			pageUrl = Common.serverBase(pageUrl, "usererporderdata");
			String requestUrl = pageUrl+"usererporderdata!pro_get_loc.do";

			// 请求参数
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
			// No lot number, menuId or blocid is sent. The last two are used only for the local
			// store.
			map.put("appCode", appcode);

			String resultStr = Common.httpRequestForServerByGet(requestUrl, map);// 以get方式提交查询数据

			JSONObject jsonObject;
			if (StringUtils.isNotEmpty(resultStr)) {
				try {
					jsonObject = new JSONObject(resultStr);
					// 获取请求码
					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						// 删除本地记录
						IndexActivity.myDataSource.deleteOpenMenu(appcode, menuId,
								blocid);
						// 获取请求数据
						String strResultData = jsonObject.getString("result");
						// As in the other list threads, the delete has already run, so an empty
						// result leaves no local rows under this menuId and blocid.
						if (strResultData == null
								|| strResultData.trim().equals("")
								|| strResultData.trim().equals("null")) {
							msg.what = 4049;
							msg.obj = "查无资料";
						} else {
							// 创建存放多个树形结构体集合类
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							// 获取json数组的值
							JSONArray jsonArray = new JSONArray(strResultData);
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								// 创建存放树形结构体OpenMenu
								OpenMenu openMenu = new OpenMenu();

								openMenu.setMenuno(String.valueOf(ino));
								ino++;

								openMenu.setMenuid(jsonObj.getString("dataid"));

								openMenu.setMenuname(jsonObj
										.getString("dataname"));

								// No image field is read from these entries. Only dataid and
								// dataname must be present for an entry to parse.
								openMenu.setMenuimg("");

								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist("");
								openMenu.setChildcount("");
								openMenu.setFatherid(menuId);
								openMenu.setMenutype("");

								openMenu.setAppcode(appcode);
								// Uses blocid from the caller rather than Common.get, so local
								// rows carry the caller's bloc even if it differs from the blocId
								// sent to the server.
								openMenu.setBlocid(blocid);
								bcList.add(openMenu);
								// 存入本地记录
								IndexActivity.myDataSource.insertOpenMenu(openMenu);
							}
							msg.what = 3048;
							msg.obj = bcList;
						}
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue||jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)) {
						Intent intent = new Intent(
								Common.com_lannelor_yong_frame_app_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue||jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)) {
						Intent intent = new Intent(
								Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete||jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)) {
						Intent intent = new Intent(
								Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);
					} else if (jsonObject.getString("code") == "1022"||jsonObject.getString("code").equals("1022")) {
						// 删除本地记录
						IndexActivity.myDataSource
								.deleteOpenMenu(appcode, menuId,
										blocid);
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
					// 发送消息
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
	 * Sends one lot number in pageUrl's query string and calls Common.httpRequestForServer with a
	 * null parameter map. The reply handling matches the other 2000/2001 threads.
	 */
	private class LoaderPostUnpLocDataThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;
		private Message msg = new Message();

		public LoaderPostUnpLocDataThread(String pageUrl, String appcode,
				String in_lot_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
		}

		@Override
		public void run() {
			try {
				String requestUrl = pageUrl;
				
				if (requestUrl.indexOf("?") > 0) {
					// URLEncoder escapes "&" and "=", so a lot number cannot add parameters or
					// produce the text appCode=. A null in_lot_no throws here and is reported as
					// 2001 by the outer catch.
					requestUrl += "&in_lot_no=" + URLEncoder.encode(in_lot_no, "UTF-8");
				} else {
					requestUrl += "?in_lot_no=" + URLEncoder.encode(in_lot_no, "UTF-8");
				}
				
				// 请求参数
				if (requestUrl.indexOf("appCode=") <= -1) {requestUrl += "&appCode=" + appcode;}

				// The appCode step comes after in_lot_no, so a "?" is always present by then and
				// appCode can safely be joined with "&".
				String strResult = null;
				strResult = Common.httpRequestForServer(requestUrl, null);

				JSONObject jsonObj = null;
				if (StringUtils.isNotEmpty(strResult)) {
					try {
						jsonObj = new JSONObject(strResult);
						String codesta = jsonObj.getString("code");
						if (StringUtils.isNotEmpty(codesta)) {
							if ("1".equals(codesta)) {
								msg.what = 2000;
								msg.obj = jsonObj.getString("data");
							} else {
								msg.what = 2001;
								// 没有 data 时改取 msg
								try {
									msg.obj = jsonObj.getString("data");
								} catch (Exception e1) {
									msg.obj = jsonObj.getString("msg");
								}
							}
						}
					} catch (Exception e) {
						Log.e("HDD", "JSON异常" + e.getMessage());
						msg.what = 2001;
						msg.obj = "失败";
					}
				} else {
					msg.what = 2001;
					msg.obj = "失败";
				}
			} catch (Exception e) {
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 2001;
				msg.obj = "失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	
	
	
	/**
	 * Same query-string request as the unpack thread, plus in_car_num appended after the appCode
	 * step.
	 */
	private class LoaderPostLocDataThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;
		private String in_car_num;
		private Message msg = new Message();

		public LoaderPostLocDataThread(String pageUrl, String appcode,
				String in_lot_no, String in_car_num) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
			this.in_car_num = in_car_num;
		}

		@Override
		public void run() {
			try {
				String requestUrl = pageUrl;
				
				if (requestUrl.indexOf("?") > 0) {
					requestUrl += "&in_lot_no=" + URLEncoder.encode(in_lot_no, "UTF-8");
				} else {
					requestUrl += "?in_lot_no=" + URLEncoder.encode(in_lot_no, "UTF-8");
				}
				
				// 请求参数
				if (requestUrl.indexOf("appCode=") <= -1) {requestUrl += "&appCode=" + appcode;}
								

				// in_car_num always goes last and is joined with "&", relying on the "?" added for
				// in_lot_no. A null value throws in URLEncoder and ends as 2001.
				requestUrl += "&in_car_num=" + URLEncoder.encode(in_car_num, "UTF-8");

				String strResult = null;
				strResult = Common.httpRequestForServer(requestUrl, null);

				JSONObject jsonObj = null;
				if (StringUtils.isNotEmpty(strResult)) {
					try {
						jsonObj = new JSONObject(strResult);
						String codesta = jsonObj.getString("code");
						if (StringUtils.isNotEmpty(codesta)) {
							if ("1".equals(codesta)) {
								msg.what = 2000;
								msg.obj = jsonObj.getString("data");
							} else {
								msg.what = 2001;
								// 没有 data 时改取 msg
								try {
									msg.obj = jsonObj.getString("data");
								} catch (Exception e1) {
									msg.obj = jsonObj.getString("msg");
								}
							}
						}
					} catch (Exception e) {
						Log.e("HDD", "JSON异常" + e.getMessage());
						msg.what = 2001;
						msg.obj = "失败";
					}
				} else {
					msg.what = 2001;
					msg.obj = "失败";
				}
			} catch (Exception e) {
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 2001;
				msg.obj = "失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	
	
	

/**
 * Uses the same 2000 and 2001 codes as the other single-record threads but a different obj text
 * for each failure path. The handler can therefore tell a bad reply, an empty reply and an earlier
 * exception apart by text.
 */
private class LoaderA11ShipmentData1SaveThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;
		private String in_weight;
		private Message msg = new Message();

		public LoaderA11ShipmentData1SaveThread(String pageUrl,
				String appcode, String in_lot_no, String in_weight) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
			this.in_weight = in_weight;
		}

		@Override
		public void run() {
			try {
				// Uses usererpordera11 both as the key for Common.serverBase and as the action
				// prefix, unlike the usererporderdata actions elsewhere.
				pageUrl = Common.serverBase(pageUrl, "usererpordera11");
				String url = pageUrl + "usererpordera11!shipment_save1.do";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
				map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));

				map.put("in_lot_no", in_lot_no);
				// in_weight is sent exactly as given; no numeric check is made before the request.
				map.put("in_weight", in_weight);

				// 请求参数
				if (url.indexOf("appCode=") <= -1) {map.put("appCode", appcode);}

				String strResult = null;
				strResult = Common.httpRequestForServerByGet(url, map);

				JSONObject jsonObj = null;
				if (StringUtils.isNotEmpty(strResult)) {
					try {
						jsonObj = new JSONObject(strResult);
						String code = jsonObj.getString("code");
						if (StringUtils.isNotEmpty(code)) {
							if ("1".equals(code)) {
							msg.what = 2000;
							msg.obj = jsonObj.getString("data");
							}else{
								msg.what = 2001;
								// 没有 data 时改取 msg
								try {
									msg.obj = jsonObj.getString("data");
								} catch (Exception e1) {
									msg.obj = jsonObj.getString("msg");
								}
							}
						}
					} catch (Exception e) {
						Log.e("HDD", "JSON异常" + e.getMessage());
						msg.what = 2001;
						msg.obj = "出货异常";
					}
				} else {
					msg.what = 2001;
					msg.obj = "网络异常";
				}
			} catch (Exception e) {
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 2001;
				msg.obj = "出货失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	
	
	
	
	
	
	
	/**
	 * Sends a scanned lot with its measurements, location and remark to the barcode_save action.
	 * The reply maps to 2000 or 2001.
	 */
	private class LoaderScanningSaveThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;
		private String lenght;
		private String width;
		private String thick;
		private String loc;
		private String rmks;
		private Message msg = new Message();

		public LoaderScanningSaveThread(String pageUrl, String appcode,
				String in_lot_no, String lenght, String width, String thick,
				String loc, String rmks) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
			this.lenght = lenght;
			this.width = width;
			this.thick = thick;
			this.loc = loc;
			this.rmks = rmks;
		}

		@Override
		public void run() {
			try {
				pageUrl = Common.serverBase(pageUrl, "usererporderdata");
				String url = pageUrl + "usererporderdata!barcode_save.do";

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
				map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));

				map.put("in_lot_no", in_lot_no);
				// Parameter names carry an in_ prefix on the wire, and lenght keeps its spelling
				// as in_lenght.
				map.put("in_lenght", lenght);
				map.put("in_width", width);
				map.put("in_thick", thick);
				map.put("in_rmks", rmks);
				map.put("in_loc", loc);

				// 请求参数
				if (url.indexOf("appCode=") <= -1) {map.put("appCode", appcode);}

				String strResult = null;
				strResult = Common.httpRequestForServerByGet(url, map);

				JSONObject jsonObj = null;
				if (StringUtils.isNotEmpty(strResult)) {
					try {
						jsonObj = new JSONObject(strResult);
						String codesta = jsonObj.getString("code");
						if (StringUtils.isNotEmpty(codesta)) {
							if ("1".equals(codesta)) {
								msg.what = 2000;
								msg.obj = jsonObj.getString("data");
							} else {
								msg.what = 2001;
								// 没有 data 时改取 msg
								try {
									msg.obj = jsonObj.getString("data");
								} catch (Exception e1) {
									msg.obj = jsonObj.getString("msg");
								}
							}
						}
					} catch (Exception e) {
						Log.e("HDD", "JSON异常" + e.getMessage());
						msg.what = 2001;
						msg.obj = "失败";
					}
				} else {
					msg.what = 2001;
					msg.obj = "失败";
				}
			} catch (Exception e) {
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 2001;
				msg.obj = "失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	

	/**
	 * Looks up a lot's stored measurements at pageUrl as given, with no serverBase step. It
	 * returns them as one "##"-joined string under 2017, or an error text under 2018.
	 */
	private class LoaderScanningCheckThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;
		private Message msg = new Message();

		public LoaderScanningCheckThread(String pageUrl, String appcode,
				String in_lot_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
		}

		@Override
		public void run() {
			try {
				String url = pageUrl;

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
				map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));

				map.put("in_lot_no", in_lot_no);

				// 请求参数
				if (url.indexOf("appCode=") <= -1) {map.put("appCode", appcode);}

				String strResult = null;
				strResult = Common.httpRequestForServerByGet(url, map);

				JSONObject jsonObj = null;
				if (StringUtils.isNotEmpty(strResult)) {
					try {
						jsonObj = new JSONObject(strResult);
						String codesta = jsonObj.getString("code");
						if (StringUtils.isNotEmpty(codesta)) {
							if ("1".equals(codesta)) {
								msg.what = 2017;
								// Five reply fields are trimmed and joined with "##", then a
								// constant "0" is appended. For example, in_lenght "1200 ",
								// in_width "600", in_thick "18", in_loc "A1" and in_rmks "ok##x"
								// give 1200##600##18##A1##okx##0. Only the remark has "##" removed
								// before joining.
								msg.obj = new StringBuilder()
										.append(jsonObj.getString("in_lenght")
												.trim()).append("##")
										.append(jsonObj.getString("in_width")
												.trim()).append("##")
										.append(jsonObj.getString("in_thick")
												.trim()).append("##")
										.append(jsonObj.getString("in_loc")
												.trim()).append("##")
										.append(jsonObj.getString("in_rmks")
												.replace("##","").trim()).append("##")
										.append("0").toString();
							} else {
								// Failures use 2018 here, not 2001. A code-1 reply that lacks any
								// of the five in_ fields throws and also becomes 2018 with the
								// fixed text.
								msg.what = 2018;
								// 没有 data 时改取 msg
								try {
									msg.obj = jsonObj.getString("data");
								} catch (Exception e1) {
									msg.obj = jsonObj.getString("msg");
								}
							}
						}
					} catch (Exception e) {
						Log.e("HDD", "JSON异常" + e.getMessage());
						msg.what = 2018;
						msg.obj = "失败";
					}
				} else {
					msg.what = 2018;
					msg.obj = "失败";
				}
			} catch (Exception e) {
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 2018;
				msg.obj = "失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * There is no serverBase step and no URL building: pageUrl is the full address, and every
	 * value travels in the map.
	 */
	private class LoaderCarNumThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_car_num;
		private Message msg = new Message();

		public LoaderCarNumThread(String pageUrl, String appcode,
				String in_car_num) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_car_num = in_car_num;
		}

		@Override
		public void run() {
			try {
				// The appCode test below looks only at pageUrl, since nothing is appended to url
				// in this thread.
				String url = pageUrl;

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
				map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));

				map.put("in_car_num", in_car_num);

				// 请求参数
				if (url.indexOf("appCode=") <= -1) {map.put("appCode", appcode);}

				String strResult = null;
				strResult = Common.httpRequestForServerByGet(url, map);

				JSONObject jsonObj = null;
				if (StringUtils.isNotEmpty(strResult)) {
					try {
						jsonObj = new JSONObject(strResult);
						String codesta = jsonObj.getString("code");
						if (StringUtils.isNotEmpty(codesta)) {
							if ("1".equals(codesta)) {
								msg.what = 2000;
								msg.obj = jsonObj.getString("data");
							} else {
								msg.what = 2001;
								// 没有 data 时改取 msg
								try {
									msg.obj = jsonObj.getString("data");
								} catch (Exception e1) {
									msg.obj = jsonObj.getString("msg");
								}
							}
						}
					} catch (Exception e) {
						Log.e("HDD", "JSON异常" + e.getMessage());
						msg.what = 2001;
						msg.obj = "失败";
					}
				} else {
					msg.what = 2001;
					msg.obj = "失败";
				}
			} catch (Exception e) {
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 2001;
				msg.obj = "失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * Same reply handling as the vehicle-number check, but the map carries no token, user or bloc
	 * values, only in_lot_no and possibly appCode.
	 */
	private class LoaderRctWoThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;
		private Message msg = new Message();

		public LoaderRctWoThread(String pageUrl, String appcode, String in_lot_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
		}

		@Override
		public void run() {
			try {
				String url = pageUrl;

				HashMap<String, String> map = new HashMap<String, String>();

				// in_lot_no is the only value this thread always sends.
				map.put("in_lot_no", in_lot_no);

				// 请求参数
				if (url.indexOf("appCode=") <= -1) {map.put("appCode", appcode);}

				String strResult = null;
				strResult = Common.httpRequestForServerByGet(url, map);

				JSONObject jsonObj = null;
				if (StringUtils.isNotEmpty(strResult)) {
					try {
						jsonObj = new JSONObject(strResult);
						String codesta = jsonObj.getString("code");
						if (StringUtils.isNotEmpty(codesta)) {
							if ("1".equals(codesta)) {
								msg.what = 2000;
								msg.obj = jsonObj.getString("data");
							} else {
								msg.what = 2001;
								// 没有 data 时改取 msg
								try {
									msg.obj = jsonObj.getString("data");
								} catch (Exception e1) {
									msg.obj = jsonObj.getString("msg");
								}
							}
						}
					} catch (Exception e) {
						Log.e("HDD", "JSON异常" + e.getMessage());
						msg.what = 2001;
						msg.obj = "失败";
					}
				} else {
					msg.what = 2001;
					msg.obj = "失败";
				}
			} catch (Exception e) {
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 2001;
				msg.obj = "失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * Builds a query-string URL like the pallet threads and sends it through
	 * Common.httpRequestForServer with a null parameter map.
	 */
	private class LoaderPostRctWoThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;
		private Message msg = new Message();

		public LoaderPostRctWoThread(String pageUrl, String appcode,
				String in_lot_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
		}

		@Override
		public void run() {
			try {
				String url = pageUrl;

				if (url.indexOf("?") > 0) {
					url += "&in_lot_no=" + URLEncoder.encode(in_lot_no, "UTF-8");
				} else {
					url += "?in_lot_no=" + URLEncoder.encode(in_lot_no, "UTF-8");
				}
				
				// 请求参数
				if (url.indexOf("appCode=") <= -1) {url += "&appCode=" + appcode;}

				String strResult = null;
				strResult = Common.httpRequestForServer(url, null);

				JSONObject jsonObj = null;
				if (StringUtils.isNotEmpty(strResult)) {
					try {
						jsonObj = new JSONObject(strResult);
						String codesta = jsonObj.getString("code");
						if (StringUtils.isNotEmpty(codesta)) {
							if ("1".equals(codesta)) {
								msg.what = 2000;
								msg.obj = jsonObj.getString("data");
							} else {
								msg.what = 2001;
								// 没有 data 时改取 msg
								try {
									msg.obj = jsonObj.getString("data");
								} catch (Exception e1) {
									msg.obj = jsonObj.getString("msg");
								}
							}
						}
					} catch (Exception e) {
						Log.e("HDD", "JSON异常" + e.getMessage());
						msg.what = 2001;
						msg.obj = "失败";
					}
				} else {
					msg.what = 2001;
					msg.obj = "失败";
				}
			} catch (Exception e) {
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 2001;
				msg.obj = "失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * Sends lot and vehicle number together to the pro_iss_so action. Replies map to 2000 or 2001.
	 */
	private class LoaderIssSoThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;
		private String in_car_num;
		private Message msg = new Message();

		public LoaderIssSoThread(String pageUrl, String appcode,
				String in_lot_no, String in_car_num) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
			this.in_car_num = in_car_num;
		}

		@Override
		public void run() {
			try {
				pageUrl = Common.serverBase(pageUrl, "usererporderdata");
				String url = pageUrl + "usererporderdata!pro_iss_so.do";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
				map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));

				map.put("in_lot_no", in_lot_no);
				// With the token, user and bloc values this makes five parameters, or six when the
				// appCode check adds appCode.
				map.put("in_car_num", in_car_num);

				// 请求参数
				if (url.indexOf("appCode=") <= -1) {map.put("appCode", appcode);}

				String strResult = null;
				strResult = Common.httpRequestForServerByGet(url, map);

				JSONObject jsonObj = null;
				if (StringUtils.isNotEmpty(strResult)) {
					try {
						jsonObj = new JSONObject(strResult);
						String code = jsonObj.getString("code");
						if (StringUtils.isNotEmpty(code)) {
							if ("1".equals(code)) {
							msg.what = 2000;
							msg.obj = jsonObj.getString("data");
							}else{
								msg.what = 2001;
								// 没有 data 时改取 msg
								try {
									msg.obj = jsonObj.getString("data");
								} catch (Exception e1) {
									msg.obj = jsonObj.getString("msg");
								}
							}
						}
					} catch (Exception e) {
						Log.e("HDD", "JSON异常" + e.getMessage());
						msg.what = 2001;
						msg.obj = "失败";
					}
				} else {
					msg.what = 2001;
					msg.obj = "失败";
				}
			} catch (Exception e) {
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 2001;
				msg.obj = "失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	/**
	 * Sends only the lot number to pro_gdcd_iss_so; no vehicle number is involved in this path.
	 */
	private class LoaderIssSoGdCdThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;
		private Message msg = new Message();

		public LoaderIssSoGdCdThread(String pageUrl, String appcode,
				String in_lot_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
		}

		@Override
		public void run() {
			try {
				pageUrl = Common.serverBase(pageUrl, "usererporderdata");
				String url = pageUrl + "usererporderdata!pro_gdcd_iss_so.do";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
				map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));

				map.put("in_lot_no", in_lot_no);

				// 请求参数
				if (url.indexOf("appCode=") <= -1) {map.put("appCode", appcode);}

				String strResult = null;
				strResult = Common.httpRequestForServerByGet(url, map);
				
				JSONObject jsonObj = null;
				if (StringUtils.isNotEmpty(strResult)) {
					try {
						jsonObj = new JSONObject(strResult);
						String code = jsonObj.getString("code");
						if (StringUtils.isNotEmpty(code)) {
							if ("1".equals(code)) {
							msg.what = 2000;
							msg.obj = jsonObj.getString("data");
							}else{
								msg.what = 2001;
								// 没有 data 时改取 msg
								try {
									msg.obj = jsonObj.getString("data");
								} catch (Exception e1) {
									msg.obj = jsonObj.getString("msg");
								}
							}
						}
					} catch (Exception e) {
						Log.e("HDD", "JSON异常" + e.getMessage());
						msg.what = 2001;
						msg.obj = "失败";
					}
				} else {
					msg.what = 2001;
					msg.obj = "失败";
				}
			} catch (Exception e) {
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 2001;
				msg.obj = "失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	
	/**
	 * Same request shape as the previous thread, aimed at pro_gdcd_iss_del. Success is still 2000
	 * here, while the barcode delete threads below use 2043.
	 */
	private class LoaderIssSoGdCdDelThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;
		private Message msg = new Message();

		public LoaderIssSoGdCdDelThread(String pageUrl, String appcode,
				String in_lot_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
		}

		@Override
		public void run() {
			try {
				pageUrl = Common.serverBase(pageUrl, "usererporderdata");
				String url = pageUrl + "usererporderdata!pro_gdcd_iss_del.do";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
				map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));

				map.put("in_lot_no", in_lot_no);

				// 请求参数
				if (url.indexOf("appCode=") <= -1) {map.put("appCode", appcode);}

				String strResult = null;
				strResult = Common.httpRequestForServerByGet(url, map);
				
				JSONObject jsonObj = null;
				if (StringUtils.isNotEmpty(strResult)) {
					try {
						jsonObj = new JSONObject(strResult);
						String code = jsonObj.getString("code");
						if (StringUtils.isNotEmpty(code)) {
							if ("1".equals(code)) {
							msg.what = 2000;
							msg.obj = jsonObj.getString("data");
							}else{
								msg.what = 2001;
								// 没有 data 时改取 msg
								try {
									msg.obj = jsonObj.getString("data");
								} catch (Exception e1) {
									msg.obj = jsonObj.getString("msg");
								}
							}
						}
					} catch (Exception e) {
						Log.e("HDD", "JSON异常" + e.getMessage());
						msg.what = 2001;
						msg.obj = "失败";
					}
				} else {
					msg.what = 2001;
					msg.obj = "失败";
				}
			} catch (Exception e) {
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 2001;
				msg.obj = "失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	

	/**
	 * Builds the whole query by hand instead of passing a map, then calls
	 * Common.httpRequestForServer with null parameters.
	 */
	private class LoaderPostIssSoThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;
		private String in_car_num;
		private Message msg = new Message();

		public LoaderPostIssSoThread(String pageUrl, String appcode,
				String in_lot_no, String in_car_num) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
			this.in_car_num = in_car_num;
		}

		@Override
		public void run() {
			try {
				pageUrl = Common.serverBase(pageUrl, "usererporderdata");
				String url = pageUrl + "usererporderdata!pro_iss_so_upload.do";

				String requestUrl = url;
				
				// 请求参数
				requestUrl += "?accesstoken="+Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken");
				// "?" is always placed before accesstoken without checking the serverBase result
				// for an existing query, and the later parts join with "&". The token, user and
				// bloc values are appended without URLEncoder, while in_lot_no and in_car_num are
				// encoded.
				requestUrl += "&userId="+Common.get(IndexActivity.myIndexActivity, "commonUserId");
				requestUrl += "&blocId="+Common.get(IndexActivity.myIndexActivity, "commonBlocId");
				requestUrl += "&in_lot_no="+URLEncoder.encode(in_lot_no, "UTF-8");
				requestUrl += "&in_car_num="+URLEncoder.encode(in_car_num, "UTF-8");
				// appCode is appended only when nothing earlier in the string contains appCode=.
				// The encoded lot and vehicle values cannot produce that text, since "=" becomes
				// %3D.
				if (requestUrl.indexOf("appCode=") <= -1) {requestUrl += "&appCode="+appcode;}
				
				String strResult = null;
				strResult = Common.httpRequestForServer(requestUrl, null);

				JSONObject jsonObj = null;
				if (StringUtils.isNotEmpty(strResult)) {
					try {
						jsonObj = new JSONObject(strResult);
						String codesta = jsonObj.getString("code");
						if (StringUtils.isNotEmpty(codesta)) {
							if ("1".equals(codesta)) {
								msg.what = 2000;
								msg.obj = jsonObj.getString("data");
							} else {
								msg.what = 2001;
								// 没有 data 时改取 msg
								try {
									msg.obj = jsonObj.getString("data");
								} catch (Exception e1) {
									msg.obj = jsonObj.getString("msg");
								}
							}
						}
					} catch (Exception e) {
						Log.e("HDD", "JSON异常" + e.getMessage());
						msg.what = 2001;
						msg.obj = "失败";
					}
				} else {
					msg.what = 2001;
					msg.obj = "失败";
				}
			} catch (Exception e) {
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 2001;
				msg.obj = "失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * Deletes or drops one scanned barcode. It reports 2043 on code 1 and 2044 on every failure
	 * path, codes distinct from the 2000/2001 pair used elsewhere.
	 */
	private class LoaderDeletebarcodeThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;
		private String in_car_num;
		private String status;
		private Message msg = new Message();

		public LoaderDeletebarcodeThread(String pageUrl, String appcode,
				String in_lot_no, String in_car_num, String status) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
			this.in_car_num = in_car_num;
			this.status = status;
		}

		@Override
		public void run() {
			try {
				pageUrl = Common.serverBase(pageUrl, "usererporderdata");
				String url = pageUrl + "usererporderdata!delete_barcode.do";
				// status "2" picks drop_barcode, and any other value, such as "1", keeps
				// delete_barcode. A null status throws here inside the try and is reported as 2044
				// with the fixed text.
				if (status.equals("2")) {url = pageUrl + "usererporderdata!drop_barcode.do";}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
				map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));

				map.put("in_lot_no", in_lot_no);
				// in_car_num is sent for both the delete and the drop action.
				map.put("in_car_num", in_car_num);

				// 请求参数
				if (url.indexOf("appCode=") <= -1) {map.put("appCode", appcode);}

				String strResult = null;
				strResult = Common.httpRequestForServerByGet(url, map);

				JSONObject jsonObj = null;
				if (StringUtils.isNotEmpty(strResult)) {
					try {
						jsonObj = new JSONObject(strResult);
						String codesta = jsonObj.getString("code");
						if (StringUtils.isNotEmpty(codesta)) {
							if ("1".equals(codesta)) {
								msg.what = 2043;
								msg.obj = jsonObj.getString("data");
							} else {
								msg.what = 2044;
								// 没有 data 时改取 msg
								try {
									msg.obj = jsonObj.getString("data");
								} catch (Exception e1) {
									msg.obj = jsonObj.getString("msg");
								}
							}
						}
					} catch (Exception e) {
						Log.e("HDD", "JSON异常" + e.getMessage());
						msg.what = 2044;
						msg.obj = "失败";
					}
				} else {
					msg.what = 2044;
					msg.obj = "失败";
				}
			} catch (Exception e) {
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 2044;
				msg.obj = "失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * Same delete-or-drop choice and 2043/2044 codes as the previous thread, against the _gdcd
	 * actions and without a vehicle number.
	 */
	private class LoaderDeletebarcodeGdCdThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;
		private String status;
		private Message msg = new Message();

		public LoaderDeletebarcodeGdCdThread(String pageUrl, String appcode,
				String in_lot_no, String status) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
			this.status = status;
		}

		@Override
		public void run() {
			try {
				pageUrl = Common.serverBase(pageUrl, "usererporderdata");
				String url = pageUrl + "usererporderdata!delete_barcode_gdcd.do";
				// As before, only the exact text "2" selects the drop action. A null status is
				// caught and reported as 2044.
				if (status.equals("2")) {url = pageUrl + "usererporderdata!drop_barcode_gdcd.do";}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
				map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
				map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));

				map.put("in_lot_no", in_lot_no);

				// 请求参数
				if (url.indexOf("appCode=") <= -1) {map.put("appCode", appcode);}

				String strResult = null;
				strResult = Common.httpRequestForServerByGet(url, map);

				JSONObject jsonObj = null;
				if (StringUtils.isNotEmpty(strResult)) {
					try {
						jsonObj = new JSONObject(strResult);
						String codesta = jsonObj.getString("code");
						if (StringUtils.isNotEmpty(codesta)) {
							if ("1".equals(codesta)) {
								msg.what = 2043;
								msg.obj = jsonObj.getString("data");
							} else {
								msg.what = 2044;
								// 没有 data 时改取 msg
								try {
									msg.obj = jsonObj.getString("data");
								} catch (Exception e1) {
									msg.obj = jsonObj.getString("msg");
								}
							}
						}
					} catch (Exception e) {
						Log.e("HDD", "JSON异常" + e.getMessage());
						msg.what = 2044;
						msg.obj = "失败";
					}
				} else {
					msg.what = 2044;
					msg.obj = "失败";
				}
			} catch (Exception e) {
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 2044;
				msg.obj = "失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}
	

}
