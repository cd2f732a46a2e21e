/*
 * Spring repository that backs IAuthAppMenusDao with the generic BaseDao operations for AppMenus,
 * adding no methods of its own.
 */
package com.zk.base.app.dao.impl;

import com.zk.base.app.dao.IAuthAppMenusDao;
import com.zk.base.app.entity.AppMenus;
import com.zk.common.dao.generic.BaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class AuthAppMenusDao extends BaseDao<AppMenus> implements IAuthAppMenusDao{

}
