package com.zk.base.dao.impl;

import com.zk.base.dao.IBaseMediaFileDao;
import com.zk.base.entity.BaseMediaFile;
import com.zk.common.dao.generic.BaseDao;

import org.springframework.stereotype.Repository;

/**
 * 媒体文件
 * 
 */
@Repository
public class BaseMediaFileDao extends BaseDao<BaseMediaFile> implements IBaseMediaFileDao {

}
