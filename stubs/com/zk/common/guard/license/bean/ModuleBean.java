// Stand-in for the product's licence guard: there is no licence, so it always refuses.
package com.zk.common.guard.license.bean;

// Licence details of one module; never handed out, as there is no licence.
public class ModuleBean {
	public int getLanguagePack() {
		return 0;
	}

	public int getLeftLicenseDays() {
		return 0;
	}

	public int getMinor() {
		return 0;
	}
}
