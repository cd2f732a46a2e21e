package com.zk.base.web;

import com.zk.auth.util.AuthPermUtil;
import com.zk.base.util.InvokeUtil;
import com.zk.base.util.JSONObjectUtil;
import com.zk.base.util.SystemINSDCryptHandler;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;

import java.sql.Timestamp;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.ServerEndpoint;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * @desc 
 *       service jsp front send message;
 *       
 */
//jsp px use the endpoint for connect
@ServerEndpoint("/webSocketMsg")
public class BaseWebSocket {
	/**
	 * the logging write
	 */
	private static final Logger logger = Logger
			.getLogger(BaseWebSocket.class);
	/**
	 * all currently connected clients;
	 * shared by every connection
	 */
	public static final Set<BaseWebSocket> onlineClients= new CopyOnWriteArraySet<BaseWebSocket>();
	/**
	 * for each online session;
	 * NOTE: SESSION each connect has a session;all the request all 
	 *       are multithreading
	 */
	private Session session;
	/**
	 * this method is an Annotation;
	 * when encounter @OnOpen will excute this method
	 * @param session
	 */
	@OnOpen
	public void onOpen(Session session){
		this.session = session;
		// The set compares endpoint instances by identity, so each connection adds its own entry.
		// Copy-on-write lets sendAllMsg iterate while clients join or leave.
		onlineClients.add(this);
	}
	/**
	 * when encounter @OnMessage this method will excute;
	 * @param message
	 */
	@OnMessage
	public void receiveMessage(String message){
		// Only the exact text firstlink triggers a reply; every other message is ignored.
		if("firstlink".equals(message)){
			sendTipsMsg();
		}
	}
	
	/**
	 * sends the message to all connected clients;
	 * @param sendInfo
	 */
	public static void sendAllMsg(String sendInfo) {
		// sendMsg only logs a failed send, so one broken client does not stop the rest. It stays
		// in the set until onClose.
		for (BaseWebSocket client : onlineClients) {
			client.sendMsg(sendInfo);
		}
	}

	/**
	 * Synchronized because a basic remote endpoint must not send two messages at once, and
	 * sendAllMsg and sendTipsMsg can reach the same client from different threads.
	 */
	public synchronized void sendMsg(String sendInfo) {
		try {
			this.session.getBasicRemote().sendText(sendInfo);
		} catch (Exception e) {
			logger.debug("error: send message error!", e);
		}
	}
	
	/**
	 * when encounter @OnError will excute this method
	 * @param t
	 * @throws Throwable
	 */
	@OnError
	public void onError(Throwable t) throws Throwable{
		logger.error("error: " + t.getMessage());
		// Closing the session leads to onClose, which removes this client from onlineClients.
		this.session.close();
	}

	/**
	 * when encounter @OnClose will excute this method
	 * @param session
	 */
	@OnClose
	public void onClose(Session session){
		onlineClients.remove(this);
	   logger.info("********destory***************");
	}

	/**
	 * Sends this client either a welcome/no-event tip or the three latest events.
	 */
	public void sendTipsMsg() {
		// Any exception, such as a missing field or an unset module setting, is logged and nothing
		// is sent.
		try {
			JSONObject dataJson = new JSONObject();
			String url = "adms/getDeviceStatistics";
			JSONObject jsonObjectResult = PropertiesUtil.sendWebRequest(url, new JSONObject());
			if("SUCCESS".equals(JSONObjectUtil.getFromJson(jsonObjectResult,"retValue").toString())){
					if(jsonObjectResult.getInt("total")==0){
			            JSONObject retJson = new JSONObject();
						AuthPermUtil.getCurrentUser();
						if ("true".equals(PropertiesUtil.getValue("system.oem"))) {
							retJson.put("eventPointName",
									String.format(PageUtil.i18n("${base_welcomeTip1}"),
											SystemINSDCryptHandler.decrypt(PropertiesUtil.getValue("system.installDate"))));
						} else {
							retJson.put("eventPointName",
									String.format(PageUtil.i18n("${base_welcomeTip}"),
											SystemINSDCryptHandler.decrypt(PropertiesUtil.getValue("system.installDate"))));
						}
			            retJson.put("personName", PageUtil.i18n("${base_sysInfo}"));
			            retJson.put("tipType", "noEventTodayTip");
			            // dataTip carries a single notice, while dataTop carries the event list.
			            dataJson.put("dataTip", retJson);
			            sendMsg(dataJson.toString());
					}else{
						JSONArray topEvents = new JSONArray();
						
						// When both modules are present the order matters: the ele call receives
						// the acc events, and its result replaces them.
						String model = PropertiesUtil.getValue("system.module");
						if (model.contains("acc")) {
							topEvents = (JSONArray) InvokeUtil.invokeObjMethod("accTransactionBiz", "getTopEvent",null,null,true);
						}
						if (model.contains("ele")) {
							topEvents = (JSONArray) InvokeUtil.invokeObjMethod("eleTransactionBiz", "getTopEvent", new Class[]{JSONArray.class},new Object[]{topEvents},true);
						}
						
					    if(topEvents==null||topEvents.length()==0){                                                                                  
					        JSONObject retJson = new JSONObject();
						    retJson.put("eventPointName", PageUtil.i18n("${base_noEventTodayTip}"));
						    retJson.put("personName", PageUtil.i18n("${base_sysInfo}"));
						    retJson.put("tipType", "welcomeTip");
						    dataJson.put("dataTip", retJson);
						    sendMsg(dataJson.toString());
					    }else{  
				         // sort events by event time, oldest first
				         for(int i=0;i<topEvents.length();i++){
				         	for(int j=i+1;j<topEvents.length();j++){
				             JSONObject jsonObjectI =  (JSONObject) topEvents.get(i);
				             JSONObject jsonObjectJ =  (JSONObject) topEvents.get(j);
				             // Every entry must be a JSONObject whose eventTime is a Timestamp;
				             // anything else throws and nothing is sent.
				             if(((Timestamp)jsonObjectI.get("eventTime")).after(((Timestamp)jsonObjectJ.get("eventTime")))){
				             	topEvents.put(i, jsonObjectJ);
				             	topEvents.put(j, jsonObjectI);
				             	}
				         		}
				         }
				          // Takes the last three after the sort, oldest first. With five events t1
				          // to t5 the array is t3, t4, t5; with two it is t1, t2.
				          JSONArray latestEvents = new JSONArray();
				          if(topEvents.length()>=3){
				        	  latestEvents.put(topEvents.get(topEvents.length()-3));
				          }
				          if(topEvents.length()>=2){
				        	  latestEvents.put(topEvents.get(topEvents.length()-2));
				          }
				          if(topEvents.length()>=1){
				        	  latestEvents.put(topEvents.get(topEvents.length()-1));
				          }
				          dataJson.put("dataTop", latestEvents);
				          sendMsg(dataJson.toString());
					    }
					}
			}
		} catch (Exception e) {
			logger.error("exception: ", e);
		}
		
	}

	/**
	 * @return the session
	 */
	public Session getSession() {
		return session;
	}

	/**
	 * @param session
	 *            the session to set
	 */
	public void setSession(Session session) {
		this.session = session;
	}
	
}
