/*
 * Answers licence and locale questions used to decide which client-registration features to show,
 * and maps a country's new code to its enum name. The three isShow methods query LicenseCheckUtil
 * for one module each and ignore their Element argument.
 */
package com.zk.base.util;

import com.google.common.collect.Lists;
import com.zk.common.guard.LicenseCheckUtil;
import com.zk.common.guard.license.bean.Country;
import com.zk.common.guard.license.bean.ModuleBean;
import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.Validator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Element;

public class BaseRegisterClientUtil {
	
	private static Logger logger = Logger.getLogger(BaseRegisterClientUtil.class);
	
	/**
	 * Rebuilds a map from every Country on each call. An unknown code returns null, and if two
	 * countries share a new code, the later one in enum order wins.
	 */
	public static String getCountry(String code) {
		List<Country> countries = Lists.newArrayList(Country.values());
		Map<String, Object> map = new HashMap<String, Object>();
		for (Country country : countries) {
			map.put(country.getNewCode(), country.name());
		}
		return (String) map.get(code);
	}
	
	/**
	 * 判断是否显示发卡 模块注册客户端
	 * @param headData
	 * @return true显示    false 不显示
	 */
	public boolean isShowCardPrint(Element headData) {
		boolean isShow = false;
		// Any licence entry for the print-card module shows it, with no check of remaining days.
		ModuleBean moduleBean = LicenseCheckUtil.getModuleInfo(LicenseCheckUtil.LicenseModule.PRINTCARD);
		if (Validator.isNotNull(moduleBean)) {
			isShow = true;
		}
		return isShow;
	}
	
	/**
	 * 判断是否显示大屏 显示即时实时监控
	 * @param headData
	 * @return
	 */
	public boolean isShowLCDRTMonitor(Element headData) {
		boolean isShow = false;
		ModuleBean moduleBean = LicenseCheckUtil.getModuleInfo(LicenseCheckUtil.LicenseModule.LCD);
		// Shown only when the LCD module is licensed and its remaining days are zero or more;
		// negative days hide it.
		if (Validator.isNotNull(moduleBean) && moduleBean.getLeftLicenseDays() >= 0) {
			isShow = true;
		}
		return isShow;
	}
	
	/**
	 * 判断是否显示 客户端管理 详细信息
	 * @param headData
	 * @return
	 */
	public boolean isShowClientDetails(Element headData) {
		boolean isShow = true;
		// A zh_CN install always shows the details; any other install language shows them only
		// with an API module licence whose remaining days are zero or more.
		if (!EnvironmentUtil.getInstallLanguage().equals("zh_CN")) {
			isShow = false;
			ModuleBean moduleBean = LicenseCheckUtil.getModuleInfo(LicenseCheckUtil.LicenseModule.API);
			if (Validator.isNotNull(moduleBean) && moduleBean.getLeftLicenseDays() >= 0) {
				isShow = true;
			}
		}
		return isShow;
	}
	
}
