/*
 * Business-layer contract for AuthRolePermission, adding nothing to the generic IBaseBiz
 * operations.
 */
package com.zk.auth.biz;

import com.zk.auth.entity.AuthRolePermission;
import com.zk.common.biz.generic.IBaseBiz;

public interface IAuthRolePermissionBiz extends IBaseBiz<AuthRolePermission> {

}
