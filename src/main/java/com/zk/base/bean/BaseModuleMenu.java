/*
 * Supplies module menus as a Guava HashMultimap of string keys to string values; each call builds
 * and returns a new, empty map.
 */
package com.zk.base.bean;

import com.google.common.collect.HashMultimap;
import com.zk.common.bean.IModuleMenu;

public class BaseModuleMenu  implements IModuleMenu {
	
	@Override
	public HashMultimap<String, String> getModuleMenus() {
		HashMultimap<String,String> menus=HashMultimap.create();
		
		return menus;
	}

}
