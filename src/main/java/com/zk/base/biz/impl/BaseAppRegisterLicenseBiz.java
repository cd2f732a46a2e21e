/*
 * Counts BaseRegister records whose clientType is '1' by running an HQL count query through the
 * injected register business bean.
 */
package com.zk.base.biz.impl;

import com.zk.base.biz.IBaseAppRegisterLicenseBiz;
import com.zk.base.biz.IBaseRegisterBiz;
import com.zk.common.guard.annotation.InmutableClassSign;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("baseAppRegisterLicenseBiz")
@InmutableClassSign(module = "app")
public class BaseAppRegisterLicenseBiz implements IBaseAppRegisterLicenseBiz {
	Logger  logger=Logger.getLogger(BaseAppRegisterLicenseBiz.class);
	@Autowired
	private IBaseRegisterBiz baseRegisterBiz;

	
	@Override
	public int getBeforeLicensedCount(){
		
			// An HQL count query returns one row holding a Long, so get(0) reads that single
			// value; it is then narrowed to int for the return type.
			long eleDevCount = (Long)baseRegisterBiz.find("select count(id) from BaseRegister b where b.clientType='1'",new Object[]{}).get(0);
			return (int)eleDevCount;
	
	}
}
