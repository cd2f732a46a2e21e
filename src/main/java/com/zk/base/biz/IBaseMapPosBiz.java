package com.zk.base.biz;

import com.zk.base.entity.BaseMapPos;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.List;

import org.codehaus.jettison.json.JSONObject;

/**
 * A map position links an entity id and type to a map, with a width and left/top offsets.
 */
public interface IBaseMapPosBiz extends IBaseBiz<BaseMapPos> {

	/**
	 * <pre>
	 * 注释: 根据实体ID删除地图关联信息
	 *</pre>
	 *
	 */
	public void delMapPosByEntityId(String entityType, String entityIds);
	
	/**
	 * <pre>
	 * 注释: 根据地图ID和实体类型获取ID
	 *</pre>
	 *
	 */
	public List<Integer> getEntityIdByMapIdAndType(String mapId,String entityType);
	
	/**
	 * <pre>
	 * 注释: 得到人员最新的一条轨迹信息
	 *</pre>
	 *
	 */
	public JSONObject getPersonLastAddrByPin(String pin);
	
	/**
	 * <pre>
	 * 注释: 根据地图Id获取可布控实体最大宽度
	 *</pre>
	 *
	 */
	public Double getEntityWidthByMapId(String mapId);
}
