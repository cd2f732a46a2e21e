/*
 * Collects reflection and classpath helpers: resolving the classpath directory, finding getters
 * and setters by property name, listing fields, scanning packages for annotated types and
 * subtypes, and hashing class files. Its central path is objectToBean. It turns a map, an id or
 * JSON text into key/value pairs, matches each key against a dotted property path, converts the
 * value with convertValueByClass and calls the matching setter, recursing into nested bean fields.
 * objIdsToBeanList sends each element of an array or collection through that same path. The only
 * shared state is the logger and the fixed scan package prefix.
 */
package com.zk.base.util;

import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.MD5;
import com.zk.common.util.ResourceUtil;
import com.zk.common.util.Validator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.log4j.Logger;
import org.apache.struts2.json.JSONUtil;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.directwebremoting.json.parse.JsonParseException;
import org.reflections.Reflections;

public class BaseClassUtil {

	private static Logger logger = Logger.getLogger(BaseClassUtil.class);
	/**
	 * Package prefix scanned by the Reflections-based lookups that take no package argument.
	 */
	public static final String DEFAULT_PACKAGE="com.zk";
	public static String getClassPath() {
		String classPath=null;
		try{
			// getResource("/") resolves the classpath root. If that throws, for instance on a null
			// URL, the fallback is this class's own package directory, which is a deeper path.
			// Only %20 is turned back into a space; other URL escapes stay encoded.
			classPath = BaseClassUtil.class.getResource("/").getPath();
		}catch(Exception e){
			classPath = BaseClassUtil.class.getResource("").getPath();
		}
		classPath = classPath.replaceAll("%20", " ");
		return classPath;
	}

    /**
     * Appends a fixed folder name to the classpath directory; getModifyConfPath does the same for
     * modifyConf.
     */
    public static String getConfPath(){
        return getClassPath() + "/conf";
    }

    public static String getModifyConfPath(){
        return getClassPath() + "/modifyConf";
    }
	
	public static String getRootPath(){
		// Returns null if nothing has set the webapp.root system property.
		return System.getProperty("webapp.root");
	}
	
	public static boolean isExistClass(String className){
		boolean isExistClass = true;
		// Class.forName also initializes the class. A load failure thrown as an Exception gives
		// false, while an Error such as a failed static initializer propagates.
		try {
			Class.forName(className);
		} catch (Exception e) {
			isExistClass = false;
		}
		return isExistClass;
	}
	
	/**
	 * Only fields declared on this class itself, unlike getDeclaredFields below, which also walks
	 * superclasses.
	 */
	public static Field[] getClassField(Class<?> className){
		return className.getDeclaredFields();
	}

