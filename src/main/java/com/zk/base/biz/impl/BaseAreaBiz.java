/*
 * Area service that computes the area ids AuthPermUtil uses to restrict a user's queries, and that
 * lists the root areas.
 */
package com.zk.base.biz.impl;

import com.zk.auth.entity.AuthUser;
import com.zk.base.biz.IBaseAreaBiz;
import com.zk.base.dao.IBaseAreaDao;
import com.zk.base.entity.BaseArea;
import com.zk.common.biz.generic.BaseBiz;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class BaseAreaBiz extends BaseBiz<BaseArea, IBaseAreaDao> implements IBaseAreaBiz {

	@Override
	public List<Integer> getFilterAreaId(AuthUser user) {
		List<Integer> areaIds = new ArrayList<Integer>();
		// A null user or a superuser yields an empty list, which means no filter; a user with
		// areas 2 and 7 yields [2, 7].
		if (user != null && !Boolean.TRUE.equals(user.getIsSuperuser())) {
			for (BaseArea area : user.getAreaSet()) {
				areaIds.add(area.getId());
			}
		}
		return areaIds;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Integer> findRootAreaId() {
		// Roots are the areas without a parent, returned in ascending id order.
		return dao.find("select a.id from BaseArea a where a.parentArea is null order by a.id");
	}
}
