// Stand-in for the product's licence guard: there is no licence, so it always refuses.
package com.zk.common.guard;

import com.zk.common.guard.LicenseCheckUtil.ResultCode;
import com.zk.common.guard.auth.IModuleAuth;
import com.zk.common.util.ApplicationContextUtil;

import javax.servlet.ServletContext;

public class LicenseUtil {
	private static final LicenseContext CONTEXT = new LicenseContext();

	public static LicenseContext getLicenseContext() {
		return CONTEXT;
	}

	// Sets the LICENSE_OVER_LIMIT application attribute: "true" when a module uses more than its licensed count.
	public static void checkLicenseOverLimit(IModuleAuth[] moduleAuths) {
		boolean over = false;
		if (moduleAuths != null) {
			for (IModuleAuth auth : moduleAuths) {
				if (auth.controlCount() > CONTEXT.getControlCount(auth.module().name().toLowerCase())) {
					over = true;
				}
			}
		}
		ServletContext application = ApplicationContextUtil.getApplication();
		if (application != null) {
			application.setAttribute("LICENSE_OVER_LIMIT", String.valueOf(over));
		}
	}

	// The state of the (absent) licence.
	public static class LicenseContext {
		public ResultCode supportModule(String module) {
			return ResultCode.UNAUTH;
		}

		public boolean isModuleLicensed(String module) {
			return false;
		}

		public int getControlCount(String module) {
			return 0;
		}

		public boolean getCanLogin() {
			return false;
		}

		public boolean maxLicenseAvailable() {
			return false;
		}

		public long getMaxLicenseDate() {
			return 0;
		}
	}
}