	/**
	 * Matches by exact name against the fields of the class and all of its superclasses.
	 */
	public static boolean fieldIsExist(Class<?> className,String fieldName){
		Field[] fields = getDeclaredFields(className);
		for(int i =0 ; i<fields.length;i++){
			if(fieldName.equals(fields[i].getName())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A name not already shaped like getX is capitalized and prefixed, so "name" becomes "getName"
	 * while "getName" is kept. getMethod finds public methods only, inherited ones included, and
	 * throws NoSuchMethodException when there is none. An empty name fails in substring.
	 */
	public static Method getClassGetMethod(Class<?> className,String methodName) throws Exception{
		if(!methodName.matches("get[A-Z].*")){
			methodName = "get" + methodName.substring(0,1).toUpperCase() + methodName.substring(1,methodName.length());
		}
		return className.getMethod(methodName);
	}
	
	/**
	 * Uses the same naming rule as the getter lookup. The parameter types must equal the setter's
	 * declared types, so int and Integer are not interchangeable.
	 */
	public static Method getClassSetMethod(Class<?> objClass,String methodName,Class<?>...typeClass ) throws Exception{
		if(!methodName.matches("set[A-Z].*")){
			methodName = "set" + methodName.substring(0,1).toUpperCase() +  methodName.substring(1,methodName.length());
		}
		return objClass.getMethod(methodName,typeClass);
	}
	
	/**
	 * Returns all fields including inherited ones, through commons-lang FieldUtils.getAllFields.
	 */
	public static Field[] getDeclaredFields(Class<?> entityClass){
		return FieldUtils.getAllFields(entityClass);
	}
	
	/**
	 * Each element goes to objectToBean with no prefix, so a String or Integer id becomes the map
	 * {id: n} and sets the bean's id field. The same entityBean instance is filled on every pass,
	 * so the list holds that one object repeated. Inputs other than String[], Integer[] or
	 * JSONArray must be a Collection, or the cast throws.
	 */
	public static List<?> objIdsToBeanList(Object entityBean,Object dataObj) throws Exception{
		List<Object> retDataList = new ArrayList<Object>();
		List<?> list = new ArrayList<Object>();
		if(dataObj.getClass().equals(String[].class)){
			list = Arrays.asList((String[])dataObj);
		}else if(dataObj.getClass().equals(Integer[].class)){
			list = Arrays.asList((Integer[])dataObj);
		}else if(dataObj.getClass().equals(JSONArray.class)){
			JSONArray array = (JSONArray)dataObj;
			List<String> tempList = new ArrayList<String>();
			for(int i=0;i<array.length();i++){
				tempList.add(array.get(i).toString());
			}
			list = tempList;
		}else{
			list = new ArrayList<Object>((Collection<?>)dataObj);
		}
		for(Object object:list){
			retDataList.add(objectToBean(entityBean,object,null));
		}
		return retDataList;
	}
	
	public static Object objectToBean(Object entityBean,Object dataObj,String entityName){
		return objectToBean(entityBean,dataObj,entityName,null);
	}
	
	/**
	 * A null split means ".", and a non-empty entityName gets the split appended, so "user"
	 * becomes the prefix "user.". An empty or null name means no prefix. Any exception, such as a
	 * missing setter or an unparsable id, is logged and rethrown as RuntimeException.
	 */
	public static Object objectToBean(Object entityBean,Object dataObj,String entityName,String split){
		try {
			split = split==null ? "." : split;
			entityName = entityName==null?"":(entityName.equals("")?entityName:(entityName + split));
			Class<?> entityClass = entityBean.getClass();
			Field[] fields = getDeclaredFields(entityClass);
			for(Field f:fields){
				String fieldName = f.getName();
					// The modifier set must equal exactly private or exactly protected, so private
					// final, private static and public fields are skipped.
					if((f.getModifiers()==Modifier.PRIVATE) || (f.getModifiers()==Modifier.PROTECTED)){
						//map 或 String
						Map<?,?> map = null;
						// Any class whose name contains Map counts as a map. A String or Integer
						// is taken as an id and parsed to int, so "42" gives {id: 42} and
						// non-numeric text throws NumberFormatException.
						if(dataObj.getClass().toString().contains("Map")
								|| dataObj.getClass().equals(Map.class)
								|| dataObj.getClass().equals(HashMap.class)
								|| dataObj.getClass().equals(TreeMap.class)
								|| dataObj.getClass().equals(LinkedHashMap.class)
								|| dataObj.getClass().equals(Hashtable.class)
								|| dataObj.getClass().equals(WeakHashMap.class) ){
							map = (Map<?, ?>) dataObj;
						}else if(dataObj.getClass().equals(Integer.class) || dataObj.getClass().equals(String.class)){
							Map<String,Integer> tempMap = new HashMap<String,Integer>();
							tempMap.put("id", Integer.parseInt(String.valueOf(dataObj).trim()));
							map = tempMap;
						}else{
							// Any other object is read as JSON from its toString() through Struts
							// JSONUtil; the result must be a map or the cast fails.
							map = (Map<?,?>) JSONUtil.deserialize(dataObj.toString());
						}
						// The whole map is scanned for each field, and the loop stops at the first
						// key that sets that field.
						for (Map.Entry<?, ?> entry : map.entrySet()) {
							String key = entry.getKey().toString();
							Object value = entry.getValue();
							// A String[] value, as from servlet request parameters, is reduced to
							// its first element; other values become text. Every value must
							// therefore be non-null, since its class is read.
							value = "String[]".equals(value.getClass().getSimpleName())?((String[])value)[0]:value.toString();
							String entityFieldName = entityName + fieldName;
							// Example with prefix "user.": for field dept, a key "user.dept.name"
							// starts a nested bean. A new instance of the field type is built with
							// its no-arg constructor, filled from the same map under prefix
							// "user.dept." and passed to setDept. For field age, a key equal to
							// "user.age" is converted and set. contains is used, so a matching
							// path anywhere inside a key also counts.
							if (key.contains(entityFieldName + split)) {
								Class<?> fieldEntityClass = Class.forName(f.getType().getName());
								Object object = fieldEntityClass.newInstance();
								object = objectToBean(object,map, entityFieldName,split);
								Method m = BaseClassUtil.getClassSetMethod(entityClass,fieldName,fieldEntityClass);
								m.invoke(entityBean,object);
								break;
							} else if (entityFieldName.equals(key)) {
								Object convertValue = convertValueByClass(value,f.getType().getName());
								// A failed conversion comes back from convertValueByClass as null,
								// and the loop goes on to later keys.
								if(Validator.isNotNull(convertValue)){
									Method m = BaseClassUtil.getClassSetMethod(entityClass,fieldName,f.getType());
									m.invoke(entityBean,convertValue);
									break;
								}
							}
						}
					}
			}
		} catch (Exception e) {
			logger.error("exception:",e);
			throw new RuntimeException(e);
		}
		return entityBean;
	}
	
	/**
	 * Chooses a conversion by substring of the lower-cased type name, and the first match wins:
	 * "java.lang.Integer" and "int" both hit the int branch, as would any other name containing
	 * int. Unmatched types get the value as a String. Any failure, such as "abc" to int, returns
	 * null instead of throwing.
	 */
	public static Object convertValueByClass(Object value,String typeClass){
		try {
			typeClass = typeClass.toLowerCase();
			if(typeClass.contains("int")){
				value = Integer.parseInt(String.valueOf(value));
			}else if(typeClass.contains("long")){
				value = Long.parseLong(String.valueOf(value));
			}else if(typeClass.contains("short")){
				value = Short.parseShort(String.valueOf(value));
			}else if(typeClass.contains("float")){
				value = Float.parseFloat(String.valueOf(value));
			}else if(typeClass.contains("double")){
				value = Double.parseDouble(String.valueOf(value));
			}else if(typeClass.contains("bigdecimal")){
				value = new BigDecimal(String.valueOf(value));
			}else if(typeClass.contains("boolean")){
				value = Boolean.parseBoolean(String.valueOf(value));
			}else if(typeClass.contains("byte")){
				value = Byte.parseByte(String.valueOf(value));
			}else if(typeClass.contains("char")){
				// Takes the first character; an empty string fails here and yields null.
				value = String.valueOf(value).charAt(0);
			}else if(typeClass.contains("timestamp") || typeClass.contains("date")){
				// Tries the system long format, then the short one, then yyyy-MM-dd HH:mm:ss, then
				// yyyy-MM-dd. A failure of the last pattern reaches the outer catch and returns
				// null.
				if("".equals(value) || value==null){
					value = null;
				}else{
					SimpleDateFormat longDateFormat = new SimpleDateFormat(EnvironmentUtil.getSysLongDataFmt());
					SimpleDateFormat shortDateFormat = new SimpleDateFormat(EnvironmentUtil.getSysShortDataFmt());
					Date date = null;
					try {
						date = longDateFormat.parse(String.valueOf(value));
					} catch (ParseException e) {
						try {
							date = shortDateFormat.parse(String.valueOf(value));
						} catch (ParseException e1) {
							try{
								SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								date = dateFormat.parse(String.valueOf(value));
							}catch(ParseException e2){
								SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
								date = dateFormat.parse(String.valueOf(value));
							}
						}
					}
					// Timestamp fields get a java.sql.Timestamp of the same instant; Date fields
					// keep the parsed Date.
					if(typeClass.contains("timestamp")){
						value = new Timestamp(date.getTime());
					}else{
						value = date;
					}
				}
			}else{
				value = String.valueOf(value);
			}
		} catch (Exception e) {
			value = null;
		}
		return value;
	}
	
	
	public static Set<Class<?>> getTypesAnnotatedWith(Class<? extends Annotation> annotation,String reflectPackage){
		// Each call builds a new Reflections scan of the package prefix, so nothing is cached and
		// repeated calls rescan the classpath.
		Reflections reflections = new Reflections(reflectPackage);
		Set<Class<?>> clzs = reflections.getTypesAnnotatedWith(annotation);
		return clzs;
	}
	
	public static Set<Class<?>> getTypesAnnotatedWith(Class<? extends Annotation> annotation){
		Reflections reflections = new Reflections(DEFAULT_PACKAGE);
		Set<Class<?>> clzs = reflections.getTypesAnnotatedWith(annotation);
		return clzs;
	}
	
	public static Set<Field> getFieldAnnotatedWith(Class<? extends Annotation> annotation){
		Reflections reflections = new Reflections(DEFAULT_PACKAGE);
		return reflections.getFieldsAnnotatedWith(annotation);
	}

	public static <T> List<Class> getAllClassByInterface(Class<T> interfaceClass) {
		List<Class> ret = new ArrayList<Class>();
		// Copies the subtypes found under the default prefix into a list, in the set's iteration
		// order.
		Set<Class<? extends T>> subTypes = getSubTypesOfClass(interfaceClass,DEFAULT_PACKAGE);
		for(Class<? extends T> cls : subTypes){
			ret.add(cls);
		}
		return ret;
	}
	
	public static <T> Set<Class<? extends T>> getSubTypesOfClass(Class<T> interfaceClass,String packageName){
		Reflections reflections = new Reflections(packageName);
		Set<Class<? extends T>> subTypes = reflections.getSubTypesOf(interfaceClass);
		return subTypes;
	}
	
	public static List<Class<?>> getAllClasses () throws ClassNotFoundException {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		// Walks the classpath directory on disk, so classes packed in jars are not listed.
		findClassesByFilePath(getClassPath(), classes);
		
		return classes;
	}
	
	/**
	 * Recursive directory walk that loads only .class files whose path contains "entity" anywhere.
	 * Class.forName initializes each class. A name that cannot be loaded ends the walk with
	 * ClassNotFoundException.
	 */
	public static void findClassesByFilePath(String rootPath, List<Class<?>> retClassList) throws ClassNotFoundException {
		File file = new File(rootPath);
		File[] subFile = file.listFiles();
		if(subFile != null){
			for(int i=0; i<subFile.length; i++){
				if(subFile[i].isDirectory()){
					findClassesByFilePath(subFile[i].getAbsolutePath(), retClassList);
				}else{
					if(subFile[i].getName().endsWith(".class") && (subFile[i].getPath().contains("entity"))){
						
						String classPath = subFile[i].getPath();
						String classesStr = "WEB-INF"+File.separator+"classes"+File.separator;
						if (!classPath.contains(classesStr)) {
							classesStr = "classes"+File.separator;
						}
						// The class name is the path after WEB-INF/classes/ (or else classes/)
						// minus the 6-character .class suffix. For example,
						// .../WEB-INF/classes/com/zk/pers/entity/PersPerson.class gives
						// com.zk.pers.entity.PersPerson.
						int classesIndex = classPath.indexOf(classesStr) + classesStr.length();
						String className = classPath.substring(classesIndex,classPath.length()-6);
						className = className.replace(File.separator, ".");
						retClassList.add(Class.forName(className));
					}
				}
			}
		}
	}
	
	/**
	 * Resolves every classpath location of the package through the context class loader and
	 * collects the classes under each one.
	 */
	private static List<Class<?>> getClasses(String packageName) throws ClassNotFoundException, IOException {
        ArrayList<Class<?>> returnClassList = new ArrayList<Class<?>>();
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        String path = packageName.replace('.', '/');
        
        Enumeration<URL> resources = classLoader.getResources(path);
        
        List<File> dirs = new ArrayList<File>();
        while (resources.hasMoreElements()) {
            URL resource = resources.nextElement();
            dirs.add(new File(resource.getFile()));
        }

        for (File directory : dirs) {
        	returnClassList.addAll(findClasses(directory, packageName));
        }
        return returnClassList;
    }

    /**
     * Builds each name from the package plus the file name minus .class, descending into
     * subdirectories as subpackages. A missing directory adds nothing.
     */
    private static List<Class<?>> findClasses(File directory, String packageName) throws ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<Class<?>>();
        if (!directory.exists()) {
            return classes;
        }
        File[] files = directory.listFiles();
        if(files!=null){
        	for (File file : files) {
                if (file.isDirectory()) {
                    assert !file.getName().contains(".");
                    classes.addAll(findClasses(file, packageName + "." + file.getName()));
                } else if (file.getName().endsWith(".class")) {
                	classes.add(Class.forName(packageName + '.' + file.getName().substring(0, file.getName().length() - 6)));
                }
            }
        }
        return classes;
    }
    
    /**
     * Fingerprints a class by the MD5 of its .class bytes, found as a classpath resource. Returns
     * an empty string when the resource is missing or reading fails, and closes the stream
     * whenever one was opened.
     */
    public static String getClassSign(Class clz){
		InputStream ins = ResourceUtil.loadResourcesOneAsInputStream(clz.getName().replace(".", "/")+".class");
		if(ins != null){
			try {
				return MD5.getMD5String(IOUtils.toByteArray(ins));
			} catch (Exception e) {
				logger.error("getClassSign error:",e);
				return "";
			} finally {
				IOUtils.closeQuietly(ins);
			}
		}else{
			return "";
		}
	}

	public static void main(String[] args) throws JSONException, JsonParseException, org.apache.struts2.json.JSONException {
	}

}
