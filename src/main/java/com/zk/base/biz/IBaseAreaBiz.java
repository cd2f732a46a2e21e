/*
 * Business contract for areas: the generic operations, plus the per-user list of area ids used for
 * data filtering and the lookup of root areas.
 */
package com.zk.base.biz;

import com.zk.auth.entity.AuthUser;
import com.zk.base.entity.BaseArea;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.List;

public interface IBaseAreaBiz extends IBaseBiz<BaseArea> {

	/**
	 * 用户可见区域id, 空表示不过滤(超级用户或未配置区域)
	 */
	public List<Integer> getFilterAreaId(AuthUser user);

	/**
	 * 根区域id
	 */
	public List<Integer> findRootAreaId();
}
