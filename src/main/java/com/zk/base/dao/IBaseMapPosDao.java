package com.zk.base.dao;

import com.zk.base.entity.BaseMapPos;
import com.zk.common.dao.generic.IBaseDao;

import java.util.List;

/**
 * 实体地图位置关系Dao接口
 *
 */
public interface IBaseMapPosDao extends IBaseDao<BaseMapPos> {

	/**
	 * 根据实体Id串，删除实体地图位置关系信息
	 * 
	 * @param entityId
	 *            实体Id串，其值形如（'entityId1', 'entityId2', 'entityIdn'）
	 * @param type
	 *            实体类型
	 */
	public void delMapPosByEntityId(String entityId, String type);

	/**
	 * 根据地图Id和实体类型获取实体Id
	 * 
	 * @return List<Integer> 实体Id集合
	 */
	public List<Integer> getEntityIdByMapIdAndType(String mapId, String modelType);
	
	/**
	 * 根据pin查询出baseMapPos
	 * 
	 * @param pin
	 * @return List<Object>
	 */
	public List<Object> getAccPersonLastAddrByPin(String pin);
	
	/**
	 * 获取地图上实体的宽度
	 * 
	 * @param mapId
	 * @return
	 */
	public List<Double> getEntityWidthByMapId(String mapId);
	
	/**
	 * 根据地图Id获取区域Id
	 * 
	 * @param mapId
	 * @return
	 */
	public List<Object> getAreaIdByMapId(Integer mapId);
	
}
