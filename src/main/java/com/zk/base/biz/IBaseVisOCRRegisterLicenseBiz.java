/*
 * Contract for reporting how many items were licensed earlier, marked with InmutableClassSign for
 * module visocr.
 */
package com.zk.base.biz;

import com.zk.common.guard.annotation.InmutableClassSign;

@InmutableClassSign(module = "visocr")
public interface IBaseVisOCRRegisterLicenseBiz {

	public int getBeforeLicensedCount();
}
