/*
 * Spring service giving BaseDictionary the generic BaseBiz operations through IBaseDictionaryDao,
 * with nothing added.
 */
package com.zk.base.biz.impl;

import com.zk.base.biz.IBaseDictionaryBiz;
import com.zk.base.dao.IBaseDictionaryDao;
import com.zk.base.entity.BaseDictionary;
import com.zk.common.biz.generic.BaseBiz;

import org.springframework.stereotype.Service;

@Service
public class BaseDictionaryBiz extends BaseBiz<BaseDictionary, IBaseDictionaryDao> implements IBaseDictionaryBiz {

}
