/*
 * Service contract for the app's top-level menu entities, through the generic IBaseBiz operations.
 */
package com.zk.base.app.biz;

import com.zk.base.app.entity.AppMenus;
import com.zk.common.biz.generic.IBaseBiz;

public interface IAuthAppMenusBiz extends IBaseBiz<AppMenus> {

}
