/*
 * Adjusts a runtime property instead of producing data rows, and returns null.
 */
package com.zk.base.init.db;

import com.zk.common.bean.InitDBDataRunnable;
import com.zk.common.util.PropertiesUtil;

import java.util.List;
import java.util.Properties;

/**
 * 初始化 SystemParam 数据
 * 
 */
public class BaseParamSetInit implements InitDBDataRunnable {

	@Override
	public List<?> getInitDBData() {
		Properties appConfig = PropertiesUtil.getProperties();
		String sysModule = appConfig.getProperty("system.module");
		// Any system.module value that lacks the substring acc sets base.headDashboard to panel.
		if (sysModule.indexOf("acc") == -1) {
			PropertiesUtil.setProperty("base.headDashboard", "panel");
		}
		return null;
	}

	@Override
	public int getInitOrder() {
		return 0;
	}

}
