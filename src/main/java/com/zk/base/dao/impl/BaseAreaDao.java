/*
 * Spring repository giving BaseArea the generic BaseDao persistence operations, with nothing
 * added.
 */
package com.zk.base.dao.impl;

import com.zk.base.dao.IBaseAreaDao;
import com.zk.base.entity.BaseArea;
import com.zk.common.dao.generic.BaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class BaseAreaDao extends BaseDao<BaseArea> implements IBaseAreaDao {

}
