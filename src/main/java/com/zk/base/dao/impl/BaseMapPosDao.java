/*
 * Hibernate access to entity-to-map position records, using queries that SQLUtil loads by key.
 * Several methods splice their arguments into the query text with String.format instead of binding
 * them, so callers must pass values already in the form the template expects.
 */
package com.zk.base.dao.impl;

import com.zk.base.dao.IBaseMapPosDao;
import com.zk.base.entity.BaseMapPos;
import com.zk.common.dao.generic.BaseDao;
import com.zk.common.util.SQLUtil;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 实体地图位置关系Dao接口
 * 
 */
@Repository
public class BaseMapPosDao extends BaseDao<BaseMapPos> implements
		IBaseMapPosDao {

	/**
	 * 删除实体地图位置关系信息
	 * 
	 * @param entityId
	 *            实体Id串，其值形如（'entityId1', 'entityId2', 'entityIdn'）
	 * @param entityType
	 *            实体类型
	 */
	@Override
	public void delMapPosByEntityId(String entityId, String entityType) {
		String delHql = SQLUtil.getHQL("base.mapPosBiz.delMapPosByEntityId");
		// entityId is inserted verbatim, so it must already be a quoted, comma-separated list such
		// as 'a', 'b'.
		delHql = String.format(delHql, entityId, entityType);
		this.excuteHql(delHql, new Object[] {});
	}

	/**
	 * 根据地图Id和实体类型获取实体Id
	 * 
	 * @return List<Integer> 实体Id集合
	 */
	@Override
	public List<Integer> getEntityIdByMapIdAndType(String mapId,
			String entityType) {
		String hql = SQLUtil
				.getHQL("base.mapPosDao.getEntityIdByMapIdAndType");
		hql = String.format(hql, mapId, entityType);

		return this.find(hql, new Object[] {});
	}
	
	/**
	 * 根据pin查询出baseMapPos
	 * @param pin
	 * @return
	 */
	@Override
	public List<Object> getAccPersonLastAddrByPin(String pin) {
		String hql = SQLUtil
				.getHQL("acc.personLastAddrAction.getPersonLastAddrByPin");
		// pin is passed twice, as two query arguments.
		List<Object> baseMapPosList = this.find(hql, pin, pin);
		return baseMapPosList;
	}

	@Override
	public List<Object> getAreaIdByMapId(Integer mapId) {
		String hql = SQLUtil
				.getHQL("acc.personLastAddrAction.getAreaIdByMapId");
		// mapId is formatted into the query text, and a null Integer would appear as the word
		// null.
		hql = String.format(hql, mapId);
		return this.find(hql, new Object[] {});
	}

	/**
	 * 获取宽度
	 * 
	 * @param mapId
	 * @return
	 */
	@Override
	public List<Double> getEntityWidthByMapId(String mapId) {
		String hql = SQLUtil.getHQL("base.mapPosDao.getEntityWidthByMapId");
		// Integer.valueOf throws NumberFormatException if mapId is not a decimal integer.
		return this.find(hql, Integer.valueOf(mapId));
	}
}
