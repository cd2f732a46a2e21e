/*
 * Business-layer contract for AuthRole, adding nothing to the generic IBaseBiz operations.
 */
package com.zk.auth.biz;

import com.zk.auth.entity.AuthRole;
import com.zk.common.biz.generic.IBaseBiz;

public interface IAuthRoleBiz extends IBaseBiz<AuthRole> {

}
