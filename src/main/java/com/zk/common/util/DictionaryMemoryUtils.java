package com.zk.common.util;

import java.util.LinkedHashMap;
import java.util.Map;

import com.zk.base.biz.IBaseDictionaryBiz;
import com.zk.base.entity.BaseDictionary;

// Dictionary values (key -> text) by dictionary code, read from the database on each call
public class DictionaryMemoryUtils {

	private static final DictionaryMemoryUtils INSTANCE = new DictionaryMemoryUtils();

	public static DictionaryMemoryUtils getInstance() {
		return INSTANCE;
	}

	// null when there is no dictionary of that code
	public Map<String, String> getMapByNickName(String code) {
		// The lookup happens on each call, so this works only once the Spring context is set.
		IBaseDictionaryBiz biz = ApplicationContextUtil.getBean(IBaseDictionaryBiz.class);
		BaseDictionary dictionary = biz.findUniqueBy("code", code);
		if (dictionary == null) {
			return null;
		}
		// The result is a copy, so callers may change it without touching the entity's values. A
		// dictionary with no values gives an empty map.
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (dictionary.getValues() != null) {
			map.putAll(dictionary.getValues());
		}
		return map;
	}
}
