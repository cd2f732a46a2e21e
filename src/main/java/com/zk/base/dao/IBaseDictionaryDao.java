/*
 * Data-access contract for BaseDictionary, inheriting every operation from the generic IBaseDao.
 */
package com.zk.base.dao;

import com.zk.base.entity.BaseDictionary;
import com.zk.common.dao.generic.IBaseDao;

public interface IBaseDictionaryDao extends IBaseDao<BaseDictionary> {

}
