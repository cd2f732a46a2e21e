/*
 * Prepends the configured vis and hotel module codes to the module code of each system-initialised
 * certificate type and saves each one through merge.
 */
package com.zk.base.init.db;

import com.zk.base.biz.IBaseCertTypeBiz;
import com.zk.base.biz.impl.BaseCertTypeBiz;
import com.zk.base.entity.BaseCertType;
import com.zk.common.bean.InitDBDataRunnable;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.Validator;

import java.util.List;

/**
 * 给证件别名添加相应的模块code
 * 
 */
public class BaseAddModuleCertTypeInit implements InitDBDataRunnable {

	/**
	 * Looked up from the Spring context when the instance is constructed.
	 */
	private IBaseCertTypeBiz baseCertTypeBiz = (IBaseCertTypeBiz) ApplicationContextUtil
			.getBean(BaseCertTypeBiz.class);

	@Override
	public List<?> getInitDBData() {
		StringBuffer strBuffer = new StringBuffer();
		String addModuleCode = PropertiesUtil.getValue("system.addModule");
		// These are substring matches, so a system.addModule value of vis,hotel builds the prefix
		// vis,hotel,.
		if (Validator.isNotNull(addModuleCode)
				&& (addModuleCode.contains("vis") || addModuleCode
						.contains("hotel"))) {
			if (addModuleCode.contains("vis")) {
				strBuffer.append("vis,");
			}
			if (addModuleCode.contains("hotel")) {
				strBuffer.append("hotel,");
			}
			List<BaseCertType> certTypes = baseCertTypeBiz.getInitCertType();
			for (BaseCertType certType : certTypes) {
				// With that prefix, a stored module code of pers becomes vis,hotel,pers.
				certType.setModuleCode(strBuffer.toString() + certType.getModuleCode());
				baseCertTypeBiz.merge(certType);
			}
		}
		// The changes are already saved by merge, so no list is returned.
		return null;
	}

	@Override
	public int getInitOrder() {
		return 930;
	}

}
