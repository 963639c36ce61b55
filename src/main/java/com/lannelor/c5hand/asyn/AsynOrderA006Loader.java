/*
 * Runs each server request on its own background thread and reports the outcome through the
 * Handler given to the constructor. Each public method stores a new Thread subclass in a field and
 * starts it. Its run() builds a parameter map, calls Common.httpPostDataAndFile or
 * Common.httpRequestForServerByGet, parses the JSON reply with org.json, and fills one Message:
 * what names the outcome and obj holds a list or a text. Workers read session values, send
 * broadcasts and write cached rows through the static IndexActivity.myIndexActivity and
 * IndexActivity.myDataSource, so those must be set before such a request starts.
 */
package com.lannelor.c5hand.asyn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lannelor.c5hand.bean.DataD006;
import com.lannelor.c5hand.bean.OpenListData;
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
 * Holds one Handler and one field for each worker type. The workers keep no state between runs
 * apart from what they write to IndexActivity.myDataSource. Several calls can therefore run at
 * once, on one loader or on several, and their messages reach the handler in whatever order the
 * requests finish. Callers tell results apart by msg.what: 2000 and 2001 for the save family, 2043
 * and 2044 for delete, 3048 and the 4048 to 4050 range for lists, and 3148 and the 4148 to 4150
 * range for the second lot worker.
 */
public class AsynOrderA006Loader {
	/**
	 * Destination of every result message; each worker reads it once it has finished parsing. It
	 * is set only by the one-argument constructor, so a loader made with the empty constructor has
	 * no handler to report to.
	 */
	private Handler handler;

	/**
	 * 初始化
	 */
	public AsynOrderA006Loader() {

	}

	/**
	 * 初始化
	 * 
	 * @param handler
	 */
	public AsynOrderA006Loader(Handler handler) {
		// The no-argument constructor leaves this null. The open-search worker calls
		// handler.sendMessage directly, so it needs a loader built through this constructor; the
		// other workers pass handler on to Common.sendCommonMessage.
		this.handler = handler;
	}

	private static String baseUrlOf(String pageUrl) {
		// Checks the first eight characters with case ignored, so an https URL, whatever the case
		// of its scheme, keeps its scheme and is only cut at the marker.
		if (pageUrl.regionMatches(true, 0, "https://", 0, 8)) {
			return pageUrl.split("usererpordera006hold")[0];
		}
		return "http://"
				+ pageUrl.replace("http://", "").split("usererpordera006hold")[0];
	}
	
	/**
	 * Latest save-and-parse worker started. A second call replaces this reference and leaves the
	 * earlier thread running, so both results reach the handler.
	 */
	private LoaderCommon1SaveThread loaderCommon1SaveThread;

	/**
	 * Posts a work-order number to the caller's exact page URL and turns the reply into OpenMenu
	 * rows. Rows that carry a line key are grouped into one OpenMenu per line, whose DataD006 list
	 * holds the grouped entries. Results use what 2000 with the list, or 2001 with an error text.
	 */
	private class LoaderCommon1SaveThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String in_lot_no;

		public LoaderCommon1SaveThread(String pageUrl, String appcode, String in_lot_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
		}

