/*
 * Checks a login against either person records or system users, then hands Shiro a token whose
 * principal AuthRealm accepts as it is. AuthPermUtil later tells the two kinds of login apart by
 * how many principals the session holds.
 */
package com.zk.auth.biz.impl;

import com.zk.auth.biz.IAuthUserBiz;
import com.zk.auth.dao.IAuthUserDao;
import com.zk.auth.entity.AuthUser;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.exception.ZKBusinessException;

import java.util.Arrays;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.springframework.stereotype.Service;

@Service
public class AuthUserBiz extends BaseBiz<AuthUser, IAuthUserDao> implements IAuthUserBiz {

	@Override
	public void login(String username, String password, String loginType, boolean isApp, boolean remember) {
		boolean valid;
		// Any other login type, null included, takes the system-user branch.
		if ("PERS".equals(loginType)) {
			valid = !dao.find("select p.id from PersPerson p where p.pin = ? and p.personPwd = ?", username, password).isEmpty();
		} else {
			AuthUser user = dao.findUniqueBy("username", username);
			// The given password is compared unchanged with the stored MD5 text, so it must arrive
			// already hashed; an unknown user or a null stored password fails.
			valid = user != null && user.getLoginPwd() != null && user.getLoginPwd().equals(password);
		}
		if (!valid) {
			throw new ZKBusinessException("${auth_login_passwordError}");
		}
		// 凭证已核对, 由AuthRealm登记会话主体; 人员的主体另带登录类型, 与同名的系统用户区分
		final Object principal = "PERS".equals(loginType) ? Arrays.asList(username, loginType) : username;
		SecurityUtils.getSubject().login(new UsernamePasswordToken(username, password, remember) {
			@Override
			public Object getPrincipal() {
				return principal;
			}
		});
	}
}
