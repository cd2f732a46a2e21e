// Stand-in for the product's licence guard: there is no licence, so it always refuses.
package com.zk.common.guard.license.bean;

// Countries of a licence language pack; without a licence there are none.
public enum Country {
	;
	private final String newCode;

	Country(String newCode) {
		this.newCode = newCode;
	}

	public String getNewCode() {
		return newCode;
	}
}
