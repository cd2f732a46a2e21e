package com.zk.base.biz;

import com.zk.base.entity.BaseRegister;
import com.zk.common.biz.generic.IBaseBiz;

/**
 * appBinding reports its outcome as an int code from -3 to 3, as listed. checkRegister documents
 * the same codes but returns a String.
 */
public interface IBaseRegisterBiz extends IBaseBiz<BaseRegister>{
	/**
	 * Both counts are filtered by the given clientType.
	 */
	public int getRegisterEnableCount(String clientType);
	public int getRegisterIsActivateCount(String clientType);
	
	
	/**
	 * <pre>
	 * 注释: 根据SID进行令牌重置
	 *</pre>
	 *
	 */
	public void reset(Integer[] sids);
	
	
	/**
	 * <pre>
	 * 注释: APP令牌绑定注册服务器
	 *</pre>
	 *
	 * @return 
	 *    3:绑定关系已超出授权总数；
	 *    2:该APP已经绑定过注册服务器；
	 *    1:APP令牌绑定注册服务器成功；
	 *    0:注册码状态已过期；
	 *   -1:注册码不存在；
	 *   -2:UDID已被占用；
	 *   -3:传递的参数为空；
	 *
	 */
	public int appBinding(String registrationCode,String registrationKey,String clientName);
	
	/**
	 * <pre>
	 * 注释: 校验注册码
	 *</pre>
	 *
	 * @return 
	 *    3:绑定关系已超出授权总数；
	 *    2:该APP已经绑定过注册服务器；
	 *    1:APP令牌绑定注册服务器成功；
	 *    0:注册码状态已过期；
	 *   -1:注册码不存在；
	 *   -2:UDID已被占用；
	 *   -3:传递的参数为空；
	 *
	 */
	public String checkRegister(String jsonStr);
	
	
	/**
	 * <pre>
	 * 注释: 根据注册码与授权码验证注册码是否存在
	 *</pre>
	 *
	 */
	public String checkPermission(String param);
	
	
	/**
	 * <pre>
	 * 注释: 按注册码验证注册信息
	 *</pre>
	 *
	 */
	public String checkIDRegister(String param);
	
	//加载客户端类型输出在页面上
	public StringBuffer loadClientType();
	
	/**
	 * <pre>
	 * 注释: 判断注册码是否已存在
	 *</pre>
	 *
	 */
	public Boolean isExistRegCode(String regCode);
}
