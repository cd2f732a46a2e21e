/*
 * Spring service that exposes the generic BaseBiz operations for AuthRolePermission through
 * IAuthRolePermissionDao and defines no behaviour of its own.
 */
package com.zk.auth.biz.impl;

import com.zk.auth.biz.IAuthRolePermissionBiz;
import com.zk.auth.dao.IAuthRolePermissionDao;
import com.zk.auth.entity.AuthRolePermission;
import com.zk.common.biz.generic.BaseBiz;

import org.springframework.stereotype.Service;

@Service
public class AuthRolePermissionBiz extends BaseBiz<AuthRolePermission, IAuthRolePermissionDao> implements IAuthRolePermissionBiz {

}
