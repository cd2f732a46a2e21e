/*
 * Serves the map screens: editing a map with an optional uploaded image, deleting a map with its
 * image file, placing doors or channels on a map and saving their coordinates, and building the
 * area-and-map tree for the current user. Responses go out through the inherited writer helpers,
 * and the shared retStr, msgStr and dataObj fields carry a handler's outcome to its single write
 * at the end. Tree building starts in getMapTree, which calls the recursive createMapTree for each
 * root area. The area filter list from baseAreaBiz is passed down unchanged, and an empty list
 * disables filtering.
 */
package com.zk.base.web;

import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.base.biz.IBaseAreaBiz;
import com.zk.base.biz.IBaseMapBiz;
import com.zk.base.biz.IBaseMapPosBiz;
import com.zk.base.entity.BaseArea;
import com.zk.base.entity.BaseMap;
import com.zk.base.util.BasePromptUtil;
import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.web.CrudAction;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 地图操作
 * **/
@Controller
@Scope("prototype")
public class BaseMapAction extends CrudAction<BaseMap, IBaseMapBiz> {

	private static Logger logger = Logger.getLogger(BaseMapAction.class);
	/**
	 * Upload limit in bytes: 1024 * 1024 * 2 = 2097152, so a 2097152-byte image passes and one
	 * more byte fails.
	 */
	public static final long MAX_FILE_SIZE = 1024 * 1024 * 2;// 最大2M

	/**
	 * Bound from request fields such as baseMap.name; edit and mapNameExist read it directly.
	 */
	private BaseMap baseMap = new BaseMap();
	private File file;

	@Autowired
	private IBaseAreaBiz baseAreaBiz;
	@Autowired
	private IBaseMapPosBiz baseMapPosBiz;
	
	/****
	 * 设置日志请求参数
	 */
	@Override
	@LogRequest(requestParams = "baseMap.name")
	public String edit() {
		try {
			String ret = request.getParameter("modify_path");// 是否需要保存图片
			String path = request.getSession().getServletContext().getRealPath("map");
			// biz decides from the map id and the modify_path flag whether a new image must be
			// written, so an edit that keeps the old image skips the file checks below.
			boolean needSaveFile = biz.needSaveFile(baseMap.getId(), ret);// 是否需要保存图片
			boolean filePass = true;
			// A required image that is missing or larger than MAX_FILE_SIZE yields "500" with the
			// size message, and biz.edit is never called.
			if(needSaveFile && (file == null || file.length() > MAX_FILE_SIZE)){// 判断是否上传文件 和 文件大小是否大于2M
				retStr = "500";
				msgStr = "${base_map_imgSizeError}";
				filePass = false;
			}
			if(filePass){
				biz.edit(baseMap, needSaveFile, path, file);
				// dataObj is only set on success, so a rejected upload responds without an id.
				dataObj = baseMap.getId();// 前台跳转用
			}
		} catch (Exception e) {
			retStr = "400";
			logger.error("exception",e);
		}
		writerRetData(retStr, msgStr, dataObj);
		return null;
	}
	
	@LogDB(items=@LogDBItem(idsNameInReq="id",entityClass="BaseMap",entityFields="name"))
	public String del(){
		try {
			BaseMap delMap = biz.get(Integer.parseInt(request.getParameter("id")));
			String path = request.getSession().getServletContext().getRealPath("map");
			// Keeps only the third "/"-separated segment of the stored path, so "/map/a.png"
			// splits into "", "map", "a.png" and resolves to <map dir>/a.png.
			String delMapPath = path + "/" +  delMap.getMapPath().split("/")[2];
			File oldPic = new File(delMapPath);
			// The image file is removed before the database row, and deletion is skipped when the
			// file is already gone.
			if(oldPic.exists()) oldPic.delete();
			biz.delete(delMap);
			retStr = "ok";
		} catch (Exception e) {
			retStr = "400";
			logger.error("exception",e);
		}finally{
			// Written in finally so the client gets a reply whether or not the deletion threw.
			writerRetResult(retStr, msgStr);
		}
		return null;
	}
	
	// 地图实时监控
	public String getMap(){
		try{
			BaseMap tempMap = biz.get(id);
			// Appends "?stamp=<current millis>" to the path of the entity returned by biz.get, so
			// every monitor page load carries a different image URL.
			tempMap.setMapPath(tempMap.getMapPath() + "?stamp=" + new Date().getTime());// 使路劲不同
			request.setAttribute("tempMap", tempMap);
		}catch(Exception e){
			logger.error("exception",e);			
		}
		return "baseMapRtMonitor";
	}
	
