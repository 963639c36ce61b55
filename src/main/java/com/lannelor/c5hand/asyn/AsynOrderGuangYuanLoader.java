/*
 * Runs each server call of an order and lot workflow on its own background thread and reports the
 * outcome to one Android Handler as a Message: msg.what is a result code and msg.obj holds a list
 * or a text. Each public method builds and starts a private Thread subclass. The thread reads
 * credentials through Common.get using the static IndexActivity, fills a parameter map, calls
 * Common's GET or POST helper, parses the JSON reply and, for some replies, broadcasts Intents
 * through that activity. Most threads build their address with getServiceBaseUrl plus
 * usererporderguangyuan!action.do, and the list loaders also clear and refill data through
 * IndexActivity.myDataSource before the message is sent.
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
 * 用来创建 异步类  调接口
 */
public class AsynOrderGuangYuanLoader {
    /**
     * Each loader field keeps only the thread started by the latest call of its public method. A
     * second call replaces the reference without stopping or joining the earlier thread, so two
     * requests of the same kind can be in flight at once, and their messages reach the handler in
     * whatever order the server answers.
     */
    private LoaderSendMessageThread loaderSendMessageThread;
    private LoaderCommonSaveThread loaderCommonSaveThread;
    private LoaderCommon1SaveThread loaderCommon1SaveThread;
    private LoaderCommon2SaveThread loaderCommon2SaveThread;
    private LoaderLotinfoListThread loaderLotinfoListThread;
    private LoaderLotinfo2ListThread loaderLotinfo2ListThread;
    private LoaderCommonDeleteThread loaderCommonDeleteThread;
    private LoaderUserMstrListThread loaderUserMstrListThread;
    private LoaderEmpMstrListThread loaderEmpMstrListThread;
    private LoaderLocMstrListThread loaderLocMstrListThread;
    private LoaderDeptMstrListThread loaderDeptMstrListThread;
    private LoaderOpenSearchThread loaderOpenSearchThread;
    /**
     * The single handler every worker reports to. The loaders reuse codes such as 3048, 4048 and
     * 4049, so a receiver that starts more than one kind of request must tell the results apart by
     * what it asked for, or by the type held in msg.obj.
     */
    private Handler handler;

    /**
     * Leaves handler null. LoaderOpenSearchThread calls handler.sendMessage directly, which throws
     * NullPointerException on a null reference, so its results need the constructor that takes a
     * Handler. The other threads pass the null on to Common.sendCommonMessage.
     */
    public AsynOrderGuangYuanLoader() {
    }

    /**
     * The handler given here is shared by all threads started from this instance, and every result
     * message is delivered through it.
     */
    public AsynOrderGuangYuanLoader(Handler handler) {
        this.handler = handler;

    }

    /**
     * Rebuilds the service base from a page address. Example: an https page address whose path is
     * host/app/usererporderguangyuan!list.do keeps the https scheme, and the rest is cut at the
     * first usererporderguangyuan, which gives the https scheme plus host/app/. A null pageUrl
     * throws NullPointerException at startsWith.
     */
    private static String getServiceBaseUrl(String pageUrl) {
        String scheme = "http://";
        String rest = pageUrl;
        // Only an https prefix is kept as https. Any other input, including one that has no scheme
        // at all, is returned with the http scheme in front.
        if (pageUrl.startsWith("https://")) {
            scheme = "https://";
            rest = pageUrl.substring("https://".length());
        }
        // The replace removes every occurrence of the plain http prefix in rest, so an http input
        // does not end up with two schemes. When the marker word is absent, split returns the
        // whole string, and the result is the full address after its scheme.
        return scheme + rest.replace("http://", "").split("usererporderguangyuan")[0];
    }

    /**
     * Starts a LoaderLotinfoListThread and returns at once. The result arrives later on handler:
     * 3048 with an ArrayList of OpenMenu, 4048 with a text, 4049 for no data, or 4050 when the
     * reply is empty. An account broadcast or an empty result array leaves what at 0.
     */
    public void getLotinfoListMethod(String pageUrl,String apicode,String appcode,String in_lot_no,String in_lot_no2) {
        loaderLotinfoListThread = new LoaderLotinfoListThread(pageUrl,apicode,appcode,in_lot_no,in_lot_no2);
        loaderLotinfoListThread.start();
    }

    /**
     * Worker for one lot lookup. It calls the apicode action by GET with the lot value and a
     * second value, then turns the result rows into OpenMenu entries. Adjacent rows that share a
     * line key are grouped into DataD006 child lists.
     */
    private class LoaderLotinfoListThread extends Thread {
        private String pageUrl;
        private String apicode;
        private String appcode;
        private String in_lot_no;   // 批次
        /**
         * Second caller value. It is sent to the server under the name in_num and is not used
         * anywhere else.
         */
        private String in_lot_no2;

