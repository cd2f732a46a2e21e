/*
 * Decides area permissions for users. It checks whether the current user's permission filter
 * leaves any default area, and whether a user may use an area given by name. The single-argument
 * name check looks up the current user and passes it to the two-argument version, which does all
 * the work.
 */
package com.zk.base.biz.impl;

import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.base.biz.IBaseAreaBiz;
import com.zk.base.biz.IBaseAreaExtBiz;
import com.zk.base.entity.BaseArea;
import com.zk.common.util.SQLUtil;
import com.zk.common.util.Validator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BaseAreaExtBiz implements IBaseAreaExtBiz {

	
	@Autowired
	private IBaseAreaBiz baseAreaBiz;
	
	
	@Override
	public  boolean hasDefaultAreaAuth(){
		// The named HQL selects default areas, and the user filter appended with alias "b" narrows
		// them to what the current user may see; a non-empty result means access.
		String hql = SQLUtil.getHQL("base.areaAction.getDefaultArea");
		hql += AuthPermUtil.getFilterHqlByUser(BaseArea.class, "b");
		List<BaseArea> areaList = this.baseAreaBiz.findEntity(hql, new Object[]{});
		if(areaList.size()>0){
			return true;
		}
		return false;
	}
	
	
	
	
	
	@Override
	public boolean hasAreaAuthByAreaName(String name)throws Exception {
		AuthUser user = AuthPermUtil.getCurrentUser();
		
		return hasAreaAuthByAreaName(name,user);
		
	}




	@Override
	public boolean hasAreaAuthByAreaName(String name, AuthUser user)throws Exception {
		
		// A name that Validator.isNull accepts is treated as permitted before the user is
		// examined, so even a null user passes in that case.
		if(Validator.isNull(name)){
			return true;
		}
		
		if(user==null){
			return false;
		}
		
		// Superusers skip the area lookup entirely.
		if(user.getIsSuperuser()){
			return true;
		}
		
		// 给定用户的区域, 未配置区域时不过滤
		List<Integer> areaIds = baseAreaBiz.getFilterAreaId(user);
		// An empty id list means the user has no area limit, so every area name counts; otherwise
		// only the areas whose ids are listed count.
		List<BaseArea> baseAreas = areaIds.isEmpty() ? baseAreaBiz.getAll() : baseAreaBiz.findIn("id", areaIds.toArray());
		// The map serves as a set of names: duplicate area names collapse, and the match below is
		// exact and case-sensitive.
		Map<String, String> areaNames =new HashMap<String, String>();
		for (BaseArea tempArea : baseAreas) {
			areaNames.put(tempArea.getName(), tempArea.getName());
		}
		if(areaNames.containsKey(name)){
			return true;
		}
		
		return false;
	}

}
