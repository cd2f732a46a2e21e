/*
 * Serves map-position data for people and entities, mostly by passing calls straight to the DAO
 * inherited through BaseBiz. getPersonLastAddrByPin loads the positions linked to a pin and
 * filters them by the current user's superuser flag, the "acc:BaseMap:res" permission and the
 * user's areas. Of the positions that remain, it picks the one on the lowest map id and returns
 * its entity id, map id and own id as JSON. getEntityWidthByMapId reads a width for a map and
 * falls back to 40. Both methods print and swallow exceptions, so callers get partial JSON or the
 * default width instead of an error.
 */
package com.zk.base.biz.impl;

import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.base.biz.IBaseMapPosBiz;
import com.zk.base.dao.IBaseMapPosDao;
import com.zk.base.entity.BaseArea;
import com.zk.base.entity.BaseMap;
import com.zk.base.entity.BaseMapPos;
import com.zk.common.biz.generic.BaseBiz;

import java.util.ArrayList;
import java.util.List;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.stereotype.Service;

/**
 * 地图点位业务实现类
 */
@Service
public class BaseMapPosBiz extends BaseBiz<BaseMapPos, IBaseMapPosDao> implements IBaseMapPosBiz {

    /**
     * 根据实体id和实体类型删除地图点位标识关联信息
     *
     * @param ids        实体标识id
     * @param entityType 实体标识类型
     */
    @Override
    public void delMapPosByEntityId(String ids, String entityType){
        dao.delMapPosByEntityId(ids, entityType);
    }

    /**
     * Returns the entity ids of positions on the given map with the given entity type, as the DAO
     * supplies them.
     */
    @Override
    public List<Integer> getEntityIdByMapIdAndType(String mapId, String entityType) {
        return dao.getEntityIdByMapIdAndType(mapId, entityType);
    }

    /**
     * 根据人员id查询该人员的地图点位中, 地图Id最小的那个点位的门禁Id, 地图Id, 地图点位Id
     * 超级管理员取所有点位中地图Id最小的;
     * 普通用户需具有门禁地图权限, 且只取用户所在区域中的地图点位, 用户未配置区域时取所有点位
     *
     * @param pin 人员id
     * @return 门禁Id, 地图Id, 地图点位Id组成的json
     */
    @Override
    public JSONObject getPersonLastAddrByPin(final String pin) {
        // Flags are written into retJson as each decision is made, so if a later step throws, the
        // caller still gets the keys set before the failure.
        JSONObject retJson = new JSONObject();
        try {
            AuthUser user = AuthPermUtil.getCurrentUser();
            List<Object> newBaseMapPosList = new ArrayList<>();//符合条件的门禁列表
            List<Object> baseMapPosList = dao.getAccPersonLastAddrByPin(pin);
            BaseMapPos newBaseMapPos = null;
            if (!user.getIsSuperuser()) {//不是超管
                retJson.put("isSuperUser", false);
                // Starts as false and becomes true only when the subject holds the permission;
                // superusers never receive this key.
                retJson.put("isAccMapAccess", false);//用户是否具有门禁地图权限
                Subject subject = SecurityUtils.getSubject();
                if (subject.isPermitted("acc:BaseMap:res")) {
                    retJson.put("isAccMapAccess", true);
                    if (baseMapPosList.size() > 0) {
                        if (user.getAreaSet().size() > 0) {//用户配置了区域, 只取所在区域中的地图点位
                            for (BaseArea userArea : user.getAreaSet()) {//用户所在区域集合
                                for (Object baseMapPos : baseMapPosList) {//符合条件的地图点位集合
                                    // Runs one DAO query for each pair of user area and position,
                                    // and reads only the first row. A position is kept when its
                                    // map's area id matches the user area id.
                                    List<Object> baseMapList = dao.getAreaIdByMapId(((BaseMapPos) baseMapPos).getMap().getId());
                                    BaseMap baseMap = (BaseMap) baseMapList.get(0);
                                    if (userArea.getId() == baseMap.getBaseArea().getId()) {
                                        newBaseMapPosList.add(baseMapPos);//地图所在区域属于用户区域
                                    }
                                }
                            }
                        } else if (user.getAreaSet().size() == 0) {//用户未配置区域, 取所有地图点位
                            // Uses the DAO list itself, not a copy.
                            newBaseMapPosList = baseMapPosList;
                        }
                    }
                }
                // This is also reached without the permission; the list is then still empty and no
                // position keys are added.
                if (newBaseMapPosList.size() > 0) {
                    int index = 0;//初始化行数
                    // A linear minimum scan where the strict < keeps the earliest position on
                    // ties; for example, map ids [5, 3, 3, 7] give index 1 and map 3.
                    int minMapId = ((BaseMapPos)newBaseMapPosList.get(0)).getMap().getId();//初始化地图id
                    for (int i = 0; i < newBaseMapPosList.size(); i++) {
                        if (((BaseMapPos)newBaseMapPosList.get(i)).getMap().getId() < minMapId) {
                            index = i;
                            minMapId = ((BaseMapPos)newBaseMapPosList.get(i)).getMap().getId();
                        }
                    }
                    newBaseMapPos = (BaseMapPos)newBaseMapPosList.get(index);
                }
            } else {//超级管理员
                // Superusers skip the permission and area filters, and the whole DAO list goes
                // through the same lowest-map-id rule.
                retJson.put("isSuperUser", true);
                if (baseMapPosList.size() > 0) {
                    int index = 0;//初始化行数
                    int minMapId = ((BaseMapPos)baseMapPosList.get(0)).getMap().getId();//初始化地图id
                    for (int i = 0; i < baseMapPosList.size(); i++) {
                        if (((BaseMapPos)baseMapPosList.get(i)).getMap().getId() < minMapId) {
                            index = i;
                            minMapId = ((BaseMapPos)baseMapPosList.get(i)).getMap().getId();
                        }
                    }
                    newBaseMapPos = (BaseMapPos)baseMapPosList.get(index);
                }
            }
            // Stays null when no position qualifies; the JSON then holds only the flag keys.
            if (newBaseMapPos != null) {
                retJson.put("accDoorId", newBaseMapPos.getEntityId());
                retJson.put("baseMapId", newBaseMapPos.getMap().getId());
                retJson.put("id", newBaseMapPos.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retJson;
    }

    @Override
    public Double getEntityWidthByMapId(final String mapId) {
        // Returned when the DAO gives no rows or the lookup throws.
        double widthStr = 40;
        try {
            List<Double> width = dao.getEntityWidthByMapId(mapId);
            if (width.size() > 0) {
                // The 40 check only skips assigning an equal value, so a first row is always what
                // gets returned. A null first element throws on unboxing, and the catch then
                // leaves 40.
                if (width.get(0) != 40) {
                    widthStr = width.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return widthStr;
    }
}
