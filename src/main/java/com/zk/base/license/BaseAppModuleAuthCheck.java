/*
 * Reports licensing facts for the APP module through IModuleAuthDefault. The module is always
 * enabled and identifies itself as SystemModule.APP. Its control count is read from the app
 * registration-license service on every call, with nothing cached here.
 */
package com.zk.base.license;

import com.zk.base.biz.IBaseAppRegisterLicenseBiz;
import com.zk.common.guard.annotation.InmutableClassSign;
import com.zk.common.guard.auth.IModuleAuthDefault;
import com.zk.common.guard.license.bean.SystemModule;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 
 *         认证公共模块权限检测实现类
 */
@Component
@InmutableClassSign(module="app")
public class BaseAppModuleAuthCheck implements IModuleAuthDefault {
	@Autowired
	private IBaseAppRegisterLicenseBiz baseAppRegisterLicenseBiz;
	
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
	 * @return 返回模块编号，同系统枚举常量一致
	 */
	@Override
	public  SystemModule module(){
		return SystemModule.APP;
	}
	
	/**
	 * 校验数量
	 * 
	 * @return 返回控制次数
	 */
	public  int controlCount(){
		return baseAppRegisterLicenseBiz.getBeforeLicensedCount();
	}
}
