package com.zk.base.util;

import com.zk.common.util.PropertiesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONObject;

public class BaseCmdUtil {

	private static Logger logger = Logger.getLogger(BaseCmdUtil.class);
	
	/**
	 * Posts to the relative "adms/setCmdList" through PropertiesUtil and returns "retValue". Any
	 * failure is logged and gives null.
	 */
	private static String setCmdList(JSONObject cmdJson) {
		String result = null;
		try {
			String url = "adms/setCmdList";
			JSONObject response = PropertiesUtil.sendWebRequest(url, cmdJson);
			result = response.getString("retValue");
		} catch (Exception e) {
			logger.error("exception",e);
		}
		return result;
	}
	
	
	/**
	 * 调用桥接指令接口
	 * 
	 * @param module	模块
	 * @param sn	设备SN
	 * @param cmdType	不需要返回true/需要返回false
	 * @param commType	表主键
	 * @param cmdContents	指令集
	 * @param timeout	超时时间
	 */
	public static String sendCmdList(
			String module
			, String sn
			, boolean cmdType
			, String commType
			, List<String> cmdContents
			, int timeout) {
		JSONObject json = new JSONObject();
		JSONObjectUtil.setToJson(json, "module", module);
		JSONObjectUtil.setToJson(json, "sn", sn);
		JSONObjectUtil.setToJson(json, "cmdType", cmdType);
		JSONObjectUtil.setToJson(json, "commType", commType);
		JSONObjectUtil.setListToJson(json, "cmd", cmdContents);
		JSONObjectUtil.setToJson(json, "timeout", timeout);

		return setCmdList(json);
	}
	
	/**
	 * 调用桥接指令接口
	 * 
	 * @param module	模块
	 * @param sn	设备SN
	 * @param cmdType	不需要返回true/需要返回false
	 * @param commType	表主键
	 * @param cmdContent	指令
	 * @param timeout	超时时间
	 */
	public static String sendCmd(
			String module
			, String sn
			, boolean cmdType
			, String commType
			, String cmdContent
			, int timeout) {
		// A single command is wrapped in a one-element list, so both entry points send the same
		// "cmd" array.
		List<String> cmdList = new ArrayList<String>();
		cmdList.add(cmdContent);
		return sendCmdList(module, sn, cmdType, commType, cmdList, timeout);
	}
	
}
