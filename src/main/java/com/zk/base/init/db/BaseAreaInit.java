/*
 * Seed data for a new database: one BaseArea named by the value found under the key
 * base_area_defaultArea. Order 1 runs it ahead of seeders with larger orders.
 */
package com.zk.base.init.db;

import com.zk.base.entity.BaseArea;
import com.zk.common.bean.InitDBDataRunnable;
import com.zk.common.util.ApplicationContextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化默认根区域
 */
public class BaseAreaInit implements InitDBDataRunnable {

	@Override
	public List<BaseArea> getInitDBData() {
		BaseArea area = new BaseArea();
		area.setName(ApplicationContextUtil.getValue("base_area_defaultArea"));
		List<BaseArea> areas = new ArrayList<BaseArea>();
		areas.add(area);
		return areas;
	}

	@Override
	public int getInitOrder() {
		return 1;
	}
}