		@Override
		public void run() {
			// Created inside run and filled by whichever branch is taken. A branch that sets
			// nothing, such as the overdue broadcasts or an empty array, sends it with what left
			// at 0 and obj null.
			Message msg = new Message();
			// 开始获取数据

			String url = this.pageUrl;

			// in_lot_no goes out under the name in_wo_no. This worker does not pass the URL
			// through baseUrlOf, so the page URL must already name the full action.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("in_wo_no", in_lot_no);
			// Adds appCode only when the URL does not already carry it as a query parameter, so
			// the value is not sent twice. The test is case-sensitive: appcode= in the URL does
			// not count, and appCode is added anyway.
			if (this.pageUrl.indexOf("appCode=") <= -1) {
				map.put("appCode", this.appcode);
			}
			// Blocks this worker thread until the post returns. A null or empty reply skips
			// parsing and goes to the network-problem branch at the end of run.
			String responseData = Common.httpPostDataAndFile(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					// Android's org.json getString turns a numeric code such as 200 into the text
					// 200, so the comparisons below match numeric and string codes alike. A reply
					// without a code key throws JSONException and ends with the request-failed
					// text.
					JSONObject jsonObject = new JSONObject(responseData);
					// Codes 0 and 200 both mean success. Any other code goes to the else branch,
					// which checks the three account codes from Common, then 1022, then falls back
					// to the server's msg.
					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						// result is read as text and parsed again below. getString returns an
						// array value as its JSON text and a JSON null as the text null, which is
						// why the next check also rejects null.
						String strResultData = jsonObject.getString("result");
						// A blank result, or the text null, counts as no data: it sends 2001 with
						// the no-data text rather than an empty list.
						if (strResultData != null
								&& !(strResultData.trim().equals(""))
								&& !(strResultData.trim().equals("null"))) {
							// Filled in server order. Plain rows are added where they appear; a
							// line group is added when it closes, so it can come after plain rows
							// that followed its first entry.
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							JSONArray jsonArray = new JSONArray(strResultData);

							// An empty array sets neither what nor obj, so the message goes out
							// with its defaults.
							if (jsonArray.length() > 0) {
								// A first row whose col is msg and whose value is not blank is an
								// error report sent in place of data. Its value becomes the 2001
								// text, and no other row is read.
								if (!jsonArray.getJSONObject(0).isNull("col")
										&& jsonArray.getJSONObject(0)
												.getString("col").trim()
												.equals("msg")
										&& !jsonArray.getJSONObject(0).isNull(
												"value")
										&& !jsonArray.getJSONObject(0)
												.getString("value").trim()
												.equals("")) {
									msg.what = 2001;
									msg.obj = jsonArray.getJSONObject(0)
											.getString("value");
								} else {
									// vvline is the line key of the group now being filled, and
									// d006List holds that group's entries. Both carry over from
									// row to row until the key changes or the group is closed.
									String vvline = "";
									ArrayList<DataD006> d006List = new ArrayList<DataD006>();
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObj = jsonArray
												.getJSONObject(i);
										// Every row gets a full OpenMenu, but that object is added
										// to the result only when the row has no line key. A row
										// with a line key contributes just the DataD006 built
										// further down.
										OpenMenu openMenu = new OpenMenu();
										// Every field read below follows one rule: a missing key
										// or a JSON null becomes the empty string, and any other
										// value is taken as text. No OpenMenu field read from the
										// reply is ever left null.
										if (jsonObj.isNull("dataid") == true) {
											openMenu.setMenuid("");
										} else {
											openMenu.setMenuid(jsonObj
													.getString("dataid"));
										}
										if (jsonObj.isNull("dataname") == true) {
											openMenu.setMenuname("");
										} else {
											openMenu.setMenuname(jsonObj
													.getString("dataname"));
										}
										if (jsonObj.isNull("dataimg") == true) {
											openMenu.setMenuimg("");
										} else {
											openMenu.setMenuimg(jsonObj
													.getString("dataimg"));
										}
										if (jsonObj.isNull("datadata1") == true) {
											openMenu.setDatadata1("");
										} else {
											openMenu.setDatadata1(jsonObj
													.getString("datadata1"));
										}
										if (jsonObj.isNull("datadata2") == true) {
											openMenu.setDatadata2("");
										} else {
											openMenu.setDatadata2(jsonObj
													.getString("datadata2"));
										}
										if (jsonObj.isNull("col") == true) {
											openMenu.setCol("");
										} else {
											openMenu.setCol(jsonObj
													.getString("col"));
										}
										if (jsonObj.isNull("value") == true) {
											openMenu.setValue("");
										} else {
											openMenu.setValue(jsonObj
													.getString("value"));
										}
										if (jsonObj.isNull("list") == true) {
											openMenu.setList("");
										} else {
											openMenu.setList(jsonObj
													.getString("list"));
										}
										if (jsonObj.isNull("edit") == true) {
											openMenu.setEdit("");
										} else {
											openMenu.setEdit(jsonObj
													.getString("edit"));
										}
										if (jsonObj.isNull("mean") == true) {
											openMenu.setMean("");
										} else {
											openMenu.setMean(jsonObj
													.getString("mean"));
										}
										if (jsonObj.isNull("type") == true) {
											openMenu.setType("");
										} else {
											openMenu.setType(jsonObj
													.getString("type"));
										}
										if (jsonObj.isNull("md") == true) {
											openMenu.setMd("");
										} else {
											openMenu.setMd(jsonObj
													.getString("md"));
										}

										// es_chr00 is not read from the row; it is set to 0 on
										// every row.
										openMenu.setEs_chr00("0");
										if (jsonObj.isNull("es_chr01") == true) {
											openMenu.setEs_chr01("");
										} else {
											openMenu.setEs_chr01(jsonObj
													.getString("es_chr01"));
										}
										if (jsonObj.isNull("es_chr02") == true) {
											openMenu.setEs_chr02("");
										} else {
											openMenu.setEs_chr02(jsonObj
													.getString("es_chr02"));
										}
										if (jsonObj.isNull("es_chr03") == true) {
											openMenu.setEs_chr03("");
										} else {
											openMenu.setEs_chr03(jsonObj
													.getString("es_chr03"));
										}
										if (jsonObj.isNull("es_chr04") == true) {
											openMenu.setEs_chr04("");
										} else {
											openMenu.setEs_chr04(jsonObj
													.getString("es_chr04"));
										}
										if (jsonObj.isNull("es_chr05") == true) {
											openMenu.setEs_chr05("");
										} else {
											openMenu.setEs_chr05(jsonObj
													.getString("es_chr05"));
										}
										if (jsonObj.isNull("es_chr06") == true) {
											openMenu.setEs_chr06("");
										} else {
											openMenu.setEs_chr06(jsonObj
													.getString("es_chr06"));
										}
										if (jsonObj.isNull("es_chr07") == true) {
											openMenu.setEs_chr07("");
										} else {
											openMenu.setEs_chr07(jsonObj
													.getString("es_chr07"));
										}
										if (jsonObj.isNull("es_chr08") == true) {
											openMenu.setEs_chr08("");
										} else {
											openMenu.setEs_chr08(jsonObj
													.getString("es_chr08"));
										}
										if (jsonObj.isNull("es_chr09") == true) {
											openMenu.setEs_chr09("");
										} else {
											openMenu.setEs_chr09(jsonObj
													.getString("es_chr09"));
										}
										if (jsonObj.isNull("es_chr10") == true) {
											openMenu.setEs_chr10("");
										} else {
											openMenu.setEs_chr10(jsonObj
													.getString("es_chr10"));
										}
										if (jsonObj.isNull("es_chr11") == true) {
											openMenu.setEs_chr11("");
										} else {
											openMenu.setEs_chr11(jsonObj
													.getString("es_chr11"));
										}
										if (jsonObj.isNull("es_chr12") == true) {
											openMenu.setEs_chr12("");
										} else {
											openMenu.setEs_chr12(jsonObj
													.getString("es_chr12"));
										}
										if (jsonObj.isNull("es_chr13") == true) {
											openMenu.setEs_chr13("");
										} else {
											openMenu.setEs_chr13(jsonObj
													.getString("es_chr13"));
										}
										if (jsonObj.isNull("es_chr14") == true) {
											openMenu.setEs_chr14("");
										} else {
											openMenu.setEs_chr14(jsonObj
													.getString("es_chr14"));
										}
										if (jsonObj.isNull("es_chr15") == true) {
											openMenu.setEs_chr15("");
										} else {
											openMenu.setEs_chr15(jsonObj
													.getString("es_chr15"));
										}
										if (jsonObj.isNull("es_chr16") == true) {
											openMenu.setEs_chr16("");
										} else {
											openMenu.setEs_chr16(jsonObj
													.getString("es_chr16"));
										}
										if (jsonObj.isNull("es_chr17") == true) {
											openMenu.setEs_chr17("");
										} else {
											openMenu.setEs_chr17(jsonObj
													.getString("es_chr17"));
										}
										if (jsonObj.isNull("es_chr18") == true) {
											openMenu.setEs_chr18("");
										} else {
											openMenu.setEs_chr18(jsonObj
													.getString("es_chr18"));
										}
										if (jsonObj.isNull("es_chr19") == true) {
											openMenu.setEs_chr19("");
										} else {
											openMenu.setEs_chr19(jsonObj
													.getString("es_chr19"));
										}
										if (jsonObj.isNull("es_chr20") == true) {
											openMenu.setEs_chr20("");
										} else {
											openMenu.setEs_chr20(jsonObj
													.getString("es_chr20"));
										}
										// es_num01, es_nbr and es_nbr_line are copied as text like
										// the es_chr fields; es_num01 is not converted to a number
										// here.
										if (jsonObj.isNull("es_num01") == true) {
											openMenu.setEs_num01("");
										} else {
											openMenu.setEs_num01(jsonObj
													.getString("es_num01"));
										}
										if (jsonObj.isNull("es_nbr") == true) {
											openMenu.setEs_nbr("");
										} else {
											openMenu.setEs_nbr(jsonObj
													.getString("es_nbr"));
										}
										if (jsonObj.isNull("es_nbr_line") == true) {
											openMenu.setEs_nbr_line("");
										} else {
											openMenu.setEs_nbr_line(jsonObj
													.getString("es_nbr_line"));
										}

										// The visibility and edit flags come in twenty pairs,
										// numbered 01 to 20, and are copied as text without any
										// check on their values.
										if (jsonObj.isNull("es_visible01") == true) {
											openMenu.setEs_visible01("");
										} else {
											openMenu.setEs_visible01(jsonObj
													.getString("es_visible01"));
										}
										if (jsonObj.isNull("es_edit01") == true) {
											openMenu.setEs_edit01("");
										} else {
											openMenu.setEs_edit01(jsonObj
													.getString("es_edit01"));
										}
										if (jsonObj.isNull("es_visible02") == true) {
											openMenu.setEs_visible02("");
										} else {
											openMenu.setEs_visible02(jsonObj
													.getString("es_visible02"));
										}
										if (jsonObj.isNull("es_edit02") == true) {
											openMenu.setEs_edit02("");
										} else {
											openMenu.setEs_edit02(jsonObj
													.getString("es_edit02"));
										}
										if (jsonObj.isNull("es_visible03") == true) {
											openMenu.setEs_visible03("");
										} else {
											openMenu.setEs_visible03(jsonObj
													.getString("es_visible03"));
										}
										if (jsonObj.isNull("es_edit03") == true) {
											openMenu.setEs_edit03("");
										} else {
											openMenu.setEs_edit03(jsonObj
													.getString("es_edit03"));
										}
										if (jsonObj.isNull("es_visible04") == true) {
											openMenu.setEs_visible04("");
										} else {
											openMenu.setEs_visible04(jsonObj
													.getString("es_visible04"));
										}
										if (jsonObj.isNull("es_edit04") == true) {
											openMenu.setEs_edit04("");
										} else {
											openMenu.setEs_edit04(jsonObj
													.getString("es_edit04"));
										}
										if (jsonObj.isNull("es_visible05") == true) {
											openMenu.setEs_visible05("");
										} else {
											openMenu.setEs_visible05(jsonObj
													.getString("es_visible05"));
										}
										if (jsonObj.isNull("es_edit05") == true) {
											openMenu.setEs_edit05("");
										} else {
											openMenu.setEs_edit05(jsonObj
													.getString("es_edit05"));
										}
										if (jsonObj.isNull("es_visible06") == true) {
											openMenu.setEs_visible06("");
										} else {
											openMenu.setEs_visible06(jsonObj
													.getString("es_visible06"));
										}
										if (jsonObj.isNull("es_edit06") == true) {
											openMenu.setEs_edit06("");
										} else {
											openMenu.setEs_edit06(jsonObj
													.getString("es_edit06"));
										}
										if (jsonObj.isNull("es_visible07") == true) {
											openMenu.setEs_visible07("");
										} else {
											openMenu.setEs_visible07(jsonObj
													.getString("es_visible07"));
										}
										if (jsonObj.isNull("es_edit07") == true) {
											openMenu.setEs_edit07("");
										} else {
											openMenu.setEs_edit07(jsonObj
													.getString("es_edit07"));
										}
										if (jsonObj.isNull("es_visible08") == true) {
											openMenu.setEs_visible08("");
										} else {
											openMenu.setEs_visible08(jsonObj
													.getString("es_visible08"));
										}
										if (jsonObj.isNull("es_edit08") == true) {
											openMenu.setEs_edit08("");
										} else {
											openMenu.setEs_edit08(jsonObj
													.getString("es_edit08"));
										}
										if (jsonObj.isNull("es_visible09") == true) {
											openMenu.setEs_visible09("");
										} else {
											openMenu.setEs_visible09(jsonObj
													.getString("es_visible09"));
										}
										if (jsonObj.isNull("es_edit09") == true) {
											openMenu.setEs_edit09("");
										} else {
											openMenu.setEs_edit09(jsonObj
													.getString("es_edit09"));
										}
										if (jsonObj.isNull("es_visible10") == true) {
											openMenu.setEs_visible10("");
										} else {
											openMenu.setEs_visible10(jsonObj
													.getString("es_visible10"));
										}
										if (jsonObj.isNull("es_edit10") == true) {
											openMenu.setEs_edit10("");
										} else {
											openMenu.setEs_edit10(jsonObj
													.getString("es_edit10"));
										}
										if (jsonObj.isNull("es_visible11") == true) {
											openMenu.setEs_visible11("");
										} else {
											openMenu.setEs_visible11(jsonObj
													.getString("es_visible11"));
										}
										if (jsonObj.isNull("es_edit11") == true) {
											openMenu.setEs_edit11("");
										} else {
											openMenu.setEs_edit11(jsonObj
													.getString("es_edit11"));
										}
										if (jsonObj.isNull("es_visible12") == true) {
											openMenu.setEs_visible12("");
										} else {
											openMenu.setEs_visible12(jsonObj
													.getString("es_visible12"));
										}
										if (jsonObj.isNull("es_edit12") == true) {
											openMenu.setEs_edit12("");
										} else {
											openMenu.setEs_edit12(jsonObj
													.getString("es_edit12"));
										}
										if (jsonObj.isNull("es_visible13") == true) {
											openMenu.setEs_visible13("");
										} else {
											openMenu.setEs_visible13(jsonObj
													.getString("es_visible13"));
										}
										if (jsonObj.isNull("es_edit13") == true) {
											openMenu.setEs_edit13("");
										} else {
											openMenu.setEs_edit13(jsonObj
													.getString("es_edit13"));
										}
										if (jsonObj.isNull("es_visible14") == true) {
											openMenu.setEs_visible14("");
										} else {
											openMenu.setEs_visible14(jsonObj
													.getString("es_visible14"));
										}
										if (jsonObj.isNull("es_edit14") == true) {
											openMenu.setEs_edit14("");
										} else {
											openMenu.setEs_edit14(jsonObj
													.getString("es_edit14"));
										}
										if (jsonObj.isNull("es_visible15") == true) {
											openMenu.setEs_visible15("");
										} else {
											openMenu.setEs_visible15(jsonObj
													.getString("es_visible15"));
										}
										if (jsonObj.isNull("es_edit15") == true) {
											openMenu.setEs_edit15("");
										} else {
											openMenu.setEs_edit15(jsonObj
													.getString("es_edit15"));
										}
										if (jsonObj.isNull("es_visible16") == true) {
											openMenu.setEs_visible16("");
										} else {
											openMenu.setEs_visible16(jsonObj
													.getString("es_visible16"));
										}
										if (jsonObj.isNull("es_edit16") == true) {
											openMenu.setEs_edit16("");
										} else {
											openMenu.setEs_edit16(jsonObj
													.getString("es_edit16"));
										}
										if (jsonObj.isNull("es_visible17") == true) {
											openMenu.setEs_visible17("");
										} else {
											openMenu.setEs_visible17(jsonObj
													.getString("es_visible17"));
										}
										if (jsonObj.isNull("es_edit17") == true) {
											openMenu.setEs_edit17("");
										} else {
											openMenu.setEs_edit17(jsonObj
													.getString("es_edit17"));
										}
										if (jsonObj.isNull("es_visible18") == true) {
											openMenu.setEs_visible18("");
										} else {
											openMenu.setEs_visible18(jsonObj
													.getString("es_visible18"));
										}
										if (jsonObj.isNull("es_edit18") == true) {
											openMenu.setEs_edit18("");
										} else {
											openMenu.setEs_edit18(jsonObj
													.getString("es_edit18"));
										}
										if (jsonObj.isNull("es_visible19") == true) {
											openMenu.setEs_visible19("");
										} else {
											openMenu.setEs_visible19(jsonObj
													.getString("es_visible19"));
										}
										if (jsonObj.isNull("es_edit19") == true) {
											openMenu.setEs_edit19("");
										} else {
											openMenu.setEs_edit19(jsonObj
													.getString("es_edit19"));
										}
										if (jsonObj.isNull("es_visible20") == true) {
											openMenu.setEs_visible20("");
										} else {
											openMenu.setEs_visible20(jsonObj
													.getString("es_visible20"));
										}
										if (jsonObj.isNull("es_edit20") == true) {
											openMenu.setEs_edit20("");
										} else {
											openMenu.setEs_edit20(jsonObj
													.getString("es_edit20"));
										}

										// Fields the reply does not supply are set here. The
										// parent id is the work-order number that was sent, and
										// appcode is the value passed to the loader.
										openMenu.setPubliclist("");
										openMenu.setChildcount("");
										openMenu.setFatherid(this.in_lot_no);
										openMenu.setMenutype("");
										openMenu.setAppcode(this.appcode);
										// The bloc id comes from Common.get on the activity, not
										// from the reply, so every row of one result has the same
										// value.
										openMenu.setBlocid(Common.get(IndexActivity.myIndexActivity,
												"commonBlocId"));

										// Only a non-null line key puts a row into a group. A row
										// whose line is missing or a JSON null is kept as its own
										// OpenMenu.
										if (!jsonObj.isNull("line")) {
											// A change of line key closes the open group. With
											// lines A, A, B, the first row finds vvline empty and
											// closes nothing. The second matches A. The third
											// finds vvline A, so an OpenMenu with menuid A and the
											// two A entries is added, and a fresh list starts for
											// B.
											if (!vvline.equals("")
													&& !vvline.equals(jsonObj
															.getString("line"))) {
												OpenMenu openMenu2 = new OpenMenu();
												openMenu2.setMenuid(vvline);
												openMenu2
														.setLstdatad006(d006List);
												bcList.add(openMenu2);

												d006List = new ArrayList<DataD006>();
											}

											// A grouped row keeps only col, value, list, edit and
											// mean, each empty when missing, together with its
											// line key stored as dataid.
											DataD006 modelDataD006 = new DataD006();
											if (jsonObj.isNull("col") == true) {
												modelDataD006.setCol("");
											} else {
												modelDataD006.setCol(jsonObj
														.getString("col"));
											}
											if (jsonObj.isNull("value") == true) {
												modelDataD006.setValue("");
											} else {
												modelDataD006.setValue(jsonObj
														.getString("value"));
											}
											if (jsonObj.isNull("list") == true) {
												modelDataD006.setList("");
											} else {
												modelDataD006.setList(jsonObj
														.getString("list"));
											}
											if (jsonObj.isNull("edit") == true) {
												modelDataD006.setEdit("");
											} else {
												modelDataD006.setEdit(jsonObj
														.getString("edit"));
											}
											if (jsonObj.isNull("mean") == true) {
												modelDataD006.setMean("");
											} else {
												modelDataD006.setMean(jsonObj
														.getString("mean"));
											}
											// The line key is read again as text, so a numeric
											// line such as 3 is stored as the text 3, the same
											// form vvline is compared in.
											modelDataD006.setDataid(jsonObj
													.getString("line"));
											d006List.add(modelDataD006);
											// Recording the key after adding the entry lets the
											// next row compare against it at the change-of-line
											// test above.
											vvline = jsonObj.getString("line");

											// The final row closes whatever group is open, so in
											// the A, A, B example the group B is added here with
											// one entry. Groups are added on a change of line, at
											// the last row, or after the loop.
											if (jsonArray.length() == i + 1) {
												OpenMenu openMenu2 = new OpenMenu();
												openMenu2.setMenuid(jsonObj
														.getString("line"));
												openMenu2
														.setLstdatad006(d006List);
												bcList.add(openMenu2);

												d006List = new ArrayList<DataD006>();
											}
										} else {
											// A row without a line key is added where it stands,
											// before any group that is still open; that group is
											// added only when it closes.
											bcList.add(openMenu);
										}
									}
									// Adds a group left open when the last row had no line key.
									// With row one on line A and row two without a line, row one
									// opens group A and row two is added as itself. This step then
									// adds group A, so the list is the plain row followed by group
									// A.
									if (!d006List.isEmpty()) {
										OpenMenu openMenu2 = new OpenMenu();
										openMenu2.setMenuid(vvline);
										openMenu2.setLstdatad006(d006List);
										bcList.add(openMenu2);
									}

									// Reached for any non-empty array whose first row is not a msg
									// row, so the list can hold plain rows, groups, or both.
									msg.what = 2000;
									msg.obj = bcList;
								}
							}
						} else {
							// A result that was blank or the text null, as tested above.
							msg.what = 2001;
							msg.obj = "查无资料";
						}
					} else {
						// The app-overdue, user-overdue and user-deleted codes are compared
						// against constants in Common. Each sends its own broadcast through
						// IndexActivity.myIndexActivity and leaves the message untouched, so the
						// handler receives what 0.
						if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_app_overdue)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_app_overdue);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_overdue)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_user_overdue);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_delete)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_user_delete);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == "1022"
								|| jsonObject.getString("code").equals(
										"1022")) {
							// 1022 is treated like an empty result and sends 2001 with the no-data
							// text.
							msg.what = 2001;
							msg.obj = "查无资料";
						} else {
							// Any other code sends the server's msg field as the 2001 text. If msg
							// is missing, getString throws and the catch below replaces the text
							// with the request-failed one.
							msg.what = 2001;
							msg.obj = jsonObject.getString("msg");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed JSON, a missing code or result key, a missing field read with
					// getString, or a missing msg all end here. The finally block then sends
					// whatever state msg has reached, so one parsed reply gives one message.
					msg.what = 2001;
					msg.obj = "请求失败";
				} finally {

					// 结束获取数据
					Common.sendCommonMessage(handler, msg);
				}
			} else {
				// A null or empty reply never reaches the parser and is reported as 2001 with the
				// network-problem text.
				msg.what = 2001;
				msg.obj = "网络问题";
				// 结束获取数据
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * Returns at once; the outcome arrives later as a 2000 or 2001 message on the handler.
	 */
	public void addCommon1SaveDataAction(String pageUrl, String appcode,
			String in_lot_no) {
		this.loaderCommon1SaveThread = new LoaderCommon1SaveThread(pageUrl,
				appcode, in_lot_no);
		this.loaderCommon1SaveThread.start();
	}
	
	private LoaderCommonDeleteThread loaderCommonDeleteThread;

	/**
	 * Posts a work-order number to the caller's page URL and reports 2043 when the server answers
	 * code 1, and 2044 otherwise. Success here is code 1, not 0 or 200, and any other non-empty
	 * code also broadcasts deleteYesSaveData1 before the handler hears of it.
	 */
	private class LoaderCommonDeleteThread extends Thread {
		/**
		 * Created on the caller's thread together with the thread object and filled in run. Each
		 * call to addCommonDeleteDataAction builds a new thread, and so a new message.
		 */
		private Message msg = new Message();
		private String pageUrl;
		private String appcode;
		private String in_lot_no;

		public LoaderCommonDeleteThread(String pageUrl, String appcode, String in_lot_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
		}

		@Override
		public void run() {
			// The outer catch covers failures outside the JSON step, such as a null pageUrl
			// failing at indexOf. The finally block sends the message on every path through this
			// try.
			try {
				String url = this.pageUrl;

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("in_wo_no", in_lot_no);
				if (this.pageUrl.indexOf("appCode=") <= -1) {
					map.put("appCode", this.appcode);
				}
				String responseData = Common.httpPostDataAndFile(url, map);
				if (StringUtils.isNotEmpty(responseData)) {
					try {
						JSONObject jsonObject = new JSONObject(responseData);
						// A missing code key throws here, and the inner catch reports the JSON
						// failure text.
						String code = jsonObject.getString("code");
						// A code that is present but empty matches neither branch, so the message
						// goes out with what 0 and obj null.
						if (StringUtils.isNotEmpty(code)) {
							if (code.equals("1")) {
								// On success obj is the server's data text; a success reply
								// without data throws and is reported as the JSON failure.
								msg.what = 2043;
								msg.obj = jsonObject.getString("data");
							} else {
								msg.what = 2044;
								// data is preferred as the error text. When reading it throws, msg
								// is read instead, and if that is also missing the inner catch
								// takes over.
								try {
									msg.obj = jsonObject.getString("data");
								} catch (Exception e) {
									msg.obj = jsonObject.getString("msg");
								}
								// sYesData is optional; when it is absent or a JSON null, the
								// broadcast carries an empty string as its data extra.
								String strsYesData = "";
								if (!jsonObject.isNull("sYesData") == true) {
									strsYesData = jsonObject
											.getString("sYesData");
								}
								// Sent through the activity for every non-empty code other than 1,
								// before the finally block passes the message to the handler.
								Intent intent = new Intent(
										"deleteYesSaveData1");
								intent.putExtra("data", strsYesData);
								IndexActivity.myIndexActivity
										.sendBroadcast(intent);
							}
						}
					} catch (Exception e) {
						// Catches any exception while reading the reply, not only JSONException,
						// and reports 2044 with the JSON failure text.
						Log.e("HDD", "JSON异常" + e.getMessage());
						msg.what = 2044;
						msg.obj = "JSON失败";
					}
				} else {
					// A null or empty reply gives 2044 with the network-error text.
					msg.what = 2044;
					msg.obj = "网络异常";
				}
			} catch (Exception e) {
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 2044;
				msg.obj = "异常失败";
			} finally {
				// Runs after every outcome above, including the outer catch, so the handler hears
				// back once per started thread.
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * Starts the delete worker and returns; watch the handler for 2043 or 2044.
	 */
	public void addCommonDeleteDataAction(String pageUrl, String appcode,
			String in_lot_no) {
		this.loaderCommonDeleteThread = new LoaderCommonDeleteThread(pageUrl,
				appcode, in_lot_no);
		this.loaderCommonDeleteThread.start();
	}

	/**
	 * Latest save worker; replacing it leaves an earlier run going.
	 */
	private LoaderCommonSaveThread loaderCommonSaveThread;

	/**
	 * Same request, parameters and parsing as the delete worker, but it reports success as 2000
	 * and failure as 2001. A failure code still broadcasts deleteYesSaveData1, the same action the
	 * delete worker sends.
	 */
	private class LoaderCommonSaveThread extends Thread {
		private Message msg = new Message();
		private String pageUrl;
		private String appcode;
		private String in_lot_no;

		public LoaderCommonSaveThread(String pageUrl, String appcode, String in_lot_no) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
		}

		@Override
		public void run() {
			try {
				String url = this.pageUrl;

				HashMap<String, String> map = new HashMap<String, String>();
				// The work-order number goes out as in_wo_no, and appCode is added only when the
				// URL lacks appCode=.
				map.put("in_wo_no", in_lot_no);
				if (this.pageUrl.indexOf("appCode=") <= -1) {
					map.put("appCode", this.appcode);
				}
				String responseData = Common.httpPostDataAndFile(url, map);
				if (StringUtils.isNotEmpty(responseData)) {
					try {
						JSONObject jsonObject = new JSONObject(responseData);
						String code = jsonObject.getString("code");
						if (StringUtils.isNotEmpty(code)) {
							// Only code 1 is success here; its data text becomes obj.
							if (code.equals("1")) {
								msg.what = 2000;
								msg.obj = jsonObject.getString("data");
							} else {
								// The error text comes from data first and from msg when data
								// cannot be read.
								msg.what = 2001;
								try {
									msg.obj = jsonObject.getString("data");
								} catch (Exception e) {
									msg.obj = jsonObject.getString("msg");
								}
								String strsYesData = "";
								if (!jsonObject.isNull("sYesData") == true) {
									strsYesData = jsonObject
											.getString("sYesData");
								}
								Intent intent = new Intent(
										"deleteYesSaveData1");
								intent.putExtra("data", strsYesData);
								IndexActivity.myIndexActivity
										.sendBroadcast(intent);
							}
						}
					} catch (Exception e) {
						// Any exception while reading the reply gives 2001 with the JSON failure
						// text.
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
				// Failures outside the reply parsing, such as a null URL, give 2001 with the
				// general failure text.
				msg.what = 2001;
				msg.obj = "异常失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * Starts the save worker; results come back as 2000 or 2001.
	 */
	public void addCommonSaveDataAction(String pageUrl, String appcode,
			String in_lot_no) {
		this.loaderCommonSaveThread = new LoaderCommonSaveThread(pageUrl,
				appcode, in_lot_no);
		this.loaderCommonSaveThread.start();
	}

	/**
	 * Latest four-pair save worker.
	 */
	private LoaderCommon2SaveThread loaderCommon2SaveThread;

	/**
	 * Saves with up to four caller-named parameters instead of the fixed work-order field. It
	 * posts to the page URL as given and reads the reply like the save worker: 2000 for code 1,
	 * 2001 otherwise, and a deleteYesSaveData1 broadcast on failure.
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

		@Override
		public void run() {
			try {
				String url = this.pageUrl;

				HashMap<String, String> map = new HashMap<String, String>();
				// A pair is sent only when its name is not empty. A null name throws, which the
				// outer catch turns into the general failure. Pairs with the same name overwrite
				// each other in the map, so the last one wins.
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
				// Put after the pairs, so when the URL lacks appCode=, the loader's appcode
				// replaces any pair that was itself named appCode.
				if (this.pageUrl.indexOf("appCode=") <= -1) {
					map.put("appCode", this.appcode);
				}
				String responseData = Common.httpPostDataAndFile(url, map);
				if (StringUtils.isNotEmpty(responseData)) {
					try {
						JSONObject jsonObject = new JSONObject(responseData);
						String code = jsonObject.getString("code");
						if (StringUtils.isNotEmpty(code)) {
							// Code 1 is success with the data text; any other non-empty code
							// reports 2001 and broadcasts sYesData like the save worker.
							if (code.equals("1")) {
								msg.what = 2000;
								msg.obj = jsonObject.getString("data");
							} else {
								msg.what = 2001;
								try {
									msg.obj = jsonObject.getString("data");
								} catch (Exception e) {
									msg.obj = jsonObject.getString("msg");
								}
								String strsYesData = "";
								if (!jsonObject.isNull("sYesData") == true) {
									strsYesData = jsonObject
											.getString("sYesData");
								}
								Intent intent = new Intent(
										"deleteYesSaveData1");
								intent.putExtra("data", strsYesData);
								IndexActivity.myIndexActivity
										.sendBroadcast(intent);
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
	 * Pass an empty name for each unused pair; the worker skips it.
	 */
	public void addCommon2SaveDataAction(String pageUrl, String appcode,
			String strName1, String strValue1, String strName2,
			String strValue2, String strName3, String strValue3,
			String strName4, String strValue4) {
		this.loaderCommon2SaveThread = new LoaderCommon2SaveThread(pageUrl,
				appcode, strName1, strValue1, strName2, strValue2, strName3,
				strValue3, strName4, strValue4);
		this.loaderCommon2SaveThread.start();
	}

	/**
	 * Latest send-message worker.
	 */
	private LoaderSendMessageThread loaderSendMessageThread;

	/**
	 * Sends the common_send_message action under the page URL's base, with the session values and
	 * up to four caller-named parameters. Code 1 returns the data text as 2000. Every failure
	 * reports 2001, with texts that carry a send-failed suffix, and no broadcast is sent.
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

		@Override
		public void run() {
			try {
				// The base is computed inside the try, so a null page URL ends as the general
				// failure message instead of an uncaught exception.
				this.pageUrl = baseUrlOf(pageUrl);

				String url = this.pageUrl + "usererpordera006hold!"
						+ "common_send_message" + ".do";

				HashMap<String, String> map = new HashMap<String, String>();
				// The token, user id and bloc id are read through Common.get on
				// IndexActivity.myIndexActivity when the thread runs, so they reflect whatever
				// that store holds at that moment.
				map.put("accesstoken", Common.get(
						IndexActivity.myIndexActivity, "commonApiAuthToken"));
				map.put("userId", Common.get(IndexActivity.myIndexActivity,
						"commonUserId"));
				map.put("blocId", Common.get(IndexActivity.myIndexActivity,
						"commonBlocId"));
				// appCode is put without the query-string test the save workers use, since this
				// URL is built here and carries no query string. A pair named appCode, put later,
				// replaces it.
				map.put("appCode", this.appcode);

				// The caller's pairs go in last, so a pair can override accesstoken, userId,
				// blocId or appCode.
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

				String responseData = Common.httpPostDataAndFile(url, map);
				if (StringUtils.isNotEmpty(responseData)) {
					try {
						JSONObject jsonObject = new JSONObject(responseData);
						String code = jsonObject.getString("code");
						if (StringUtils.isNotEmpty(code)) {
							// Only code 1 is success, and its data text is passed on.
							if (code.equals("1")) {
								msg.what = 2000;
								msg.obj = jsonObject.getString("data");
							} else {
								// The error text prefers data and falls back to msg; if both are
								// missing, the catch below reports the JSON failure.
								msg.what = 2001;
								try {
									msg.obj = jsonObject.getString("data");
								} catch (Exception e) {
									msg.obj = jsonObject.getString("msg");
								}
							}
						}
					} catch (Exception e) {
						// Any parse failure gives 2001 with the JSON text plus the send-failed
						// suffix.
						Log.e("HDD", "JSON异常" + e.getMessage());
						msg.what = 2001;
						msg.obj = "JSON失败,发送失败";
					}
				} else {
					// A null or empty reply gives 2001 with the network text plus the send-failed
					// suffix.
					msg.what = 2001;
					msg.obj = "网络异常,发送失败";
				}
			} catch (Exception e) {
				Log.e("HDD", "异常" + e.getMessage());
				msg.what = 2001;
				msg.obj = "异常失败,发送失败";
			} finally {
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * Pass an empty name for each unused pair; the session values are added by the worker itself.
	 */
	public void sendMessageDataAction(String pageUrl, String appcode,
			String strName1, String strValue1, String strName2,
			String strValue2, String strName3, String strValue3,
			String strName4, String strValue4) {
		this.loaderSendMessageThread = new LoaderSendMessageThread(pageUrl,
				appcode, strName1, strValue1, strName2, strValue2, strName3,
				strValue3, strName4, strValue4);
		this.loaderSendMessageThread.start();
	}

	/**
	 * Latest old-part list worker.
	 */
	private LoaderPtPartOldMstrListThread loaderPtPartOldMstrListThread;

	/**
	 * Loads the old part list from pro_get_pt_part_old under the page URL's base by GET. It
	 * replaces the OpenMenu rows cached in IndexActivity.myDataSource under this appcode, menuId
	 * and blocid, and sends the new rows as 3048. Errors use 4048, no data 4049, and an empty
	 * reply 4050.
	 */
	private class LoaderPtPartOldMstrListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String menuId;
		private String blocid;

		public LoaderPtPartOldMstrListThread(String pageUrl, String appcode,
				String menuId, String blocid) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.menuId = menuId;
			this.blocid = blocid;
		}

		@Override
		public void run() {
			// Local to run, so each run fills and sends its own message.
			Message msg = new Message();
			// 开始获取数据

			this.pageUrl = baseUrlOf(this.pageUrl);

			String url = this.pageUrl
					+ "usererpordera006hold!pro_get_pt_part_old.do";

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(
					IndexActivity.myIndexActivity, "commonApiAuthToken"));
			map.put("userId", Common.get(IndexActivity.myIndexActivity,
					"commonUserId"));
			map.put("blocId", Common.get(IndexActivity.myIndexActivity,
					"commonBlocId"));
			map.put("appCode", this.appcode);
			// A GET request, unlike the post-based save workers; the map goes to
			// Common.httpRequestForServerByGet.
			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);

					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						// The cache is cleared as soon as the code is a success, before result is
						// checked. A success with an empty result therefore leaves no rows cached
						// for this menu, and a row that fails to parse leaves only the rows
						// inserted before it.
						IndexActivity.myDataSource.deleteOpenMenu(
								this.appcode, this.menuId, this.blocid);
						String strResultData = jsonObject.getString("result");
						if (strResultData != null
								&& !(strResultData.trim().equals(""))
								&& !(strResultData.trim().equals("null"))) {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							JSONArray jsonArray = new JSONArray(strResultData);
							// 循环遍历添加
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								OpenMenu openMenu = new OpenMenu();
								// Rows are numbered from 100 in reply order: three rows get menuno
								// 100, 101 and 102. The counter restarts at 100 on every load.
								openMenu.setMenuno(ino + "");
								ino++;

								// dataid and dataname are required. A row missing either throws,
								// the loop stops, and the handler gets 4048 with the
								// request-failed text.
								openMenu.setMenuid(jsonObj.getString("dataid"));
								openMenu.setMenuname(jsonObj
										.getString("dataname"));
								// Part rows also need dataimg, stored as the image, and datadata,
								// stored as publiclist; a row without either key fails the same
								// way.
								openMenu.setMenuimg(jsonObj
										.getString("dataimg"));
								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist(jsonObj
										.getString("datadata"));
								openMenu.setChildcount("");
								// Each row stores the same menuId, appcode and blocid that were
								// passed to deleteOpenMenu above.
								openMenu.setFatherid(this.menuId);
								openMenu.setMenutype("");
								openMenu.setAppcode(this.appcode);
								openMenu.setBlocid(this.blocid);
								bcList.add(openMenu);

								// Each row is written as soon as it is built, so the cache holds
								// the rows parsed so far even if a later row fails.
								IndexActivity.myDataSource
										.insertOpenMenu(openMenu);
							}

							// The OpenMenu objects sent to the handler are the same ones passed to
							// insertOpenMenu.
							msg.what = 3048;
							msg.obj = bcList;
						} else {
							msg.what = 4049;
							msg.obj = "查无资料";
						}
					} else {
						// The overdue and deleted codes broadcast and send what 0, as in the other
						// list workers, and leave the cache untouched.
						if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_app_overdue)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_app_overdue);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_overdue)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_user_overdue);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_delete)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_user_delete);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == "1022"
								|| jsonObject.getString("code").equals(
										"1022")) {
							// 1022 also clears the cached rows, so a no-data reply leaves no
							// earlier list for this menu.
							IndexActivity.myDataSource.deleteOpenMenu(
									this.appcode, this.menuId, this.blocid);

							msg.what = 4049;
							msg.obj = "查无资料";
						} else {
							// Any other code passes the server's msg on as the 4048 text.
							msg.what = 4048;
							msg.obj = jsonObject.getString("msg");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Bad JSON or a missing key gives 4048 with the request-failed text; rows
					// already inserted stay cached.
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {

					// 结束获取数据
					Common.sendCommonMessage(handler, msg);
				}
			} else {
				// 4050 marks a null or empty reply, kept apart from 4048 so the caller can tell a
				// network problem from a server error.
				msg.what = 4050;
				msg.obj = "网络问题";
				// 结束获取数据
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * Starts the old-part worker and returns; results come back as 3048, 4048, 4049 or 4050.
	 */
	public void getPtPartOldListMethod(String pageUrl, String appcode,
			String menuId, String blocid) {
		this.loaderPtPartOldMstrListThread = new LoaderPtPartOldMstrListThread(
				pageUrl, appcode, menuId, blocid);
		this.loaderPtPartOldMstrListThread.start();
	}

	/**
	 * Latest user list worker.
	 */
	private LoaderUserMstrListThread loaderUserMstrListThread;

	/**
	 * Loads the user list from pro_get_user_mstr by GET, filtered by n_std_op, and caches and
	 * returns rows in the same way as the old-part worker. Rows carry only id and name, and every
	 * one is marked unselected.
	 */
	private class LoaderUserMstrListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String n_std_op;
		private String menuId;
		private String blocid;

		public LoaderUserMstrListThread(String pageUrl, String appcode,
				String n_std_op, String menuId, String blocid) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.n_std_op = n_std_op;
			this.menuId = menuId;
			this.blocid = blocid;
		}

		@Override
		public void run() {
			Message msg = new Message();
			// 开始获取数据

			this.pageUrl = baseUrlOf(this.pageUrl);

			String url = this.pageUrl
					+ "usererpordera006hold!pro_get_user_mstr.do";

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(
					IndexActivity.myIndexActivity, "commonApiAuthToken"));
			map.put("userId", Common.get(IndexActivity.myIndexActivity,
					"commonUserId"));
			map.put("blocId", Common.get(IndexActivity.myIndexActivity,
					"commonBlocId"));
			map.put("appCode", this.appcode);
			// n_std_op is the only filter sent besides the session values and appCode.
			map.put("n_std_op", n_std_op);
			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);

					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						// As in the other list workers, a success code clears the cached rows
						// before the result is read.
						IndexActivity.myDataSource.deleteOpenMenu(
								this.appcode, this.menuId, this.blocid);
						String strResultData = jsonObject.getString("result");
						if (strResultData != null
								&& !(strResultData.trim().equals(""))
								&& !(strResultData.trim().equals("null"))) {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							JSONArray jsonArray = new JSONArray(strResultData);
							// 循环遍历添加
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								OpenMenu openMenu = new OpenMenu();
								// Numbered from 100 in reply order, restarting on each load.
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
								openMenu.setFatherid(this.menuId);
								openMenu.setMenutype("");
								openMenu.setAppcode(this.appcode);
								openMenu.setBlocid(this.blocid);
								// isselect starts at 0 on each user row; no other worker in this
								// class sets it.
								openMenu.setIsselect(0);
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
					} else {
						if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_app_overdue)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_app_overdue);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_overdue)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_user_overdue);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_delete)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_user_delete);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == "1022"
								|| jsonObject.getString("code").equals(
										"1022")) {
							IndexActivity.myDataSource.deleteOpenMenu(
									this.appcode, this.menuId, this.blocid);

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

					// 结束获取数据
					Common.sendCommonMessage(handler, msg);
				}
			} else {
				msg.what = 4050;
				msg.obj = "网络问题";
				// 结束获取数据
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * Starts the user list worker; results come back as 3048, 4048, 4049 or 4050.
	 */
	public void getUserMstrListMethod(String pageUrl, String appcode,
			String n_std_op, String menuId, String blocid) {
		this.loaderUserMstrListThread = new LoaderUserMstrListThread(pageUrl,
				appcode, n_std_op, menuId, blocid);
		this.loaderUserMstrListThread.start();
	}

	/**
	 * Latest employee list worker.
	 */
	private LoaderEmpMstrListThread loaderEmpMstrListThread;

	/**
	 * Loads the employee list from pro_get_emp_mstr by GET with n_std_op, and caches id and name
	 * rows under appcode, menuId and blocid before sending them as 3048.
	 */
	private class LoaderEmpMstrListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String n_std_op;
		private String menuId;
		private String blocid;

		public LoaderEmpMstrListThread(String pageUrl, String appcode,
				String n_std_op, String menuId, String blocid) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.n_std_op = n_std_op;
			this.menuId = menuId;
			this.blocid = blocid;
		}

		@Override
		public void run() {
			Message msg = new Message();
			// 开始获取数据

			this.pageUrl = baseUrlOf(this.pageUrl);

			String url = this.pageUrl
					+ "usererpordera006hold!pro_get_emp_mstr.do";

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(
					IndexActivity.myIndexActivity, "commonApiAuthToken"));
			map.put("userId", Common.get(IndexActivity.myIndexActivity,
					"commonUserId"));
			map.put("blocId", Common.get(IndexActivity.myIndexActivity,
					"commonBlocId"));
			map.put("appCode", this.appcode);
			// n_std_op narrows the employee list, as it does for the user list.
			map.put("n_std_op", n_std_op);
			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);

					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						// Clears this menu's cached rows on any success, before the result is
						// checked.
						IndexActivity.myDataSource.deleteOpenMenu(
								this.appcode, this.menuId, this.blocid);
						String strResultData = jsonObject.getString("result");
						if (strResultData != null
								&& !(strResultData.trim().equals(""))
								&& !(strResultData.trim().equals("null"))) {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							JSONArray jsonArray = new JSONArray(strResultData);
							// 循环遍历添加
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
								openMenu.setFatherid(this.menuId);
								openMenu.setMenutype("");
								openMenu.setAppcode(this.appcode);
								openMenu.setBlocid(this.blocid);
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
					} else {
						if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_app_overdue)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_app_overdue);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_overdue)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_user_overdue);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_delete)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_user_delete);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == "1022"
								|| jsonObject.getString("code").equals(
										"1022")) {
							IndexActivity.myDataSource.deleteOpenMenu(
									this.appcode, this.menuId, this.blocid);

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

					// 结束获取数据
					Common.sendCommonMessage(handler, msg);
				}
			} else {
				msg.what = 4050;
				msg.obj = "网络问题";
				// 结束获取数据
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * Starts the employee list worker and returns.
	 */
	public void getEmpMstrListMethod(String pageUrl, String appcode,
			String n_std_op, String menuId, String blocid) {
		this.loaderEmpMstrListThread = new LoaderEmpMstrListThread(pageUrl,
				appcode, n_std_op, menuId, blocid);
		this.loaderEmpMstrListThread.start();
	}

	/**
	 * Latest location list worker.
	 */
	private LoaderLocMstrListThread loaderLocMstrListThread;

	/**
	 * Loads the location list from pro_get_loc_mstr, sending searchdata by post rather than GET,
	 * and caches id and name rows as the other list workers do.
	 */
	private class LoaderLocMstrListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String menuId;
		private String blocid;
		private String searchdata;

		public LoaderLocMstrListThread(String pageUrl, String appcode,
				String menuId, String blocid, String searchdata) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.menuId = menuId;
			this.blocid = blocid;
			this.searchdata = searchdata;
		}

		@Override
		public void run() {
			Message msg = new Message();
			// 开始获取数据

			this.pageUrl = baseUrlOf(this.pageUrl);

			String url = this.pageUrl
					+ "usererpordera006hold!pro_get_loc_mstr.do";

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(
					IndexActivity.myIndexActivity, "commonApiAuthToken"));
			map.put("userId", Common.get(IndexActivity.myIndexActivity,
					"commonUserId"));
			map.put("blocId", Common.get(IndexActivity.myIndexActivity,
					"commonBlocId"));
			map.put("appCode", this.appcode);

			// searchdata carries the caller's filter text unchanged.
			map.put("searchdata", searchdata);

			// A post through Common.httpPostDataAndFile, the same call the save workers use.
			String responseData = Common.httpPostDataAndFile(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);

					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						// Even a filtered search clears all cached rows for this menu before
						// inserting, so the cache holds only the latest search's rows.
						IndexActivity.myDataSource.deleteOpenMenu(
								this.appcode, this.menuId, this.blocid);
						String strResultData = jsonObject.getString("result");
						if (strResultData != null
								&& !(strResultData.trim().equals(""))
								&& !(strResultData.trim().equals("null"))) {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							JSONArray jsonArray = new JSONArray(strResultData);
							// 循环遍历添加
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
								openMenu.setFatherid(this.menuId);
								openMenu.setMenutype("");
								openMenu.setAppcode(this.appcode);
								openMenu.setBlocid(this.blocid);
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
					} else {
						if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_app_overdue)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_app_overdue);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_overdue)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_user_overdue);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_delete)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_user_delete);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == "1022"
								|| jsonObject.getString("code").equals(
										"1022")) {
							IndexActivity.myDataSource.deleteOpenMenu(
									this.appcode, this.menuId, this.blocid);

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

					// 结束获取数据
					Common.sendCommonMessage(handler, msg);
				}
			} else {
				msg.what = 4050;
				msg.obj = "网络问题";
				// 结束获取数据
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * Starts the location list worker with the given search text.
	 */
	public void getLocMsgtrListMethod(String pageUrl, String appcode,
			String menuId, String blocid, String searchdata) {
		this.loaderLocMstrListThread = new LoaderLocMstrListThread(pageUrl,
				appcode, menuId, blocid, searchdata);
		this.loaderLocMstrListThread.start();
	}

	/**
	 * Latest department list worker.
	 */
	private LoaderDeptMstrListThread loaderDeptMstrListThread;

	/**
	 * Loads the department list from pro_get_dept_mstr by GET with only the session values and
	 * appCode, then caches and returns id and name rows.
	 */
	private class LoaderDeptMstrListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String menuId;
		private String blocid;

		public LoaderDeptMstrListThread(String pageUrl, String appcode,
				String menuId, String blocid) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.menuId = menuId;
			this.blocid = blocid;
		}

		@Override
		public void run() {
			Message msg = new Message();
			// 开始获取数据

			this.pageUrl = baseUrlOf(this.pageUrl);

			String url = this.pageUrl
					+ "usererpordera006hold!pro_get_dept_mstr.do";

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(
					IndexActivity.myIndexActivity, "commonApiAuthToken"));
			map.put("userId", Common.get(IndexActivity.myIndexActivity,
					"commonUserId"));
			map.put("blocId", Common.get(IndexActivity.myIndexActivity,
					"commonBlocId"));
			map.put("appCode", this.appcode);
			// No filter is sent, so each load replaces the whole cached department list for this
			// menu.
			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);

					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						IndexActivity.myDataSource.deleteOpenMenu(
								this.appcode, this.menuId, this.blocid);
						String strResultData = jsonObject.getString("result");
						if (strResultData != null
								&& !(strResultData.trim().equals(""))
								&& !(strResultData.trim().equals("null"))) {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							JSONArray jsonArray = new JSONArray(strResultData);
							// 循环遍历添加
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
								openMenu.setFatherid(this.menuId);
								openMenu.setMenutype("");
								openMenu.setAppcode(this.appcode);
								openMenu.setBlocid(this.blocid);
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
					} else {
						if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_app_overdue)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_app_overdue);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_overdue)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_user_overdue);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_delete)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_user_delete);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == "1022"
								|| jsonObject.getString("code").equals(
										"1022")) {
							IndexActivity.myDataSource.deleteOpenMenu(
									this.appcode, this.menuId, this.blocid);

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

					// 结束获取数据
					Common.sendCommonMessage(handler, msg);
				}
			} else {
				msg.what = 4050;
				msg.obj = "网络问题";
				// 结束获取数据
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * Starts the department list worker and returns.
	 */
	public void getDeptMsgtrListMethod(String pageUrl, String appcode,
			String menuId, String blocid) {
		this.loaderDeptMstrListThread = new LoaderDeptMstrListThread(pageUrl,
				appcode, menuId, blocid);
		this.loaderDeptMstrListThread.start();
	}

	/**
	 * Latest current-part list worker.
	 */
	private LoaderPtPartNewMstrListThread loaderPtPartNewMstrListThread;

	/**
	 * Loads the current part list from pro_get_pt_part by GET. Like the old-part worker, its rows
	 * keep dataimg as the image and datadata as publiclist.
	 */
	private class LoaderPtPartNewMstrListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String menuId;
		private String blocid;

		public LoaderPtPartNewMstrListThread(String pageUrl, String appcode,
				String menuId, String blocid) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.menuId = menuId;
			this.blocid = blocid;
		}

		@Override
		public void run() {
			Message msg = new Message();
			// 开始获取数据

			this.pageUrl = baseUrlOf(this.pageUrl);

			// Differs from the old-part worker only in this action name.
			String url = this.pageUrl
					+ "usererpordera006hold!pro_get_pt_part.do";

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(
					IndexActivity.myIndexActivity, "commonApiAuthToken"));
			map.put("userId", Common.get(IndexActivity.myIndexActivity,
					"commonUserId"));
			map.put("blocId", Common.get(IndexActivity.myIndexActivity,
					"commonBlocId"));
			map.put("appCode", this.appcode);
			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);

					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						IndexActivity.myDataSource.deleteOpenMenu(
								this.appcode, this.menuId, this.blocid);
						String strResultData = jsonObject.getString("result");
						if (strResultData != null
								&& !(strResultData.trim().equals(""))
								&& !(strResultData.trim().equals("null"))) {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							JSONArray jsonArray = new JSONArray(strResultData);
							// 循环遍历添加
							int ino = 100;
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								OpenMenu openMenu = new OpenMenu();
								openMenu.setMenuno(ino + "");
								ino++;

								openMenu.setMenuid(jsonObj.getString("dataid"));
								openMenu.setMenuname(jsonObj
										.getString("dataname"));
								// dataimg and datadata are required keys for this list; a row
								// without them ends as 4048.
								openMenu.setMenuimg(jsonObj
										.getString("dataimg"));
								openMenu.setMenuurl("");
								openMenu.setIspublic("");
								openMenu.setPubliclist(jsonObj
										.getString("datadata"));
								openMenu.setChildcount("");
								openMenu.setFatherid(this.menuId);
								openMenu.setMenutype("");
								openMenu.setAppcode(this.appcode);
								openMenu.setBlocid(this.blocid);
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
					} else {
						if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_app_overdue)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_app_overdue);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_overdue)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_user_overdue);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_delete)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_user_delete);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == "1022"
								|| jsonObject.getString("code").equals(
										"1022")) {
							IndexActivity.myDataSource.deleteOpenMenu(
									this.appcode, this.menuId, this.blocid);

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

					// 结束获取数据
					Common.sendCommonMessage(handler, msg);
				}
			} else {
				msg.what = 4050;
				msg.obj = "网络问题";
				// 结束获取数据
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * Starts the current-part list worker and returns.
	 */
	public void getPtPartNewListMethod(String pageUrl, String appcode,
			String menuId, String blocid) {
		this.loaderPtPartNewMstrListThread = new LoaderPtPartNewMstrListThread(
				pageUrl, appcode, menuId, blocid);
		this.loaderPtPartNewMstrListThread.start();
	}

	/**
	 * Latest surface list worker.
	 */
	private LoaderSurfaceMstrListThread loaderSurfaceMstrListThread;

	/**
	 * Loads the surface list from pro_get_surface_mstr by post with searchdata, and caches id and
	 * name rows under appcode, menuId and blocid.
	 */
	private class LoaderSurfaceMstrListThread extends Thread {
		private String pageUrl;
		private String appcode;
		private String menuId;
		private String blocid;
		private String searchdata;

		public LoaderSurfaceMstrListThread(String pageUrl, String appcode,
				String menuId, String blocid, String searchdata) {
			this.pageUrl = pageUrl;
			this.appcode = appcode;
			this.menuId = menuId;
			this.blocid = blocid;
			this.searchdata = searchdata;
		}

		@Override
		public void run() {
			Message msg = new Message();
			// 开始获取数据

			this.pageUrl = baseUrlOf(this.pageUrl);

			String url = this.pageUrl
					+ "usererpordera006hold!pro_get_surface_mstr.do";

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(
					IndexActivity.myIndexActivity, "commonApiAuthToken"));
			map.put("userId", Common.get(IndexActivity.myIndexActivity,
					"commonUserId"));
			map.put("blocId", Common.get(IndexActivity.myIndexActivity,
					"commonBlocId"));
			map.put("appCode", this.appcode);

			map.put("searchdata", searchdata);

			// Posted, like the location search, so the search text goes through
			// Common.httpPostDataAndFile.
			String responseData = Common.httpPostDataAndFile(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);

					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						// Clears all cached rows for this menu on success, whatever the search
						// text was.
						IndexActivity.myDataSource.deleteOpenMenu(
								this.appcode, this.menuId, this.blocid);
						String strResultData = jsonObject.getString("result");
						if (strResultData != null
								&& !(strResultData.trim().equals(""))
								&& !(strResultData.trim().equals("null"))) {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							JSONArray jsonArray = new JSONArray(strResultData);
							// 循环遍历添加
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
								openMenu.setFatherid(this.menuId);
								openMenu.setMenutype("");
								openMenu.setAppcode(this.appcode);
								openMenu.setBlocid(this.blocid);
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
					} else {
						if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_app_overdue)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_app_overdue);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_overdue)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_user_overdue);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_delete)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_user_delete);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == "1022"
								|| jsonObject.getString("code").equals(
										"1022")) {
							IndexActivity.myDataSource.deleteOpenMenu(
									this.appcode, this.menuId, this.blocid);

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

					// 结束获取数据
					Common.sendCommonMessage(handler, msg);
				}
			} else {
				msg.what = 4050;
				msg.obj = "网络问题";
				// 结束获取数据
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * Starts the surface list worker with the given search text.
	 */
	public void getSurfaceListMethod(String pageUrl, String appcode,
			String menuId, String blocid, String searchdata) {
		this.loaderSurfaceMstrListThread = new LoaderSurfaceMstrListThread(
				pageUrl, appcode, menuId, blocid, searchdata);
		this.loaderSurfaceMstrListThread.start();
	}

	/**
	 * Latest open-search worker.
	 */
	private LoaderOpenSearchThread loaderOpenSearchThread;

	/**
	 * Runs a paged search against a full search URL and caches the rows in
	 * IndexActivity.myDataSource, keyed by that URL. It also broadcasts the page title and, when
	 * given, a search URL. Pages are fifty rows wide; page 0 clears the cache and later pages add
	 * to it. Results use 3048, 4049 and 4048 and go straight to handler.sendMessage.
	 */
	private class LoaderOpenSearchThread extends Thread {
		private String appcode;
		private String moredata;
		private String searchUrl;
		private String searchdata;
		private int page;

		public LoaderOpenSearchThread(String appcode, String moredata,
				String searchUrl, String searchdata, int page) {
			this.appcode = appcode;
			this.moredata = moredata;
			this.searchUrl = searchUrl;
			this.searchdata = searchdata;
			this.page = page;
		}

		/**
		 * The annotation silences the lint UseValueOf check for the new Integer call that converts
		 * total below.
		 */
		@SuppressLint("UseValueOf")
		@Override
		public void run() {
			Message msg = new Message();
			// 开始获取数据

			String url = this.searchUrl;

			// searchUrl is used as given; no base URL is derived from it.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(
					IndexActivity.myIndexActivity, "commonApiAuthToken"));
			map.put("userId", Common.get(IndexActivity.myIndexActivity,
					"commonUserId"));
			map.put("blocId", Common.get(IndexActivity.myIndexActivity,
					"commonBlocId"));
			// Session values and appCode are put first, so moredata entries and the paging values
			// put later can replace them.
			map.put("appCode", this.appcode);

			// moredata holds extra parameters as name,value entries separated by #. It is read
			// only when it contains at least one #, so a single entry such as a,1 adds nothing.
			// a,1#b,#c gives a=1 and b empty, while c has no comma and is skipped.
			if (moredata != null && !moredata.equals("")
					&& moredata.indexOf("#") > -1) {
				for (int i = 0; i < moredata.split("#").length; i++) {
					if (moredata.split("#")[i].indexOf(",") > -1) {
						// A trailing comma means an empty value. split drops trailing empty
						// strings, so b, splits to just b and there is no second element to read.
						if (moredata.split("#")[i].toString().endsWith(",")) {
							map.put(moredata.split("#")[i].split(",")[0], "");
						} else {
							// Only the text between the first and second comma is kept: a,1,2
							// sends a=1.
							map.put(moredata.split("#")[i].split(",")[0],
									moredata.split("#")[i].split(",")[1]);
						}
					}
				}
			}

			// Put after moredata, so these override any entry of the same name.
			map.put("searchdata", searchdata);
			// Page n asks for rows n*50 to (n+1)*50: page 0 sends 0 and 50, page 2 sends 100 and
			// 150.
			map.put("startNum", page * 50 + "");
			map.put("endNum", (page + 1) * 50 + "");

			// A post to the search URL.
			String responseData = Common.httpPostDataAndFile(url, map);

			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);

					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {

						// Only the first page clears the rows cached under this search URL, so
						// later pages are appended to the first page's rows.
						if (this.page == 0) {
							IndexActivity.myDataSource.deleteOpenListData(
									this.searchUrl, "");
						}

						String strResultData = jsonObject.getString("result");
						if (strResultData != null
								&& !(strResultData.trim().equals(""))
								&& !(strResultData.trim().equals("null"))) {
							ArrayList<OpenListData> bcList = new ArrayList<OpenListData>();
							JSONArray jsonArray = new JSONArray(strResultData);

							for (int i = 0; i < jsonArray.length(); i++) {

								JSONObject jsonObj = jsonArray.getJSONObject(i);
								OpenListData openListData = new OpenListData();
								// menuid is left empty; the row is tied to its search by appcode,
								// which is set to the search URL below.
								openListData.setMenuid("");

								// dataid, dataid2, dataname and datadata are required. A missing
								// one throws and ends as 4048 with the request-failed text,
								// leaving earlier rows stored.
								openListData.setDataid(jsonObj
										.getString("dataid"));
								openListData.setDataid2(jsonObj
										.getString("dataid2"));
								openListData.setDataname(jsonObj
										.getString("dataname"));
								openListData.setDatadata(jsonObj
										.getString("datadata"));
								// The image is optional and stored as dataurl, empty when absent
								// or a JSON null.
								if (!jsonObj.isNull("dataimg")) {
									openListData.setDataurl(jsonObj
											.getString("dataimg"));
								} else {
									openListData.setDataurl("");
								}
								// total comes from the reply's top level, not from the row, so
								// every row on a page carries the same count; a missing or null
								// total gives 0.
								if (!jsonObject.isNull("total")) {
									openListData.setCount(new Integer(
											jsonObject.getString("total")));
								} else {
									openListData.setCount(0);
								}
								// The search URL is stored in appcode, the same value
								// deleteOpenListData is called with above.
								openListData.setAppcode(this.searchUrl);
								bcList.add(openListData);
								// Stored row by row, as in the master-list workers.
								IndexActivity.myDataSource
										.insertOpenListData(openListData);
							}

							// what and obj are set before the broadcasts, but the handler gets the
							// message only in the finally block, after they are sent.
							msg.what = 3048;
							msg.obj = bcList;

							// The page title falls back to the default select-data text when the
							// reply has none. This broadcast follows every parsed reply that
							// reaches a code branch, on success, empty result, 1022 and error
							// alike.
							if (!jsonObject.isNull("pagetitle")
									&& !jsonObject.getString("pagetitle")
											.equals("")) {
								Intent intent = new Intent("showOpenPageTitle");
								intent.putExtra("data", jsonObject
										.getString("pagetitle"));
								IndexActivity.myIndexActivity
										.sendBroadcast(intent);
							} else {
								Intent intent = new Intent("showOpenPageTitle");
								intent.putExtra("data", "选择数据");
								IndexActivity.myIndexActivity
										.sendBroadcast(intent);
							}

							// The search-button broadcast goes out only when the reply names a
							// non-empty searchurl.
							if (!jsonObject.isNull("searchurl")
									&& !jsonObject.getString("searchurl")
											.equals("")) {
								Intent intent = new Intent("showOpenSearchBtn");
								intent.putExtra("searchurl", jsonObject
										.getString("searchurl"));
								IndexActivity.myIndexActivity
										.sendBroadcast(intent);
							}
						} else {
							// A blank or null result gives 4049 with the no-data text, followed by
							// the same title and button broadcasts.
							msg.what = 4049;
							msg.obj = "查无资料";

							if (!jsonObject.isNull("pagetitle")
									&& !jsonObject.getString("pagetitle")
											.equals("")) {
								Intent intent = new Intent("showOpenPageTitle");
								intent.putExtra("data", jsonObject
										.getString("pagetitle"));
								IndexActivity.myIndexActivity
										.sendBroadcast(intent);
							} else {
								Intent intent = new Intent("showOpenPageTitle");
								intent.putExtra("data", "选择数据");
								IndexActivity.myIndexActivity
										.sendBroadcast(intent);
							}

							if (!jsonObject.isNull("searchurl")
									&& !jsonObject.getString("searchurl")
											.equals("")) {
								Intent intent = new Intent("showOpenSearchBtn");
								intent.putExtra("searchurl", jsonObject
										.getString("searchurl"));
								IndexActivity.myIndexActivity
										.sendBroadcast(intent);
							}
						}
					} else {

						// 1022 counts as no data. This worker has no branches for the overdue or
						// deleted codes, so those fall to the msg branch below.
						if (jsonObject.getString("code") == "1022"
								|| jsonObject.getString("code").equals(
										"1022")) {

							// On the first page, 1022 also clears the cached rows for the search
							// URL.
							if (this.page == 0) {
								IndexActivity.myDataSource.deleteOpenListData(
										this.searchUrl, "");
							}

							msg.what = 4049;
							msg.obj = "查无资料";

							if (!jsonObject.isNull("pagetitle")
									&& !jsonObject.getString("pagetitle")
											.equals("")) {
								Intent intent = new Intent("showOpenPageTitle");
								intent.putExtra("data", jsonObject
										.getString("pagetitle"));
								IndexActivity.myIndexActivity
										.sendBroadcast(intent);
							} else {
								Intent intent = new Intent("showOpenPageTitle");
								intent.putExtra("data", "选择数据");
								IndexActivity.myIndexActivity
										.sendBroadcast(intent);
							}

							if (!jsonObject.isNull("searchurl")
									&& !jsonObject.getString("searchurl")
											.equals("")) {
								Intent intent = new Intent("showOpenSearchBtn");
								intent.putExtra("searchurl", jsonObject
										.getString("searchurl"));
								IndexActivity.myIndexActivity
										.sendBroadcast(intent);
							}

						} else {
							// Other codes send the server's msg as the 4048 text; the title and
							// button broadcasts follow.
							msg.what = 4048;
							msg.obj = jsonObject.getString("msg");

							if (!jsonObject.isNull("pagetitle")
									&& !jsonObject.getString("pagetitle")
											.equals("")) {
								Intent intent = new Intent("showOpenPageTitle");
								intent.putExtra("data", jsonObject
										.getString("pagetitle"));
								IndexActivity.myIndexActivity
										.sendBroadcast(intent);
							} else {
								Intent intent = new Intent("showOpenPageTitle");
								intent.putExtra("data", "选择数据");
								IndexActivity.myIndexActivity
										.sendBroadcast(intent);
							}

							if (!jsonObject.isNull("searchurl")
									&& !jsonObject.getString("searchurl")
											.equals("")) {
								Intent intent = new Intent("showOpenSearchBtn");
								intent.putExtra("searchurl", jsonObject
										.getString("searchurl"));
								IndexActivity.myIndexActivity
										.sendBroadcast(intent);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Request-failed text; sent directly through handler.sendMessage in the
					// finally block.
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {

					// 结束获取数据
					handler.sendMessage(msg);
				}
			} else {
				// A null or empty reply reports 4048 here, not the 4050 the master-list workers
				// use.
				msg.what = 4048;
				msg.obj = "网络问题";
				// 结束获取数据
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * page is zero-based; pass 0 to start a search so the cached rows are replaced.
	 */
	public void getOpenSearchMethod(String appcode, String moredata,
			String searchUrl, String searchdata, int page) {
		this.loaderOpenSearchThread = new LoaderOpenSearchThread(appcode,
				moredata, searchUrl, searchdata, page);
		this.loaderOpenSearchThread.start();
	}
	
	
	/**
	 * Latest lot worker.
	 */
	private LoaderLotinfoListThread loaderLotinfoListThread;

	/**
	 * Fetches lot details from the caller-chosen action apicode under the page URL's base by GET.
	 * It parses the reply with the same row and line-grouping rules as LoaderCommon1SaveThread but
	 * reads es_chr fields up to 29. Results use 3048, 4048, 4049 and 4050, and nothing is cached.
	 */
	private class LoaderLotinfoListThread extends Thread {
		private String pageUrl;
		private String apicode;
		private String appcode;
		private String in_lot_no;
		private String in_lot_no2;

		public LoaderLotinfoListThread(String pageUrl,String apicode, String appcode, String in_lot_no,String in_lot_no2) {
			this.pageUrl = pageUrl;
			this.apicode = apicode;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
			this.in_lot_no2 = in_lot_no2;
		}

		@Override
		public void run() {
			Message msg = new Message();
			// 开始获取数据

			this.pageUrl = baseUrlOf(this.pageUrl);

			String url = this.pageUrl
					+ "usererpordera006hold!" + this.apicode + ".do";

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(
					IndexActivity.myIndexActivity, "commonApiAuthToken"));
			map.put("userId", Common.get(IndexActivity.myIndexActivity,
					"commonUserId"));
			map.put("blocId", Common.get(IndexActivity.myIndexActivity,
					"commonBlocId"));
			map.put("appCode", this.appcode);
			
			// btmac is sent only when the activity and its m_bt_mac value are both set; the
			// Common.get calls above have already read through the same activity reference.
			if (IndexActivity.myIndexActivity != null && IndexActivity.myIndexActivity.m_bt_mac != null) {
				map.put("btmac", IndexActivity.myIndexActivity.m_bt_mac);
			}
			
			// The same lot number goes out as both in_wo_no and in_lot_no, and in_lot_no2 goes out
			// as in_num.
			map.put("in_wo_no", in_lot_no);
			map.put("in_lot_no", in_lot_no);
			map.put("in_num", in_lot_no2);

			// A GET through Common.httpRequestForServerByGet.
			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						String strResultData = jsonObject.getString("result");
						if (strResultData != null
								&& !(strResultData.trim().equals(""))
								&& !(strResultData.trim().equals("null"))) {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							JSONArray jsonArray = new JSONArray(strResultData);

							// An empty array sets nothing, so the message goes out with what 0.
							if (jsonArray.length() > 0) {
								if (!jsonArray.getJSONObject(0).isNull("col")
										&& jsonArray.getJSONObject(0)
												.getString("col").trim()
												.equals("msg")
										&& !jsonArray.getJSONObject(0).isNull(
												"value")
										&& !jsonArray.getJSONObject(0)
												.getString("value").trim()
												.equals("")) {
									// A leading msg row with a non-blank value is reported as 4048
									// with that value, and no other row is read.
									msg.what = 4048;
									msg.obj = jsonArray.getJSONObject(0).getString("value");
								} else {
									String vvline = "";
									ArrayList<DataD006> d006List = new ArrayList<DataD006>();
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObj = jsonArray
												.getJSONObject(i);
										OpenMenu openMenu = new OpenMenu();
										if (jsonObj.isNull("dataid") == true) {
											openMenu.setMenuid("");
										} else {
											openMenu.setMenuid(jsonObj
													.getString("dataid"));
										}
										if (jsonObj.isNull("dataname") == true) {
											openMenu.setMenuname("");
										} else {
											openMenu.setMenuname(jsonObj
													.getString("dataname"));
										}
										if (jsonObj.isNull("dataimg") == true) {
											openMenu.setMenuimg("");
										} else {
											openMenu.setMenuimg(jsonObj
													.getString("dataimg"));
										}
										if (jsonObj.isNull("datadata1") == true) {
											openMenu.setDatadata1("");
										} else {
											openMenu.setDatadata1(jsonObj
													.getString("datadata1"));
										}
										if (jsonObj.isNull("datadata2") == true) {
											openMenu.setDatadata2("");
										} else {
											openMenu.setDatadata2(jsonObj
													.getString("datadata2"));
										}
										if (jsonObj.isNull("col") == true) {
											openMenu.setCol("");
										} else {
											openMenu.setCol(jsonObj
													.getString("col"));
										}
										if (jsonObj.isNull("value") == true) {
											openMenu.setValue("");
										} else {
											openMenu.setValue(jsonObj
													.getString("value"));
										}
										if (jsonObj.isNull("list") == true) {
											openMenu.setList("");
										} else {
											openMenu.setList(jsonObj
													.getString("list"));
										}
										if (jsonObj.isNull("edit") == true) {
											openMenu.setEdit("");
										} else {
											openMenu.setEdit(jsonObj
													.getString("edit"));
										}
										if (jsonObj.isNull("mean") == true) {
											openMenu.setMean("");
										} else {
											openMenu.setMean(jsonObj
													.getString("mean"));
										}
										if (jsonObj.isNull("type") == true) {
											openMenu.setType("");
										} else {
											openMenu.setType(jsonObj
													.getString("type"));
										}
										if (jsonObj.isNull("md") == true) {
											openMenu.setMd("");
										} else {
											openMenu.setMd(jsonObj
													.getString("md"));
										}

										// es_chr00 is not read from the row; it is set to 0 here
										// as well.
										openMenu.setEs_chr00("0");
										if (jsonObj.isNull("es_chr01") == true) {
											openMenu.setEs_chr01("");
										} else {
											openMenu.setEs_chr01(jsonObj
													.getString("es_chr01"));
										}
										if (jsonObj.isNull("es_chr02") == true) {
											openMenu.setEs_chr02("");
										} else {
											openMenu.setEs_chr02(jsonObj
													.getString("es_chr02"));
										}
										if (jsonObj.isNull("es_chr03") == true) {
											openMenu.setEs_chr03("");
										} else {
											openMenu.setEs_chr03(jsonObj
													.getString("es_chr03"));
										}
										if (jsonObj.isNull("es_chr04") == true) {
											openMenu.setEs_chr04("");
										} else {
											openMenu.setEs_chr04(jsonObj
													.getString("es_chr04"));
										}
										if (jsonObj.isNull("es_chr05") == true) {
											openMenu.setEs_chr05("");
										} else {
											openMenu.setEs_chr05(jsonObj
													.getString("es_chr05"));
										}
										if (jsonObj.isNull("es_chr06") == true) {
											openMenu.setEs_chr06("");
										} else {
											openMenu.setEs_chr06(jsonObj
													.getString("es_chr06"));
										}
										if (jsonObj.isNull("es_chr07") == true) {
											openMenu.setEs_chr07("");
										} else {
											openMenu.setEs_chr07(jsonObj
													.getString("es_chr07"));
										}
										if (jsonObj.isNull("es_chr08") == true) {
											openMenu.setEs_chr08("");
										} else {
											openMenu.setEs_chr08(jsonObj
													.getString("es_chr08"));
										}
										if (jsonObj.isNull("es_chr09") == true) {
											openMenu.setEs_chr09("");
										} else {
											openMenu.setEs_chr09(jsonObj
													.getString("es_chr09"));
										}
										if (jsonObj.isNull("es_chr10") == true) {
											openMenu.setEs_chr10("");
										} else {
											openMenu.setEs_chr10(jsonObj
													.getString("es_chr10"));
										}
										if (jsonObj.isNull("es_chr11") == true) {
											openMenu.setEs_chr11("");
										} else {
											openMenu.setEs_chr11(jsonObj
													.getString("es_chr11"));
										}
										if (jsonObj.isNull("es_chr12") == true) {
											openMenu.setEs_chr12("");
										} else {
											openMenu.setEs_chr12(jsonObj
													.getString("es_chr12"));
										}
										if (jsonObj.isNull("es_chr13") == true) {
											openMenu.setEs_chr13("");
										} else {
											openMenu.setEs_chr13(jsonObj
													.getString("es_chr13"));
										}
										if (jsonObj.isNull("es_chr14") == true) {
											openMenu.setEs_chr14("");
										} else {
											openMenu.setEs_chr14(jsonObj
													.getString("es_chr14"));
										}
										if (jsonObj.isNull("es_chr15") == true) {
											openMenu.setEs_chr15("");
										} else {
											openMenu.setEs_chr15(jsonObj
													.getString("es_chr15"));
										}
										if (jsonObj.isNull("es_chr16") == true) {
											openMenu.setEs_chr16("");
										} else {
											openMenu.setEs_chr16(jsonObj
													.getString("es_chr16"));
										}
										if (jsonObj.isNull("es_chr17") == true) {
											openMenu.setEs_chr17("");
										} else {
											openMenu.setEs_chr17(jsonObj
													.getString("es_chr17"));
										}
										if (jsonObj.isNull("es_chr18") == true) {
											openMenu.setEs_chr18("");
										} else {
											openMenu.setEs_chr18(jsonObj
													.getString("es_chr18"));
										}
										if (jsonObj.isNull("es_chr19") == true) {
											openMenu.setEs_chr19("");
										} else {
											openMenu.setEs_chr19(jsonObj
													.getString("es_chr19"));
										}
										if (jsonObj.isNull("es_chr20") == true) {
											openMenu.setEs_chr20("");
										} else {
											openMenu.setEs_chr20(jsonObj
													.getString("es_chr20"));
										}
										// es_chr21 to es_chr29 are read here on top of the twenty
										// that the save worker reads.
										if (jsonObj.isNull("es_chr21") == true) {
											openMenu.setEs_chr21("");
										} else {
											openMenu.setEs_chr21(jsonObj
													.getString("es_chr21"));
										}
										if (jsonObj.isNull("es_chr22") == true) {
											openMenu.setEs_chr22("");
										} else {
											openMenu.setEs_chr22(jsonObj
													.getString("es_chr22"));
										}
										if (jsonObj.isNull("es_chr23") == true) {
											openMenu.setEs_chr23("");
										} else {
											openMenu.setEs_chr23(jsonObj
													.getString("es_chr23"));
										}
										if (jsonObj.isNull("es_chr24") == true) {
											openMenu.setEs_chr24("");
										} else {
											openMenu.setEs_chr24(jsonObj
													.getString("es_chr24"));
										}
										if (jsonObj.isNull("es_chr25") == true) {
											openMenu.setEs_chr25("");
										} else {
											openMenu.setEs_chr25(jsonObj
													.getString("es_chr25"));
										}
										if (jsonObj.isNull("es_chr26") == true) {
											openMenu.setEs_chr26("");
										} else {
											openMenu.setEs_chr26(jsonObj
													.getString("es_chr26"));
										}
										if (jsonObj.isNull("es_chr27") == true) {
											openMenu.setEs_chr27("");
										} else {
											openMenu.setEs_chr27(jsonObj
													.getString("es_chr27"));
										}
										if (jsonObj.isNull("es_chr28") == true) {
											openMenu.setEs_chr28("");
										} else {
											openMenu.setEs_chr28(jsonObj
													.getString("es_chr28"));
										}
										if (jsonObj.isNull("es_chr29") == true) {
											openMenu.setEs_chr29("");
										} else {
											openMenu.setEs_chr29(jsonObj
													.getString("es_chr29"));
										}
										if (jsonObj.isNull("es_num01") == true) {
											openMenu.setEs_num01("");
										} else {
											openMenu.setEs_num01(jsonObj
													.getString("es_num01"));
										}
										if (jsonObj.isNull("es_nbr") == true) {
											openMenu.setEs_nbr("");
										} else {
											openMenu.setEs_nbr(jsonObj
													.getString("es_nbr"));
										}
										if (jsonObj.isNull("es_nbr_line") == true) {
											openMenu.setEs_nbr_line("");
										} else {
											openMenu.setEs_nbr_line(jsonObj
													.getString("es_nbr_line"));
										}

										if (jsonObj.isNull("es_visible01") == true) {
											openMenu.setEs_visible01("");
										} else {
											openMenu.setEs_visible01(jsonObj
													.getString("es_visible01"));
										}
										if (jsonObj.isNull("es_edit01") == true) {
											openMenu.setEs_edit01("");
										} else {
											openMenu.setEs_edit01(jsonObj
													.getString("es_edit01"));
										}
										if (jsonObj.isNull("es_visible02") == true) {
											openMenu.setEs_visible02("");
										} else {
											openMenu.setEs_visible02(jsonObj
													.getString("es_visible02"));
										}
										if (jsonObj.isNull("es_edit02") == true) {
											openMenu.setEs_edit02("");
										} else {
											openMenu.setEs_edit02(jsonObj
													.getString("es_edit02"));
										}
										if (jsonObj.isNull("es_visible03") == true) {
											openMenu.setEs_visible03("");
										} else {
											openMenu.setEs_visible03(jsonObj
													.getString("es_visible03"));
										}
										if (jsonObj.isNull("es_edit03") == true) {
											openMenu.setEs_edit03("");
										} else {
											openMenu.setEs_edit03(jsonObj
													.getString("es_edit03"));
										}
										if (jsonObj.isNull("es_visible04") == true) {
											openMenu.setEs_visible04("");
										} else {
											openMenu.setEs_visible04(jsonObj
													.getString("es_visible04"));
										}
										if (jsonObj.isNull("es_edit04") == true) {
											openMenu.setEs_edit04("");
										} else {
											openMenu.setEs_edit04(jsonObj
													.getString("es_edit04"));
										}
										if (jsonObj.isNull("es_visible05") == true) {
											openMenu.setEs_visible05("");
										} else {
											openMenu.setEs_visible05(jsonObj
													.getString("es_visible05"));
										}
										if (jsonObj.isNull("es_edit05") == true) {
											openMenu.setEs_edit05("");
										} else {
											openMenu.setEs_edit05(jsonObj
													.getString("es_edit05"));
										}
										if (jsonObj.isNull("es_visible06") == true) {
											openMenu.setEs_visible06("");
										} else {
											openMenu.setEs_visible06(jsonObj
													.getString("es_visible06"));
										}
										if (jsonObj.isNull("es_edit06") == true) {
											openMenu.setEs_edit06("");
										} else {
											openMenu.setEs_edit06(jsonObj
													.getString("es_edit06"));
										}
										if (jsonObj.isNull("es_visible07") == true) {
											openMenu.setEs_visible07("");
										} else {
											openMenu.setEs_visible07(jsonObj
													.getString("es_visible07"));
										}
										if (jsonObj.isNull("es_edit07") == true) {
											openMenu.setEs_edit07("");
										} else {
											openMenu.setEs_edit07(jsonObj
													.getString("es_edit07"));
										}
										if (jsonObj.isNull("es_visible08") == true) {
											openMenu.setEs_visible08("");
										} else {
											openMenu.setEs_visible08(jsonObj
													.getString("es_visible08"));
										}
										if (jsonObj.isNull("es_edit08") == true) {
											openMenu.setEs_edit08("");
										} else {
											openMenu.setEs_edit08(jsonObj
													.getString("es_edit08"));
										}
										if (jsonObj.isNull("es_visible09") == true) {
											openMenu.setEs_visible09("");
										} else {
											openMenu.setEs_visible09(jsonObj
													.getString("es_visible09"));
										}
										if (jsonObj.isNull("es_edit09") == true) {
											openMenu.setEs_edit09("");
										} else {
											openMenu.setEs_edit09(jsonObj
													.getString("es_edit09"));
										}
										if (jsonObj.isNull("es_visible10") == true) {
											openMenu.setEs_visible10("");
										} else {
											openMenu.setEs_visible10(jsonObj
													.getString("es_visible10"));
										}
										if (jsonObj.isNull("es_edit10") == true) {
											openMenu.setEs_edit10("");
										} else {
											openMenu.setEs_edit10(jsonObj
													.getString("es_edit10"));
										}
										if (jsonObj.isNull("es_visible11") == true) {
											openMenu.setEs_visible11("");
										} else {
											openMenu.setEs_visible11(jsonObj
													.getString("es_visible11"));
										}
										if (jsonObj.isNull("es_edit11") == true) {
											openMenu.setEs_edit11("");
										} else {
											openMenu.setEs_edit11(jsonObj
													.getString("es_edit11"));
										}
										if (jsonObj.isNull("es_visible12") == true) {
											openMenu.setEs_visible12("");
										} else {
											openMenu.setEs_visible12(jsonObj
													.getString("es_visible12"));
										}
										if (jsonObj.isNull("es_edit12") == true) {
											openMenu.setEs_edit12("");
										} else {
											openMenu.setEs_edit12(jsonObj
													.getString("es_edit12"));
										}
										if (jsonObj.isNull("es_visible13") == true) {
											openMenu.setEs_visible13("");
										} else {
											openMenu.setEs_visible13(jsonObj
													.getString("es_visible13"));
										}
										if (jsonObj.isNull("es_edit13") == true) {
											openMenu.setEs_edit13("");
										} else {
											openMenu.setEs_edit13(jsonObj
													.getString("es_edit13"));
										}
										if (jsonObj.isNull("es_visible14") == true) {
											openMenu.setEs_visible14("");
										} else {
											openMenu.setEs_visible14(jsonObj
													.getString("es_visible14"));
										}
										if (jsonObj.isNull("es_edit14") == true) {
											openMenu.setEs_edit14("");
										} else {
											openMenu.setEs_edit14(jsonObj
													.getString("es_edit14"));
										}
										if (jsonObj.isNull("es_visible15") == true) {
											openMenu.setEs_visible15("");
										} else {
											openMenu.setEs_visible15(jsonObj
													.getString("es_visible15"));
										}
										if (jsonObj.isNull("es_edit15") == true) {
											openMenu.setEs_edit15("");
										} else {
											openMenu.setEs_edit15(jsonObj
													.getString("es_edit15"));
										}
										if (jsonObj.isNull("es_visible16") == true) {
											openMenu.setEs_visible16("");
										} else {
											openMenu.setEs_visible16(jsonObj
													.getString("es_visible16"));
										}
										if (jsonObj.isNull("es_edit16") == true) {
											openMenu.setEs_edit16("");
										} else {
											openMenu.setEs_edit16(jsonObj
													.getString("es_edit16"));
										}
										if (jsonObj.isNull("es_visible17") == true) {
											openMenu.setEs_visible17("");
										} else {
											openMenu.setEs_visible17(jsonObj
													.getString("es_visible17"));
										}
										if (jsonObj.isNull("es_edit17") == true) {
											openMenu.setEs_edit17("");
										} else {
											openMenu.setEs_edit17(jsonObj
													.getString("es_edit17"));
										}
										if (jsonObj.isNull("es_visible18") == true) {
											openMenu.setEs_visible18("");
										} else {
											openMenu.setEs_visible18(jsonObj
													.getString("es_visible18"));
										}
										if (jsonObj.isNull("es_edit18") == true) {
											openMenu.setEs_edit18("");
										} else {
											openMenu.setEs_edit18(jsonObj
													.getString("es_edit18"));
										}
										if (jsonObj.isNull("es_visible19") == true) {
											openMenu.setEs_visible19("");
										} else {
											openMenu.setEs_visible19(jsonObj
													.getString("es_visible19"));
										}
										if (jsonObj.isNull("es_edit19") == true) {
											openMenu.setEs_edit19("");
										} else {
											openMenu.setEs_edit19(jsonObj
													.getString("es_edit19"));
										}
										if (jsonObj.isNull("es_visible20") == true) {
											openMenu.setEs_visible20("");
										} else {
											openMenu.setEs_visible20(jsonObj
													.getString("es_visible20"));
										}
										if (jsonObj.isNull("es_edit20") == true) {
											openMenu.setEs_edit20("");
										} else {
											openMenu.setEs_edit20(jsonObj
													.getString("es_edit20"));
										}

										openMenu.setPubliclist("");
										openMenu.setChildcount("");
										// The parent id is the lot number that was sent.
										openMenu.setFatherid(this.in_lot_no);
										openMenu.setMenutype("");
										openMenu.setAppcode(this.appcode);
										openMenu.setBlocid(Common.get(IndexActivity.myIndexActivity,
												"commonBlocId"));

										// Same grouping as the save worker: a change of line key
										// closes the open group, the last row closes its own
										// group, and a group left open by a trailing plain row is
										// added after the loop.
										if (!jsonObj.isNull("line")) {
											if (!vvline.equals("")
													&& !vvline.equals(jsonObj
															.getString("line"))) {
												OpenMenu openMenu2 = new OpenMenu();
												openMenu2.setMenuid(vvline);
												openMenu2
														.setLstdatad006(d006List);
												bcList.add(openMenu2);

												d006List = new ArrayList<DataD006>();
											}

											DataD006 modelDataD006 = new DataD006();
											if (jsonObj.isNull("col") == true) {
												modelDataD006.setCol("");
											} else {
												modelDataD006.setCol(jsonObj
														.getString("col"));
											}
											if (jsonObj.isNull("value") == true) {
												modelDataD006.setValue("");
											} else {
												modelDataD006.setValue(jsonObj
														.getString("value"));
											}
											if (jsonObj.isNull("list") == true) {
												modelDataD006.setList("");
											} else {
												modelDataD006.setList(jsonObj
														.getString("list"));
											}
											if (jsonObj.isNull("edit") == true) {
												modelDataD006.setEdit("");
											} else {
												modelDataD006.setEdit(jsonObj
														.getString("edit"));
											}
											if (jsonObj.isNull("mean") == true) {
												modelDataD006.setMean("");
											} else {
												modelDataD006.setMean(jsonObj
														.getString("mean"));
											}
											modelDataD006.setDataid(jsonObj
													.getString("line"));
											d006List.add(modelDataD006);
											vvline = jsonObj.getString("line");

											if (jsonArray.length() == i + 1) {
												OpenMenu openMenu2 = new OpenMenu();
												openMenu2.setMenuid(jsonObj
														.getString("line"));
												openMenu2
														.setLstdatad006(d006List);
												bcList.add(openMenu2);

												d006List = new ArrayList<DataD006>();
											}
										} else {
											bcList.add(openMenu);
										}
									}
									if (!d006List.isEmpty()) {
										OpenMenu openMenu2 = new OpenMenu();
										openMenu2.setMenuid(vvline);
										openMenu2.setLstdatad006(d006List);
										bcList.add(openMenu2);
									}

									// Success with the plain rows and line groups built above.
									msg.what = 3048;
									msg.obj = bcList;
								}
							}
						} else {
							// A blank or null result gives 4049 with the no-data text.
							msg.what = 4049;
							msg.obj = "查无资料";
						}
					} else {
						if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_app_overdue)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_app_overdue);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_overdue)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_user_overdue);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_delete)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_user_delete);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == "1022"
								|| jsonObject.getString("code").equals(
										"1022")) {
							// 1022 is reported as no data; this worker caches nothing, so there is
							// nothing to clear.
							msg.what = 4049;
							msg.obj = "查无资料";
						} else {
							// Any other code sends the server's msg as the 4048 text.
							msg.what = 4048;
							msg.obj = jsonObject.getString("msg");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4048;
					msg.obj = "请求失败";
				} finally {

					// 结束获取数据
					Common.sendCommonMessage(handler, msg);
				}
			} else {
				// A null or empty reply gives 4050.
				msg.what = 4050;
				msg.obj = "网络问题";
				// 结束获取数据
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * Starts the lot worker; apicode selects the server action and in_lot_no2 is sent as in_num.
	 */
	public void getLotinfoListMethod(String pageUrl,String apicode, String appcode,String in_lot_no,String in_lot_no2) {
		this.loaderLotinfoListThread = new LoaderLotinfoListThread(pageUrl,apicode,appcode,in_lot_no,in_lot_no2);
		this.loaderLotinfoListThread.start();
	}

	
	/**
	 * Latest second lot worker.
	 */
	private LoaderLotinfo2ListThread loaderLotinfo2ListThread;

	/**
	 * Same request and parsing as the lot worker, but it sends no in_lot_no parameter and has its
	 * own codes: 3148 for data, 4148 for errors, 4149 for no data and 4150 for an empty reply. One
	 * handler can therefore tell its results from the first lot worker's.
	 */
	private class LoaderLotinfo2ListThread extends Thread {
		private String pageUrl;
		private String apicode;
		private String appcode;
		private String in_lot_no;
		private String in_lot_no2;

		public LoaderLotinfo2ListThread(String pageUrl,String apicode, String appcode, String in_lot_no,String in_lot_no2) {
			this.pageUrl = pageUrl;
			this.apicode = apicode;
			this.appcode = appcode;
			this.in_lot_no = in_lot_no;
			this.in_lot_no2 = in_lot_no2;
		}

		@Override
		public void run() {
			Message msg = new Message();
			// 开始获取数据

			this.pageUrl = baseUrlOf(this.pageUrl);

			String url = this.pageUrl
					+ "usererpordera006hold!" + this.apicode + ".do";

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(
					IndexActivity.myIndexActivity, "commonApiAuthToken"));
			map.put("userId", Common.get(IndexActivity.myIndexActivity,
					"commonUserId"));
			map.put("blocId", Common.get(IndexActivity.myIndexActivity,
					"commonBlocId"));
			map.put("appCode", this.appcode);
			if (IndexActivity.myIndexActivity != null && IndexActivity.myIndexActivity.m_bt_mac != null) {
				map.put("btmac", IndexActivity.myIndexActivity.m_bt_mac);
			}
			
			// Only in_wo_no and in_num carry the numbers here.
			map.put("in_wo_no", in_lot_no);
			map.put("in_num", in_lot_no2);

			// A GET, like the first lot worker.
			String responseData = Common.httpRequestForServerByGet(url, map);
			if (StringUtils.isNotEmpty(responseData)) {
				try {
					JSONObject jsonObject = new JSONObject(responseData);
					if (jsonObject.getString("code") == "0"
							|| jsonObject.getString("code").equals("0")
							|| jsonObject.getString("code") == "200"
							|| jsonObject.getString("code").equals("200")) {
						String strResultData = jsonObject.getString("result");
						if (strResultData != null
								&& !(strResultData.trim().equals(""))
								&& !(strResultData.trim().equals("null"))) {
							ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
							JSONArray jsonArray = new JSONArray(strResultData);

							if (jsonArray.length() > 0) {
								if (!jsonArray.getJSONObject(0).isNull("col")
										&& jsonArray.getJSONObject(0)
												.getString("col").trim()
												.equals("msg")
										&& !jsonArray.getJSONObject(0).isNull(
												"value")
										&& !jsonArray.getJSONObject(0)
												.getString("value").trim()
												.equals("")) {
									// A leading msg row is reported as 4148 with its value.
									msg.what = 4148;
									msg.obj = jsonArray.getJSONObject(0).getString("value");
								} else {
									String vvline = "";
									ArrayList<DataD006> d006List = new ArrayList<DataD006>();
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObj = jsonArray
												.getJSONObject(i);
										OpenMenu openMenu = new OpenMenu();
										if (jsonObj.isNull("dataid") == true) {
											openMenu.setMenuid("");
										} else {
											openMenu.setMenuid(jsonObj
													.getString("dataid"));
										}
										if (jsonObj.isNull("dataname") == true) {
											openMenu.setMenuname("");
										} else {
											openMenu.setMenuname(jsonObj
													.getString("dataname"));
										}
										if (jsonObj.isNull("dataimg") == true) {
											openMenu.setMenuimg("");
										} else {
											openMenu.setMenuimg(jsonObj
													.getString("dataimg"));
										}
										if (jsonObj.isNull("datadata1") == true) {
											openMenu.setDatadata1("");
										} else {
											openMenu.setDatadata1(jsonObj
													.getString("datadata1"));
										}
										if (jsonObj.isNull("datadata2") == true) {
											openMenu.setDatadata2("");
										} else {
											openMenu.setDatadata2(jsonObj
													.getString("datadata2"));
										}
										if (jsonObj.isNull("col") == true) {
											openMenu.setCol("");
										} else {
											openMenu.setCol(jsonObj
													.getString("col"));
										}
										if (jsonObj.isNull("value") == true) {
											openMenu.setValue("");
										} else {
											openMenu.setValue(jsonObj
													.getString("value"));
										}
										if (jsonObj.isNull("list") == true) {
											openMenu.setList("");
										} else {
											openMenu.setList(jsonObj
													.getString("list"));
										}
										if (jsonObj.isNull("edit") == true) {
											openMenu.setEdit("");
										} else {
											openMenu.setEdit(jsonObj
													.getString("edit"));
										}
										if (jsonObj.isNull("mean") == true) {
											openMenu.setMean("");
										} else {
											openMenu.setMean(jsonObj
													.getString("mean"));
										}
										if (jsonObj.isNull("type") == true) {
											openMenu.setType("");
										} else {
											openMenu.setType(jsonObj
													.getString("type"));
										}
										if (jsonObj.isNull("md") == true) {
											openMenu.setMd("");
										} else {
											openMenu.setMd(jsonObj
													.getString("md"));
										}

										openMenu.setEs_chr00("0");
										if (jsonObj.isNull("es_chr01") == true) {
											openMenu.setEs_chr01("");
										} else {
											openMenu.setEs_chr01(jsonObj
													.getString("es_chr01"));
										}
										if (jsonObj.isNull("es_chr02") == true) {
											openMenu.setEs_chr02("");
										} else {
											openMenu.setEs_chr02(jsonObj
													.getString("es_chr02"));
										}
										if (jsonObj.isNull("es_chr03") == true) {
											openMenu.setEs_chr03("");
										} else {
											openMenu.setEs_chr03(jsonObj
													.getString("es_chr03"));
										}
										if (jsonObj.isNull("es_chr04") == true) {
											openMenu.setEs_chr04("");
										} else {
											openMenu.setEs_chr04(jsonObj
													.getString("es_chr04"));
										}
										if (jsonObj.isNull("es_chr05") == true) {
											openMenu.setEs_chr05("");
										} else {
											openMenu.setEs_chr05(jsonObj
													.getString("es_chr05"));
										}
										if (jsonObj.isNull("es_chr06") == true) {
											openMenu.setEs_chr06("");
										} else {
											openMenu.setEs_chr06(jsonObj
													.getString("es_chr06"));
										}
										if (jsonObj.isNull("es_chr07") == true) {
											openMenu.setEs_chr07("");
										} else {
											openMenu.setEs_chr07(jsonObj
													.getString("es_chr07"));
										}
										if (jsonObj.isNull("es_chr08") == true) {
											openMenu.setEs_chr08("");
										} else {
											openMenu.setEs_chr08(jsonObj
													.getString("es_chr08"));
										}
										if (jsonObj.isNull("es_chr09") == true) {
											openMenu.setEs_chr09("");
										} else {
											openMenu.setEs_chr09(jsonObj
													.getString("es_chr09"));
										}
										if (jsonObj.isNull("es_chr10") == true) {
											openMenu.setEs_chr10("");
										} else {
											openMenu.setEs_chr10(jsonObj
													.getString("es_chr10"));
										}
										if (jsonObj.isNull("es_chr11") == true) {
											openMenu.setEs_chr11("");
										} else {
											openMenu.setEs_chr11(jsonObj
													.getString("es_chr11"));
										}
										if (jsonObj.isNull("es_chr12") == true) {
											openMenu.setEs_chr12("");
										} else {
											openMenu.setEs_chr12(jsonObj
													.getString("es_chr12"));
										}
										if (jsonObj.isNull("es_chr13") == true) {
											openMenu.setEs_chr13("");
										} else {
											openMenu.setEs_chr13(jsonObj
													.getString("es_chr13"));
										}
										if (jsonObj.isNull("es_chr14") == true) {
											openMenu.setEs_chr14("");
										} else {
											openMenu.setEs_chr14(jsonObj
													.getString("es_chr14"));
										}
										if (jsonObj.isNull("es_chr15") == true) {
											openMenu.setEs_chr15("");
										} else {
											openMenu.setEs_chr15(jsonObj
													.getString("es_chr15"));
										}
										if (jsonObj.isNull("es_chr16") == true) {
											openMenu.setEs_chr16("");
										} else {
											openMenu.setEs_chr16(jsonObj
													.getString("es_chr16"));
										}
										if (jsonObj.isNull("es_chr17") == true) {
											openMenu.setEs_chr17("");
										} else {
											openMenu.setEs_chr17(jsonObj
													.getString("es_chr17"));
										}
										if (jsonObj.isNull("es_chr18") == true) {
											openMenu.setEs_chr18("");
										} else {
											openMenu.setEs_chr18(jsonObj
													.getString("es_chr18"));
										}
										if (jsonObj.isNull("es_chr19") == true) {
											openMenu.setEs_chr19("");
										} else {
											openMenu.setEs_chr19(jsonObj
													.getString("es_chr19"));
										}
										if (jsonObj.isNull("es_chr20") == true) {
											openMenu.setEs_chr20("");
										} else {
											openMenu.setEs_chr20(jsonObj
													.getString("es_chr20"));
										}
										if (jsonObj.isNull("es_chr21") == true) {
											openMenu.setEs_chr21("");
										} else {
											openMenu.setEs_chr21(jsonObj
													.getString("es_chr21"));
										}
										if (jsonObj.isNull("es_chr22") == true) {
											openMenu.setEs_chr22("");
										} else {
											openMenu.setEs_chr22(jsonObj
													.getString("es_chr22"));
										}
										if (jsonObj.isNull("es_chr23") == true) {
											openMenu.setEs_chr23("");
										} else {
											openMenu.setEs_chr23(jsonObj
													.getString("es_chr23"));
										}
										if (jsonObj.isNull("es_chr24") == true) {
											openMenu.setEs_chr24("");
										} else {
											openMenu.setEs_chr24(jsonObj
													.getString("es_chr24"));
										}
										if (jsonObj.isNull("es_chr25") == true) {
											openMenu.setEs_chr25("");
										} else {
											openMenu.setEs_chr25(jsonObj
													.getString("es_chr25"));
										}
										if (jsonObj.isNull("es_chr26") == true) {
											openMenu.setEs_chr26("");
										} else {
											openMenu.setEs_chr26(jsonObj
													.getString("es_chr26"));
										}
										if (jsonObj.isNull("es_chr27") == true) {
											openMenu.setEs_chr27("");
										} else {
											openMenu.setEs_chr27(jsonObj
													.getString("es_chr27"));
										}
										if (jsonObj.isNull("es_chr28") == true) {
											openMenu.setEs_chr28("");
										} else {
											openMenu.setEs_chr28(jsonObj
													.getString("es_chr28"));
										}
										if (jsonObj.isNull("es_chr29") == true) {
											openMenu.setEs_chr29("");
										} else {
											openMenu.setEs_chr29(jsonObj
													.getString("es_chr29"));
										}
										if (jsonObj.isNull("es_num01") == true) {
											openMenu.setEs_num01("");
										} else {
											openMenu.setEs_num01(jsonObj
													.getString("es_num01"));
										}
										if (jsonObj.isNull("es_nbr") == true) {
											openMenu.setEs_nbr("");
										} else {
											openMenu.setEs_nbr(jsonObj
													.getString("es_nbr"));
										}
										if (jsonObj.isNull("es_nbr_line") == true) {
											openMenu.setEs_nbr_line("");
										} else {
											openMenu.setEs_nbr_line(jsonObj
													.getString("es_nbr_line"));
										}

										if (jsonObj.isNull("es_visible01") == true) {
											openMenu.setEs_visible01("");
										} else {
											openMenu.setEs_visible01(jsonObj
													.getString("es_visible01"));
										}
										if (jsonObj.isNull("es_edit01") == true) {
											openMenu.setEs_edit01("");
										} else {
											openMenu.setEs_edit01(jsonObj
													.getString("es_edit01"));
										}
										if (jsonObj.isNull("es_visible02") == true) {
											openMenu.setEs_visible02("");
										} else {
											openMenu.setEs_visible02(jsonObj
													.getString("es_visible02"));
										}
										if (jsonObj.isNull("es_edit02") == true) {
											openMenu.setEs_edit02("");
										} else {
											openMenu.setEs_edit02(jsonObj
													.getString("es_edit02"));
										}
										if (jsonObj.isNull("es_visible03") == true) {
											openMenu.setEs_visible03("");
										} else {
											openMenu.setEs_visible03(jsonObj
													.getString("es_visible03"));
										}
										if (jsonObj.isNull("es_edit03") == true) {
											openMenu.setEs_edit03("");
										} else {
											openMenu.setEs_edit03(jsonObj
													.getString("es_edit03"));
										}
										if (jsonObj.isNull("es_visible04") == true) {
											openMenu.setEs_visible04("");
										} else {
											openMenu.setEs_visible04(jsonObj
													.getString("es_visible04"));
										}
										if (jsonObj.isNull("es_edit04") == true) {
											openMenu.setEs_edit04("");
										} else {
											openMenu.setEs_edit04(jsonObj
													.getString("es_edit04"));
										}
										if (jsonObj.isNull("es_visible05") == true) {
											openMenu.setEs_visible05("");
										} else {
											openMenu.setEs_visible05(jsonObj
													.getString("es_visible05"));
										}
										if (jsonObj.isNull("es_edit05") == true) {
											openMenu.setEs_edit05("");
										} else {
											openMenu.setEs_edit05(jsonObj
													.getString("es_edit05"));
										}
										if (jsonObj.isNull("es_visible06") == true) {
											openMenu.setEs_visible06("");
										} else {
											openMenu.setEs_visible06(jsonObj
													.getString("es_visible06"));
										}
										if (jsonObj.isNull("es_edit06") == true) {
											openMenu.setEs_edit06("");
										} else {
											openMenu.setEs_edit06(jsonObj
													.getString("es_edit06"));
										}
										if (jsonObj.isNull("es_visible07") == true) {
											openMenu.setEs_visible07("");
										} else {
											openMenu.setEs_visible07(jsonObj
													.getString("es_visible07"));
										}
										if (jsonObj.isNull("es_edit07") == true) {
											openMenu.setEs_edit07("");
										} else {
											openMenu.setEs_edit07(jsonObj
													.getString("es_edit07"));
										}
										if (jsonObj.isNull("es_visible08") == true) {
											openMenu.setEs_visible08("");
										} else {
											openMenu.setEs_visible08(jsonObj
													.getString("es_visible08"));
										}
										if (jsonObj.isNull("es_edit08") == true) {
											openMenu.setEs_edit08("");
										} else {
											openMenu.setEs_edit08(jsonObj
													.getString("es_edit08"));
										}
										if (jsonObj.isNull("es_visible09") == true) {
											openMenu.setEs_visible09("");
										} else {
											openMenu.setEs_visible09(jsonObj
													.getString("es_visible09"));
										}
										if (jsonObj.isNull("es_edit09") == true) {
											openMenu.setEs_edit09("");
										} else {
											openMenu.setEs_edit09(jsonObj
													.getString("es_edit09"));
										}
										if (jsonObj.isNull("es_visible10") == true) {
											openMenu.setEs_visible10("");
										} else {
											openMenu.setEs_visible10(jsonObj
													.getString("es_visible10"));
										}
										if (jsonObj.isNull("es_edit10") == true) {
											openMenu.setEs_edit10("");
										} else {
											openMenu.setEs_edit10(jsonObj
													.getString("es_edit10"));
										}
										if (jsonObj.isNull("es_visible11") == true) {
											openMenu.setEs_visible11("");
										} else {
											openMenu.setEs_visible11(jsonObj
													.getString("es_visible11"));
										}
										if (jsonObj.isNull("es_edit11") == true) {
											openMenu.setEs_edit11("");
										} else {
											openMenu.setEs_edit11(jsonObj
													.getString("es_edit11"));
										}
										if (jsonObj.isNull("es_visible12") == true) {
											openMenu.setEs_visible12("");
										} else {
											openMenu.setEs_visible12(jsonObj
													.getString("es_visible12"));
										}
										if (jsonObj.isNull("es_edit12") == true) {
											openMenu.setEs_edit12("");
										} else {
											openMenu.setEs_edit12(jsonObj
													.getString("es_edit12"));
										}
										if (jsonObj.isNull("es_visible13") == true) {
											openMenu.setEs_visible13("");
										} else {
											openMenu.setEs_visible13(jsonObj
													.getString("es_visible13"));
										}
										if (jsonObj.isNull("es_edit13") == true) {
											openMenu.setEs_edit13("");
										} else {
											openMenu.setEs_edit13(jsonObj
													.getString("es_edit13"));
										}
										if (jsonObj.isNull("es_visible14") == true) {
											openMenu.setEs_visible14("");
										} else {
											openMenu.setEs_visible14(jsonObj
													.getString("es_visible14"));
										}
										if (jsonObj.isNull("es_edit14") == true) {
											openMenu.setEs_edit14("");
										} else {
											openMenu.setEs_edit14(jsonObj
													.getString("es_edit14"));
										}
										if (jsonObj.isNull("es_visible15") == true) {
											openMenu.setEs_visible15("");
										} else {
											openMenu.setEs_visible15(jsonObj
													.getString("es_visible15"));
										}
										if (jsonObj.isNull("es_edit15") == true) {
											openMenu.setEs_edit15("");
										} else {
											openMenu.setEs_edit15(jsonObj
													.getString("es_edit15"));
										}
										if (jsonObj.isNull("es_visible16") == true) {
											openMenu.setEs_visible16("");
										} else {
											openMenu.setEs_visible16(jsonObj
													.getString("es_visible16"));
										}
										if (jsonObj.isNull("es_edit16") == true) {
											openMenu.setEs_edit16("");
										} else {
											openMenu.setEs_edit16(jsonObj
													.getString("es_edit16"));
										}
										if (jsonObj.isNull("es_visible17") == true) {
											openMenu.setEs_visible17("");
										} else {
											openMenu.setEs_visible17(jsonObj
													.getString("es_visible17"));
										}
										if (jsonObj.isNull("es_edit17") == true) {
											openMenu.setEs_edit17("");
										} else {
											openMenu.setEs_edit17(jsonObj
													.getString("es_edit17"));
										}
										if (jsonObj.isNull("es_visible18") == true) {
											openMenu.setEs_visible18("");
										} else {
											openMenu.setEs_visible18(jsonObj
													.getString("es_visible18"));
										}
										if (jsonObj.isNull("es_edit18") == true) {
											openMenu.setEs_edit18("");
										} else {
											openMenu.setEs_edit18(jsonObj
													.getString("es_edit18"));
										}
										if (jsonObj.isNull("es_visible19") == true) {
											openMenu.setEs_visible19("");
										} else {
											openMenu.setEs_visible19(jsonObj
													.getString("es_visible19"));
										}
										if (jsonObj.isNull("es_edit19") == true) {
											openMenu.setEs_edit19("");
										} else {
											openMenu.setEs_edit19(jsonObj
													.getString("es_edit19"));
										}
										if (jsonObj.isNull("es_visible20") == true) {
											openMenu.setEs_visible20("");
										} else {
											openMenu.setEs_visible20(jsonObj
													.getString("es_visible20"));
										}
										if (jsonObj.isNull("es_edit20") == true) {
											openMenu.setEs_edit20("");
										} else {
											openMenu.setEs_edit20(jsonObj
													.getString("es_edit20"));
										}

										openMenu.setPubliclist("");
										openMenu.setChildcount("");
										openMenu.setFatherid(this.in_lot_no);
										openMenu.setMenutype("");
										openMenu.setAppcode(this.appcode);
										openMenu.setBlocid(Common.get(IndexActivity.myIndexActivity,
												"commonBlocId"));

										if (!jsonObj.isNull("line")) {
											if (!vvline.equals("")
													&& !vvline.equals(jsonObj
															.getString("line"))) {
												OpenMenu openMenu2 = new OpenMenu();
												openMenu2.setMenuid(vvline);
												openMenu2
														.setLstdatad006(d006List);
												bcList.add(openMenu2);

												d006List = new ArrayList<DataD006>();
											}

											DataD006 modelDataD006 = new DataD006();
											if (jsonObj.isNull("col") == true) {
												modelDataD006.setCol("");
											} else {
												modelDataD006.setCol(jsonObj
														.getString("col"));
											}
											if (jsonObj.isNull("value") == true) {
												modelDataD006.setValue("");
											} else {
												modelDataD006.setValue(jsonObj
														.getString("value"));
											}
											if (jsonObj.isNull("list") == true) {
												modelDataD006.setList("");
											} else {
												modelDataD006.setList(jsonObj
														.getString("list"));
											}
											if (jsonObj.isNull("edit") == true) {
												modelDataD006.setEdit("");
											} else {
												modelDataD006.setEdit(jsonObj
														.getString("edit"));
											}
											if (jsonObj.isNull("mean") == true) {
												modelDataD006.setMean("");
											} else {
												modelDataD006.setMean(jsonObj
														.getString("mean"));
											}
											modelDataD006.setDataid(jsonObj
													.getString("line"));
											d006List.add(modelDataD006);
											vvline = jsonObj.getString("line");

											if (jsonArray.length() == i + 1) {
												OpenMenu openMenu2 = new OpenMenu();
												openMenu2.setMenuid(jsonObj
														.getString("line"));
												openMenu2
														.setLstdatad006(d006List);
												bcList.add(openMenu2);

												d006List = new ArrayList<DataD006>();
											}
										} else {
											bcList.add(openMenu);
										}
									}
									if (!d006List.isEmpty()) {
										OpenMenu openMenu2 = new OpenMenu();
										openMenu2.setMenuid(vvline);
										openMenu2.setLstdatad006(d006List);
										bcList.add(openMenu2);
									}

									// Success is 3148 here rather than 3048.
									msg.what = 3148;
									msg.obj = bcList;
								}
							}
						} else {
							// No data is 4149 here rather than 4049.
							msg.what = 4149;
							msg.obj = "查无资料";
						}
					} else {
						if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_app_overdue)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_app_overdue);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_overdue)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_user_overdue);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete
								|| jsonObject
										.getString("code")
										.equals(Common.status_lannelor_yong_frame_user_delete)) {
							Intent intent = new Intent(
									Common.com_lannelor_yong_frame_user_delete);
							IndexActivity.myIndexActivity.sendBroadcast(intent);
						} else if (jsonObject.getString("code") == "1022"
								|| jsonObject.getString("code").equals(
										"1022")) {
							// 1022 is also reported as 4149.
							msg.what = 4149;
							msg.obj = "查无资料";
						} else {
							msg.what = 4148;
							msg.obj = jsonObject.getString("msg");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4148;
					msg.obj = "请求失败";
				} finally {

					// 结束获取数据
					Common.sendCommonMessage(handler, msg);
				}
			} else {
				// An empty reply is 4150 here rather than 4050.
				msg.what = 4150;
				msg.obj = "网络问题";
				// 结束获取数据
				Common.sendCommonMessage(handler, msg);
			}
		}
	}

	/**
	 * Starts the second lot worker; watch the handler for 3148, 4148, 4149 or 4150.
	 */
	public void getLotinfo2ListMethod(String pageUrl,String apicode, String appcode,String in_lot_no,String in_lot_no2) {
		this.loaderLotinfo2ListThread = new LoaderLotinfo2ListThread(pageUrl,apicode,appcode,in_lot_no,in_lot_no2);
		this.loaderLotinfo2ListThread.start();
	}

}
