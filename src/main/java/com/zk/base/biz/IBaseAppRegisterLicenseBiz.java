/*
 * Contract for reporting how many items were licensed earlier, marked with InmutableClassSign for
 * module app.
 */
package com.zk.base.biz;

import com.zk.common.guard.annotation.InmutableClassSign;

@InmutableClassSign(module = "app")
public interface IBaseAppRegisterLicenseBiz {
	public int getBeforeLicensedCount();
}
