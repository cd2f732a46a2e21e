/*
 * Spring service for top-level app menus; BaseBiz supplies every operation, backed by the
 * IAuthAppMenusDao data access object.
 */
package com.zk.base.app.biz.impl;

import com.zk.base.app.biz.IAuthAppMenusBiz;
import com.zk.base.app.dao.IAuthAppMenusDao;
import com.zk.base.app.entity.AppMenus;
import com.zk.common.biz.generic.BaseBiz;

import org.springframework.stereotype.Service;

@Service
public class AuthAppMenusBiz extends BaseBiz<AppMenus, IAuthAppMenusDao> implements IAuthAppMenusBiz {

}
