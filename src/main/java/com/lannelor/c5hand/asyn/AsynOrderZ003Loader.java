/*
 * Runs two kinds of server requests on new background threads and reports each outcome to a
 * caller-supplied Handler through Common.sendCommonMessage. The lot lookup sends a GET with
 * session values read through IndexActivity.myIndexActivity, turns the JSON array it gets back
 * into OpenMenu rows, and sends them with what 3048, or sends an error with 4048, 4049 or 4050.
 * Some server status codes broadcast an Intent instead. The save path posts up to four name/value
 * pairs plus appCode, replies with what 2000 or 2001, and may broadcast a follow-up Intent. Each
 * public call starts a new thread, so several requests can run at the same time.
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
 * Holds no request state of its own beyond the Handler; each public method packs its arguments
 * into a new Thread subclass and starts it at once, and results arrive only as Messages on that
 * Handler or as broadcasts.
 */
public class AsynOrderZ003Loader {
    /**
     * Receives every result Message from both worker threads; it is read from the worker thread,
     * not the caller's thread.
     */
    private Handler handler;
    /**
     * Only ever written: each getLotinfoListMethod call replaces it with the newly started thread,
     * and an earlier thread keeps running on its own.
     */
    private LoaderLotinfoListThread loaderLotinfoListThread;

    private LoaderCommonSaveThread loaderCommonSaveThread;

    /**
     * Leaves handler null, so result delivery then depends on how Common.sendCommonMessage treats
     * a null Handler.
     */
    public AsynOrderZ003Loader() {

    }

    /**
     * The Handler given here is the one both threads post to, so its handleMessage must know the
     * what codes 3048, 4048, 4049, 4050, 2000 and 2001.
     */
    public AsynOrderZ003Loader(Handler handler) {
        this.handler = handler;
    }

    /**
     * 取批次资料
     */
    public void getLotinfoListMethod(String pageUrl, String apicode, String appcode, String in_lot_no, String in_lot_no2) {
        // Returns at once; the lot data arrives later on the Handler. in_lot_no2 is optional and
        // is sent as in_sys_code only when it is non-null and non-empty.
        loaderLotinfoListThread = new LoaderLotinfoListThread(pageUrl, apicode, appcode, in_lot_no, in_lot_no2);
        loaderLotinfoListThread.start();
    }


    /**
     * 普通保存数据
     */
    public void addCommonSaveDataAction(String pageUrl, String appcode, String strName1, String strValue1, String strName2, String strValue2, String strName3, String strValue3, String strName4, String strValue4) {
        // Empty names drop their pair from the request, but none of the four names may be null,
        // because run calls equals on each and a null name ends in the 2001 "异常失败" reply.
        loaderCommonSaveThread = new LoaderCommonSaveThread(pageUrl, appcode, strName1, strValue1,strName2, strValue2, strName3, strValue3, strName4, strValue4);
        loaderCommonSaveThread.start();
    }


    /**
     * 数据加载
     */
    private class LoaderLotinfoListThread extends Thread {
        private String pageUrl;
        private String apicode;
        private String appcode;
        private String in_lot_no;
        private String in_lot_no2;


        /**
         * Only copies the arguments; all network and parsing work happens in run on the new
         * thread.
         */
        public LoaderLotinfoListThread(String pageUrl, String apicode, String appcode, String in_lot_no, String in_lot_no2) {
            super();
            this.pageUrl = pageUrl;
            this.apicode = apicode;
            this.appcode = appcode;
            this.in_lot_no = in_lot_no;
            this.in_lot_no2 = in_lot_no2;


        }

