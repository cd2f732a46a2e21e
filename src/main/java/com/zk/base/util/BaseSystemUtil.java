/*
 * Helps the JVM load native libraries that are packaged as resources. When the class loads, it
 * creates a randomly named directory under java.io.tmpdir, prepends it to java.library.path and
 * resets the class loader's cached path list, so libraries copied there can later be found by
 * name. loadLibrary copies one resource into that directory and loads it by absolute path, while
 * CopyToJavaLibraryPath only copies every .dll under a resource path there. It also reports the
 * JVM's data-model bit width.
 */
package com.zk.base.util;

import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.ResourceUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Random;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.springframework.core.io.Resource;

/**
 * 
 * @explain 系统相关 工具类
 *
 */
public class BaseSystemUtil {
	private static final Logger logger = Logger.getLogger(BaseSystemUtil.class);
	//jdk 判断是否是 64位  还是32位
	public static String jdkBit() {
		// The property name is JVM-specific; where set, it holds "32" or "64".
		return System.getProperty("sun.arch.data.model");
	}
	
	public static boolean isJdk64() {
		return jdkBit().equals("64");
	}
	
	/**
	 * 临时目录路径
	 */
	private static String tempDir = null;
	static {
		String sysTemp = System.getProperty("java.io.tmpdir");
		// A random long as the directory name gives each class initialisation its own directory.
		long temp = Math.abs(new Random().nextLong());
		tempDir = new File(sysTemp, String.valueOf(temp)).getPath();
		File f = new File(tempDir);
		f.mkdir();
		logger.info("create temp dir:" + tempDir);
		// This runs in the static initialiser, so the path change happens once, before any method
		// of this class can run.
		addJavaLibPath(tempDir); //解决jar 包里面 jni dll加载不进去问题
	}

	/**
	 * 将资源复制到用户指定目录
	 * @param dllResource 
	 * @param destFileName 目录
	 * @return the copied file
	 */
	private static File copyResourceToDir(Resource dllResource, String destFileName) {
		File destFile = null;
		try {
			InputStream input = dllResource.getInputStream();
			destFile = new File(destFileName);
			FileUtils.copyInputStreamToFile(input, destFile);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// Any copy failure is logged and wrapped in ZKBusinessException.
			throw new ZKBusinessException(e);
		} 
		return destFile;
	}

	/**
	 * 将dll 复制到本地临时目录，并加载到内存中
	 * @param dllResource
	 */
	private static void loadResourceLibrary(Resource dllResource) {
		String filePath = null;
		File destFile = null;
		try {
			filePath = dllResource.getFilename();
			InputStream input = dllResource.getInputStream();
			// The destination keeps the resource's file name, so a second library with the same
			// name overwrites the first.
			destFile = new File(tempDir + File.separator + filePath);
			FileUtils.copyInputStreamToFile(input, destFile);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new ZKBusinessException(e);
		} 
		if (destFile != null) {
			try {
				// System.load needs an absolute file path, hence the copy out of the resource. Any
				// failure, including an Error such as UnsatisfiedLinkError, is wrapped with the
				// file name.
				System.load(destFile.getPath());
			} catch (Throwable e) {
				throw new ZKBusinessException(String.format("load %s dll fail!", filePath), e);
			}
		} else {
			logger.error("can not copy temp file, load dll fail!");
		}
	}

	/**
	 * 就有资源目录下的dll名字来加载dll 通过系统内存显示指定加载
	 * @param dllClassPath 配置文件中dll路径
	 */	
	public static void loadLibrary(String dllClassPath) {
		Resource dllResource = ResourceUtil.getResource(dllClassPath);
		loadResourceLibrary(dllResource);
	}
	
	/**
	 * 将指定目录中的所有dll复制到已加入java.library.path的临时目录
	 * @param libPath: dll所在路径
	 */
	public static void CopyToJavaLibraryPath(String libPath) {
		// Only names ending in .dll directly under libPath match. Nothing is loaded here; the
		// copies just become findable by name through the extended library path.
		Resource[] dllResources = ResourceUtil.loadResources(libPath + "/*.dll");
		for (Resource dllResource : dllResources) {
			String filePath = dllResource.getFilename();
			String destFileName = tempDir + File.separator + filePath;
			// 复制文件到临时目录，而不是从JAR包中加载
			copyResourceToDir(dllResource, destFileName);
		}
	}
	
	/**
	 * 扩展java.library.path路径
	 * @param path
	 */
	public static void addJavaLibPath(String path) {
		String p = System.getProperty("java.library.path");
		logger.info(String.format("ori java.library.path before add path:%s is--> %s", path, p));
        // The new directory is put first, so it is searched before the existing entries.
        System.setProperty("java.library.path", path + File.pathSeparator + p);  
        try {  
            // Clearing ClassLoader.sys_paths makes the JVM re-read java.library.path on the next
            // native load; without it the setProperty above would not affect loading. A reflection
            // failure becomes a RuntimeException, which fails class initialisation when called
            // from the static block.
            Field fieldSysPath = ClassLoader.class.getDeclaredField("sys_paths");  
            fieldSysPath.setAccessible(true);  
            fieldSysPath.set(null, null);  
            logger.info(String.format("new java.library.path after add path:%s is--> %s", path, System.getProperty("java.library.path")));
        } catch (Exception e) {  
            throw new RuntimeException("Failed to get permissions to set library path");  
        }  
	}

}
