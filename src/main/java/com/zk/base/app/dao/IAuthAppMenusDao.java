/*
 * Declares the DAO contract for AppMenus entities, using only the generic IBaseDao operations.
 */
package com.zk.base.app.dao;

import com.zk.base.app.entity.AppMenus;
import com.zk.common.dao.generic.IBaseDao;

public interface IAuthAppMenusDao extends IBaseDao<AppMenus> {

}
