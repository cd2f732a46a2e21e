/*
 * Spring repository that gives AppMenusChildren the persistence operations inherited from BaseDao
 * and exposes them through IAuthAppMenusChildrenDao, with no methods of its own.
 */
package com.zk.base.app.dao.impl;

import com.zk.base.app.dao.IAuthAppMenusChildrenDao;
import com.zk.base.app.entity.AppMenusChildren;
import com.zk.common.dao.generic.BaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class AuthAppMenusChildrenDao extends BaseDao<AppMenusChildren> implements IAuthAppMenusChildrenDao{

}
