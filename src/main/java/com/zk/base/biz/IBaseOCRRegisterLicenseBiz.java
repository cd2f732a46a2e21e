/*
 * Contract for reporting how many items were licensed earlier, marked with InmutableClassSign for
 * module ocr.
 */
package com.zk.base.biz;

import com.zk.common.guard.annotation.InmutableClassSign;

@InmutableClassSign(module = "ocr")
public interface IBaseOCRRegisterLicenseBiz {
	
	public int getBeforeLicensedCount();
}
