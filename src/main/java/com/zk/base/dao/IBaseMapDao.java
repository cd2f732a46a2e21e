package com.zk.base.dao;

import com.zk.base.entity.BaseMap;
import com.zk.common.dao.generic.IBaseDao;

/**
 * 地图管理Dao接口
 * 
 */
public interface IBaseMapDao extends IBaseDao<BaseMap> {

}
