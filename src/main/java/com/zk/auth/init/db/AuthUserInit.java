/*
 * Supplies one seed superuser for the first database load. The password is stored as its MD5 text,
 * the form that AuthUserBiz.login compares against, and the superuser flag grants the "*"
 * permission in AuthRealm.
 */
package com.zk.auth.init.db;

import com.zk.auth.entity.AuthUser;
import com.zk.common.bean.InitDBDataRunnable;
import com.zk.common.util.MD5;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化超级用户 admin (密码 admin)
 */
public class AuthUserInit implements InitDBDataRunnable {

	@Override
	public List<AuthUser> getInitDBData() {
		AuthUser admin = new AuthUser();
		admin.setUsername("admin");
		admin.setLoginPwd(MD5.entype("admin"));
		admin.setName("admin");
		admin.setIsSuperuser(true);
		List<AuthUser> users = new ArrayList<AuthUser>();
		users.add(admin);
		return users;
	}

	@Override
	public int getInitOrder() {
		return 2;
	}
}
