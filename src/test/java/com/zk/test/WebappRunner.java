/*
 * start runs once per JVM: it wipes target/it-data, picks a free port, sets the system properties
 * the webapp and the tests read, and only then starts Jetty. Every runner afterwards reuses the
 * same class loader and server, which are never stopped here. Each runner loads its test class
 * again by name through that loader, so JUnit runs that copy rather than the one from the ordinary
 * class path.
 */
package com.zk.test;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.runners.BlockJUnit4ClassRunner;

/**
 * Starts the exploded WAR (target/base) once on a loopback port with a new database, and runs each test class
 * inside the webapp's class loader, so a test reaches the running app both over HTTP and through its Spring beans.
 */
public class WebappRunner extends BlockJUnit4ClassRunner {

	/**
	 * Null until the first start; its value also marks that the server is already running.
	 */
	private static ClassLoader testLoader;

	public WebappRunner(Class<?> testClass) throws Exception {
		super(start().loadClass(testClass.getName()));
	}

	private static synchronized ClassLoader start() throws Exception {
		if (testLoader != null) {
			return testLoader;
		}
		// Sorting in reverse puts each file before the directory holding it, so directories are
		// empty when deleted.
		File data = new File("target/it-data").getAbsoluteFile();
		if (data.exists()) {
			Files.walk(data.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
		int port;
		// Port 0 makes the system pick a free port; the socket is closed so that Jetty can bind
		// the same port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty("system.dataPath", data.getPath());
		System.setProperty("it.port", String.valueOf(port));
		System.setProperty("adms.url", "http://127.0.0.1:" + port + "/");
		Server server = new Server(new InetSocketAddress("127.0.0.1", port));
		WebAppContext webapp = new WebAppContext(new File("target/base").getAbsolutePath(), "/");
		// Limits the container jars scanned for annotations and tag libraries to the websocket,
		// JSP and JSTL implementations; "^$" matches no WEB-INF jar, so none of those is scanned.
		webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
				".*/javax-websocket-server-impl-[^/]*\\.jar$|.*/apache-jsp-[^/]*\\.jar$|.*/taglibs-standard-impl-[^/]*\\.jar$");
		webapp.setAttribute("org.eclipse.jetty.server.webapp.WebInfIncludeJarPattern", "^$");
		Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
				AnnotationConfiguration.class.getName());
		// A failing webapp then makes server.start throw, so the tests fail at once instead of
		// meeting an unavailable context.
		webapp.setThrowUnavailableOnStartupException(true);
		server.setHandler(webapp);
		server.start();
		final ClassLoader webLoader = webapp.getClassLoader();
		testLoader = new URLClassLoader(new URL[] { new File("target/test-classes").toURI().toURL() }, webLoader) {
			// test classes are loaded here first, so that they share the webapp's classes
			protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// WebappRunner is excluded so that the class holding testLoader stays the one
				// JUnit already uses; com.zk.test.WebTest is found in target/test-classes, while
				// com.zk.auth.entity.AuthUser is not and comes from the webapp.
				if (name.startsWith("com.zk.") && !name.equals(WebappRunner.class.getName())) {
					// Checking first keeps a class from being defined twice, which would throw a
					// LinkageError.
					Class<?> c = findLoadedClass(name);
					if (c == null) {
						try {
							c = findClass(name);
						} catch (ClassNotFoundException e) {
							c = webLoader.loadClass(name);
						}
					}
					return c;
				}
				return super.loadClass(name, resolve);
			}
		};
		return testLoader;
	}
}