	// 跳转到添加实体页面
	public String jumpAddEntityPage(){
		try{
			request.setAttribute("mapId", id);
			// The target action gets the map id appended, e.g. processAction "saveDoor" with id 3
			// becomes "saveDoor?mapId=3".
			request.setAttribute("processAction",  request.getParameter("processAction") + "?mapId=" + id);
			request.setAttribute("entityType", request.getParameter("entityType"));
			request.setAttribute("width", request.getParameter("width"));
			request.setAttribute("editPage", true);
			// 根据实体类型获取logMethod的值
			if(request.getParameter("entityType").equals("AccDoor")){// 门
				request.setAttribute("logMethod", "addDoorToMap");
				return "addDoor";
			}else if(request.getParameter("entityType").equals("VidChannel")){// 通道
				request.setAttribute("logMethod", "addChannelToMap");
				return "addChannel";
			}
		}catch(Exception e){
			logger.error("exception",e);
		}
		return null;
	}
	
	// 批量添加实体（适用与直接将树的节点拖到地图上）
	@LogDB(items=@LogDBItem(idsNameInReq="mapId",entityClass="BaseMap",entityFields="name"))
	public String addEntity(){
		try{
			Integer mapId  = Integer.parseInt(request.getParameter("mapId"));
			String entityType = request.getParameter("entityType"); 
			// entityGroup is a comma list of ids, e.g. "4,7" gives ["4","7"], and all of them are
			// placed on the map in one biz call.
			String[] entityIds = request.getParameter("entityGroup").split(",");
			double width = Double.parseDouble(request.getParameter("width"));
			biz.addEntity(mapId, entityType, entityIds, width);
			retStr = "ok";
		}catch(Exception e){
			retStr = "400";
			logger.error("exception",e);
		}
		writerRetResult(retStr, msgStr);
		return null;
	}
	
	// 删除实体
	@LogDB(items=@LogDBItem(idsNameInReq="id",entityClass="BaseMapPos",entityFields="map.name"))
	public String delEntity(){
		// Unlike the other handlers, this has no try/catch, so an exception from delEntity
		// propagates and no result is written.
		biz.delEntity(id);
		writerRetResult(retStr, msgStr);
		return null;
	}
	
	// 保存实体在地图上的坐标
	@LogDB(items=@LogDBItem(idsNameInReq="mapId",entityClass="BaseMap",entityFields="name"))
	public String saveMapPos(){
		// Defaults to "" so the flag check below still works when parsing throws before the flag
		// is read.
		String isaddEntityToMap = "";
		try{
			isaddEntityToMap = request.getParameter("flag");
			Integer mapId  = Integer.parseInt(request.getParameter("mapId"));
			Double  width  = Double.parseDouble(request.getParameter("mapWidth"));
			Double  height = Double.parseDouble(request.getParameter("mapHeight"));
			String posArray = request.getParameter("posArray");
			biz.saveMapPos(mapId, width, height, posArray);
			retStr = "ok";
		}catch(Exception e){
			retStr = "400";
			logger.error("exception",e);
		}
		
		// When flag is "addEntityToMap", nothing is written, leaving the response to whatever
		// request flow included this call.
		if(!"addEntityToMap".equals(isaddEntityToMap)) writerRetResult(retStr, msgStr);
		return null;
	}
	
	/**
	 * 生成地图树
	 * 根据当前登陆用户的权限初始化地图树
	 * */
	public String getMapTree(){
		try{
			AuthUser user = AuthPermUtil.getCurrentUser();
			// An empty list means the user sees every area, and a non-empty one restricts maps to
			// the listed area ids (see createMapTree).
			List<Integer> filterAreaIdList = baseAreaBiz.getFilterAreaId(user);

			List<Integer> rootAreaIdList = baseAreaBiz.findRootAreaId();

			JSONArray mapTree = new JSONArray();
			for (Integer id : rootAreaIdList) {
				// Each root yields an array, not one node, because an unpermitted area is replaced
				// by its permitted sub-areas; the loop flattens them into one top level.
				JSONArray temp = createMapTree(id, filterAreaIdList);
				// 无权限的区域返回其下所有有权限的子区域
				for (int i = 0; i < temp.length(); i++)
					mapTree.put(temp.get(i));
			}
			// 构造JSON格式数据
			JSONObject map = new JSONObject();
			map.put("id", 0);
			// With no visible maps, the tree gets a single placeholder item from BasePromptUtil
			// instead of an empty list.
			if (mapTree.length() > 0)
				map.put("item", mapTree);
			else
				map.put("item", BasePromptUtil.getTreeNoDataJson("${base_map_addMap}")); // 配置"请添加地图"

			printWriter(map);
		}catch(Exception e){
			logger.error("exception",e);
			printWriter("false");
		}
		return null;
	}
	
