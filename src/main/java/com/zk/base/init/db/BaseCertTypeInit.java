/*
 * Builds the default certificate types to seed at startup. It first gathers the codes of the
 * installed vis, pers and hotel modules into a comma-separated list, and if none match, no types
 * are built. The install language then chooses which certificate codes and i18n name keys to use.
 * Each code not already stored becomes a new enabled BaseCertType, flagged as initial and owned by
 * those modules, and the list is returned without being saved here.
 */
package com.zk.base.init.db;

import com.zk.base.biz.IBaseCertTypeBiz;
import com.zk.base.biz.impl.BaseCertTypeBiz;
import com.zk.base.entity.BaseCertType;
import com.zk.base.util.BaseTempConstUtil;
import com.zk.common.bean.InitDBDataRunnable;
import com.zk.common.init.SystemXMLInit;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.Validator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 初始化 证件类型数据
 * 
 */
public class BaseCertTypeInit implements InitDBDataRunnable {

	private IBaseCertTypeBiz baseCertTypeBiz = (IBaseCertTypeBiz) ApplicationContextUtil
			.getBean(BaseCertTypeBiz.class);

	@Override
	public List<BaseCertType> getInitDBData() {
		String installLanguage = EnvironmentUtil.getInstallLanguage();
		List<BaseCertType> certTypeList = new ArrayList<BaseCertType>();
		StringBuffer strBuf = new StringBuffer("");
		List<SystemXMLInit.SystemBean> moduleList = SystemXMLInit.getSystemList();
		// Module codes are matched case-insensitively but appended as written, so pers followed by
		// vis gives pers,vis,.
		for (SystemXMLInit.SystemBean module : moduleList) {
			if (module.getCode().equalsIgnoreCase("vis")
					|| module.getCode().equalsIgnoreCase("pers")
					|| module.getCode().equalsIgnoreCase("hotel")) {
				strBuf.append(module.getCode()).append(",");
			}
		}
		String certStr = strBuf.toString();
		if (Validator.isNotNull(certStr)) {
			// LinkedHashMap keeps insertion order, so the types are built in the order listed
			// below.
			Map<Integer, String> certMap = new LinkedHashMap<Integer, String>();
			// zh_CN installs get eight types, and every other language gets four.
			if (installLanguage.equalsIgnoreCase("zh_CN")) {
				certMap.put(BaseTempConstUtil.CERT_INIT_SECONDID,
						"${base_cert_secondId}");
				certMap.put(BaseTempConstUtil.CERT_INIT_PERMIT,
						"${base_cert_permit}");
				certMap.put(BaseTempConstUtil.CERT_INIT_DRIVE,
						"${base_cert_drive}");
				certMap.put(BaseTempConstUtil.CERT_INIT_WORK,
						"${base_cert_work}");
				certMap.put(BaseTempConstUtil.CERT_INIT_CITYCARD,
						"${base_cert_cityCard}");
				certMap.put(BaseTempConstUtil.CERT_INIT_DRIVING_LICENSE,
						"${base_cert_driving_license}");
				certMap.put(BaseTempConstUtil.CERT_INIT_XM_SOCIAL_SECURITY,
						"${base_cert_xm_social_security}");
				certMap.put(BaseTempConstUtil.CERT_INIT_OTHER,
						"${common_other}");
			} else {
				certMap.put(BaseTempConstUtil.CERT_INIT_ID,
						"${base_cert_id}");
				certMap.put(BaseTempConstUtil.CERT_INIT_PERMIT,
						"${base_cert_permit}");
				certMap.put(BaseTempConstUtil.CERT_INIT_DRIVE,
						"${base_cert_drive}");
				certMap.put(BaseTempConstUtil.CERT_INIT_OTHER,
						"${common_other}");
			}
			BaseCertType certType = null;
			Iterator<Map.Entry<Integer, String>> entries = certMap.entrySet()
					.iterator();
			Map.Entry<Integer, String> entry = null;
			while (entries.hasNext()) {
				certType = new BaseCertType();
				entry = entries.next();
				certType.setCertCode(entry.getKey());
				// isExist receives an entity with only certCode set, and any code it reports as
				// present is skipped.
				if (!baseCertTypeBiz.isExist(certType)) {
					certType.setCertName(PageUtil.i18n(entry.getValue()));
					certType.setState(BaseTempConstUtil.STATUS_ABLED);
					// Removes the trailing comma, so pers,vis, becomes pers,vis.
					certType.setModuleCode(certStr
							.substring(0, certStr.length() - 1));
					certType.setIsInitCode(true);
					certTypeList.add(certType);
				}
			}
		}
		return certTypeList;
	}

	@Override
	public int getInitOrder() {
		// Order value 920, below the 930 used by BaseAddModuleCertTypeInit.
		return 920;
	}
}
