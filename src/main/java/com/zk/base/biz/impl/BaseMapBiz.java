/*
 * Stores map images and the positions of entities placed on them. edit copies an uploaded image
 * under a millisecond-timestamp name and records it as "/map/<millis>.jpg". For an existing map it
 * first deletes the old image file, whose name it takes from that stored path. addEntity creates
 * position records laid out left to right. saveMapPos saves the map size and then updates
 * positions from a flat comma-separated list.
 */
package com.zk.base.biz.impl;

import com.zk.base.biz.IBaseMapBiz;
import com.zk.base.dao.IBaseMapDao;
import com.zk.base.entity.BaseMap;
import com.zk.base.entity.BaseMapPos;
import com.zk.common.biz.generic.BaseBiz;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BaseMapBiz extends BaseBiz<BaseMap, IBaseMapDao>implements IBaseMapBiz {
	
	@Autowired
	private BaseMapPosBiz baseMapPosBiz;
	
	/**
	 * <pre>
	 * 注释: 判断图片是否需要保存
	 *</pre>
	 *
	 */
	public boolean needSaveFile(Integer id,String ret){
		// A file is needed for a new map (null id), or for an existing map when ret is "on"; for
		// example, id 5 with ret null keeps the old image.
		if (id != null && (ret == null || !ret.equals("on"))) {
			return false;
		}
		return true;
	}
	
	/**
	 * <pre>
	 * 注释: 保存地图
	 *</pre>
	 *
	 */
	@Override
	public void edit(BaseMap baseMap,boolean needSave,String path,File file)throws Exception {
		if (needSave) {
			File upLoadPicPath = new File(path);
			if (!upLoadPicPath.exists()) {
				upLoadPicPath.mkdirs();
			}
			if (baseMap.getId() != null) {
				BaseMap oldMap = this.get(baseMap.getId());
				// Relies on the "/map/name.jpg" shape: split("/") gives "", "map", "name.jpg", so
				// index 2 is the file name.
				String oldMapPath = path + "/" + oldMap.getMapPath().split("/")[2];
				File oldPic = new File(oldMapPath);
				if (oldPic.exists()) {
					oldPic.delete();
				}
				this.evit(oldMap);
			}
			long fName = new Date().getTime();
			baseMap.setMapPath("/map/"+ fName + ".jpg");
			String mapName = path + "/" + fName + ".jpg";
				
			// The upload is copied into the map directory before the temporary file is deleted.
			FileUtils.copyFile(file, new File(mapName));
			//删除缓存文件
			file.delete();
		}
		// Runs with or without a new image; without one, baseMap keeps whatever mapPath it already
		// carries.
		this.save(baseMap);
	}
	
	@Override
	public void addEntity(Integer mapId, String entityType, String[] entityIds,Double width) {
		BaseMap map =this.get(mapId);
		// Each placed entity starts 5 units right of the previous one at top 8; three ids get left
		// values 8, 13 and 18.
		double defaultLeft = 8;
		//设置上左位置
		for(String entityId : entityIds){
			// Empty ids and ids containing "_" are skipped and do not move the offset; other ids
			// must parse as integers.
			if (entityId.equals("") || entityId.contains("_")) {
				continue;
			}
			BaseMapPos mapPos = new BaseMapPos();
			mapPos.setEntityId(Integer.parseInt(entityId));
			mapPos.setEntityType(entityType);
			mapPos.setMap(map);
			mapPos.setWidth(width);
			mapPos.setTopY(8D);
			mapPos.setLeftX(defaultLeft);
			baseMapPosBiz.save(mapPos);
			defaultLeft += 5;
		}
	}
	
	@Override
	public void delEntity(Serializable entityId) {
		baseMapPosBiz.deleteById(entityId);
	}
	
	@Override
	public void saveMapPos(Integer mapId, Double width, Double height,
			String posArray) {
		//保存地图尺寸
		BaseMap tempMap = this.get(mapId);
		// The size is saved before positions are read, so an empty posArray still keeps the new
		// width and height.
		tempMap.setWidth(width);
		tempMap.setHeight(height);
		this.save(tempMap);
		
		//保存实体
		if (posArray == null || "".equals(posArray)) {
			return;
		}
		String[] entitysInfo = posArray.split(",");
		BaseMapPos mapPos;
		// posArray holds groups of four values, position id, width, left and top; for example,
		// "12,40,10.5,20" updates position 12. Unknown ids are skipped.
		for (int i = 0; i < entitysInfo.length; i += 4) {
			mapPos = baseMapPosBiz.get(Integer.parseInt(entitysInfo[i]));
			if (mapPos != null) {
				mapPos.setWidth(Double.parseDouble(entitysInfo[i + 1]));
				mapPos.setLeftX(Double.parseDouble(entitysInfo[i + 2]));
				mapPos.setTopY(Double.parseDouble(entitysInfo[i + 3]));
				baseMapPosBiz.save(mapPos);
			}
		}
	}
	
}