	/****
	 * 判断同区域下地图名称是否存在
	 */
	public String mapNameExist(){
		boolean isRepeated = true;
		try {
			String mapName = request.getParameter("mapName");
			//判断是否编辑，和编辑中修改地图的名称
			if(!baseMap.getName().equals(mapName)){
				isRepeated = !biz.isExist(baseMap);
			}
		} catch (Exception e) {
			logger.error("exception",e);
		}
		printWriter(isRepeated);
		return null;
	}

	/**
	 * Builds tree nodes for area id depth-first. Children are built first and their nodes
	 * collected under item. If the area is permitted, its maps are appended as leaves, and an area
	 * node is emitted only when it has maps or non-empty children. If it is not permitted, its own
	 * node and maps are dropped and the children's nodes are returned in its place. Example:
	 * unpermitted area 1 with permitted child 2 holding map 9 returns [{id:"2_", item:[{id:9}]}].
	 * Exceptions are logged and whatever was built so far is returned.
	 */
	public JSONArray createMapTree(Integer id,List<Integer> filterAreaFieldList) {
		JSONArray areaJsonArray = new JSONArray();
		try {
			JSONObject subArea = new JSONObject();
			boolean addArea = false;
			List<?> areaList = baseAreaBiz.findBy("parentArea.id", id);
			for (Object area : areaList) {
				JSONArray temp = createMapTree(((BaseArea) area).getId(),filterAreaFieldList);
				if (temp.length() != 0) {
					// The first non-empty child array becomes item itself, and later children are
					// appended to it, so siblings end up in one list.
					if (!subArea.isNull("item")) {
						for (int i = 0; i < temp.length(); i++)
							subArea.getJSONArray("item").put(temp.get(i));// curArea地图树第三级开始
					} else {
						subArea.put("item", temp);// curArea地图树最后一级(第二级地图区域)
					}
					addArea = true;
				}
			}
			//如果不是超级管理员，则根据权限树过滤掉用户没有权限的地图
			if(filterAreaFieldList.isEmpty() || filterAreaFieldList.contains(id)){
				List<?> mapList = biz.findBy("baseArea.id", id);
				for (Object map : mapList) {
					JSONObject mapJson = new JSONObject();
					mapJson.put("id", ((BaseMap) map).getId());
					mapJson.put("text", ((BaseMap) map).getName());
					mapJson.put("select", 1);
					mapJson.put("im0", "base_map.png");
					if (!subArea.isNull("item")) {
						subArea.getJSONArray("item").put(mapJson);
					} else {
						subArea.put("item", new JSONArray().put(mapJson));// 最后一级(第二级地图区域)
					}
					addArea = true;
				}
				if(addArea){// 当前区域下是否有地图或子区域
					BaseArea area = baseAreaBiz.get(id);
					// Area 5 becomes "5_" while map 5 stays 5, so the two id spaces cannot collide
					// in the tree.
					subArea.put("id", id + "_");// 区分AreaId和MapId
					subArea.put("text", area.getName());
					subArea.put("im0", "base_area.png");
					subArea.put("im1", "base_area.png");
					subArea.put("im2", "base_area.png");
					subArea.put("open", 1);
					areaJsonArray.put(subArea);// 第一级 -- 二级地图区域 
				}
			}else{
				if (!subArea.isNull("item")) {
					// Passes the children up instead of an area node, so permitted descendants
					// rise to the caller's level. With no children, an empty array is returned.
					areaJsonArray = subArea.getJSONArray("item");
				}
			}			
		} catch (Exception e) {
			logger.error("exception",e);			
		}
		return areaJsonArray;
	}
	
	@Override
	public String getById() {
		try {
			BaseMap tempBaseMap = biz.get(id);
			request.setAttribute("tempBaseMap", tempBaseMap);
			request.setAttribute("editPage", true);
		} catch (Exception e) {
			logger.error("",e);
		}
		// Always shows the edit page; a failed lookup only leaves tempBaseMap unset.
		return "editPage";
	}
	
	/*****
	 * 获得地图上该实体的宽度
	 * @return
	 */
	public String getEntityWidthByMapId(){
		String mapId = request.getParameter("mapId");
		// Concatenation with "" writes the result as text, including "null" for a null object.
		printWriter(baseMapPosBiz.getEntityWidthByMapId(mapId)+"");
		return null;
	}
	
	public BaseMap getBaseMap() {
		return baseMap;
	}

	public void setBaseMap(BaseMap baseMap) {
		this.baseMap = baseMap;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

}
