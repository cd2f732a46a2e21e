/*
 * Feeds the home page dashboard with counts: persons with and without cards, passwords and
 * biometric templates, online and offline devices, access alarm events, the day's events,
 * real-time monitor events and device totals. Most figures come from other modules' beans, called
 * by bean and method name through InvokeUtil. A null result, such as when the person module is
 * absent, is turned into zero or an empty list. Each method fills a JSON object and writes it
 * straight to the response with printWriter instead of returning a view.
 */
package com.zk.base.web;

import com.zk.auth.util.AuthOperateUtil;
import com.zk.base.util.InvokeUtil;
import com.zk.base.util.JSONObjectUtil;
import com.zk.common.biz.IBaseBiz;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.Validator;
import com.zk.common.web.BaseAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class BasePortalAction extends BaseAction {

	@Autowired
	private IBaseBiz baseBiz;
	
	/**
	 * 首页图形-人员卡、密码、生物特征统计
	 */
	public void getBiotemplateCounts() {
		JSONArray cardArray = new JSONArray();
		JSONArray pwdArray = new JSONArray();
		JSONArray fpDataArray = new JSONArray();
		JSONArray veinDataArray = new JSONArray();
		JSONArray faceDataArray = new JSONArray();
		// 人员总数
		Object allPersObj = InvokeUtil.invokeObjMethod("persPersonBiz",
				"getPersonCount", null, null, true);
		// The total is parsed from the returned object's text, and null counts as 0. Each
		// 'without' figure below is this total minus the matching count, e.g. 100 persons with 30
		// passwords give 70 without.
		int allPers = Integer.parseInt(allPersObj == null ? "0" : allPersObj.toString());
		// 人员模块不在时各数量为0
		int pwds = (Integer) ObjectUtils.defaultIfNull(InvokeUtil.invokeObjMethod("persPersonBiz",
				"getPersonPwdCount", null, null, true), 0);
		@SuppressWarnings("unchecked")
		// 有无卡数量
		Map<String, Integer> cardMap = (Map<String, Integer>) InvokeUtil.invokeObjMethod(
				"persPersonBiz", "getPersonCardStatistics", null, null, true);
		// 是否拥有指纹数量
		int fingers = (Integer) ObjectUtils.defaultIfNull(InvokeUtil.invokeObjMethod("persPersonBiz",
				"getPerHasFpCount", null, null, true), 0);
		// 是否拥有指静脉数量
		int fvs = (Integer) ObjectUtils.defaultIfNull(InvokeUtil.invokeObjMethod("persPersonBiz",
				"getPerHasFvCount", null, null, true), 0);
		int faces = (Integer) ObjectUtils.defaultIfNull(InvokeUtil.invokeObjMethod("persPersonBiz",
				"getPerHasFaceCount", null, null, true), 0);
		
		// If cardMap is null, the first get throws. The exception is caught and logged, and
		// because the card entries are built first, every array is then sent empty.
		try {
			// 人员拥有卡数量数据封装
			JSONObject cardJson = new JSONObject();
			// Each chart slice is an object of value, name and color: green #7ac143 for the 'has'
			// share and grey #e6e6e6 for the rest. The name is kept as a ${...} placeholder.
			cardJson.put("value", cardMap.get("hasCardTotal"));
			cardJson.put("name", "${base_card_count}");
			cardJson.put("color", "#7ac143");
			cardArray.put(cardJson);
			JSONObject noCardJson = new JSONObject();
			noCardJson.put("value", cardMap.get("noCardTotal"));
			noCardJson.put("name", "${base_nocard_count}");
			noCardJson.put("color", "#e6e6e6");
			cardArray.put(noCardJson);
			// 人员拥有密码数量数据封装
			JSONObject pwdJson = new JSONObject();
			pwdJson.put("value", pwds);
			pwdJson.put("name", "${base_pwd_count}");
			pwdJson.put("color", "#7ac143");
			pwdArray.put(pwdJson);
			JSONObject noPwdJson = new JSONObject();
			noPwdJson.put("value", allPers - pwds);
			noPwdJson.put("name", "${base_nopwd_count}");
			noPwdJson.put("color", "#e6e6e6");
			pwdArray.put(noPwdJson);
			// 人员拥有指纹数量数据封装
			JSONObject fingerJson = new JSONObject();
			fingerJson.put("value", fingers);
			fingerJson.put("name", "${base_fp_count}");
			fingerJson.put("color", "#7ac143");
			fpDataArray.put(fingerJson);
			JSONObject noFingerJson = new JSONObject();
			noFingerJson.put("value", allPers - fingers);
			noFingerJson.put("name", "${base_nofp_count}");
			noFingerJson.put("color", "#e6e6e6");
			fpDataArray.put(noFingerJson);
			
			// 人员拥有指静脉数量数据封装
			JSONObject veinJson = new JSONObject();
			veinJson.put("value", fvs);
			veinJson.put("name", "${base_fv_count}");
			veinJson.put("color", "#7ac143");
			veinDataArray.put(veinJson);
			JSONObject noVeinJson = new JSONObject();
			noVeinJson.put("value", allPers - fvs);
			noVeinJson.put("name", "${base_nofv_count}");
			noVeinJson.put("color", "#e6e6e6");
			veinDataArray.put(noVeinJson);
			// 人脸
			JSONObject faceJson = new JSONObject();
			faceJson.put("value", faces);
			faceJson.put("name", "${base_face_count}");
			faceJson.put("color", "#7ac143");
			faceDataArray.put(faceJson);
			JSONObject noFaceJson = new JSONObject();
			noFaceJson.put("value", allPers - faces);
			noFaceJson.put("name", "${base_noface_count}");
			noFaceJson.put("color", "#e6e6e6");
			faceDataArray.put(noFaceJson);
			
		} catch (Exception e) {
			logger.error("Exception:", e);
		}

		// The five arrays are written under fixed keys whether or not the try block completed.
		JSONObjectUtil.setToJson(retJson, "cardData", cardArray);
		JSONObjectUtil.setToJson(retJson, "pswData", pwdArray);
		JSONObjectUtil.setToJson(retJson, "fpData", fpDataArray);
		JSONObjectUtil.setToJson(retJson, "fvData", veinDataArray);
		JSONObjectUtil.setToJson(retJson, "faceData", faceDataArray);
		printWriter(retJson);
	}
	
	/**
	 * 首页人员总数-有无卡统计
	 */
	public void getPersonCountStatices() {
		@SuppressWarnings("unchecked")
		// 有无卡数量
		Map<String, Integer> map = (Map<String, Integer>) InvokeUtil.invokeObjMethod(
				"persPersonBiz", "getPersonCardStatistics", null, null, true);
		
		// A null map, for example when the person module is absent, gives zeros for both counts.
		if (null != map) {
			JSONObjectUtil.setToJson(retJson, "cardCount", map.get("hasCardTotal"));
			JSONObjectUtil.setToJson(retJson, "nocardCount", map.get("noCardTotal"));
		} else {
			JSONObjectUtil.setToJson(retJson, "cardCount", 0);
			JSONObjectUtil.setToJson(retJson, "nocardCount", 0);
		}
		printWriter(retJson);
	}
	
	/**
	 * 首页人员总数-生物特征统计，指纹，指静脉，人脸
	 */
	public void getBiotemplateCountStatices() {
		@SuppressWarnings("unchecked")
		// 生物特征数
		Map<String, Integer> map = (Map<String, Integer>) InvokeUtil.invokeObjMethod(
				"persPersonBiz", "getBiotemplateCountStatices", null, null, true);
		
		if (null != map) {
			JSONObjectUtil.setToJson(retJson, "fingerCount", map.get("fpCount"));
			JSONObjectUtil.setToJson(retJson, "veinCount", map.get("fvCount"));
			JSONObjectUtil.setToJson(retJson, "faceCount", map.get("faceCount"));
		} else {
			JSONObjectUtil.setToJson(retJson, "fingerCount", 0);
			JSONObjectUtil.setToJson(retJson, "veinCount", 0);
			JSONObjectUtil.setToJson(retJson, "faceCount", 0);
		}
		printWriter(retJson);
	}
	
	/**
	 * 首页设备在线状态统计
	 */
	public void getDeviceStatuStatices() {
		try {
			String url = "adms/getDeviceStatistics";
			// Asks the remote service at adms/getDeviceStatistics. Any reply whose retValue is not
			// SUCCESS, and any exception while sending or reading, gives zeros for all three
			// figures.
			JSONObject responseJson = PropertiesUtil.sendWebRequest(url, new JSONObject());
			
			if ("SUCCESS".equals(JSONObjectUtil.getFromJson(responseJson, "retValue").toString())) {
				JSONObjectUtil.setToJson(retJson, "onlineCount", responseJson.getInt("onlineCount"));
				JSONObjectUtil.setToJson(retJson, "offlineCount", responseJson.getInt("offlineCount"));
				JSONObjectUtil.setToJson(retJson, "total", responseJson.getInt("total"));
			} else {
				JSONObjectUtil.setToJson(retJson, "onlineCount", 0);
				JSONObjectUtil.setToJson(retJson, "offlineCount", 0);
				JSONObjectUtil.setToJson(retJson, "total", 0);
			}
		} catch (Exception e) {
			logger.error("getDeviceStatuStatices", e);
			JSONObjectUtil.setToJson(retJson, "onlineCount", 0);
			JSONObjectUtil.setToJson(retJson, "offlineCount", 0);
			JSONObjectUtil.setToJson(retJson, "total", 0);
		}
		printWriter(retJson);
	}
	
	/**
	 *门禁异常事件
	 */
	public void getAccExceptionEventStatices() throws JSONException {
		JSONArray jsonArray = new JSONArray();
		JSONObject dataJson = new JSONObject();
		try {
			String topNumStr = request.getParameter("topNum");
			@SuppressWarnings("unchecked")
			Map<String,String> map = new HashMap<String,String>(); 
			// topNum defaults to 5 when blank. A non-numeric value throws, which is caught and
			// leaves data as an empty array.
			int topNum = StringUtils.isNotBlank(topNumStr) ? Integer.valueOf(topNumStr) : 5;
			@SuppressWarnings("unchecked")
			List<Object[]> alarmEventList = (List<Object[]>)InvokeUtil.invokeObjMethod(
					"accTransactionBiz", "getAlarmEvent", 
					new Class[] { Integer.class },new Object[]{topNum}, true) ;
			
			if (null != alarmEventList) {
				for (int i = 0; i < alarmEventList.size(); i++) {
					// Each row's first element becomes the name and its second element the value,
					// both turned into text by String.valueOf.
					map.put("name",  String.valueOf(alarmEventList.get(i)[0]));
					map.put("value",  String.valueOf(alarmEventList.get(i)[1]));
					jsonArray.put(map);
				}
				dataJson.put("data", jsonArray);
			} else{
				dataJson.put("data", jsonArray);
			}
		} catch (Exception e) {
			logger.error("getAccExceptionEventStatices", e);
			// This put sits outside any try, so its JSONException is why the method declares that
			// exception.
			dataJson.put("data", jsonArray);
		}
		printWriter(dataJson);
	}
	
	/**
	 * 当天通行的事件信息
	 */
	@SuppressWarnings("unchecked")
	public void getTodayEventStatices() {
		JSONArray jsonArray = new JSONArray();
		JSONObject dataJson = new JSONObject();
		// This local retJson shadows the inherited one. The acc and ele lists go into a fresh
		// object, which is wrapped in a one-element array under todayEventData.
		JSONObject retJson = new JSONObject();
		try {
			List<Integer> accTodayEvent = (List<Integer>)InvokeUtil.invokeObjMethod(
					"accTransactionBiz", "getDayEvent", null,null , true) ;
			
			if (null != accTodayEvent) {
				JSONObjectUtil.setToJson(retJson, "acc", accTodayEvent);
			} else {
				JSONObjectUtil.setToJson(retJson, "acc", new ArrayList<Object[]>());
			}
			List<Integer> eleTodayEvent = (List<Integer>)InvokeUtil.invokeObjMethod(
					"eleTransactionBiz", "getDayEvent", null,null , true) ;
			if (null != eleTodayEvent) {
				JSONObjectUtil.setToJson(retJson, "ele", eleTodayEvent);
			} else {
				JSONObjectUtil.setToJson(retJson, "ele", new ArrayList<Object[]>());
			}
			jsonArray.put(retJson);
			dataJson.put("todayEventData", jsonArray);
		} catch (Exception e) {
			logger.error("getDeviceStatuStatices", e);
			// On failure only an empty acc list is sent, with no ele key.
			JSONObjectUtil.setToJson(retJson, "acc", new ArrayList<Object[]>());
			JSONObjectUtil.setToJson(dataJson, "todayEventData", new JSONArray().put(retJson));
		}
		printWriter(dataJson);
	}
	
	/**
	 * 实时事件数据
	 */
	public void getMonitorEventStatices() {
	
		JSONObject dataJson = new JSONObject();
		try {
			JSONArray RTMonitorEvent = new JSONArray();
			// Without clientId, or with a monitorType other than acc or ele, data is an empty
			// array. The ele call also receives that empty array as its second argument.
			String clientId = request.getParameter("clientId");
			if (clientId != null) {
				String monitorType = request.getParameter("monitorType");
				if("acc".equals(monitorType)){
					RTMonitorEvent = (JSONArray)InvokeUtil.invokeObjMethod(
							"accRTMonitorBiz", "getRTMonitorData", 
							new Class[] { String.class },new Object[]{clientId}, true) ;
				}else if("ele".equals(monitorType)){
					RTMonitorEvent = (JSONArray)InvokeUtil.invokeObjMethod(
							"eleRTMonitorBiz", "getRTMonitorData", 
							new Class[] { String.class ,JSONArray.class},
							new Object[]{clientId,RTMonitorEvent}, true) ;
				}
			}
			dataJson.put("data", RTMonitorEvent);
		} catch (JSONException e) {
			logger.error("getDeviceStatuStatices", e);
			JSONObjectUtil.setToJson(retJson, "acc", new ArrayList<Object[]>());
		}
		if (dataJson.length() > 1) {
			logger.info(dataJson);
		}
		printWriter(dataJson);
	}

	/**
	 * 系统人员总数
	 */
	public void getPerCountStatices() {
		Object allPersObj = InvokeUtil.invokeObjMethod("persPersonBiz",
				"getPersonCount", null, null, true);
		// The returned object is parsed from its text, and null counts as 0.
		int allPers = Integer.parseInt(allPersObj == null ? "0" : allPersObj.toString());
		// 人员总数
		JSONObjectUtil.setToJson(retJson, "persCount", allPers);
		printWriter(retJson);
	}
	
	/**
	 * 系统设备总数
	 */
	@SuppressWarnings("unchecked")
	public void getDeviceCountStatices() {
		Long allDevCount = 0L;
		List<Long> longs = null;
		// Runs one HQL count query for each module that AuthOperateUtil reports as present and
		// adds each first result; e.g. acc with 3 devices and att with 2 give 5. On an exception,
		// the sum reached so far is still sent.
		try {
			if (AuthOperateUtil.isExistInSystemModule("acc")) {
				longs = baseBiz.find("select count(id) from AccDevice");
				allDevCount += Validator.isNotNull(longs)?longs.get(0):0;
			} 
			if (AuthOperateUtil.isExistInSystemModule("att")) {
				longs = baseBiz.find("select count(id) from AttDevice");
				allDevCount += Validator.isNotNull(longs)?longs.get(0):0;
			} 
			if (AuthOperateUtil.isExistInSystemModule("ele")) {
				longs = baseBiz.find("select count(id) from EleDevice");
				allDevCount += Validator.isNotNull(longs)?longs.get(0):0;
			} 
			if (AuthOperateUtil.isExistInSystemModule("vid")) {
				longs = baseBiz.find("select count(id) from VidDevice");
				allDevCount += Validator.isNotNull(longs)?longs.get(0):0;
			} 
			if (AuthOperateUtil.isExistInSystemModule("park")) {
				longs = baseBiz.find("select count(id) from ParkDevice");
				allDevCount += Validator.isNotNull(longs)?longs.get(0):0;
			} 
			if (AuthOperateUtil.isExistInSystemModule("pos")) {
				longs = baseBiz.find("select count(id) from PosDevice");
				allDevCount += Validator.isNotNull(longs)?longs.get(0):0;
			} 
			JSONObjectUtil.setToJson(retJson, "allDevCount", allDevCount);
		} catch (Exception e) {
			logger.error("getDeviceCountStatices error " + e);
			JSONObjectUtil.setToJson(retJson, "allDevCount", allDevCount);
		}
		printWriter(retJson);
	}
}
