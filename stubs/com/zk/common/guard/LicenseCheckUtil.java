// Stand-in for the product's licence guard: there is no licence, so it always refuses.
package com.zk.common.guard;

import com.zk.common.guard.license.bean.ModuleBean;

import java.util.Map;

public class LicenseCheckUtil {
	public enum ResultCode {
		SUCCESS, OVER, TRIALEXPIRED, EXPIRED, UNAUTH, UNSUPPORT
	}

	public enum LicenseModule {
		APP, API, LCD, OCR, VISOCR, HOTELOCR, PERSIDREADER, VISIDREADER, HOTELIDREADER, PRINTCARD;

		public String getModule() {
			return name().toLowerCase();
		}
	}

	public static ModuleBean getModuleInfo(LicenseModule module) {
		return null;
	}

	public static Map<String, Object> getIDType(LicenseModule module) {
		return null;
	}

	public static String getCountry(String code) {
		return null;
	}

	public static ResultCode isCountOutRange(LicenseModule module, int count) {
		return ResultCode.UNAUTH;
	}

	public static ResultCode isCountOutRangeApp(int count) {
		return ResultCode.UNAUTH;
	}

	public static ResultCode isCountOutRangeOcr(int count) {
		return ResultCode.UNAUTH;
	}

	public static ResultCode isCountOutRangeVisOcr(int count) {
		return ResultCode.UNAUTH;
	}

	public static ResultCode isCountOutRangeHotelOcr(int count) {
		return ResultCode.UNAUTH;
	}

	public static ResultCode isCountOutRangePersIdReader(int count) {
		return ResultCode.UNAUTH;
	}

	public static ResultCode isCountOutRangeVisIdReader(int count) {
		return ResultCode.UNAUTH;
	}

	public static ResultCode isCountOutRangeHotelIdReader(int count) {
		return ResultCode.UNAUTH;
	}
}
