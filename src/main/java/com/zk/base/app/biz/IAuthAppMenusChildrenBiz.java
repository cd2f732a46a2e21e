/*
 * Service contract for the app's child menu entries, through the generic IBaseBiz operations.
 */
package com.zk.base.app.biz;

import com.zk.base.app.entity.AppMenusChildren;
import com.zk.common.biz.generic.IBaseBiz;

public interface IAuthAppMenusChildrenBiz extends IBaseBiz<AppMenusChildren> {

}
