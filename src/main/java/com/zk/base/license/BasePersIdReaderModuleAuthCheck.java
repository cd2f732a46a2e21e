/*
 * Describes the PERSIDREADER module to the guard framework through IModuleAuthDefault. It is
 * unconditionally enabled and reports SystemModule.PERSIDREADER. controlCount() passes straight
 * through to the matching registration-license service, so every call sees that service's current
 * count.
 */
package com.zk.base.license;

import com.zk.base.biz.IBasePersIdReaderRegisterLicenseBiz;
import com.zk.common.guard.annotation.InmutableClassSign;
import com.zk.common.guard.auth.IModuleAuthDefault;
import com.zk.common.guard.license.bean.SystemModule;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@InmutableClassSign(module="persidreader")
public class BasePersIdReaderModuleAuthCheck implements IModuleAuthDefault {
	@Autowired
	private IBasePersIdReaderRegisterLicenseBiz basePersIdReaderRegisterLicenseBiz;
	
	/**
	 * 功能是否可以使用
	 * @return 默认为true(可以使用)
	 */
	@Override
	public  boolean enable(){
		return true;
	}
	
	/**
	 * 功能模块
	 * @return 返回模块编号
	 */
	@Override
	public  SystemModule module(){
		return SystemModule.PERSIDREADER;
	}
	
	/**
	 * 校验数量
	 * 
	 * @return 返回控制次数
	 */
	public  int controlCount(){
		return basePersIdReaderRegisterLicenseBiz.getBeforeLicensedCount();
	}
}
