/*
 * Scans the configured system modules one by one. A bean with a null code never matches, and a
 * null argument matches nothing.
 */
package com.zk.auth.util;

import com.zk.common.init.SystemXMLInit;

public class AuthOperateUtil {

	// is the module installed (listed in conf/system.xml)
	public static boolean isExistInSystemModule(String code) {
		for (SystemXMLInit.SystemBean bean : SystemXMLInit.getSystemList()) {
			if (bean.getCode() != null && bean.getCode().equals(code)) {
				return true;
			}
		}
		return false;
	}
}
