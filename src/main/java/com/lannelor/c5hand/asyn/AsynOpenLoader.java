/*
 * Fetches three kinds of public content (banners, menus and paged list data) from the server, each
 * on its own background thread, and mirrors the results into the local cache
 * `IndexActivity.myDataSource`. Each public `get...Method` starts a new thread. Its `run` builds
 * GET parameters from values stored through `Common.get` and calls
 * `Common.httpRequestForServerByGet`. It then branches on the JSON `code` field. On success the
 * matching cached rows are replaced and the parsed list goes to `handler`. Account or app status
 * codes trigger a broadcast, and anything else becomes an error message.
 * `IndexActivity.myIndexActivity` must already be set, since every thread reads credentials and
 * sends broadcasts through it.
 */
package com.lannelor.c5hand.asyn;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lannelor.c5hand.bean.OpenBanner;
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

public class AsynOpenLoader {
    // 异步加载任务
    private LoaderOpenBannerThread loaderOpenBannerThread;
    /**
     * Each field holds only the most recently started thread; a new call replaces the reference
     * without stopping or waiting for an earlier thread, so two loads of the same kind can run and
     * write the cache at once.
     */
    private LoaderOpenMenuThread loaderOpenMenuThread;
    private LoaderOpenListThread loaderOpenListThread;

    /**
     * Receiver of every result message through `Common.sendCommonMessage`; it stays null when the
     * no-argument constructor is used.
     */
    private Handler handler;

    public AsynOpenLoader() {
        super();
    }

    public AsynOpenLoader(Handler handler) {
        super();
        this.handler = handler;
    }

