package com.zk.base.dao;

import com.zk.base.entity.BaseMediaFile;
import com.zk.common.dao.generic.IBaseDao;

/**
 * 媒体文件接口
 * 
 */
public interface IBaseMediaFileDao extends IBaseDao<BaseMediaFile> {

}
