/*
 * Exposes the XML map cache kept by FileReadUtil: one call lists the cached keys and their number,
 * and the other clears the cache.
 */
package com.zk.base.web;

import com.zk.base.util.JSONObjectUtil;
import com.zk.common.util.FileReadUtil;
import com.zk.common.util.Validator;
import com.zk.common.web.BaseAction;

import java.util.Map;

import org.codehaus.jettison.json.JSONObject;
import org.springframework.stereotype.Controller;

@Controller
public class BasePageCacheAction extends BaseAction {

	
	public String getXmlMap() {
		Map<String,String> xmlMap = FileReadUtil.getXmlMap();
		StringBuffer sb = new StringBuffer();
		for(String key : xmlMap.keySet()) {
			sb.append(key+",");
		}
		JSONObject infoJson = new JSONObject();
		// When keys were appended, the trailing comma is removed, so the keys a and b give 'a,b'.
		// count is the map size.
		if(Validator.isNotNull(sb)) {
			sb = new StringBuffer(sb.substring(0, sb.length() - 1));
		}
		JSONObjectUtil.setToJson(infoJson, "xmlUrl", sb.toString());
		JSONObjectUtil.setToJson(infoJson, "count", xmlMap.size());
		
		writerRetData(retStr, msgStr, infoJson);
	    return null;
	}
	
	public String clearMapCache() {
		FileReadUtil.clearMapCache();
		writerRetResult(retStr, msgStr);
		return null;
	}

}
