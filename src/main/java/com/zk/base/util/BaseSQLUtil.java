/*
 * Loads named SQL and HQL statements from every conf/sql-*.xml resource into two static maps and
 * serves them by key. init must run before getSQL or getHQL, because the maps stay null until
 * then. For each statement element, a child named after the detected database type wins and must
 * be plain SQL. Failing that, a default child goes to the HQL map, or to the SQL map with type
 * sql. Duplicate keys, empty elements and bad type attributes are logged and skipped, while an I/O
 * or parse failure aborts init with a RuntimeException.
 */
package com.zk.base.util;

import com.zk.common.util.ClassUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.ResourceUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.core.io.Resource;

/**
 * 描述：读取本地SQL语句
 * 
 */
public class BaseSQLUtil {

	private static Map<String, String> sqlMap = null;
	private static Map<String, String> hqlMap = null;
	private static String MYSQL = "mysql";
	private static String JTDS = "jtds";
	private static String SQLSERVER = "sqlserver";
	private static String ORACLE = "oracle";
	private static String DEFAULT = "default";
	private static String POSTGRESQL = "postgresql";
	private static String H2 = "h2";

	private static Logger log = Logger.getLogger(BaseSQLUtil.class);

	/**
	 * Returns null for an unknown key; the map itself is null until init has run.
	 */
	public static String getSQL(String key) {
		if (sqlMap.containsKey(key)) {
			return sqlMap.get(key);
		}
		return null;
	}
	public static String getHQL(String key) {
		if (hqlMap.containsKey(key)) {
			return hqlMap.get(key);
		}
		return null;
	}
	
	public BaseSQLUtil() {
		
	}
	
	public static void init() {
		try {
			// Both maps are replaced, so calling init again drops all loaded statements and
			// reloads every file.
			sqlMap = new HashMap<String, String>(300, 0.75f);
			hqlMap = new HashMap<String, String>(300, 0.75f);
			String dbType = getDBType();
			
			List<InputStream> ins = getAllXMLSqlFile();
			for (InputStream in : ins) {
				SAXReader saxReader = new SAXReader();
				// 不解析外部实体
				saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document document;
				try {
					document = saxReader.read(in);
				} finally {
					// Each stream is closed right after parsing, even when reading fails; that
					// failure then reaches the outer catch.
					in.close();
				}
				Element root = document.getRootElement();
				String label = "";
				for (Iterator iter = root.elementIterator(); iter.hasNext();) {
					Element element = (Element) iter.next();
					String sqlKey = element.attributeValue("key");
					String sqlValue = "";
					String type = "";
					// The first occurrence of a key wins across all files and both maps, so file
					// load order decides which duplicate is kept.
					if (sqlMap.containsKey(sqlKey)
							|| hqlMap.containsKey(sqlKey)) {
						log.error("Repeat SQL : [key:" + sqlKey + "]");
						continue;
					}
					if (element.elements().size() <= 0) {
						log.error("Object is null!===[key:" + sqlKey + "]");
						continue;
					}

					// Example: with a MySQL driver, an element key="k" holding a mysql child and a
					// default child of type hql puts the mysql text into the SQL map and ignores
					// the default.
					label = dbType;
					Element temp = element.element(label);
					if (temp != null) {
						sqlValue = temp.getTextTrim();
						type = temp.attributeValue("type");
						if (type == null || type.equals("sql")) {
							sqlMap.put(sqlKey, sqlValue);
						} else {
							// A database-specific child with any type other than sql drops the key
							// entirely, with no fallback to default.
							log.error("Type error!Local SQL type can't be "
									+ type + "!==[key:" + sqlKey
									+ "],[type:" + label + "]");
							continue;
						}
					} else {
						// Without a matching child a default child is used; with neither, the key
						// is dropped without any log.
						label = DEFAULT;
						temp = element.element(label);
						if (temp != null) {
							sqlValue = temp.getTextTrim();
							type = temp.attributeValue("type");
							// A default child with no type attribute counts as HQL.
							if (type == null || type.equals("hql")) {
								hqlMap.put(sqlKey, sqlValue);
							} else if (type.equals("sql")) {
								sqlMap.put(sqlKey, sqlValue);
							} else {
								log.error("Type error!Default type can't be "
										+ type + "===[key:" + sqlKey
										+ "],[type:" + label + "]");
								continue;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			log.error("SQLUtil exception:", e);
			throw new RuntimeException("SQLUtil exception", e);
		}
	}

	/**
	 * 返回数据库类型 MYSQL SQLSERVER ORACLE POSTGRESQL H2，无法识别时返回null
	 * 
	 * @return
	 */
	private static String getDBType() {
		// 动态切换数据库获取数据库类型
		String driverClassName = PropertiesUtil
				.getValue("datasource.driverClassName");
		// Matched by substring of the configured driver class name, in this order; a jTDS driver
		// counts as sqlserver, and an unrecognised driver gives null.
		if (driverClassName.contains(MYSQL)) {
			return MYSQL;
		} else if(driverClassName.contains(SQLSERVER) || driverClassName.contains(JTDS)){
			return SQLSERVER;
		} else if(driverClassName.contains(ORACLE)){
			return ORACLE;
		} else if (driverClassName.contains(POSTGRESQL)) {
			return POSTGRESQL;
		} else if (driverClassName.contains(H2)) {
			return H2;
		} 
		return null;
	}
	
	private static List<File> getAllXMLFile() throws ClassNotFoundException {
		List<File> xmlFileList = new ArrayList<File>();
		String path = ClassUtil.getClassPath();
		File fileDir = new File(path);
		File[] files = fileDir.listFiles();
		String fileName = null;
		for (File file : files) {
			if (file.isFile()) {
				fileName = file.getName();
				if (fileName.startsWith("sql-") && fileName.endsWith(".xml")) {
					xmlFileList.add(file);
				}
			}
		}
		return xmlFileList;
	}
	
	/**
	 * 取conf 目录下所有sql-*.xml 配置文件
	 * 
	 * @return
	 */
	private static List<InputStream> getAllXMLSqlFile(){
		List<InputStream> xmlInputStreamList = new ArrayList<InputStream>();
		// A stream is opened for every matched resource before any parsing; one unreadable
		// resource aborts the whole load.
		Resource[] resources = ResourceUtil.loadResources("conf/sql-*.xml");  
		for (Resource resource : resources) {
			try {
				xmlInputStreamList.add(resource.getInputStream());
				log.info("load success: " + resource.getFilename());
			} catch (IOException e) {
				log.info("load error: " + resource.getFilename());
				throw new RuntimeException(e);
			}
		}
		return xmlInputStreamList;
	}
	

	public static void main(String[] args) {
	}

}
