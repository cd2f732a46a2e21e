package com.zk.base.biz;

import com.zk.base.entity.BaseMap;
import com.zk.common.biz.generic.IBaseBiz;

import java.io.File;
import java.io.Serializable;

/**
 * needSaveFile decides whether edit replaces the picture. The posArray for saveMapPos is a flat
 * comma list with four values per entity: id, width, left, top.
 */
public interface IBaseMapBiz extends IBaseBiz<BaseMap> {

	/**
	 * <pre>
	 * 注释: 判断图片是否需要保存
	 *</pre>
	 *
	 */
	public boolean needSaveFile(Integer id,String ret);
	
	/**
	 * <pre>
	 * 注释: 保存地图
	 *</pre>
	 *
	 */
	public void edit(BaseMap baseMap,boolean needSave,String path,File file)throws Exception;
	
	/**
	 * <pre>
	 * 注释: 保存地图包含实体与地图的信息
	 *</pre>
	 *
	 */
	public void addEntity(Integer mapId,String entityType,String[] entityIds,Double width);
	
	/**
	 * <pre>
	 * 注释: 删除实体信息
	 *</pre>
	 *
	 */
	public void delEntity(Serializable entityId);
	
	/**
	 * <pre>
	 * 注释: 保存地图尺寸
	 *</pre>
	 *
	 */
	public void saveMapPos(Integer mapId,Double width,Double height,String posArray);
}
