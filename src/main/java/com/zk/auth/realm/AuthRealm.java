/*
 * Shiro realm whose authentication step only echoes the token back, while its authorization is
 * rebuilt from the database on every check. The result is everything for a superuser, nothing for
 * a person login, and otherwise the permission strings of the user's groups.
 */
package com.zk.auth.realm;

import com.zk.auth.entity.AuthGroup;
import com.zk.auth.entity.AuthRole;
import com.zk.auth.entity.AuthRolePermission;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.credential.AllowAllCredentialsMatcher;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;

/**
 * 会话主体为用户名(人员为工号), 凭证由IAuthUserBiz.login核对; 权限取自用户组的角色
 */
public class AuthRealm extends AuthorizingRealm {

	/**
	 * Any credentials match because login has already checked them. With caching off, every
	 * permission check reloads the user, so role changes apply at once.
	 */
	public AuthRealm() {
		setCredentialsMatcher(new AllowAllCredentialsMatcher());
		setAuthorizationCachingEnabled(false);
	}

	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) {
		// A list principal is stored by Shiro as separate principals, one per element, which is
		// how a person login ends up with two.
		return new SimpleAuthenticationInfo(token.getPrincipal(), token.getCredentials(), getName());
	}

	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
		SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
		AuthUser user = AuthPermUtil.getCurrentUser();
		if (user == null) {
			return info;
		}
		if (Boolean.TRUE.equals(user.getIsSuperuser())) {
			info.addStringPermission("*");
			return info;
		}
		for (AuthGroup group : user.getAuthGroupSet()) {
			for (AuthRole role : group.getAuthRoleSet()) {
				for (AuthRolePermission permission : role.getAuthRolePermissionList()) {
					// Each comma-separated entry becomes its own permission, with surrounding
					// spaces removed.
					for (String action : permission.getActions().split(",")) {
						info.addStringPermission(action.trim());
					}
				}
			}
		}
		return info;
	}
}
