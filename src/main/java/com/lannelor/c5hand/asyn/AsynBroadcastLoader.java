/*
 * Fetches one page of broadcast messages from the server on a background thread, mirrors it into
 * the local SQLite store and reports the result to the caller's Handler as a Message.
 * getBroadcastListMethod throttles pages after the first through the shared static timestamp
 * Common.yongsearchtime, then starts a LoaderBroadcastListThread. That thread builds the GET
 * parameters from values read through IndexActivity.myIndexActivity, parses the JSON reply, writes
 * rows through IndexActivity.myDataSource and picks a message code: 2000 with the list, 2004 for
 * no data, 2001 for failure text, 2003 for an empty reply. Some server codes instead send app-wide
 * broadcast intents, so IndexActivity's static activity and data source must be set before any
 * load starts.
 */
package com.lannelor.c5hand.asyn;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lannelor.c5hand.bean.BroadcastList;
import com.lannelor.c5hand.util.Common;
import com.lannelor.c5hand.util.StringUtils;
import com.lannelor.c5hand.view.IndexActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步数据加载器
 */
public class AsynBroadcastLoader {

	/**
	 * Each request replaces this with a newly started thread; earlier threads keep running on
	 * their own.
	 */
	private LoaderBroadcastListThread loaderBroadcastListThread;
	/**
	 * Every result message for this loader is delivered here.
	 */
	private Handler handler;
	
	public AsynBroadcastLoader() {
		
	}

