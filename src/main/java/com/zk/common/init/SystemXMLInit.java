/*
 * Reads the installed-module list from conf/system.xml. The text comes from FileReadUtil's cache
 * and is parsed with dom4j. Each system child of the root element becomes one SystemBean holding
 * its code and moduleName attributes, in document order.
 */
package com.zk.common.init;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.zk.common.util.FileReadUtil;

/**
 * Installed modules, from classpath conf/system.xml (read through FileReadUtil's cache):
 * &lt;systems&gt;&lt;system code="base" moduleName="base_module"/&gt;...&lt;/systems&gt;
 */
public class SystemXMLInit {

	private static final String SYSTEM_XML = "conf/system.xml";

	public static List<SystemBean> getSystemList() {
		List<SystemBean> list = new ArrayList<SystemBean>();
		String xml = FileReadUtil.getXmlText(SYSTEM_XML);
		// A missing file is not an error: it yields an empty list.
		if (xml == null) {
			return list;
		}
		try {
			Document doc = DocumentHelper.parseText(xml);
			// Only direct children named system are read and other elements are ignored. A missing
			// attribute leaves that field null.
			for (Iterator<?> it = doc.getRootElement().elementIterator("system"); it.hasNext();) {
				Element e = (Element) it.next();
				SystemBean bean = new SystemBean();
				bean.setCode(e.attributeValue("code"));
				bean.setModuleName(e.attributeValue("moduleName"));
				list.add(bean);
			}
		} catch (Exception e) {
			// Malformed XML surfaces as an unchecked exception naming the file.
			throw new RuntimeException("bad " + SYSTEM_XML, e);
		}
		return list;
	}

	public static class SystemBean {
		private String code;
		private String moduleName;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getModuleName() {
			return moduleName;
		}

		public void setModuleName(String moduleName) {
			this.moduleName = moduleName;
		}
	}
}
