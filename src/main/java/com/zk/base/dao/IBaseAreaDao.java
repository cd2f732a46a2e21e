/*
 * Data-access contract for BaseArea, inheriting every operation from the generic IBaseDao.
 */
package com.zk.base.dao;

import com.zk.base.entity.BaseArea;
import com.zk.common.dao.generic.IBaseDao;

public interface IBaseAreaDao extends IBaseDao<BaseArea> {

}
