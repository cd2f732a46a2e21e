/*
 * Contract for reporting how many items were licensed earlier, marked with InmutableClassSign for
 * module visidreader.
 */
package com.zk.base.biz;

import com.zk.common.guard.annotation.InmutableClassSign;

@InmutableClassSign(module = "visidreader")
public interface IBaseVisIdReaderRegisterLicenseBiz {
	
	public int getBeforeLicensedCount();
}
