/*
 * Contract for reporting how many items were licensed earlier, marked with InmutableClassSign for
 * module printcard.
 */
package com.zk.base.biz;

import com.zk.common.guard.annotation.InmutableClassSign;

@InmutableClassSign(module = "printcard")
public interface IBasePersCardPrintRegisterLicenseBiz {
	
	public int getBeforeLicensedCount();
}
