/*
 * Spring repository giving BaseDictionary the generic BaseDao persistence operations, with nothing
 * added.
 */
package com.zk.base.dao.impl;

import com.zk.base.dao.IBaseDictionaryDao;
import com.zk.base.entity.BaseDictionary;
import com.zk.common.dao.generic.BaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class BaseDictionaryDao extends BaseDao<BaseDictionary> implements IBaseDictionaryDao {

}
