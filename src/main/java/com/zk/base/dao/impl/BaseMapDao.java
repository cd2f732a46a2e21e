package com.zk.base.dao.impl;

import com.zk.base.dao.IBaseMapDao;
import com.zk.base.entity.BaseMap;
import com.zk.common.dao.generic.BaseDao;

import org.springframework.stereotype.Repository;

/**
 * 地图信息管理Dao接口impl
 * 
 */
@Repository
public class BaseMapDao extends BaseDao<BaseMap> implements IBaseMapDao {

}
