/*
 * Business-layer contract for AuthUser: the generic IBaseBiz operations plus a login that checks
 * credentials before it opens the Shiro session.
 */
package com.zk.auth.biz;

import com.zk.auth.entity.AuthUser;
import com.zk.common.biz.generic.IBaseBiz;

public interface IAuthUserBiz extends IBaseBiz<AuthUser> {

	/**
	 * 登录: NORMAL为系统用户, PERS为人员(按工号), 密码为MD5; 失败抛出ZKBusinessException
	 */
	public void login(String username, String password, String loginType, boolean isApp, boolean remember);
}
