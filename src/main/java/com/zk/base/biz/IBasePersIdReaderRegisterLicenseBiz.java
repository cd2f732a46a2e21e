/*
 * Contract for reporting how many items were licensed earlier, marked with InmutableClassSign for
 * module persidreader.
 */
package com.zk.base.biz;

import com.zk.common.guard.annotation.InmutableClassSign;

@InmutableClassSign(module = "persidreader")
public interface IBasePersIdReaderRegisterLicenseBiz {
	
	public int getBeforeLicensedCount();
}
