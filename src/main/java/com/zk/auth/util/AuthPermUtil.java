/*
 * Static helpers over the current Shiro subject. They resolve the logged-in system user and turn
 * that user's areas into an HQL restriction that is appended to queries. Every call reads the
 * subject and the database afresh.
 */
package com.zk.auth.util;

import com.zk.auth.biz.IAuthUserBiz;
import com.zk.auth.entity.AuthUser;
import com.zk.base.biz.IBaseAreaBiz;
import com.zk.base.entity.BaseArea;
import com.zk.common.biz.IBaseBiz;
import com.zk.common.util.ApplicationContextUtil;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;

/**
 * 当前登录用户、权限与按用户区域的数据过滤
 */
public class AuthPermUtil {

	private static Subject getSubject() {
		return SecurityUtils.getSubject();
	}

	public static String getUsername() {
		Object principal = getSubject().getPrincipal();
		return principal == null ? null : principal.toString();
	}

	// 当前系统用户, 未登录或人员登录时为null
	public static AuthUser getCurrentUser() {
		String username = getUsername();
		// A person login carries its pin and its login type as two principals, so more than one
		// principal means there is no system user.
		if (username == null || getSubject().getPrincipals().asList().size() > 1) {
			return null;
		}
		return ApplicationContextUtil.getBean(IAuthUserBiz.class).findUniqueBy("username", username);
	}

	public static boolean isPermitted(String permission) {
		return getSubject().isPermitted(permission);
	}

	// 区域过滤条件: 超级用户、未配置区域的用户与未登录时不过滤; 区域以外的实体按其区域baseArea过滤
	public static String getFilterHqlByUser(Class<?> entityClass, String alias) {
		List<Integer> areaIds = ApplicationContextUtil.getBean(IBaseAreaBiz.class).getFilterAreaId(getCurrentUser());
		if (areaIds.isEmpty()) {
			return "";
		}
		// Example: areas [3, 5] with alias t give " and t.baseArea.id in (3,5)", or " and t.id in
		// (3,5)" when the entity being filtered is BaseArea itself.
		return " and " + alias + (BaseArea.class.equals(entityClass) ? ".id" : ".baseArea.id") + " in (" + StringUtils.join(areaIds, ",") + ")";
	}

	// 当前用户可见的全部实体, condition为附加的HQL条件
	public static <T> List<T> findAllByUser(Class<T> entityClass, String condition) {
		// The condition is pasted directly after "where 1=1", so it must begin with " and "; a
		// null condition becomes empty.
		String hql = "from " + entityClass.getSimpleName() + " t where 1=1" + StringUtils.defaultString(condition)
				+ getFilterHqlByUser(entityClass, "t");
		return ApplicationContextUtil.getBean(IBaseBiz.class).find(hql);
	}
}
