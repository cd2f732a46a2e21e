package com.zk.base.dao.impl;

import com.zk.base.dao.IBaseRegisterDao;
import com.zk.base.entity.BaseRegister;
import com.zk.common.dao.generic.BaseDao;

import org.springframework.stereotype.Repository;

/**
 * 注册管理Dao实现类
 * 
 */
@Repository
public class BaseRegisterDao extends BaseDao<BaseRegister> implements IBaseRegisterDao {
	
}
