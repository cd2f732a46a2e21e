/*
 * Reads and saves the menuDisplayMode property, which decides whether menus show icons.
 */
package com.zk.base.web;

import com.zk.common.aop.annotation.LogProp;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.web.BaseAction;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 基本页面参数设置
 * 包括：菜单显示方式
 */
@Controller
@Scope("prototype")
public class BaseParamSetAction extends BaseAction{

	public String getParam(){
		// Only the mode 'icon' sets this to '1'. A missing property counts as 'auto' and gives
		// '0'.
		String isShowIcon = "0";
		
		// 菜单显示方式，缺省为auto
		String defaultStr = org.apache.commons.lang3.StringUtils.defaultString(PropertiesUtil.getValue("menuDisplayMode"), "auto");
		// 仅icon方式显示图标
		if (defaultStr.equals("icon")) {
			isShowIcon = "1";
		}
		request.setAttribute("isShowIcon", isShowIcon);
		request.setAttribute("editPage", true);
		return "getParam";
	}
	
	@LogProp
	public void edit(){
		
		// The showIcon parameter is stored unchanged as menuDisplayMode, so getParam shows icons
		// only when the stored value is 'icon'.
		PropertiesUtil.setPropertyToInit("menuDisplayMode", request.getParameter("showIcon"));
		writerRetResult(retStr,msgStr);
	}
}
