// Stand-in for the product's licence guard: there is no licence, so it always refuses.
package com.zk.common.guard.license.bean;

public enum SystemModule {
	APP, OCR, VISOCR, PERSIDREADER, VISIDREADER, PRINTCARD
}