        /**
         * Builds the URL, sends the GET, parses the reply, and fills one Message whose what code
         * tells the Handler which case occurred.
         */
        public void run() {
            String url = "";
            String strResultData = "";
            Message msg = new Message();
            // 去掉接口路径，只保留服务器根地址
            pageUrl = Common.serverBase(pageUrl, "usererporderdata");


            // Plain concatenation: base B and apicode X give B + "usererporderdata!X.do", so the
            // base must already end in whatever separator the server path needs.
            url = pageUrl + "usererporderdata!" + apicode + ".do";

            HashMap<String, String> map = new HashMap<String, String>();
            // The token, user id and bloc id are read through the static
            // IndexActivity.myIndexActivity, which must be set before this thread runs.
            map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
            map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
            map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
            map.put("appCode", appcode);
            map.put("in_lot_no", in_lot_no);
            // Adds in_sys_code only when a second value was given, so the server sees it as absent
            // rather than empty.
            if (in_lot_no2 != null && !in_lot_no2.equals("")) {
                map.put("in_sys_code", in_lot_no2);
            }

            //传递参数
            String responseData = Common.httpRequestForServerByGet(url, map);

            // 校验返回内容是否为空
            if (!StringUtils.isNotEmpty(responseData)) {
                // This branch is outside the try/finally below, so its own send is the only
                // message for an empty reply.
                msg.what = 4050;
                msg.obj = "网络问题";
                Common.sendCommonMessage(handler, msg);
            } else {
                try {
                    // A body that is not a JSON object, or one without a "code" key, throws
                    // JSONException and ends in what 4048 "请求失败".
                    JSONObject jsonObject = new JSONObject(responseData);
                    // 回调信息
                    if (jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0")
                            || jsonObject.getString("code") == "200" || jsonObject.getString("code").equals("200")) {
                        // Set before the result is checked; an empty result below changes it to
                        // 4049.
                        msg.what = 3048;

                        strResultData = jsonObject.getString("result");
                        // Treats a missing or blank result, or the text "null" that getString
                        // gives for a JSON null, as no data.
                        if (strResultData != null && !strResultData.trim().equals("") && !strResultData.trim().equals("null")) {

                            ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
                            // result must hold a JSON array as text; "[]" gives what 3048 with an
                            // empty list, not 4049.
                            JSONArray jsonArray = new JSONArray(strResultData);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                OpenMenu openMenu = new OpenMenu();

                                //循环赋值
                                //回调数据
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
                                if (jsonObj.isNull("es_num01")) {
                                    openMenu.setEs_num01("");
                                } else {
                                    openMenu.setEs_num01(jsonObj.getString("es_num01"));
                                }


                                // These fields do not come from the reply; fatherid gets the
                                // queried lot number so each row can be tied back to this query.
                                openMenu.setPubliclist("");
                                openMenu.setChildcount("");
                                openMenu.setFatherid(in_lot_no);
                                openMenu.setMenutype("");

                                openMenu.setAppcode(appcode);
                                // The same bloc id that was sent in the request is stamped on
                                // every row.
                                openMenu.setBlocid(Common.get(IndexActivity.myIndexActivity, "commonBlocId"));

                                bcList.add(openMenu);
                            }


                            // The Handler receives the ArrayList of OpenMenu itself as msg.obj,
                            // one entry per array element in server order.
                            msg.obj = bcList;

                        } else {
                            msg.what = 4049;
                            msg.obj = "查无资料";

                        }

                    } else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)) {
                        //应用过期
                        Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
                        // In this and the next two broadcast branches msg keeps its default what 0
                        // and null obj, yet it is still sent by the finally block.
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                    } else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)) {
                        //用户过期
                        Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                    } else if (jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)) {
                        //用户删除
                        Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                    } else {
                        // Code 1022 is reported the same way as an empty result, what 4049 "查无资料".
                        if (jsonObject.getString("code") == "1022" || jsonObject.getString("code").equals("1022")) {
                            msg.what = 4049;
                            msg.obj = "查无资料";
                        } else {
                            msg.what = 4048;
                            // Shows the server's own text; if "msg" is missing, getString throws
                            // and the catch below changes this to 4048 "请求失败".
                            msg.obj = jsonObject.getString("msg");
                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    // Any parse failure becomes a generic 4048 so the Handler still gets exactly
                    // one reply.
                    msg.what = 4048;
                    msg.obj = "请求失败";

                } finally {
                    // Runs for every non-empty body, including the broadcast branches, so one
                    // Message per request reaches the Handler.
                    Common.sendCommonMessage(handler, msg);
                }
            }
        }
    }


    /**
     * 数据保存
     */
    private class LoaderCommonSaveThread extends Thread {
        /**
         * Created once per thread object; the branches of run fill it and the finally block sends
         * it.
         */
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

        /**
         * Keeps the four pairs as given; filtering of empty names happens in run.
         */
        public LoaderCommonSaveThread(String pageUrl, String appcode, String strName1, String strValue1, String strName2, String strValue2, String strName3, String strValue3, String strName4, String strValue4) {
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


        /**
         * Posts the pairs and maps the reply to what 2000 or 2001; every return inside the try
         * still passes through the finally that sends msg.
         */
        public void run() {
            try {
                JSONObject jsonObj = null;
                String url = "";
                String responseData = "";
                // pageUrl is used unchanged as the POST target, unlike the lookup, which rebuilds
                // its URL.
                url = pageUrl;
                HashMap<String, String> params = new HashMap<String, String>();
                // A pair is skipped only when its name is exactly "", so a pair with a name and an
                // empty value is still sent.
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

                // appCode is added only when the URL text does not contain "appCode=": for
                // "…/save.do?appCode=A1" the parameter is not added again, while for "…/save.do"
                // it is.
                if (pageUrl.indexOf("appCode=") <= -1) {
                    params.put("appCode", appcode);
                }

                //传递参数
                responseData = Common.httpPostDataAndFile(url, params);

                // 校验返回内容是否为空
                if (!StringUtils.isNotEmpty(responseData)) {
                    // An empty reply is reported as what 2001 "网络异常" through the finally block.
                    msg.what = 2001;
                    msg.obj = "网络异常";
                } else {
                    try {
                        jsonObj = new JSONObject(responseData);
                        // 回调信息
                        String code = jsonObj.getString("code");
                        // An empty code returns with msg still what 0 and obj null, and that
                        // message is sent anyway.
                        if (!StringUtils.isNotEmpty(code)) {
                            return;
                        } else if ("1".equals(code)) {
                            msg.what = 2000;
                            // A success reply must carry "data"; without it getString throws and
                            // the inner catch reports 2001 "JSON失败".
                            msg.obj = jsonObj.getString("data");

                            if (!jsonObj.isNull("outqty")) {
                                String outqty = jsonObj.getString("outqty");
                                // The broadcast carries strValue1 as "did", so callers put the
                                // record id in the first value when they want this update.
                                Intent intent1 = new Intent("updateActionOutQty");
                                intent1.putExtra("did", strValue1);
                                intent1.putExtra("data", outqty);
                                IndexActivity.myIndexActivity.sendBroadcast(intent1);
                            }
                            // Returning here still sends the 2000 message from the outer finally.
                            return;
                        } else {
                            msg.what = 2001;
                            try {
                                // Falls back to the "msg" field when "data" is missing; if both
                                // are missing the inner catch reports 2001 "JSON失败".
                                msg.obj = jsonObj.getString("data");
                            } catch (Exception e2) {
                                msg.obj = jsonObj.getString("msg");
                            }

                            // Stays "" when the reply has no sYesData, so the broadcast below goes
                            // out either way.
                            String strsYesData = "";
                            if (!jsonObj.isNull("sYesData")) {
                                strsYesData = jsonObj.getString("sYesData");
                            }

                            // Sent on every non-"1" code, with an empty data extra when the server
                            // gave none.
                            Intent intent1 = new Intent("deleteYesSaveData1");
                            intent1.putExtra("data", strsYesData);
                            IndexActivity.myIndexActivity.sendBroadcast(intent1);
                            return;
                        }
                    } catch (Exception e) {
                        // Handles JSON errors from the reply, including those from the fallback
                        // read above, and leaves what 2001 for the finally block to send.
                        Log.e("HDD", "JSON异常" + e.getMessage());
                        msg.what = 2001;
                        msg.obj = "JSON失败";
                        return;
                    }
                }
            } catch (Exception e) {
                // Handles failures before or during the POST, such as a null name or null pageUrl,
                // so the Handler still gets what 2001.
                Log.e("HDD", "异常" + e.getMessage());
                msg.what = 2001;
                msg.obj = "异常失败";
                return;
            } finally {
                // 通知主线程结束更新界面
                Common.sendCommonMessage(handler, msg);
            }
        }
    }


}
