/*
 * Spring service for the app's child menu entries; BaseBiz supplies every operation, backed by the
 * IAuthAppMenusChildrenDao data access object.
 */
package com.zk.base.app.biz.impl;

import com.zk.base.app.biz.IAuthAppMenusChildrenBiz;
import com.zk.base.app.dao.IAuthAppMenusChildrenDao;
import com.zk.base.app.entity.AppMenusChildren;
import com.zk.common.biz.generic.BaseBiz;

import org.springframework.stereotype.Service;

@Service
public class AuthAppMenusChildrenBiz extends BaseBiz<AppMenusChildren, IAuthAppMenusChildrenDao> implements IAuthAppMenusChildrenBiz {

}