        /**
         * Only stores the arguments. No request is made until start() runs run() on the new
         * thread.
         */
        public LoaderLotinfoListThread(String pageUrl,String apicode,String appcode,String in_lot_no,String in_lot_no2) {
            this.pageUrl = pageUrl;
            this.apicode = apicode;
            this.appcode = appcode;
            this.in_lot_no = in_lot_no;
            this.in_lot_no2 = in_lot_no2;
        }
        /**
         * run() does the whole request on this worker thread: base address, credentials, GET, a
         * check of the reply code, parsing of the array with line grouping, and then one Message
         * handed to Common.sendCommonMessage together with handler.
         */
        @Override
        public void run() {
            // 请求API
            // 传访问的URL
            // 获取返回的数据
            Message msg = new Message();
            // Replaces the caller's page address with its base (see getServiceBaseUrl). A null
            // pageUrl throws here, before the try block, so the thread ends without sending any
            // message.
            pageUrl = getServiceBaseUrl(pageUrl);
            // Example: a base ending in app/ with apicode list_lot gives
            // app/usererporderguangyuan!list_lot.do. apicode is inserted as given, so the caller
            // chooses the server action.
            String url = pageUrl + "usererporderguangyuan!"+apicode+".do";
            HashMap<String, String> map = new HashMap<String, String>();
            // The token, user id and bloc id are read through Common.get, with the static
            // IndexActivity.myIndexActivity as context, at the moment each request runs. They are
            // not captured when the loader is built.
            map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
            map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
            map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
            map.put("appCode", appcode);
            // btmac is sent only when both the activity and its m_bt_mac are non-null. Otherwise
            // the key is left out of the map rather than sent empty.
            if(IndexActivity.myIndexActivity!=null&&IndexActivity.myIndexActivity.m_bt_mac!=null)
                map.put("btmac", IndexActivity.myIndexActivity.m_bt_mac);
            // The same lot value goes out twice, under in_wo_no and under in_lot_no.
            map.put("in_wo_no", in_lot_no);
            map.put("in_lot_no", in_lot_no);
            map.put("in_num", in_lot_no2);
            // Blocking GET. This wait is the reason the work runs on its own thread. A null or
            // empty reply takes the 4050 branch at the end.
            String responseData = Common.httpRequestForServerByGet(url, map);
            if (StringUtils.isNotEmpty(responseData)) {
                try {
                    // A reply that is not a JSON object throws JSONException, and the catch turns
                    // it into 4048 with the generic failure text.
                    JSONObject jsonObject = new JSONObject(responseData); // 取得到JSONObject数据
                    // The equals tests decide the branch. A code of 0 or 200 goes on to parse
                    // result, and any other code is an error. A reply with no code key makes
                    // getString throw, which also ends as 4048.
                    if (jsonObject.getString("code") != "0"
                            && !jsonObject.getString("code").equals("0")
                            && jsonObject.getString("code") != "200"
                            && !jsonObject.getString("code").equals("200")) {

                        // 应用帐号过期时广播通知
                        if (jsonObject.getString("code") != Common.status_lannelor_yong_frame_app_overdue
                                && !jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)) {
                            // 用户帐号过期时广播通知
                            if (jsonObject.getString("code") != Common.status_lannelor_yong_frame_user_overdue
                                    && !jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)) {
                                // 用户被删除时广播通知
                                if (jsonObject.getString("code") != Common.status_lannelor_yong_frame_user_delete
                                        && !jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)) {
                                    // 1022 表示查无数据
                                    if (jsonObject.getString("code") != "1022"
                                            && !jsonObject.getString("code").equals("1022")) {
                                        // Any other error code hands on the server's msg text. If
                                        // msg is missing, getString throws and the catch replaces
                                        // this with the generic failure text.
                                        msg.what = 4048;
                                        msg.obj = jsonObject.getString("msg");// 页面
                                        // 警示语  普通异常
                                    } else {  // 查无数据
                                        // Code 1022 becomes 4049 with the fixed no-data text, the
                                        // same as an empty result further down.
                                        msg.what = 4049;
                                        msg.obj = "查无资料";
                                    }

                                } else {
                                    // The three account-state branches only broadcast. msg.what
                                    // keeps its default 0 and msg.obj stays null, yet the finally
                                    // block still sends that message, so the handler also receives
                                    // a what-0 message.
                                    Intent intent = new Intent(
                                            Common.com_lannelor_yong_frame_user_delete);// 将事件广播出去
                                    IndexActivity.myIndexActivity.sendBroadcast(intent);
                                }

                            } else {
                                // The user-overdue code broadcasts and then sends the what-0
                                // message from finally.
                                Intent intent = new Intent(
                                        Common.com_lannelor_yong_frame_user_overdue);// 将事件广播出去
                                IndexActivity.myIndexActivity.sendBroadcast(intent);
                            }

                        } else {
                            // The app-overdue code is tested first of the three. The broadcast
                            // dereferences IndexActivity.myIndexActivity directly; if it is null,
                            // the NullPointerException is not a JSONException, so finally sends
                            // the what-0 message and the exception then ends the thread.
                            Intent intent = new Intent(
                                    Common.com_lannelor_yong_frame_app_overdue);// 将事件广播出去
                            IndexActivity.myIndexActivity.sendBroadcast(intent);
                        }

                    } else {

                        // 返回 0 或 200 时解析 result
                        String strResultData = jsonObject.getString("result");

                        // A JSON null result comes back from getString as the text null, which
                        // this test treats like a blank string. A missing result key throws
                        // instead and ends as 4048.
                        if (strResultData == null
                                || strResultData.trim().equals("")
                                || strResultData.trim().equals("null")) {
                            // 查无数据
                            msg.what = 4049;
                            msg.obj = "查无资料";

                        } else {
                            // Holds the top-level entries for the handler: plain OpenMenu rows and
                            // one OpenMenu per line group, whose menuid is the line key and whose
                            // lstdatad006 holds the children.
                            ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
                            // result must hold a JSON array as text. An object or any other text
                            // throws JSONException and ends as 4048.
                            JSONArray jsonArray = new JSONArray(
                                    strResultData);
                            // An empty array sets neither what nor obj, so the handler receives
                            // what 0 with a null obj.
                            if (jsonArray.length() > 0) {
                                // The first row decides the mode. Only when its col, trimmed, is
                                // exactly msg and its value is not blank is the reply read as a
                                // notice. Example: a first row with col msg and value lot closed
                                // gives 4048 with that text, while col msg with a blank value
                                // falls through to normal parsing.
                                if (jsonArray.getJSONObject(0).isNull("col") || !jsonArray.getJSONObject(0).getString("col").trim().equals("msg")
                                        || jsonArray.getJSONObject(0).isNull("value") || jsonArray.getJSONObject(0).getString("value").trim().equals("")) {
                                    // 如果有关联子表
                                    String vvline = "";
                                    // vvline is the line key of the group being filled and
                                    // d006List holds its rows. An empty vvline means no group has
                                    // started yet.
                                    ArrayList<DataD006> d006List = new ArrayList<DataD006>();
                                    // Rows are handled in array order, and the grouping depends on
                                    // that order: rows with the same line key form one group only
                                    // while they are adjacent.
                                    for (int i = 0; i < jsonArray
                                            .length(); i++) {
                                        JSONObject jsonObj = jsonArray
                                                .getJSONObject(i);
                                        // Every field is filled for every row. For a row that has
                                        // a line key, this OpenMenu is built and then dropped,
                                        // because only rows without a line key are added as they
                                        // are.
                                        OpenMenu openMenu = new OpenMenu();
                                        // isNull is true both for a missing key and for a JSON
                                        // null, so each optional field becomes an empty string
                                        // instead of throwing. The same rule applies to every
                                        // field copied below.
                                        if (jsonObj.isNull("dataid")) {
                                            openMenu.setMenuid("");
                                        } else {
                                            openMenu.setMenuid(jsonObj.getString("dataid"));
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

                                        // col, value, list, edit and mean are copied onto the flat
                                        // row here. For rows with a line key, they are read again
                                        // further down into the DataD006 child.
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
                                        // es_chr00 is always set to the text 0 and is never read
                                        // from the reply, unlike es_chr01 to es_chr29.
                                        openMenu.setEs_chr00("0");
                                        // es_chr01 to es_chr29 all follow one rule: missing or
                                        // null becomes empty text, and any other value is stored
                                        // as getString renders it, so a number arrives as its
                                        // decimal text.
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
                                        if (jsonObj.isNull("es_chr21")) {
                                            openMenu.setEs_chr21("");
                                        } else {
                                            openMenu.setEs_chr21(jsonObj.getString("es_chr21"));
                                        }
                                        if (jsonObj.isNull("es_chr22")) {
                                            openMenu.setEs_chr22("");
                                        } else {
                                            openMenu.setEs_chr22(jsonObj.getString("es_chr22"));
                                        }
                                        if (jsonObj.isNull("es_chr23")) {
                                            openMenu.setEs_chr23("");
                                        } else {
                                            openMenu.setEs_chr23(jsonObj.getString("es_chr23"));
                                        }
                                        if (jsonObj.isNull("es_chr24")) {
                                            openMenu.setEs_chr24("");
                                        } else {
                                            openMenu.setEs_chr24(jsonObj.getString("es_chr24"));
                                        }
                                        if (jsonObj.isNull("es_chr25")) {
                                            openMenu.setEs_chr25("");
                                        } else {
                                            openMenu.setEs_chr25(jsonObj.getString("es_chr25"));
                                        }
                                        if (jsonObj.isNull("es_chr26")) {
                                            openMenu.setEs_chr26("");
                                        } else {
                                            openMenu.setEs_chr26(jsonObj.getString("es_chr26"));
                                        }
                                        if (jsonObj.isNull("es_chr27")) {
                                            openMenu.setEs_chr27("");
                                        } else {
                                            openMenu.setEs_chr27(jsonObj.getString("es_chr27"));
                                        }
                                        if (jsonObj.isNull("es_chr28")) {
                                            openMenu.setEs_chr28("");
                                        } else {
                                            openMenu.setEs_chr28(jsonObj.getString("es_chr28"));
                                        }
                                        if (jsonObj.isNull("es_chr29")) {
                                            openMenu.setEs_chr29("");
                                        } else {
                                            openMenu.setEs_chr29(jsonObj.getString("es_chr29"));
                                        }

                                        // es_num01 is also kept as text. No number parsing happens
                                        // here, so a malformed number cannot break the loop.
                                        if (jsonObj.isNull("es_num01")) {
                                            openMenu.setEs_num01("");
                                        } else {
                                            openMenu.setEs_num01(jsonObj.getString("es_num01"));
                                        }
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

                                        // Twenty pairs, es_visible and es_edit numbered 01 to 20,
                                        // are copied with the same empty-text rule.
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
                                        // These fields are not in the reply. fatherid ties the row
                                        // to the lot value passed in, appcode to the caller's
                                        // value, and blocid is read again from settings for each
                                        // row.
                                        openMenu.setPubliclist("");
                                        openMenu.setChildcount("");
                                        openMenu.setFatherid(in_lot_no);
                                        openMenu.setMenutype("");
                                        openMenu.setAppcode(appcode);
                                        openMenu.setBlocid(Common.get(
                                                IndexActivity.myIndexActivity,
                                                "commonBlocId"));

                                        // A row with a line key becomes a DataD006 child rather
                                        // than a top-level entry. Example with keys A, A, B: the
                                        // first B closes the two A rows as one group and starts B,
                                        // and the last-row check closes B, which gives two group
                                        // entries.
                                        if (!jsonObj.isNull("line")) {
                                            // A change of key closes the previous group. The first
                                            // keyed row skips this because vvline is still empty.
                                            // Keys A, B, A give three groups, not two.
                                            if (!vvline.equals("")&&!vvline.equals(jsonObj.getString("line"))) {
                                                OpenMenu openMenu2 = new OpenMenu();
                                                openMenu2.setMenuid(vvline);
                                                openMenu2.setLstdatad006(d006List);
                                                bcList.add(openMenu2);
                                                // A new list is needed because the group just added
                                                // keeps its reference to the old one.
                                                d006List = new ArrayList<DataD006>();
                                            }
                                            // The child keeps only col, value, list, edit and
                                            // mean, with the line key as its dataid.
                                            DataD006 modelDataD006 = new DataD006();
                                            if (jsonObj.isNull("col")) {
                                                modelDataD006.setCol("");
                                            } else {
                                                modelDataD006.setCol(jsonObj.getString("col"));
                                            }
                                            if (jsonObj.isNull("value")) {
                                                modelDataD006.setValue("");
                                            } else {
                                                modelDataD006.setValue(jsonObj.getString("value"));
                                            }
                                            if (jsonObj.isNull("list")) {
                                                modelDataD006.setList("");
                                            } else {
                                                modelDataD006.setList(jsonObj.getString("list"));
                                            }
                                            if (jsonObj.isNull("edit")) {
                                                modelDataD006.setEdit("");
                                            } else {
                                                modelDataD006.setEdit(jsonObj.getString("edit"));
                                            }
                                            if (jsonObj.isNull("mean")) {
                                                modelDataD006.setMean("");
                                            } else {
                                                modelDataD006.setMean(jsonObj.getString("mean"));
                                            }
                                            // isNull has already ruled out a missing or null line,
                                            // so this getString cannot throw. Any present value,
                                            // even the text 0, counts as a key.
                                            modelDataD006.setDataid(jsonObj.getString("line"));

                                            d006List.add(modelDataD006);
                                            // The key is kept so the next row can tell whether it
                                            // continues this group.
                                            vvline = jsonObj.getString("line");
                                            // When the last row has a key, the open group is
                                            // closed here. Resetting d006List stops the check
                                            // after the loop from adding the group a second time.
                                            if (jsonArray.length() == i + 1) {
                                                OpenMenu openMenu2 = new OpenMenu();
                                                openMenu2.setMenuid(jsonObj.getString("line"));
                                                openMenu2.setLstdatad006(d006List);
                                                bcList.add(openMenu2);
                                                d006List = new ArrayList<DataD006>();
                                            }

                                        } else {
                                            // A row without a line key goes straight into the
                                            // result, in the position it arrives.
                                            bcList.add(openMenu);
                                        }


                                    }
                                    // Closes a group still open when the array ends with rows that
                                    // have no key. Example with keys A, A, none: the unkeyed row
                                    // is added during the loop and the A group only here, so the
                                    // group comes after it in bcList.
                                    if (!d006List.isEmpty()) {
                                        OpenMenu openMenu2 = new OpenMenu();
                                        openMenu2.setMenuid(vvline);
                                        openMenu2.setLstdatad006(d006List);
                                        bcList.add(openMenu2);
                                    }
                                    // 3048 marks a parsed list. Several loaders in this class use
                                    // the same code, so the receiver must know which request it
                                    // started.
                                    msg.what = 3048;
                                    msg.obj = bcList;

                                } else {
                                    // 首行为提示信息时返回该提示
                                    msg.what = 4048;
                                    // The notice text is taken from the first row, and the
                                    // remaining rows are not read.
                                    msg.obj = jsonArray.getJSONObject(0).getString("value");
                                }
                            }

                        }

                    }

                } catch (JSONException e) {
                    // Only JSONException is caught here. Any other runtime error leaves run after
                    // the finally block has sent whatever msg holds at that point.
                    e.printStackTrace();
                    msg.what = 4048;
                    msg.obj = "请求失败";// 页面 警示语  普通异常
                } finally {
                    // finally makes sure one message is sent on every path inside the try,
                    // including the broadcast-only branches.
                    Common.sendCommonMessage(handler, msg);
                }
            } else {
                // A null or empty reply gives 4050 with the network-problem text. It is sent here
                // because this branch lies outside the try and its finally.
                msg.what = 4050;
                msg.obj = "网络问题";
                Common.sendCommonMessage(handler, msg);
            }

        }
    }

    /**
     * Same flow as getLotinfoListMethod, but reported with its own codes: 3148 for a list, 4148
     * for an error or notice, 4149 for no data and 4150 for an empty reply. A handler can
     * therefore tell its results apart from the 3048 and 4048 family.
     */
    public void getLotinfo2ListMethod(String pageUrl,String apicode,String appcode,String in_lot_no,String in_lot_no2) {
        loaderLotinfo2ListThread = new LoaderLotinfo2ListThread(pageUrl,apicode,appcode,in_lot_no,in_lot_no2);
        loaderLotinfo2ListThread.start();
    }

    /**
     * Differs from LoaderLotinfoListThread only in the codes it sets and in not sending an
     * in_lot_no parameter. The parsing and grouping are the same.
     */
    private class LoaderLotinfo2ListThread extends Thread {
        private String pageUrl;
        private String apicode;
        private String appcode;
        private String in_lot_no;   // 批次
        /**
         * Sent to the server as in_num.
         */
        private String in_lot_no2;

        public LoaderLotinfo2ListThread(String pageUrl,String apicode,String appcode,String in_lot_no,String in_lot_no2) {
            this.pageUrl = pageUrl;
            this.apicode = apicode;
            this.appcode = appcode;
            this.in_lot_no = in_lot_no;
            this.in_lot_no2 = in_lot_no2;
        }
        /**
         * run() follows the same steps as the first lot loader and sends one message at the end
         * through Common.sendCommonMessage.
         */
        @Override
        public void run() {
            // 请求API
            // 传访问的URL
            // 获取返回的数据
            Message msg = new Message();
            // A null pageUrl throws here, outside the try, so no message is sent.
            pageUrl = getServiceBaseUrl(pageUrl);
            String url = pageUrl + "usererporderguangyuan!"+apicode+".do";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
            map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
            map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
            map.put("appCode", appcode);
            if(IndexActivity.myIndexActivity!=null&&IndexActivity.myIndexActivity.m_bt_mac!=null)
                map.put("btmac", IndexActivity.myIndexActivity.m_bt_mac);
            // The lot value is sent only as in_wo_no. It is still stored as fatherid on each
            // parsed row.
            map.put("in_wo_no", in_lot_no);
            map.put("in_num", in_lot_no2);
            String responseData = Common.httpRequestForServerByGet(url, map);
            if (StringUtils.isNotEmpty(responseData)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData); // 取得到JSONObject数据
                    // 0 and 200 lead to parsing, 1022 to 4149, and the three account codes to a
                    // broadcast with what left at 0. Every other code gives 4148.
                    if (jsonObject.getString("code") != "0"
                            && !jsonObject.getString("code").equals("0")
                            && jsonObject.getString("code") != "200"
                            && !jsonObject.getString("code").equals("200")) {

                        // 应用帐号过期时广播通知
                        if (jsonObject.getString("code") != Common.status_lannelor_yong_frame_app_overdue
                                && !jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)) {
                            // 用户帐号过期时广播通知
                            if (jsonObject.getString("code") != Common.status_lannelor_yong_frame_user_overdue
                                    && !jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)) {
                                // 用户被删除时广播通知
                                if (jsonObject.getString("code") != Common.status_lannelor_yong_frame_user_delete
                                        && !jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)) {
                                    // 1022 表示查无数据
                                    if (jsonObject.getString("code") != "1022"
                                            && !jsonObject.getString("code").equals("1022")) {
                                        // The server's msg text, or the generic failure text from
                                        // the catch if msg is missing.
                                        msg.what = 4148;
                                        msg.obj = jsonObject.getString("msg");// 页面
                                        // 警示语  普通异常
                                    } else {  // 查无数据
                                        msg.what = 4149;
                                        msg.obj = "查无资料";
                                    }

                                } else {
                                    // The broadcast-only branches leave what at 0, and finally
                                    // still sends that message.
                                    Intent intent = new Intent(
                                            Common.com_lannelor_yong_frame_user_delete);// 将事件广播出去
                                    IndexActivity.myIndexActivity.sendBroadcast(intent);
                                }

                            } else {
                                Intent intent = new Intent(
                                        Common.com_lannelor_yong_frame_user_overdue);// 将事件广播出去
                                IndexActivity.myIndexActivity.sendBroadcast(intent);
                            }

                        } else {
                            Intent intent = new Intent(
                                    Common.com_lannelor_yong_frame_app_overdue);// 将事件广播出去
                            IndexActivity.myIndexActivity.sendBroadcast(intent);
                        }

                    } else {

                        // 返回 0 或 200 时解析 result
                        String strResultData = jsonObject.getString("result");

                        // A blank or null-text result gives 4149. A missing result key throws and
                        // ends as 4148.
                        if (strResultData == null
                                || strResultData.trim().equals("")
                                || strResultData.trim().equals("null")) {
                            // 查无数据
                            msg.what = 4149;
                            msg.obj = "查无资料";

                        } else {
                            ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
                            JSONArray jsonArray = new JSONArray(
                                    strResultData);
                            // An empty array sets nothing, so what 0 is sent.
                            if (jsonArray.length() > 0) {
                                // Same notice test as the first loader: a first row with col msg
                                // and a non-blank value makes the reply a 4148 notice.
                                if (jsonArray.getJSONObject(0).isNull("col") || !jsonArray.getJSONObject(0).getString("col").trim().equals("msg")
                                        || jsonArray.getJSONObject(0).isNull("value") || jsonArray.getJSONObject(0).getString("value").trim().equals("")) {
                                    // 如果有关联子表
                                    String vvline = "";
                                    // Group state, as in the first loader: the key of the open
                                    // group and its rows.
                                    ArrayList<DataD006> d006List = new ArrayList<DataD006>();
                                    for (int i = 0; i < jsonArray
                                            .length(); i++) {
                                        JSONObject jsonObj = jsonArray
                                                .getJSONObject(i);
                                        // Flat OpenMenu for each row. It is kept only when the row
                                        // has no line key.
                                        OpenMenu openMenu = new OpenMenu();
                                        if (jsonObj.isNull("dataid")) {
                                            openMenu.setMenuid("");
                                        } else {
                                            openMenu.setMenuid(jsonObj.getString("dataid"));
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
                                        // es_chr00 is always the text 0 and is not read from the
                                        // reply.
                                        openMenu.setEs_chr00("0");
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
                                        if (jsonObj.isNull("es_chr21")) {
                                            openMenu.setEs_chr21("");
                                        } else {
                                            openMenu.setEs_chr21(jsonObj.getString("es_chr21"));
                                        }
                                        if (jsonObj.isNull("es_chr22")) {
                                            openMenu.setEs_chr22("");
                                        } else {
                                            openMenu.setEs_chr22(jsonObj.getString("es_chr22"));
                                        }
                                        if (jsonObj.isNull("es_chr23")) {
                                            openMenu.setEs_chr23("");
                                        } else {
                                            openMenu.setEs_chr23(jsonObj.getString("es_chr23"));
                                        }
                                        if (jsonObj.isNull("es_chr24")) {
                                            openMenu.setEs_chr24("");
                                        } else {
                                            openMenu.setEs_chr24(jsonObj.getString("es_chr24"));
                                        }
                                        if (jsonObj.isNull("es_chr25")) {
                                            openMenu.setEs_chr25("");
                                        } else {
                                            openMenu.setEs_chr25(jsonObj.getString("es_chr25"));
                                        }
                                        if (jsonObj.isNull("es_chr26")) {
                                            openMenu.setEs_chr26("");
                                        } else {
                                            openMenu.setEs_chr26(jsonObj.getString("es_chr26"));
                                        }
                                        if (jsonObj.isNull("es_chr27")) {
                                            openMenu.setEs_chr27("");
                                        } else {
                                            openMenu.setEs_chr27(jsonObj.getString("es_chr27"));
                                        }
                                        if (jsonObj.isNull("es_chr28")) {
                                            openMenu.setEs_chr28("");
                                        } else {
                                            openMenu.setEs_chr28(jsonObj.getString("es_chr28"));
                                        }
                                        if (jsonObj.isNull("es_chr29")) {
                                            openMenu.setEs_chr29("");
                                        } else {
                                            openMenu.setEs_chr29(jsonObj.getString("es_chr29"));
                                        }

                                        if (jsonObj.isNull("es_num01")) {
                                            openMenu.setEs_num01("");
                                        } else {
                                            openMenu.setEs_num01(jsonObj.getString("es_num01"));
                                        }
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
                                        openMenu.setPubliclist("");
                                        openMenu.setChildcount("");
                                        // fatherid is the lot value passed in, even though this
                                        // loader does not send it as in_lot_no.
                                        openMenu.setFatherid(in_lot_no);
                                        openMenu.setMenutype("");
                                        openMenu.setAppcode(appcode);
                                        openMenu.setBlocid(Common.get(
                                                IndexActivity.myIndexActivity,
                                                "commonBlocId"));

                                        // Grouping by adjacent line keys works exactly as in the
                                        // first loader. Each group entry carries the key as menuid
                                        // and its children as lstdatad006.
                                        if (!jsonObj.isNull("line")) {
                                            if (!vvline.equals("")&&!vvline.equals(jsonObj.getString("line"))) {
                                                OpenMenu openMenu2 = new OpenMenu();
                                                openMenu2.setMenuid(vvline);
                                                openMenu2.setLstdatad006(d006List);
                                                bcList.add(openMenu2);
                                                d006List = new ArrayList<DataD006>();
                                            }
                                            DataD006 modelDataD006 = new DataD006();
                                            if (jsonObj.isNull("col")) {
                                                modelDataD006.setCol("");
                                            } else {
                                                modelDataD006.setCol(jsonObj.getString("col"));
                                            }
                                            if (jsonObj.isNull("value")) {
                                                modelDataD006.setValue("");
                                            } else {
                                                modelDataD006.setValue(jsonObj.getString("value"));
                                            }
                                            if (jsonObj.isNull("list")) {
                                                modelDataD006.setList("");
                                            } else {
                                                modelDataD006.setList(jsonObj.getString("list"));
                                            }
                                            if (jsonObj.isNull("edit")) {
                                                modelDataD006.setEdit("");
                                            } else {
                                                modelDataD006.setEdit(jsonObj.getString("edit"));
                                            }
                                            if (jsonObj.isNull("mean")) {
                                                modelDataD006.setMean("");
                                            } else {
                                                modelDataD006.setMean(jsonObj.getString("mean"));
                                            }
                                            modelDataD006.setDataid(jsonObj.getString("line"));

                                            d006List.add(modelDataD006);
                                            vvline = jsonObj.getString("line");
                                            // Closes the group on the last row. The new empty list
                                            // keeps the check after the loop from adding it twice.
                                            if (jsonArray.length() == i + 1) {
                                                OpenMenu openMenu2 = new OpenMenu();
                                                openMenu2.setMenuid(jsonObj.getString("line"));
                                                openMenu2.setLstdatad006(d006List);
                                                bcList.add(openMenu2);
                                                d006List = new ArrayList<DataD006>();
                                            }

                                        } else {
                                            bcList.add(openMenu);
                                        }


                                    }
                                    // Closes a group left open when the array ends with unkeyed
                                    // rows. That group is placed after those rows.
                                    if (!d006List.isEmpty()) {
                                        OpenMenu openMenu2 = new OpenMenu();
                                        openMenu2.setMenuid(vvline);
                                        openMenu2.setLstdatad006(d006List);
                                        bcList.add(openMenu2);
                                    }
                                    // 3148 with the parsed list.
                                    msg.what = 3148;
                                    msg.obj = bcList;

                                } else {
                                    // 首行为提示信息时返回该提示
                                    msg.what = 4148;
                                    // The first row's notice text, sent as 4148.
                                    msg.obj = jsonArray.getJSONObject(0).getString("value");
                                }
                            }

                        }

                    }

                } catch (JSONException e) {
                    // JSON errors give 4148 with the generic failure text.
                    e.printStackTrace();
                    msg.what = 4148;
                    msg.obj = "请求失败";// 页面 警示语  普通异常
                } finally {
                    Common.sendCommonMessage(handler, msg);
                }
            } else {
                // An empty reply gives 4150.
                msg.what = 4150;
                msg.obj = "网络问题";
                Common.sendCommonMessage(handler, msg);
            }

        }
    }

    /**
     * Loads department entries for one menu node and stores them. On success, and on the no-data
     * code, deleteOpenMenu is called with appcode, menuId and blocid. Each parsed row is then
     * passed to insertOpenMenu before 3048 is sent.
     */
    public void getDeptMsgtrListMethod(String pageUrl,String appcode,String menuId,String blocid) {
        loaderDeptMstrListThread = new LoaderDeptMstrListThread(pageUrl,appcode,menuId,blocid);
        loaderDeptMstrListThread.start();
    }

    /**
     * The action is fixed to pro_get_dept_mstr. menuId and blocid are not sent to the server; they
     * are only used for deleteOpenMenu and as fields of the stored rows.
     */
    private class LoaderDeptMstrListThread extends Thread {
        private String pageUrl;
        private String appcode;
        private String menuId;
        private String blocid;

        public LoaderDeptMstrListThread(String pageUrl,String appcode,String menuId,String blocid) {
            this.pageUrl = pageUrl;
            this.appcode = appcode;
            this.menuId = menuId;
            this.blocid = blocid;

        }
        @Override
        public void run() {
            // 请求API
            // 传访问的URL
            // 获取返回的数据
            Message msg = new Message();
            // A null pageUrl throws here, before the try, and no message is sent.
            pageUrl = getServiceBaseUrl(pageUrl);
            String url = pageUrl + "usererporderguangyuan!pro_get_dept_mstr.do";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
            map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
            map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
            // Only the credentials and appCode are sent. There is no btmac and no lot parameter.
            map.put("appCode", appcode);
            String responseData = Common.httpRequestForServerByGet(url, map);

            if (StringUtils.isNotEmpty(responseData)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData); // 取得到JSONObject数据
                    if (jsonObject.getString("code") != "0"
                            && !jsonObject.getString("code").equals("0")
                            && jsonObject.getString("code") != "200"
                            && !jsonObject.getString("code").equals("200")) {

                        // 应用帐号过期时广播通知
                        if (jsonObject.getString("code") != Common.status_lannelor_yong_frame_app_overdue
                                && !jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)) {
                            // 用户帐号过期时广播通知
                            if (jsonObject.getString("code") != Common.status_lannelor_yong_frame_user_overdue
                                    && !jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)) {
                                // 用户被删除时广播通知
                                if (jsonObject.getString("code") != Common.status_lannelor_yong_frame_user_delete
                                        && !jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)) {
                                    // 1022 表示查无数据
                                    if (jsonObject.getString("code") != "1022"
                                            && !jsonObject.getString("code").equals("1022")) {
                                        // Other error codes leave the stored rows alone and report
                                        // the server text as 4048.
                                        msg.what = 4048;
                                        msg.obj = jsonObject.getString("msg");// 页面
                                        // 警示语  普通异常
                                    } else {  // 清空数据 查无数据
                                        // The no-data code calls deleteOpenMenu for these keys
                                        // first, and then reports 4049.
                                        IndexActivity.myDataSource.deleteOpenMenu(this.appcode, this.menuId, this.blocid);
                                        msg.what = 4049;
                                        msg.obj = "查无资料";
                                    }

                                } else {
                                    Intent intent = new Intent(
                                            Common.com_lannelor_yong_frame_user_delete);// 将事件广播出去
                                    IndexActivity.myIndexActivity.sendBroadcast(intent);
                                }

                            } else {
                                Intent intent = new Intent(
                                        Common.com_lannelor_yong_frame_user_overdue);// 将事件广播出去
                                IndexActivity.myIndexActivity.sendBroadcast(intent);
                            }

                        } else {
                            Intent intent = new Intent(
                                    Common.com_lannelor_yong_frame_app_overdue);// 将事件广播出去
                            IndexActivity.myIndexActivity.sendBroadcast(intent);
                        }

                    } else {
                        // deleteOpenMenu runs before result is examined. If parsing fails part
                        // way, rows inserted before the failure remain, and the catch reports
                        // 4048.
                        IndexActivity.myDataSource.deleteOpenMenu(this.appcode, this.menuId, this.blocid);
                        // 返回 0 或 200 时解析 result
                        String strResultData = jsonObject.getString("result");

                        if (strResultData == null
                                || strResultData.trim().equals("")
                                || strResultData.trim().equals("null")) {
                            // 查无数据
                            msg.what = 4049;
                            msg.obj = "查无资料";

                        } else {
                            ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
                            // There is no length check: an empty array gives 3048 with an empty
                            // list, after the delete.
                            JSONArray jsonArray = new JSONArray(
                                    strResultData);
                            // menuno numbering restarts at 100 for each response. Three rows get
                            // 100, 101 and 102, stored as text.
                            int ino=100;
                            for (int i = 0; i < jsonArray
                                    .length(); i++) {
                                JSONObject jsonObj = jsonArray
                                        .getJSONObject(i);
                                OpenMenu openMenu = new OpenMenu();
                                openMenu.setMenuno(ino+"");
                                ino++;
                                // dataid and dataname are required here, with no isNull fallback.
                                // A missing key throws, ends the loop and gives 4048.
                                openMenu.setMenuid(jsonObj
                                        .getString("dataid"));
                                openMenu.setMenuname(jsonObj
                                        .getString("dataname"));
                                openMenu.setMenuimg("");
                                openMenu.setMenuurl("");
                                openMenu.setIspublic("");
                                openMenu.setPubliclist("");
                                openMenu.setChildcount("");
                                // fatherid, appcode and blocid take the same three values that
                                // were passed to deleteOpenMenu above.
                                openMenu.setFatherid(this.menuId);
                                openMenu.setMenutype("");
                                openMenu.setAppcode(this.appcode);
                                openMenu.setBlocid(this.blocid);

                                // 保存数据
                                bcList.add(openMenu);
                                // Each row is inserted as soon as it is parsed, on this worker
                                // thread, before the handler hears anything.
                                IndexActivity.myDataSource
                                        .insertOpenMenu(openMenu);
                            }
                            // 3048 is shared with the other list loaders.
                            msg.what = 3048;
                            msg.obj = bcList;
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The generic failure text. Rows inserted before the error are not removed
                    // here.
                    msg.what = 4048;
                    msg.obj = "请求失败";// 页面 警示语  普通异常
                } finally {
                    Common.sendCommonMessage(handler, msg);
                }
            } else {
                // An empty reply gives 4050, and deleteOpenMenu is not called.
                msg.what = 4050;
                msg.obj = "网络问题";
                Common.sendCommonMessage(handler, msg);
            }

        }
    }

    /**
     * Like getDeptMsgtrListMethod, but for the action pro_get_loc_mstr with a search text, and the
     * request is sent by POST.
     */
    public void getLocMsgtrListMethod(String pageUrl,String appcode,String menuId,String blocid,String searchdata) {
        loaderLocMstrListThread = new LoaderLocMstrListThread(pageUrl,appcode,menuId,blocid,searchdata);
        loaderLocMstrListThread.start();
    }

    /**
     * Same clear-then-insert handling as the department loader. searchdata is the only extra
     * field.
     */
    private class LoaderLocMstrListThread extends Thread {
        private String pageUrl;
        private String appcode;
        private String menuId;
        private String blocid;
        private String searchdata;

        public LoaderLocMstrListThread(String pageUrl,String appcode,String menuId,String blocid,String searchdata) {
            this.pageUrl = pageUrl;
            this.appcode = appcode;
            this.menuId = menuId;
            this.blocid = blocid;
            this.searchdata = searchdata;

        }
        @Override
        public void run() {
            // 请求API
            // 传访问的URL
            // 获取返回的数据
            Message msg = new Message();
            pageUrl = getServiceBaseUrl(pageUrl);
            // The action is fixed. The base comes from pageUrl, and a null pageUrl throws before
            // the try.
            String url = pageUrl + "usererporderguangyuan!pro_get_loc_mstr.do";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
            map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
            map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
            map.put("appCode", appcode);
            // searchdata is sent as given. HashMap accepts a null value, so a null search text
            // reaches the POST helper unchanged.
            map.put("searchdata", searchdata);
            // POST through Common.httpPostDataAndFile, where the department, employee and user
            // loaders use GET.
            String responseData = Common.httpPostDataAndFile(url, map);

            if (StringUtils.isNotEmpty(responseData)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData); // 取得到JSONObject数据
                    if (jsonObject.getString("code") != "0"
                            && !jsonObject.getString("code").equals("0")
                            && jsonObject.getString("code") != "200"
                            && !jsonObject.getString("code").equals("200")) {

                        // 应用帐号过期时广播通知
                        if (jsonObject.getString("code") != Common.status_lannelor_yong_frame_app_overdue
                                && !jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)) {
                            // 用户帐号过期时广播通知
                            if (jsonObject.getString("code") != Common.status_lannelor_yong_frame_user_overdue
                                    && !jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)) {
                                // 用户被删除时广播通知
                                if (jsonObject.getString("code") != Common.status_lannelor_yong_frame_user_delete
                                        && !jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)) {
                                    // 1022 表示查无数据
                                    if (jsonObject.getString("code") != "1022"
                                            && !jsonObject.getString("code").equals("1022")) {
                                        msg.what = 4048;
                                        msg.obj = jsonObject.getString("msg");// 页面
                                        // 警示语  普通异常
                                    } else {  // 清空数据 查无数据
                                        // The no-data code calls deleteOpenMenu for these keys
                                        // before reporting 4049.
                                        IndexActivity.myDataSource.deleteOpenMenu(this.appcode, this.menuId, this.blocid);
                                        msg.what = 4049;
                                        msg.obj = "查无资料";
                                    }

                                } else {
                                    Intent intent = new Intent(
                                            Common.com_lannelor_yong_frame_user_delete);// 将事件广播出去
                                    IndexActivity.myIndexActivity.sendBroadcast(intent);
                                }

                            } else {
                                Intent intent = new Intent(
                                        Common.com_lannelor_yong_frame_user_overdue);// 将事件广播出去
                                IndexActivity.myIndexActivity.sendBroadcast(intent);
                            }

                        } else {
                            Intent intent = new Intent(
                                    Common.com_lannelor_yong_frame_app_overdue);// 将事件广播出去
                            IndexActivity.myIndexActivity.sendBroadcast(intent);
                        }

                    } else {
                        // deleteOpenMenu runs before parsing, in the same order as the department
                        // loader.
                        IndexActivity.myDataSource.deleteOpenMenu(this.appcode, this.menuId, this.blocid);
                        // 返回 0 或 200 时解析 result
                        String strResultData = jsonObject.getString("result");

                        if (strResultData == null
                                || strResultData.trim().equals("")
                                || strResultData.trim().equals("null")) {
                            // 查无数据
                            msg.what = 4049;
                            msg.obj = "查无资料";

                        } else {
                            ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
                            JSONArray jsonArray = new JSONArray(
                                    strResultData);
                            // menuno again counts from 100 within this response.
                            int ino=100;
                            for (int i = 0; i < jsonArray
                                    .length(); i++) {
                                JSONObject jsonObj = jsonArray
                                        .getJSONObject(i);
                                OpenMenu openMenu = new OpenMenu();
                                openMenu.setMenuno(ino+"");
                                ino++;
                                // dataid and dataname are required. A missing one throws in the
                                // middle of the loop, and earlier rows stay inserted.
                                openMenu.setMenuid(jsonObj
                                        .getString("dataid"));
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

                                // 保存数据
                                bcList.add(openMenu);
                                IndexActivity.myDataSource
                                        .insertOpenMenu(openMenu);
                            }
                            // 3048 with the parsed rows.
                            msg.what = 3048;
                            msg.obj = bcList;
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = 4048;
                    // JSON errors give 4048 with the generic failure text.
                    msg.obj = "请求失败";// 页面 警示语  普通异常
                } finally {
                    Common.sendCommonMessage(handler, msg);
                }
            } else {
                // An empty reply gives 4050 and nothing is deleted.
                msg.what = 4050;
                msg.obj = "网络问题";
                Common.sendCommonMessage(handler, msg);
            }

        }
    }

    /**
     * Employee variant: the action is pro_get_emp_mstr by GET, n_std_op is sent to the server, and
     * the same clear-then-insert handling applies under appcode, menuId and blocid.
     */
    public void getEmpMstrListMethod(String pageUrl,String appcode,String n_std_op,String menuId,String blocid) {
        loaderEmpMstrListThread = new LoaderEmpMstrListThread(pageUrl,appcode,n_std_op,menuId,blocid);
        loaderEmpMstrListThread.start();
    }

    /**
     * Same structure as the department loader, with one extra request parameter.
     */
    private class LoaderEmpMstrListThread extends Thread {
        private String pageUrl;
        private String appcode;
        private String n_std_op;
        private String menuId;
        private String blocid;

        public LoaderEmpMstrListThread(String pageUrl,String appcode,String n_std_op,String menuId,String blocid) {
            this.pageUrl = pageUrl;
            this.appcode = appcode;
            this.n_std_op = n_std_op;
            this.menuId = menuId;
            this.blocid = blocid;

        }
        @Override
        public void run() {
            // 请求API
            // 传访问的URL
            // 获取返回的数据
            Message msg = new Message();
            pageUrl = getServiceBaseUrl(pageUrl);
            String url = pageUrl + "usererporderguangyuan!pro_get_emp_mstr.do";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
            map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
            map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
            map.put("appCode", appcode);
            // n_std_op is the only request-specific parameter. A null value is put into the map as
            // null.
            map.put("n_std_op", n_std_op);
            String responseData = Common.httpRequestForServerByGet(url, map);

            if (StringUtils.isNotEmpty(responseData)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData); // 取得到JSONObject数据
                    if (jsonObject.getString("code") != "0"
                            && !jsonObject.getString("code").equals("0")
                            && jsonObject.getString("code") != "200"
                            && !jsonObject.getString("code").equals("200")) {

                        // 应用帐号过期时广播通知
                        if (jsonObject.getString("code") != Common.status_lannelor_yong_frame_app_overdue
                                && !jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)) {
                            // 用户帐号过期时广播通知
                            if (jsonObject.getString("code") != Common.status_lannelor_yong_frame_user_overdue
                                    && !jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)) {
                                // 用户被删除时广播通知
                                if (jsonObject.getString("code") != Common.status_lannelor_yong_frame_user_delete
                                        && !jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)) {
                                    // 1022 表示查无数据
                                    if (jsonObject.getString("code") != "1022"
                                            && !jsonObject.getString("code").equals("1022")) {
                                        msg.what = 4048;
                                        msg.obj = jsonObject.getString("msg");// 页面
                                        // 警示语  普通异常
                                    } else {  // 清空数据 查无数据
                                        // The no-data code calls deleteOpenMenu and then reports
                                        // 4049.
                                        IndexActivity.myDataSource.deleteOpenMenu(this.appcode, this.menuId, this.blocid);
                                        msg.what = 4049;
                                        msg.obj = "查无资料";
                                    }

                                } else {
                                    Intent intent = new Intent(
                                            Common.com_lannelor_yong_frame_user_delete);// 将事件广播出去
                                    IndexActivity.myIndexActivity.sendBroadcast(intent);
                                }

                            } else {
                                Intent intent = new Intent(
                                        Common.com_lannelor_yong_frame_user_overdue);// 将事件广播出去
                                IndexActivity.myIndexActivity.sendBroadcast(intent);
                            }

                        } else {
                            Intent intent = new Intent(
                                    Common.com_lannelor_yong_frame_app_overdue);// 将事件广播出去
                            IndexActivity.myIndexActivity.sendBroadcast(intent);
                        }

                    } else {
                        // deleteOpenMenu runs before result is read, as in the other master-data
                        // loaders.
                        IndexActivity.myDataSource.deleteOpenMenu(this.appcode, this.menuId, this.blocid);
                        // 返回 0 或 200 时解析 result
                        String strResultData = jsonObject.getString("result");

                        if (strResultData == null
                                || strResultData.trim().equals("")
                                || strResultData.trim().equals("null")) {
                            // 查无数据
                            msg.what = 4049;
                            msg.obj = "查无资料";

                        } else {
                            ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
                            JSONArray jsonArray = new JSONArray(
                                    strResultData);
                            // menuno starts at 100 and counts up within this response.
                            int ino=100;
                            for (int i = 0; i < jsonArray
                                    .length(); i++) {
                                JSONObject jsonObj = jsonArray
                                        .getJSONObject(i);
                                OpenMenu openMenu = new OpenMenu();
                                openMenu.setMenuno(ino+"");
                                ino++;
                                // dataid and dataname are required. A missing key throws and gives
                                // 4048.
                                openMenu.setMenuid(jsonObj.getString("dataid"));
                                openMenu.setMenuname(jsonObj.getString("dataname"));
                                openMenu.setMenuimg("");
                                openMenu.setMenuurl("");
                                openMenu.setIspublic("");
                                openMenu.setPubliclist("");
                                openMenu.setChildcount("");
                                openMenu.setFatherid(this.menuId);
                                openMenu.setMenutype("");
                                openMenu.setAppcode(this.appcode);
                                openMenu.setBlocid(this.blocid);

                                // 保存数据
                                bcList.add(openMenu);
                                IndexActivity.myDataSource
                                        .insertOpenMenu(openMenu);
                            }
                            // 3048 with the parsed list.
                            msg.what = 3048;
                            msg.obj = bcList;
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // JSON failures give 4048. Rows already inserted stay.
                    msg.what = 4048;
                    msg.obj = "请求失败";// 页面 警示语  普通异常
                } finally {
                    Common.sendCommonMessage(handler, msg);
                }
            } else {
                // An empty reply gives 4050.
                msg.what = 4050;
                msg.obj = "网络问题";
                Common.sendCommonMessage(handler, msg);
            }

        }
    }

    /**
     * User variant of the employee loader: the action is pro_get_user_mstr, with the same
     * parameters and the same clear-then-insert handling. Each row is also given isselect 0.
     */
    public void getUserMstrListMethod(String pageUrl,String appcode,String n_std_op,String menuId,String blocid) {
        loaderUserMstrListThread = new LoaderUserMstrListThread(pageUrl,appcode,n_std_op,menuId,blocid);
        loaderUserMstrListThread.start();
    }

    /**
     * Same fields and flow as LoaderEmpMstrListThread.
     */
    private class LoaderUserMstrListThread extends Thread {
        private String pageUrl;
        private String appcode;
        private String n_std_op;
        private String menuId;
        private String blocid;

        public LoaderUserMstrListThread(String pageUrl,String appcode,String n_std_op,String menuId,String blocid) {
            this.pageUrl = pageUrl;
            this.appcode = appcode;
            this.n_std_op = n_std_op;
            this.menuId = menuId;
            this.blocid = blocid;

        }
        @Override
        public void run() {
            // 请求API
            // 传访问的URL
            // 获取返回的数据
            Message msg = new Message();
            pageUrl = getServiceBaseUrl(pageUrl);
            String url = pageUrl + "usererporderguangyuan!pro_get_user_mstr.do";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
            map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
            map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
            map.put("appCode", appcode);
            // n_std_op is sent as given.
            map.put("n_std_op", n_std_op);
            String responseData = Common.httpRequestForServerByGet(url, map);

            if (StringUtils.isNotEmpty(responseData)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData); // 取得到JSONObject数据
                    if (jsonObject.getString("code") != "0"
                            && !jsonObject.getString("code").equals("0")
                            && jsonObject.getString("code") != "200"
                            && !jsonObject.getString("code").equals("200")) {

                        // 应用帐号过期时广播通知
                        if (jsonObject.getString("code") != Common.status_lannelor_yong_frame_app_overdue
                                && !jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)) {
                            // 用户帐号过期时广播通知
                            if (jsonObject.getString("code") != Common.status_lannelor_yong_frame_user_overdue
                                    && !jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)) {
                                // 用户被删除时广播通知
                                if (jsonObject.getString("code") != Common.status_lannelor_yong_frame_user_delete
                                        && !jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)) {
                                    // 1022 表示查无数据
                                    if (jsonObject.getString("code") != "1022"
                                            && !jsonObject.getString("code").equals("1022")) {
                                        msg.what = 4048;
                                        msg.obj = jsonObject.getString("msg");// 页面
                                        // 警示语  普通异常
                                    } else {  // 清空数据 查无数据
                                        // The no-data code calls deleteOpenMenu and then reports
                                        // 4049.
                                        IndexActivity.myDataSource.deleteOpenMenu(this.appcode, this.menuId, this.blocid);
                                        msg.what = 4049;
                                        msg.obj = "查无资料";
                                    }

                                } else {
                                    Intent intent = new Intent(
                                            Common.com_lannelor_yong_frame_user_delete);// 将事件广播出去
                                    IndexActivity.myIndexActivity.sendBroadcast(intent);
                                }

                            } else {
                                Intent intent = new Intent(
                                        Common.com_lannelor_yong_frame_user_overdue);// 将事件广播出去
                                IndexActivity.myIndexActivity.sendBroadcast(intent);
                            }

                        } else {
                            Intent intent = new Intent(
                                    Common.com_lannelor_yong_frame_app_overdue);// 将事件广播出去
                            IndexActivity.myIndexActivity.sendBroadcast(intent);
                        }

                    } else {
                        // deleteOpenMenu runs before parsing.
                        IndexActivity.myDataSource.deleteOpenMenu(this.appcode, this.menuId, this.blocid);
                        // 返回 0 或 200 时解析 result
                        String strResultData = jsonObject.getString("result");

                        if (strResultData == null
                                || strResultData.trim().equals("")
                                || strResultData.trim().equals("null")) {
                            // 查无数据
                            msg.what = 4049;
                            msg.obj = "查无资料";

                        } else {
                            ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
                            JSONArray jsonArray = new JSONArray(
                                    strResultData);
                            // menuno counts from 100 for each response.
                            int ino=100;
                            for (int i = 0; i < jsonArray
                                    .length(); i++) {
                                JSONObject jsonObj = jsonArray
                                        .getJSONObject(i);
                                OpenMenu openMenu = new OpenMenu();
                                openMenu.setMenuno(ino+"");
                                ino++;
                                openMenu.setMenuid(jsonObj.getString("dataid"));
                                openMenu.setMenuname(jsonObj.getString("dataname"));
                                openMenu.setMenuimg("");
                                openMenu.setMenuurl("");
                                openMenu.setIspublic("");
                                openMenu.setPubliclist("");
                                openMenu.setChildcount("");
                                openMenu.setFatherid(this.menuId);
                                openMenu.setMenutype("");
                                openMenu.setAppcode(this.appcode);
                                openMenu.setBlocid(this.blocid);
                                // isselect is set to 0 for every row here. The other master-data
                                // loaders in this class do not set it.
                                openMenu.setIsselect(0);
                                // 保存数据
                                bcList.add(openMenu);
                                IndexActivity.myDataSource
                                        .insertOpenMenu(openMenu);
                            }
                            // 3048 with the parsed list.
                            msg.what = 3048;
                            msg.obj = bcList;
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // JSON failures give 4048.
                    msg.what = 4048;
                    msg.obj = "请求失败";// 页面 警示语  普通异常
                } finally {
                    Common.sendCommonMessage(handler, msg);
                }
            } else {
                // An empty reply gives 4050.
                msg.what = 4050;
                msg.obj = "网络问题";
                Common.sendCommonMessage(handler, msg);
            }

        }
    }

    /**
     * Posts one work-order value to an address supplied by the caller. It reports 2043 when the
     * server answers code 1 and 2044 otherwise, and non-success replies also broadcast
     * deleteYesSaveData1.
     */
    public void addCommonDeleteDataAction(String pageUrl,String appcode,String in_lot_no) {
        loaderCommonDeleteThread = new LoaderCommonDeleteThread(pageUrl, appcode ,in_lot_no);
        loaderCommonDeleteThread.start();
    }

    /**
     * This worker does not rebuild pageUrl and sends no token, user id or bloc id. Only in_wo_no
     * and, when needed, appCode are sent.
     */
    private class LoaderCommonDeleteThread extends Thread {
        private String pageUrl;
        private String appcode;
        private String in_lot_no;
        /**
         * msg is created together with the thread object and filled in by run(). Each thread has
         * its own instance.
         */
        private Message msg = new Message();

        public LoaderCommonDeleteThread(String pageUrl, String appcode , String in_lot_no) {
            this.pageUrl = pageUrl;
            this.appcode = appcode;
            this.in_lot_no = in_lot_no;
        }
        /**
         * Every exception is caught, and the finally block sends msg once on every path.
         */
        @Override
        public void run() {
            // 请求API
            // 传访问的URL
            // 获取返回的数据
            try {
                // pageUrl is used as given. A null pageUrl throws at the indexOf check and ends as
                // 2044 with the generic exception text.
                String url = pageUrl;
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("in_wo_no", in_lot_no);

                // appCode is added only when the address does not already contain appCode=, so the
                // value is not sent twice. Example: an address ending in ?appCode=X sends only
                // in_wo_no.
                if(pageUrl.indexOf("appCode=")<=-1){
                    map.put("appCode", this.appcode);
                }

                // 获取返回的数据
                String responseData = Common.httpPostDataAndFile(url, map);

                // A null or empty reply gives 2044 with the network text.
                if (StringUtils.isNotEmpty(responseData)) {
                    try {
                        JSONObject jsonObj = new JSONObject(responseData);

                        // code is read as text. A missing key throws and the inner catch turns it
                        // into 2044.
                        String code = jsonObj.getString("code");

                        // An empty code string sets neither what nor obj, and the handler receives
                        // what 0.
                        if (StringUtils.isNotEmpty(code)) {
                            // Only the text 1 counts as success here, unlike the list loaders,
                            // which accept 0 or 200.
                            if ("1".equals(code)) {// 成功
                                msg.what = 2043;
                                msg.obj = jsonObj.getString("data");
                                // return skips the broadcast below, but finally still sends the
                                // 2043 message. If data is missing, getString throws first and the
                                // result becomes 2044.
                                return;

                            } else {
                                // For a non-success code, obj is filled in just below.
                                msg.what = 2044;
                            }
                            // obj takes data first and falls back to msg. If both are missing, the
                            // second getString throws out of this catch into the enclosing one,
                            // which gives the JSON failure text.
                            try {
                                msg.obj = jsonObj.getString("data");
                            }catch (Exception e){
                                msg.obj = jsonObj.getString("msg");;
                            }

                            // sYesData is optional. Empty text is broadcast when it is missing or
                            // null.
                            String strsYesData = "";

                            if(!jsonObj.isNull("sYesData")){
                                strsYesData = jsonObj.getString("sYesData");

                            }
                            // sendBroadcast is called before the finally block sends the 2044
                            // message.
                            Intent intent = new Intent(
                                    "deleteYesSaveData1");// 将事件广播出去
                            intent.putExtra("data", strsYesData);
                            IndexActivity.myIndexActivity.sendBroadcast(intent);
                        }

                    } catch (Exception e) {
                        // Any failure while parsing or broadcasting, for example a null
                        // IndexActivity.myIndexActivity, gives 2044 with the JSON failure text.
                        Log.e("HDD", "JSON异常" + e.getMessage());
                        msg.what = 2044;
                        msg.obj = "JSON失败";
                    }

                } else {
                    msg.what = 2044;
                    msg.obj = "网络异常";
                }

            } catch (Exception e) {
                // Failures before parsing, for example from the POST helper or a null pageUrl,
                // give 2044 with the generic exception text.
                Log.e("HDD", "异常" + e.getMessage());
                msg.what = 2044;
                msg.obj = "异常失败";
            } finally {
                Common.sendCommonMessage(handler, msg);
            }

        }
    }

    /**
     * Posts up to four named values to an address supplied by the caller. Success is 2000 with the
     * data text and anything else is 2001. Non-success replies also broadcast deleteYesSaveData1.
     */
    public void addCommon2SaveDataAction(String pageUrl,String appcode,String strName1,String strValue1 , String strName2,String strValue2 , String strName3,String strValue3, String strName4,String strValue4) {
        loaderCommon2SaveThread = new LoaderCommon2SaveThread(pageUrl, appcode ,strName1, strValue1 ,strName2, strValue2 ,strName3, strValue3 , strName4, strValue4 );
        loaderCommon2SaveThread.start();
    }

    /**
     * Holds four name and value pairs. No credentials are added and pageUrl is used as given.
     */
    private class LoaderCommon2SaveThread extends Thread {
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
         * A separate Message for each thread, filled in by run() and sent in finally.
         */
        private Message msg = new Message();

        public LoaderCommon2SaveThread(String pageUrl, String appcode , String strName1 , String strValue1 , String strName2 , String strValue2 , String strName3 , String strValue3 , String strName4 , String strValue4 ) {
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
            // 请求API
            // 传访问的URL
            // 获取返回的数据
            try {
                String url = pageUrl;
                HashMap<String, String> map = new HashMap<String, String>();

                // An empty name skips its pair. A null name throws NullPointerException and ends
                // as 2001 with the generic exception text. Duplicate names keep the later value,
                // because HashMap.put replaces.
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
                // This runs after the pairs, so when the address has no appCode= it overwrites any
                // pair that was itself named appCode.
                if(pageUrl.indexOf("appCode=")<=-1){
                    map.put("appCode", this.appcode);
                }

                // 获取返回的数据
                String responseData = Common.httpPostDataAndFile(url, map);

                if (StringUtils.isNotEmpty(responseData)) {
                    try {
                        JSONObject jsonObj = new JSONObject(responseData);

                        // A missing code key throws and becomes 2001 with the JSON failure text.
                        String code = jsonObj.getString("code");

                        if (StringUtils.isNotEmpty(code)) {
                            // Success needs the text 1. data must also be present, or getString
                            // throws and the result becomes 2001.
                            if ("1".equals(code)) {// 成功
                                msg.what = 2000;
                                msg.obj = jsonObj.getString("data");
                                // return skips the broadcast, and finally still sends the 2000
                                // message.
                                return;
                            } else {
                                msg.what = 2001;
                            }
                            // obj prefers data and falls back to msg. If both are missing, the
                            // outer catch reports JSON failure.
                            try {
                                msg.obj = jsonObj.getString("data");
                            }catch (Exception e){
                                msg.obj = jsonObj.getString("msg");;
                            }

                            String strsYesData = "";

                            if(!jsonObj.isNull("sYesData")){
                                strsYesData = jsonObj.getString("sYesData");

                            }
                            // The failure broadcast carries sYesData, or empty text when it is
                            // absent.
                            Intent intent = new Intent(
                                    "deleteYesSaveData1");// 将事件广播出去
                            intent.putExtra("data", strsYesData);
                            IndexActivity.myIndexActivity.sendBroadcast(intent);
                        }

                    } catch (Exception e) {
                        // Parse and broadcast errors give 2001 with the JSON failure text.
                        Log.e("HDD", "JSON异常" + e.getMessage());
                        msg.what = 2001;
                        msg.obj = "JSON失败";
                    }

                } else {
                    // A null or empty reply gives 2001 with the network text.
                    msg.what = 2001;
                    msg.obj = "网络异常";
                }

            } catch (Exception e) {
                // Errors before parsing give 2001 with the generic exception text.
                Log.e("HDD", "异常" + e.getMessage());
                msg.what = 2001;
                msg.obj = "异常失败";
            } finally {
                Common.sendCommonMessage(handler, msg);
            }

        }
    }

    /**
     * Sends a message request through the common_send_message action, with the credentials and up
     * to four named values. It reports 2000 or 2001 and never broadcasts.
     */
    public void sendMessageDataAction(String pageUrl,String appcode,String strName1,String strValue1 , String strName2,String strValue2 , String strName3,String strValue3, String strName4,String strValue4) {
        loaderSendMessageThread = new LoaderSendMessageThread(pageUrl, appcode ,strName1, strValue1 ,strName2, strValue2 ,strName3, strValue3 , strName4, strValue4 );
        loaderSendMessageThread.start();
    }

    /**
     * Same pair fields as LoaderCommon2SaveThread, but the address is rebuilt and credentials are
     * added.
     */
    private class LoaderSendMessageThread extends Thread {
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
        private Message msg = new Message();

        public LoaderSendMessageThread(String pageUrl, String appcode , String strName1 , String strValue1 , String strName2 , String strValue2 , String strName3 , String strValue3 , String strName4 , String strValue4 ) {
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
            // 请求API
            // 传访问的URL
            // 获取返回的数据
            try {
                // The base address is rebuilt as in the list loaders. A null pageUrl throws here
                // and is caught as 2001 with the send-failed text.
                pageUrl = getServiceBaseUrl(pageUrl);
                String url = pageUrl + "usererporderguangyuan!common_send_message.do";
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
                map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
                map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
                // appCode is always sent here, without the appCode= check the save loaders use.
                map.put("appCode", appcode);

                // Pairs are added after the credentials, so a pair named accesstoken, userId,
                // blocId or appCode replaces that value. An empty name skips its pair.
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

                // 获取返回的数据
                String responseData = Common.httpPostDataAndFile(url, map);

                if (StringUtils.isNotEmpty(responseData)) {
                    try {
                        JSONObject jsonObj = new JSONObject(responseData);

                        String code = jsonObj.getString("code");

                        if (StringUtils.isNotEmpty(code)) {
                            // Code 1 gives 2000. There is no return, so control goes on to the obj
                            // assignment below, which sets obj from data again.
                            if ("1".equals(code)) {// 成功
                                msg.what = 2000;
                                msg.obj = jsonObj.getString("data");
                            } else {
                                msg.what = 2001;
                            }
                            // For both outcomes obj becomes data, or msg when data is missing.
                            // With both missing, the outer catch reports the JSON send failure.
                            try {
                                msg.obj = jsonObj.getString("data");
                            }catch (Exception e){
                                msg.obj = jsonObj.getString("msg");;
                            }
                        }

                    } catch (Exception e) {
                        // Parse failures give 2001 with a text that includes send-failed.
                        Log.e("HDD", "JSON异常" + e.getMessage());
                        msg.what = 2001;
                        msg.obj = "JSON失败,发送失败";
                    }

                } else {
                    // A null or empty reply gives 2001 with the network send-failed text.
                    msg.what = 2001;
                    msg.obj = "网络异常,发送失败";
                }

            } catch (Exception e) {
                // Errors before parsing give 2001 with the generic send-failed text.
                Log.e("HDD", "异常" + e.getMessage());
                msg.what = 2001;
                msg.obj = "异常失败,发送失败";
            } finally {
                Common.sendCommonMessage(handler, msg);
            }

        }
    }

    /**
     * Saves one work-order value through the apicode action on the rebuilt base address, with
     * credentials. Replies get the same 2000 and 2001 handling, and the same deleteYesSaveData1
     * broadcast, as addCommon2SaveDataAction.
     */
    public void addCommonSaveDataAction(String pageUrl,String apicode,String appcode,String in_lot_no) {
        loaderCommonSaveThread = new LoaderCommonSaveThread(pageUrl ,apicode, appcode ,in_lot_no);
        loaderCommonSaveThread.start();
    }

    /**
     * Holds the action name and the single value that is sent as in_wo_no.
     */
    private class LoaderCommonSaveThread extends Thread {
        private String pageUrl;
        private String apicode;
        private String appcode;
        private String in_lot_no;
        private Message msg = new Message();

        public LoaderCommonSaveThread(String pageUrl,String apicode, String appcode , String in_lot_no) {
            this.pageUrl = pageUrl;
            this.apicode = apicode;
            this.appcode = appcode;
            this.in_lot_no = in_lot_no;
        }
        @Override
        public void run() {
            // 请求API
            // 传访问的URL
            // 获取返回的数据
            try {
                // pageUrl is replaced by its base before the appCode= check below, so that check
                // sees only the text before usererporderguangyuan. Example: an ?appCode=X placed
                // after that marker is cut away here, and appCode is then added to the map.
                pageUrl = getServiceBaseUrl(pageUrl);
                // Action address: base plus usererporderguangyuan!, then apicode, then .do.
                String url = pageUrl + "usererporderguangyuan!"+apicode+".do";

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
                map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
                map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));

                // The value goes out only as in_wo_no.
                map.put("in_wo_no", in_lot_no);
                if(pageUrl.indexOf("appCode=")<=-1){
                    map.put("appCode", this.appcode);
                }

                // 获取返回的数据
                String responseData = Common.httpPostDataAndFile(url, map);

                if (StringUtils.isNotEmpty(responseData)) {
                    try {
                        JSONObject jsonObj = new JSONObject(responseData);

                        String code = jsonObj.getString("code");

                        if (StringUtils.isNotEmpty(code)) {
                            // Only the text 1 counts as success, and data must be present.
                            if ("1".equals(code)) {// 成功
                                msg.what = 2000;
                                msg.obj = jsonObj.getString("data");
                                // return skips the failure broadcast, and finally still sends the
                                // 2000 message.
                                return;
                            } else {
                                msg.what = 2001;
                            }
                            // data first, msg as fallback. If both are missing, the outer catch
                            // reports JSON failure.
                            try {
                                msg.obj = jsonObj.getString("data");
                            }catch (Exception e){
                                msg.obj = jsonObj.getString("msg");;
                            }

                            String strsYesData = "";

                            if(!jsonObj.isNull("sYesData")){
                                strsYesData = jsonObj.getString("sYesData");

                            }
                            // The failure broadcast carries sYesData, or empty text.
                            Intent intent = new Intent(
                                    "deleteYesSaveData1");// 将事件广播出去
                            intent.putExtra("data", strsYesData);
                            IndexActivity.myIndexActivity.sendBroadcast(intent);
                        }

                    } catch (Exception e) {
                        // Parse errors give 2001 with the JSON failure text.
                        Log.e("HDD", "JSON异常" + e.getMessage());
                        msg.what = 2001;
                        msg.obj = "JSON失败";
                    }

                } else {
                    // A null or empty reply gives 2001 with the network text.
                    msg.what = 2001;
                    msg.obj = "网络异常";
                }

            } catch (Exception e) {
                // Errors before parsing, including a null pageUrl, give 2001.
                Log.e("HDD", "异常" + e.getMessage());
                msg.what = 2001;
                msg.obj = "异常失败";
            } finally {
                Common.sendCommonMessage(handler, msg);
            }

        }
    }

    /**
     * Posts one work-order value to an address supplied by the caller and parses the reply like
     * the lot loaders. Results use the save codes: 2000 with an OpenMenu list, and 2001 for every
     * error, notice or no-data case.
     */
    public void addCommon1SaveDataAction(String pageUrl,String appcode,String in_lot_no) {
        loaderCommon1SaveThread = new LoaderCommon1SaveThread(pageUrl , appcode ,in_lot_no);
        loaderCommon1SaveThread.start();
    }

    /**
     * No credentials are sent, and pageUrl is used as given.
     */
    private class LoaderCommon1SaveThread extends Thread {
        private String pageUrl;
        private String appcode;
        private String in_lot_no;

        public LoaderCommon1SaveThread(String pageUrl, String appcode , String in_lot_no) {
            this.pageUrl = pageUrl;
            this.appcode = appcode;
            this.in_lot_no = in_lot_no;
        }
        @Override
        public void run() {
            // 请求API
            // 传访问的URL
            // 获取返回的数据
            Message msg = new Message();
            // The address is used as given. A null pageUrl throws at the indexOf check below,
            // which is outside any try, so no message is sent.
            String url = pageUrl;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("in_wo_no", in_lot_no);

            // appCode is added only when the address does not already contain appCode=.
            if(pageUrl.indexOf("appCode=")<=-1){
                map.put("appCode", this.appcode);
            }

            // The POST happens outside the try. Only its reply is checked, for null or empty,
            // below.
            String responseData = Common.httpPostDataAndFile(url, map);

            if (StringUtils.isNotEmpty(responseData)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData); // 取得到JSONObject数据
                    // Same code checks as the lot loaders: 0 or 200 leads to parsing, and the
                    // account codes broadcast and leave what at 0.
                    if (jsonObject.getString("code") != "0"
                            && !jsonObject.getString("code").equals("0")
                            && jsonObject.getString("code") != "200"
                            && !jsonObject.getString("code").equals("200")) {

                        // 应用帐号过期时广播通知
                        if (jsonObject.getString("code") != Common.status_lannelor_yong_frame_app_overdue
                                && !jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)) {
                            // 用户帐号过期时广播通知
                            if (jsonObject.getString("code") != Common.status_lannelor_yong_frame_user_overdue
                                    && !jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)) {
                                // 用户被删除时广播通知
                                if (jsonObject.getString("code") != Common.status_lannelor_yong_frame_user_delete
                                        && !jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)) {
                                    // 1022 表示查无数据
                                    if (jsonObject.getString("code") != "1022"
                                            && !jsonObject.getString("code").equals("1022")) {
                                        // The error and no-data branches both use 2001. Only the
                                        // obj text tells them apart.
                                        msg.what = 2001;
                                        msg.obj = jsonObject.getString("msg");// 页面
                                        // 警示语  普通异常
                                    } else {  // 查无数据
                                        msg.what = 2001;
                                        msg.obj = "查无资料";
                                    }

                                } else {
                                    // Broadcast only. Finally then sends a message with what 0.
                                    Intent intent = new Intent(
                                            Common.com_lannelor_yong_frame_user_delete);// 将事件广播出去
                                    IndexActivity.myIndexActivity
                                            .sendBroadcast(intent);
                                }

                            } else {
                                Intent intent = new Intent(
                                        Common.com_lannelor_yong_frame_user_overdue);// 将事件广播出去
                                IndexActivity.myIndexActivity
                                        .sendBroadcast(intent);
                            }

                        } else {
                            Intent intent = new Intent(
                                    Common.com_lannelor_yong_frame_app_overdue);// 将事件广播出去
                            IndexActivity.myIndexActivity
                                    .sendBroadcast(intent);
                        }

                    } else {
                        // 返回 0 或 200 时解析 result
                        String strResultData = jsonObject.getString("result");

                        // A blank or null-text result also gives 2001.
                        if (strResultData == null
                                || strResultData.trim().equals("")
                                || strResultData.trim().equals("null")) {
                            // 查无数据
                            msg.what = 2001;
                            msg.obj = "查无资料";

                        } else {
                            ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
                            JSONArray jsonArray = new JSONArray(
                                    strResultData);
                            // An empty array sets nothing, so what 0 is sent.
                            if (jsonArray.length() > 0) {
                                // A first row with col msg and a non-blank value is a notice,
                                // reported as 2001.
                                if(jsonArray.getJSONObject(0).isNull("col")||!jsonArray.getJSONObject(0).getString("col").trim().equals("msg")
                                        ||jsonArray.getJSONObject(0).isNull("value")||jsonArray.getJSONObject(0).getString("value").trim().equals("")){
                                    // 如果有关联子表
                                    String vvline = "";
                                    // Group state for adjacent rows that share a line key, as in
                                    // the lot loaders.
                                    ArrayList<DataD006> d006List = new ArrayList<DataD006>();
                                    for (int i = 0; i < jsonArray
                                            .length(); i++) {
                                        JSONObject jsonObj = jsonArray
                                                .getJSONObject(i);
                                        // Flat OpenMenu for each row. It is kept only when the row
                                        // has no line key.
                                        OpenMenu openMenu = new OpenMenu();
                                        if (jsonObj.isNull("dataid")) {
                                            openMenu.setMenuid("");
                                        } else {
                                            openMenu.setMenuid(jsonObj.getString("dataid"));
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
                                        // This loader copies es_chr01 to es_chr20 only. Keys
                                        // es_chr21 to es_chr29 in the reply are not read.
                                        openMenu.setEs_chr00("0");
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

                                        // Numeric-looking fields are kept as text, with no
                                        // parsing.
                                        if (jsonObj.isNull("es_num01")) {
                                            openMenu.setEs_num01("");
                                        } else {
                                            openMenu.setEs_num01(jsonObj.getString("es_num01"));
                                        }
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

                                        // The visible and edit pairs 01 to 20 are copied with the
                                        // empty-text rule.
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
                                        // fatherid is the value that was posted as in_wo_no.
                                        openMenu.setPubliclist("");
                                        openMenu.setChildcount("");
                                        openMenu.setFatherid(in_lot_no);
                                        openMenu.setMenutype("");
                                        openMenu.setAppcode(appcode);
                                        openMenu.setBlocid(Common.get(
                                                IndexActivity.myIndexActivity,
                                                "commonBlocId"));

                                        // Keyed rows become DataD006 children, grouped while their
                                        // line keys stay the same. Keys A, B, A give three groups.
                                        if (!jsonObj.isNull("line")) {
                                            if (!vvline.equals("")&&!vvline.equals(jsonObj.getString("line"))) {
                                                OpenMenu openMenu2 = new OpenMenu();
                                                openMenu2.setMenuid(vvline);
                                                openMenu2.setLstdatad006(d006List);
                                                bcList.add(openMenu2);
                                                d006List = new ArrayList<DataD006>();
                                            }
                                            DataD006 modelDataD006 = new DataD006();
                                            if (jsonObj.isNull("col")) {
                                                modelDataD006.setCol("");
                                            } else {
                                                modelDataD006.setCol(jsonObj.getString("col"));
                                            }
                                            if (jsonObj.isNull("value")) {
                                                modelDataD006.setValue("");
                                            } else {
                                                modelDataD006.setValue(jsonObj.getString("value"));
                                            }
                                            if (jsonObj.isNull("list")) {
                                                modelDataD006.setList("");
                                            } else {
                                                modelDataD006.setList(jsonObj.getString("list"));
                                            }
                                            if (jsonObj.isNull("edit")) {
                                                modelDataD006.setEdit("");
                                            } else {
                                                modelDataD006.setEdit(jsonObj.getString("edit"));
                                            }
                                            if (jsonObj.isNull("mean")) {
                                                modelDataD006.setMean("");
                                            } else {
                                                modelDataD006.setMean(jsonObj.getString("mean"));
                                            }
                                            modelDataD006.setDataid(jsonObj.getString("line"));

                                            d006List.add(modelDataD006);
                                            vvline = jsonObj.getString("line");
                                            // Closes the group on the last row and resets the list
                                            // so the check after the loop does not add it again.
                                            if (jsonArray.length() == i + 1) {
                                                OpenMenu openMenu2 = new OpenMenu();
                                                openMenu2.setMenuid(jsonObj.getString("line"));
                                                openMenu2.setLstdatad006(d006List);
                                                bcList.add(openMenu2);
                                                d006List = new ArrayList<DataD006>();
                                            }

                                        } else {
                                            bcList.add(openMenu);
                                        }


                                    }
                                    // Closes a group left open after trailing unkeyed rows. It is
                                    // placed after them.
                                    if (!d006List.isEmpty()) {
                                        OpenMenu openMenu2 = new OpenMenu();
                                        openMenu2.setMenuid(vvline);
                                        openMenu2.setLstdatad006(d006List);
                                        bcList.add(openMenu2);
                                    }
                                    // 2000 with an OpenMenu list, whereas the other save loaders
                                    // send 2000 with a text. A receiver that handles both must
                                    // check the type of obj.
                                    msg.what = 2000;
                                    msg.obj = bcList;
                                }else {
                                    // 首行为提示信息时返回该提示
                                    msg.what = 2001;
                                    // The first row's notice text, as 2001.
                                    msg.obj = jsonArray.getJSONObject(0).getString("value");
                                }

                            }

                        }

                    }

                } catch (JSONException e) {
                    // JSON errors give 2001 with the generic failure text.
                    e.printStackTrace();
                    msg.what = 2001;
                    msg.obj = "请求失败";// 页面 警示语  普通异常
                } finally {
                    Common.sendCommonMessage(handler, msg);
                }
            } else {
                // A null or empty reply gives 2001 with the network text.
                msg.what = 2001;
                msg.obj = "网络问题";
                Common.sendCommonMessage(handler, msg);
            }

        }
    }

    /**
     * Loads one page of 50 search results from searchUrl, passes each row to insertOpenListData,
     * and broadcasts the page title and an optional search address along with the result.
     */
    public void getOpenSearchMethod(String appcode,String moredata,String searchUrl,String searchdata,int page) {
        loaderOpenSearchThread = new LoaderOpenSearchThread(appcode, moredata, searchUrl,searchdata,page );
        loaderOpenSearchThread.start();
    }

    /**
     * Search worker. searchUrl is used as the request address as given, and also as the key for
     * stored rows.
     */
    private class LoaderOpenSearchThread extends Thread {
        private String appcode;
        private String moredata;
        private String searchUrl;
        private String searchdata;
        /**
         * page is zero-based. Page 0 also calls deleteOpenListData for searchUrl.
         */
        private int page;

        public LoaderOpenSearchThread(String appcode, String moredata, String searchUrl, String searchdata , int page) {
            this.appcode = appcode;
            this.moredata = moredata;
            this.searchUrl = searchUrl;
            this.searchdata = searchdata;
            this.page = page;
        }
        /**
         * Differs from the other list loaders: there are no account-code checks and no
         * base-address rewrite, and the message goes out through handler.sendMessage directly, so
         * a null handler throws.
         */
        @SuppressLint("UseValueOf")
        @Override
        public void run() {
            // 请求API
            // 传访问的URL
            // 获取返回的数据
            Message msg = new Message();
            // Used as given. A null searchUrl reaches the POST helper unchanged.
            String url = searchUrl;
            HashMap<String, String> map = new HashMap<String, String>();
            // The credentials are sent before the extra pairs, so a pair in moredata with the same
            // name replaces them.
            map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
            map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
            map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
            map.put("appCode", appcode);
            // moredata holds extra key,value pairs separated by #. Example: a,1#b,#c sends a=1 and
            // an empty b, and c is skipped because it has no comma.
            if (moredata != null && !moredata.equals("")) {
                // When moredata has no # at all, even a single pair is ignored, so one pair still
                // needs a # such as a,1#.
                if (moredata.indexOf("#") > -1) {// 如果不只一个

                    for (int i = 0; i < moredata.split("#").length; i++) {
                        if (moredata.split("#")[i].indexOf(",") > -1) {
                            // A segment that ends in a comma sends an empty value. split drops
                            // trailing empty strings, so index 1 would not exist for such a
                            // segment.
                            if (moredata.split("#")[i].toString().endsWith(",")) {
                                map.put(moredata.split("#")[i].split(",")[0], "");

                            } else {
                                // Only the text between the first and second comma is used, so
                                // a,1,2 sends a=1.
                                map.put(moredata.split("#")[i].split(",")[0], moredata.split("#")[i].split(",")[1]);

                            }
                        }
                    }
                }
            }
            // Put after the moredata pairs, so a pair named searchdata is overwritten.
            map.put("searchdata", searchdata);
            // Window of 50 rows. Page 2 sends startNum 100 and endNum 150.
            map.put("startNum", page * 50+"");
            map.put("endNum", (page + 1) * 50+"");
            // POST of all parameters. A null or empty reply gives 4048 at the end.
            String responseData = Common.httpPostDataAndFile(url, map);

            if (StringUtils.isNotEmpty(responseData)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData); // 取得到JSONObject数据
                    // Only 0 and 200 count as success. 1022 is the no-data case, and every other
                    // code is an error that hands on the server text.
                    if (jsonObject.getString("code") != "0"
                            && !jsonObject.getString("code").equals("0")
                            && jsonObject.getString("code") != "200"
                            && !jsonObject.getString("code").equals("200")) {

                        // 1022 表示查无数据
                        if (jsonObject.getString("code") != "1022"
                                && !jsonObject.getString("code").equals("1022")) {
                            // The error text comes from msg. If msg is missing, getString throws
                            // before the broadcasts, and the catch reports the generic failure.
                            msg.what = 4048;
                            msg.obj = jsonObject.getString("msg");// 页面
                            // 警示语  普通异常

                            if (!jsonObject.isNull("pagetitle") && !jsonObject.getString("pagetitle").equals("")) {
                                    // The title falls back to the fixed select-data text when
                                    // pagetitle is missing, null or empty. This block is repeated
                                    // in every outcome that reads a code.
                                    Intent intent = new Intent("showOpenPageTitle");// 将事件广播出去
                                    intent.putExtra("data", jsonObject.getString("pagetitle"));
                                    IndexActivity.myIndexActivity.sendBroadcast(intent);
                            } else {
                                Intent intent = new Intent("showOpenPageTitle");// 将事件广播出去
                                intent.putExtra("data", "选择数据");
                                IndexActivity.myIndexActivity.sendBroadcast(intent);
                            }
                            // searchurl is broadcast only when it is present and not empty.
                            // Otherwise no showOpenSearchBtn broadcast is sent.
                            if (!jsonObject.isNull("searchurl") && !jsonObject.getString("searchurl").equals("")) {
                                Intent intent = new Intent("showOpenSearchBtn");// 将事件广播出去
                                intent.putExtra("searchurl", jsonObject.getString("searchurl"));
                                IndexActivity.myIndexActivity.sendBroadcast(intent);
                            }

                        } else { // 清空数据 查无数据
                            // Only the first page calls deleteOpenListData, so a later page that
                            // reports no data leaves the rows stored from earlier pages.
                            if (page == 0) {
                                IndexActivity.myDataSource.deleteOpenListData(this.searchUrl, "");
                            }
                            // No data gives 4049, and the title broadcasts still follow.
                            msg.what = 4049;
                            msg.obj = "查无资料";
                            if (!jsonObject.isNull("pagetitle") && !jsonObject.getString("pagetitle").equals("")) {
                                    Intent intent = new Intent("showOpenPageTitle");// 将事件广播出去
                                    intent.putExtra("data", jsonObject.getString("pagetitle"));
                                    IndexActivity.myIndexActivity.sendBroadcast(intent);
                            } else {
                                Intent intent = new Intent("showOpenPageTitle");// 将事件广播出去
                                intent.putExtra("data", "选择数据");
                                IndexActivity.myIndexActivity.sendBroadcast(intent);
                            }
                            if (!jsonObject.isNull("searchurl") && !jsonObject.getString("searchurl").equals("")) {
                                Intent intent = new Intent("showOpenSearchBtn");// 将事件广播出去
                                intent.putExtra("searchurl", jsonObject.getString("searchurl"));
                                IndexActivity.myIndexActivity.sendBroadcast(intent);
                            }
                        }

                    } else {
                        // 如果是第一次也就是page为0执行清空
                        if (page == 0) {
                            // deleteOpenListData runs before result is read. On page 0 it runs
                            // even when result is then blank or fails to parse.
                            IndexActivity.myDataSource.deleteOpenListData(this.searchUrl, "");
                        }
                        // 返回 0 或 200 时解析 result
                        String strResultData = jsonObject.getString("result");

                        // A blank or null-text result gives 4049 with the title broadcasts.
                        if (strResultData == null
                                || strResultData.trim().equals("")
                                || strResultData.trim().equals("null")) {
                            // 查无数据
                            msg.what = 4049;
                            msg.obj = "查无资料";
                            if (!jsonObject.isNull("pagetitle") && !jsonObject.getString("pagetitle").equals("")) {
                                    Intent intent = new Intent("showOpenPageTitle");// 将事件广播出去
                                    intent.putExtra("data", jsonObject.getString("pagetitle"));
                                    IndexActivity.myIndexActivity.sendBroadcast(intent);
                            } else {
                                Intent intent = new Intent("showOpenPageTitle");// 将事件广播出去
                                intent.putExtra("data", "选择数据");
                                IndexActivity.myIndexActivity.sendBroadcast(intent);
                            }
                            if (!jsonObject.isNull("searchurl") && !jsonObject.getString("searchurl").equals("")) {
                                Intent intent = new Intent("showOpenSearchBtn");// 将事件广播出去
                                intent.putExtra("searchurl", jsonObject.getString("searchurl"));
                                IndexActivity.myIndexActivity.sendBroadcast(intent);
                            }

                        } else {
                            // The rows of this page only. Earlier pages reach the handler in their
                            // own messages.
                            ArrayList<OpenListData> bcList = new ArrayList<OpenListData>();
                            JSONArray jsonArray = new JSONArray(strResultData);

                            // There is no length check: an empty array gives 3048 with an empty
                            // list, plus the title broadcasts.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                OpenListData openListData = new OpenListData();
                                openListData.setMenuid("");
                                // dataid, dataid2, dataname and datadata are required. A missing
                                // one throws JSONException and gives 4048, and rows of this page
                                // already inserted stay.
                                openListData.setDataid(jsonObj.getString("dataid"));
                                openListData.setDataid2(jsonObj.getString("dataid2"));
                                openListData.setDataname(jsonObj.getString("dataname"));
                                openListData.setDatadata(jsonObj.getString("datadata"));
                                // dataimg is optional and is stored as dataurl, or as empty text.
                                if (!jsonObj.isNull("dataimg")) {
                                    openListData.setDataurl(jsonObj.getString("dataimg"));
                                } else {
                                    openListData.setDataurl("");
                                }
                                // total comes from the top-level object and is stored on every
                                // row. new Integer parses it, and non-numeric text throws
                                // NumberFormatException, which this catch does not handle. finally
                                // then sends msg with what still 0, and the exception ends the
                                // thread.
                                if (!jsonObject.isNull("total")) {
                                    openListData.setCount(new Integer(jsonObject.getString("total")));
                                } else {
                                    openListData.setCount(0);
                                }
                                // The row's appcode field holds searchUrl, the same key passed to
                                // deleteOpenListData.
                                openListData.setAppcode(this.searchUrl);

                                // 保存数据
                                bcList.add(openListData);
                                // Each row is passed to insertOpenListData as it is parsed, before
                                // the handler is told.
                                IndexActivity.myDataSource.insertOpenListData(openListData);


                            }
                            // 3048 with this page's rows, followed by the title broadcasts.
                            msg.what = 3048;
                            msg.obj = bcList;
                            if (!jsonObject.isNull("pagetitle") && !jsonObject.getString("pagetitle").equals("")) {
                                    Intent intent = new Intent("showOpenPageTitle");// 将事件广播出去
                                    intent.putExtra("data", jsonObject.getString("pagetitle"));
                                    IndexActivity.myIndexActivity.sendBroadcast(intent);
                            } else {
                                Intent intent = new Intent("showOpenPageTitle");// 将事件广播出去
                                intent.putExtra("data", "选择数据");
                                IndexActivity.myIndexActivity.sendBroadcast(intent);
                            }
                            if (!jsonObject.isNull("searchurl") && !jsonObject.getString("searchurl").equals("")) {
                                Intent intent = new Intent("showOpenSearchBtn");// 将事件广播出去
                                intent.putExtra("searchurl", jsonObject.getString("searchurl"));
                                IndexActivity.myIndexActivity.sendBroadcast(intent);
                            }
                        }

                    }

                } catch (JSONException e) {
                    // Only JSONException is caught here. It gives 4048 with the generic failure
                    // text.
                    e.printStackTrace();
                    msg.what = 4048;
                    msg.obj = "请求失败";// 页面 警示语  普通异常
                } finally {
                    // Direct send, where the other loaders go through Common.sendCommonMessage.
                    handler.sendMessage(msg);
                }
            } else {
                // An empty reply gives 4048 here, not the 4050 the other list loaders use.
                msg.what = 4048;
                msg.obj = "网络问题";
                handler.sendMessage(msg);
            }

        }
    }
}
