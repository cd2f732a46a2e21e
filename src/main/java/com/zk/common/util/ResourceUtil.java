/*
 * Turns a path or pattern into Spring Resources. An absolute path to an existing file becomes a
 * file-system resource; anything else goes to a PathMatchingResourcePatternResolver. Plain paths
 * are searched with classpath*:, so every jar and folder can contribute a match, while a path
 * containing a colon is passed on as a ready location.
 */
package com.zk.common.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

// Classpath resources by pattern (e.g. conf/sql-*.xml); an absolute path of a file on disk is read from disk.
public class ResourceUtil {

	private static final PathMatchingResourcePatternResolver RESOLVER = new PathMatchingResourcePatternResolver(ResourceUtil.class.getClassLoader());

	private static File diskFile(String path) {
		File f = new File(path);
		return f.isAbsolute() && f.isFile() ? f : null;
	}

	/**
	 * For example, /conf/a.xml becomes classpath*:conf/a.xml, while file:/x or classpath:y stay as
	 * written.
	 */
	private static String location(String path) {
		return path.contains(":") ? path : "classpath*:" + (path.startsWith("/") ? path.substring(1) : path);
	}

	public static Resource[] loadResources(String pattern) {
		File f = diskFile(pattern);
		if (f != null) {
			return new Resource[] { new FileSystemResource(f) };
		}
		try {
			return RESOLVER.getResources(location(pattern));
		} catch (IOException e) {
			// An unreadable location counts as no match, so callers get an empty array and no
			// error.
			return new Resource[0];
		}
	}

	public static Resource getResource(String path) {
		File f = diskFile(path);
		if (f != null) {
			return new FileSystemResource(f);
		}
		// Unlike loadResources this uses classpath:, which yields a single resource.
		return RESOLVER.getResource(path.contains(":") ? path : "classpath:" + path);
	}

	// first matching resource as a stream, or null
	public static InputStream loadResourcesOneAsInputStream(String path) {
		try {
			for (Resource res : loadResources(path)) {
				if (res.exists()) {
					// The caller must close the returned stream.
					return res.getInputStream();
				}
			}
		} catch (IOException e) {
			return null;
		}
		return null;
	}
}