	public AsynBroadcastLoader(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * 得到广播列表（非首页请求间隔需超过1秒）
	 * @param page
	 */
	public void getBroadcastListMethod(int page) { 
		// Page 0 is always sent; a later page is dropped with no message if it comes within 1000
		// ms of the last sent request, e.g. last send at 10,000 ms, page 1 at 10,800 gives 10,800
		// <= 11,000 so it is skipped, while at 11,001 it goes out.
		boolean blnSend=true;
		long newektosearchtime=System.currentTimeMillis();
		if(page==0){
			
		}else{
			// A zero timestamp means nothing has been sent yet, so no throttle applies.
			if(Common.yongsearchtime==0){
				
			}else{
				if(newektosearchtime<=(Common.yongsearchtime+1000)){
					blnSend=false;
				}
			}
		}
		if(blnSend){
		// The timestamp moves only when a request is actually sent, so dropped calls do not
		// stretch the window.
		Common.yongsearchtime=newektosearchtime;
		loaderBroadcastListThread = new LoaderBroadcastListThread(page);
		loaderBroadcastListThread.start();
		}
	}
	
	/**
	 * 得到广播列表线程
	 */
	private class LoaderBroadcastListThread extends Thread {
		private int page;

		public LoaderBroadcastListThread(int page) {
			this.page = page;
		}

		@Override
		public void run() { 
			Message msg = new Message();
			String url = Common.SERVER_API_URL + "/";

			//封装参数，发送Get请求
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("accesstoken", Common.get(IndexActivity.myIndexActivity, "commonApiAuthToken"));
			map.put("userId", Common.get(IndexActivity.myIndexActivity, "commonUserId"));
			map.put("blocId", Common.get(IndexActivity.myIndexActivity, "commonBlocId"));
			map.put("category", "broadcast");
			// Pages hold 50 rows each, so page 2 asks for rows 100 to 150.
			map.put("startNum", page*50+"");
			map.put("endNum", (page+1)*50+"");
		
			// A null or empty reply is handled by the else branch as a network problem.
			String responseData= Common.httpRequestForServerByGet(url, map);
			if(StringUtils.isNotEmpty(responseData))
			{	
				try { 
				 	
					//首页数据在请求成功后再清除本地缓存
						
					JSONObject jsonObject = new JSONObject(responseData);					
					// Both "0" and "200" count as success.
					if(jsonObject.getString("code")== "0" || jsonObject.getString("code").equals("0") || jsonObject.getString("code")== "200" || jsonObject.getString("code").equals("200"))
					{					
						String strResultData = jsonObject.getString("result");
						// A blank result or the literal text "null" is treated as no data rather
						// than parsed.
						if(strResultData!=null && !strResultData.trim().equals("") && !strResultData.trim().equals("null"))
						{
							//保存列表到sqlite数据库 
							ArrayList<BroadcastList> bcList = new ArrayList<BroadcastList>();
							JSONArray jsonArray = new JSONArray(strResultData);
							for(int i=0;i<jsonArray.length();i++){
								JSONObject jsonObj = jsonArray.getJSONObject(i);
							 	BroadcastList broadcastList = new BroadcastList();
								broadcastList.setMessageid(jsonObj.getString("messageid"));
								broadcastList.setTypedataid(jsonObj.getString("typedataid"));
								broadcastList.setTypedataname(jsonObj.getString("typedataname"));
								// Only ext may be JSON null and becomes an empty string; any other
								// missing field throws JSONException, which fails the whole page
								// with 2001 before anything is written.
								if(jsonObj.isNull("ext")){
									broadcastList.setExt("");
								}else{
									broadcastList.setExt(jsonObj.getString("ext"));
								}
								broadcastList.setContent(jsonObj.getString("content"));		
								broadcastList.setCategory("broadcast"); 
								broadcastList.setDatatime(jsonObj.getString("datatime")); 	
								bcList.add(broadcastList);	 
							}
							// The cache is cleared only for the first page and only after every
							// row parsed, so a bad reply keeps the old rows; later pages append to
							// it.
							if(page==0){
								IndexActivity.myDataSource.deleteBroadCastList();
							}
							for(BroadcastList item : bcList){
								IndexActivity.myDataSource.insertBroadcastList(item);//插入本地sqlite数据
							}
							
							msg.what = 2000;
							msg.obj = bcList;							
						}else{
							if(page==0){
								IndexActivity.myDataSource.deleteBroadCastList();
							}
							msg.what = 2004;
							msg.obj = "查无资料";
						}	
					}else if(jsonObject.getString("code")== Common.status_lannelor_yong_frame_app_overdue || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_app_overdue)) {
						//应用失效					
						Intent intent = new Intent(Common.com_lannelor_yong_frame_app_overdue);
						// This branch and the next two send an intent and leave msg with what 0
						// and no obj, which the finally block still sends.
						IndexActivity.myIndexActivity.sendBroadcast(intent);	
					}else if(jsonObject.getString("code")== Common.status_lannelor_yong_frame_user_overdue || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_overdue)) {
						//用户失效		 				
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_overdue);
						IndexActivity.myIndexActivity.sendBroadcast(intent);	
					}else if(jsonObject.getString("code")== Common.status_lannelor_yong_frame_user_delete || jsonObject.getString("code").equals(Common.status_lannelor_yong_frame_user_delete)) {
						//用户被删除		 				
						Intent intent = new Intent(Common.com_lannelor_yong_frame_user_delete);
						IndexActivity.myIndexActivity.sendBroadcast(intent);	
					}else if(jsonObject.getString("code")== "1022" || jsonObject.getString("code").equals("1022")) {
						//查无资料
						if(page==0){
							IndexActivity.myDataSource.deleteBroadCastList();
						}
						// Same outcome as an empty result: code 1022 gives 2004, clearing the
						// cache for page 0.
						msg.what = 2004;
						msg.obj = "查无资料";
					}else{
						// Any other code passes the server's msg text through; if msg is absent,
						// the catch turns it into the generic failure.
						msg.what = 2001;
						msg.obj = jsonObject.getString("msg");
					}				
						
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 2001;
					msg.obj = "请求失败";	
				}finally{
					// For a non-empty reply the message is sent exactly once here, whether parsing
					// succeeded or threw.
					handler.sendMessage(msg);
				}
			}else{
				// 2003 is reserved for an empty reply.
				msg.what = 2003;
				msg.obj = "网络问题";
				handler.sendMessage(msg);
			}			 
		} 
	}
}
