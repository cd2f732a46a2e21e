/*
 * Declares the DAO contract for AppMenusChildren entities, using only the generic IBaseDao
 * operations.
 */
package com.zk.base.app.dao;

import com.zk.base.app.entity.AppMenusChildren;
import com.zk.common.dao.generic.IBaseDao;

public interface IAuthAppMenusChildrenDao extends IBaseDao<AppMenusChildren>{

}
