package com.zk.base.biz;

import com.zk.auth.entity.AuthUser;

/**
 * The name-only overload checks the current user. A blank name is always allowed.
 */
public   interface IBaseAreaExtBiz {

	/**
	 * <pre>
	 * 注释: 是否有默认区域的全部权限
	 *</pre>
	 *
	 */
	 boolean hasDefaultAreaAuth();
	
	/**
	 * <pre>
	 * 注释: 根据区域名称判断当前用户是否拥有区域权限(非超级用户)
	 *</pre>
	 *
	 */
	public boolean hasAreaAuthByAreaName(String name)throws Exception;
	
	/**
	 * <pre>
	 * 注释: 根据区域名称判断当前用户是否拥有区域权限(非超级用户)
	 *</pre>
	 *
	 */
	public boolean hasAreaAuthByAreaName(String name,AuthUser user)throws Exception;
}