    /**
     * Starts a banner load unless another one was started less than a second ago. For example,
     * with a last start at 10000 ms, a call at 10800 is dropped and one at 11001 runs.
     */
    public void getOpenBannerMethod(final String appcode, final String blocid) {
        long newektosearchtime = System.currentTimeMillis();
        // `Common.yongsearchtime` is static and shared, so any other code that stamps it also
        // throttles this method; zero means nothing has been stamped yet, so the first call always
        // passes.
        if (Common.yongsearchtime == 0
                || newektosearchtime > Common.yongsearchtime
                + 1000L) {// 防止重复点
            // The timestamp is stored before the thread starts, so the one-second window counts
            // from the accepted click, not from when the request finishes.
            Common.yongsearchtime = newektosearchtime;
            loaderOpenBannerThread = new LoaderOpenBannerThread(appcode, blocid);
            loaderOpenBannerThread.start();
        }
    }
    // 公开[菜单]
    public void getOpenMenuMethod(final String menuId) {
        loaderOpenMenuThread = new LoaderOpenMenuThread(menuId);
        loaderOpenMenuThread.start();
    }
    // 公开[数据列表]
    public void getOpenListMethod(final String appcode,final String menuid,final String searchUrl,final int page) {
        // No throttle here either; overlapping calls for the same page can both run and both
        // insert rows.
        loaderOpenListThread = new LoaderOpenListThread(appcode,menuid,searchUrl,page);
        loaderOpenListThread.start();
    }
    // 广告
    private class LoaderOpenBannerThread extends Thread{
        private String appcode;
        private String blocid;
        public LoaderOpenBannerThread(final String appcode, final String blocid) {
            super();
            this.appcode = appcode;
            this.blocid = blocid;
        }
        @Override
        public void run() {
            Message msg = new Message();
            // Parameters are sent on the query string by `httpRequestForServerByGet`; the path is
            // just the API root.
            String url = Common.SERVER_API_URL + "/";
            HashMap<String, String> map = new HashMap<String, String>();
            // The token, user id and bloc id come from values stored earlier under these keys,
            // read with the index activity as context.
            map.put("accesstoken", Common.get(IndexActivity.myIndexActivity,
                    "commonApiAuthToken"));
            map.put("userId", Common.get(IndexActivity.myIndexActivity,
                    "commonUserId"));
            map.put("blocId", Common.get(IndexActivity.myIndexActivity,
                    "commonBlocId"));
            map.put("appCode", appcode);
            map.put("toblocId", blocid);
            String responseData = Common.httpRequestForServerByGet(url, map);
            if (StringUtils.isNotEmpty(responseData)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    // Both "0" and "200" count as success.
                    if (jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0") || jsonObject.getString("code") == "200" || jsonObject.getString("code").equals("200")) {
                        // Cached banners for this appcode/blocid pair are cleared before parsing.
                        // A successful response with an empty result therefore still empties the
                        // cache.
                        IndexActivity.myDataSource.deleteOpenBanner(appcode,blocid);
                        String strResultData = jsonObject.getString("result");
                        // A result that is missing its content, blank, or the literal text "null"
                        // is treated as no data rather than parsed.
                        if (strResultData !=null && !(strResultData.trim().equals("")) && !(strResultData.trim().equals("null"))) {
                            ArrayList<OpenBanner> bcList = new ArrayList<OpenBanner>();
                            JSONArray jsonArray = new JSONArray(strResultData);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                OpenBanner openBanner = new OpenBanner();
                                openBanner.setBanid(jsonObj.getString("banid"));
                                openBanner.setBantitle(jsonObj.getString("bantitle"));
                                openBanner.setBanpath(jsonObj.getString("banpath"));
                                openBanner.setBanurl(jsonObj.getString("banurl"));
                                openBanner.setAppcode(jsonObj.getString("appcode"));
                                // `blocid` is taken from the request, not the JSON, so each stored
                                // row carries the same key that `deleteOpenBanner` clears on the
                                // next load.
                                openBanner.setBlocid(blocid);
                                bcList.add(openBanner);
                                // Rows are inserted one by one while parsing. If a later element
                                // lacks a field, `getString` throws and the catch reports failure,
                                // but the rows already inserted stay in the cache.
                                IndexActivity.myDataSource.insertOpenBanner(openBanner);
                            }
                            msg.what = 3041;
                            msg.obj = bcList;
                        }else{
                            msg.what = 4041;
                            msg.obj = "查无资料";
                        }
                    }else if(jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)){
                        Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                    }else if(jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)){
                        Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                    }else if(jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)){
                        Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                    }else if(jsonObject.getString("code") == "1022" || jsonObject.getString("code").equals("1022")){//查无资料
                        IndexActivity.myDataSource.deleteOpenBanner(appcode,blocid);
                        msg.what = 4041;
                        msg.obj = "查无资料";
                    }else{
                        msg.what = 4041;
                        // Any other code passes the server's own `msg` text to the handler; if
                        // `msg` is absent, `getString` throws and the catch sends the generic
                        // failure instead.
                        msg.obj = jsonObject.getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = 4041;
                    msg.obj = "请求失败";
                }finally{
                    // 消息循环发送数据
                    Common.sendCommonMessage(handler,msg);
                }
            } else {
                // An empty or null response body is reported without attempting to parse.
                msg.what = 4041;
                msg.obj = "网络问题";
                Common.sendCommonMessage(handler,msg);
            }
        }
    }


    // 公开[菜单]
    private class LoaderOpenMenuThread extends Thread{
        private String menuId;
        public LoaderOpenMenuThread(final String menuId) {
            super();
            this.menuId = menuId;
        }
        @Override
        public void run() {
            Message msg = new Message();
            String url =  Common.SERVER_API_URL + "/apidata!menulist.do";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
            map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
            map.put("companyId", Common.get(IndexActivity.myIndexActivity, "commonUsercompanyid"));
            map.put("project", Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData"));
            // The menu id is sent as the `appcode` parameter.
            map.put("appcode",menuId);
            String responseData = Common.httpRequestForServerByGet(url, map);
            if (StringUtils.isNotEmpty(responseData)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    if (jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0")
                            || jsonObject.getString("code") == "200" || jsonObject.getString("code").equals("200")) {
                        // Deletion is keyed by project, menu id and company id. These are the same
                        // three values written below into appcode, fatherid and blocid on each
                        // row, so a reload replaces exactly the rows of this submenu.
                        IndexActivity.myDataSource.deleteOpenMenu(Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData"),menuId,Common.get(IndexActivity.myIndexActivity, "commonUsercompanyid"));
                        String strResultData = jsonObject.getString("result");
                        if (strResultData !=null && !(strResultData.trim().equals("")) && !(strResultData.trim().equals("null"))) {
                            ArrayList<OpenMenu> bcList = new ArrayList<OpenMenu>();
                            JSONArray jsonArray = new JSONArray(strResultData);
                            // `ino` numbers menus in response order starting at 100, giving menuno
                            // "100", "101", "102" for three items.
                            int ino = 100;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                OpenMenu openMenu = new OpenMenu();
                                openMenu.setMenuno(ino+"");
                                ino = ino + 1;
                                openMenu.setMenuid(jsonObj.getString("menuid"));
                                openMenu.setMenuname(jsonObj.getString("menuname"));
                                openMenu.setMenuimg(jsonObj.getString("menuimg"));
                                openMenu.setMenuurl(jsonObj.getString("menuurl"));
                                openMenu.setIspublic("");
                                openMenu.setPubliclist("");
                                // Only childcount is optional (`optString` yields "" when absent);
                                // every other field uses `getString` and aborts the whole parse if
                                // missing.
                                openMenu.setChildcount(jsonObj.optString("childcount"));
                                // Each row records the requested menu as its parent.
                                openMenu.setFatherid(menuId);
                                openMenu.setMenutype(jsonObj.getString("menutype"));
                                openMenu.setAppcode(Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData"));
                                openMenu.setBlocid((Common.get(IndexActivity.myIndexActivity, "commonUsercompanyid")));
                                bcList.add(openMenu);
                                IndexActivity.myDataSource.insertOpenMenu(openMenu);
                            }
                            msg.what = 3048;
                            msg.obj = bcList;
                        }else{
                            msg.what = 4049;
                            msg.obj = "查无资料";
                        }
                    }else if(jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)){
                        Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                    }else if(jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)){
                        Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                    }else if(jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)){
                        Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                    }else if(jsonObject.getString("code") == "1011" || jsonObject.getString("code").equals("1011")){//查无资料
                        IndexActivity.myDataSource.deleteOpenMenu(Common.get(IndexActivity.myIndexActivity, "user_defaultProjectData"),menuId,Common.get(IndexActivity.myIndexActivity, "commonUsercompanyid"));
                        msg.what = 4049;
                        msg.obj = "查无资料";
                    }else{
                        msg.what = 4048;
                        msg.obj = jsonObject.getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = 4048;
                    msg.obj = "请求失败";
                }finally{
                    // 消息循环发送数据
                    Common.sendCommonMessage(handler,msg);
                }
            } else {
                // An empty response gets its own code, 4050, so the handler can tell it apart from
                // a server error.
                msg.what = 4050;
                msg.obj = "网络问题";
                Common.sendCommonMessage(handler,msg);
            }
        }
    }


    // 公开[数据列表]
    private class LoaderOpenListThread extends Thread{
        private String appcode;
        private String menuid;
        private String searchUrl;
        private int page;
        public LoaderOpenListThread(final String appcode,final String menuid,final String searchUrl,final int page) {
            super();
            this.appcode = appcode;
            this.menuid = menuid;
            this.searchUrl = searchUrl;
            this.page = page;
        }
        @Override
        public void run() {
            Message msg = new Message();
            // `searchUrl` is used as the full request address. Any literal "&accesstoken=null" is
            // removed because the token is supplied again in the parameter map.
            String url =  searchUrl.replace("&accesstoken=null","");
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
            map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
            map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
            map.put("appCode",appcode);
            map.put("menuId",menuid);
            // A 50-row window per page: page 0 asks for 0 to 50, and page 2 for 100 to 150.
            map.put("startNum",(page * 50)+"");
            map.put("endNum", ((page + 1) * 50)+"");
            String responseData = Common.httpRequestForServerByGet(url, map);
            if (StringUtils.isNotEmpty(responseData)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    if (jsonObject.getString("code") == "0" || jsonObject.getString("code").equals("0") || jsonObject.getString("code") == "200" || jsonObject.getString("code").equals("200")) {
                        // Only the first page clears the cached list for this appcode/menuid.
                        // Later pages append to it, so scrolling builds the cache up page by page.
                        if(page == 0){
                            IndexActivity.myDataSource.deleteOpenListData(appcode,menuid);
                        }
                        String strResultData = jsonObject.getString("result");
                        if (strResultData !=null && !(strResultData.trim().equals("")) && !(strResultData.trim().equals("null"))) {
                            ArrayList<OpenListData> bcList = new ArrayList<OpenListData>();
                            JSONArray jsonArray = new JSONArray(strResultData);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                OpenListData openListData = new OpenListData();
                                // menuid and appcode come from the request rather than the JSON,
                                // matching the keys `deleteOpenListData` uses.
                                openListData.setMenuid(menuid);
                                openListData.setDataid(jsonObj.getString("dataid"));
                                openListData.setDataname(jsonObj.getString("dataname"));openListData.setDatadata(jsonObj.getString("datadata"));
                                openListData.setDataurl(jsonObj.getString("dataurl"));
                                openListData.setAppcode(appcode);
                                bcList.add(openListData);
                                IndexActivity.myDataSource.insertOpenListData(openListData);
                            }
                            // Uses the same what codes as the menu loader, so a handler serving
                            // both cannot tell the two results apart by what alone.
                            msg.what = 3048;
                            msg.obj = bcList;
                            // The add-button broadcast is sent only when this response has a
                            // non-empty result and a non-null, non-empty `addurl`, which is passed
                            // along as an extra.
                            if(!jsonObject.isNull("addurl") && !jsonObject.getString("addurl").equals("")){
                                Intent intent = new Intent("showOpenAddBtn");
                                intent.putExtra("addurl",jsonObject.getString("addurl"));
                                IndexActivity.myIndexActivity.sendBroadcast(intent);
                            }
                        }else{
                            msg.what = 4049;
                            msg.obj = "查无资料";
                        }
                    }else if(jsonObject.getString("code") == Common.status_lannelor_yong_frame_app_overdue || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)){
                        Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                    }else if(jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_overdue || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)){
                        Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                    }else if(jsonObject.getString("code") == Common.status_lannelor_yong_frame_user_delete || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)){
                        Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
                        IndexActivity.myIndexActivity.sendBroadcast(intent);
                    }else if(jsonObject.getString("code") == "1022" || jsonObject.getString("code").equals("1022")){//查无资料
                        // As on success, code 1022 clears the cache only for page 0. An empty
                        // later page leaves earlier pages cached and simply reports no data.
                        if(page == 0) {
                            IndexActivity.myDataSource.deleteOpenListData(appcode,menuid);
                        }
                        msg.what = 4049;
                        msg.obj = "查无资料";
                    }else{
                        msg.what = 4048;
                        msg.obj = jsonObject.getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = 4048;
                    msg.obj = "请求失败";
                }finally{
                    // 消息循环发送数据
                    Common.sendCommonMessage(handler,msg);
                }
            } else {
                // Unlike the menu loader, an empty response here shares code 4048 with server and
                // parse errors.
                msg.what = 4048;
                msg.obj = "网络问题";
                Common.sendCommonMessage(handler,msg);
            }
        }
    }
}
