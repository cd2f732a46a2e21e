/*
 * Contract through which a module exposes its menus as a multimap of string keys to several
 * values.
 */
package com.zk.common.bean;

import com.google.common.collect.HashMultimap;

/**
 * 模块提供的菜单
 */
public interface IModuleMenu {
	HashMultimap<String, String> getModuleMenus();
}
