/*
 * Gives every test class HTTP helpers aimed at the webapp that WebappRunner started, and direct
 * access to that webapp's Spring beans. JUnit makes a new instance for each test method, and each
 * instance has its own HttpClient with a CookieManager, so a login made by loginAdmin or login
 * holds only for the rest of that test. GET, form, JSON and multipart requests all pass through
 * send and return the body as text. user and login go together: user stores a user whose password
 * is the hash of "pw", and login signs in with "pw".
 */
package com.zk.test;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.runner.RunWith;
import org.springframework.orm.hibernate3.HibernateTemplate;

import com.zk.auth.biz.IAuthUserBiz;
import com.zk.auth.entity.AuthGroup;
import com.zk.auth.entity.AuthRole;
import com.zk.auth.entity.AuthRolePermission;
import com.zk.auth.entity.AuthUser;
import com.zk.base.entity.BaseArea;
import com.zk.common.util.MD5;

import com.zk.common.util.ApplicationContextUtil;

/**
 * Base of the tests: HTTP calls to the running webapp in one session, and its Spring beans.
 */
@RunWith(WebappRunner.class)
public abstract class WebTest {

	/**
	 * Read when the class is initialised; WebappRunner sets it.port before it loads this class,
	 * and elsewhere the property is unset and the URL would hold "null" as the port.
	 */
	protected static final String BASE = "http://127.0.0.1:" + System.getProperty("it.port") + "/";

	protected final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	/**
	 * The body is always decoded as UTF-8, and the status code is not checked, so an error page
	 * comes back like any other body.
	 */
	protected HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
		return client.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	/**
	 * path goes after BASE, which already ends in "/", so it must not start with one.
	 */
	protected String get(String path) throws Exception {
		return send(HttpRequest.newBuilder(URI.create(BASE + path))).body();
	}

	// form post, params as name, value, name, value...
	protected String post(String path, String... params) throws Exception {
		StringBuilder form = new StringBuilder();
		// Names are sent as given and only values are URL-encoded, so ("a", "b c") gives "a=b+c";
		// an odd number of params throws on params[i + 1].
		for (int i = 0; i < params.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(params[i]).append('=')
					.append(java.net.URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
		}
		return send(HttpRequest.newBuilder(URI.create(BASE + path))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form.toString()))).body();
	}

	protected String postJson(String path, String json) throws Exception {
		return send(HttpRequest.newBuilder(URI.create(BASE + path)).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(json, StandardCharsets.UTF_8))).body();
	}

	// multipart post of one file (content type from its name) and params as name, value...
	protected String upload(String path, String field, String fileName, byte[] data, String... params) throws Exception {
		// The nanoTime boundary makes a clash with the file bytes unlikely; the body is each param
		// part, the file part's headers, the raw data and the closing boundary, joined in list
		// order.
		String boundary = "----zk" + System.nanoTime();
		List<byte[]> parts = new ArrayList<byte[]>();
		for (int i = 0; i < params.length; i += 2) {
			parts.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + params[i] + "\"\r\n\r\n" + params[i + 1]
					+ "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		// guessContentTypeFromName gives null for an unknown extension, hence the
		// application/octet-stream fallback; "a.png" gives image/png.
		parts.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: " + java.util.Objects.requireNonNullElse(java.net.URLConnection.guessContentTypeFromName(fileName),
						"application/octet-stream") + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		parts.add(data);
		parts.add(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return send(HttpRequest.newBuilder(URI.create(BASE + path))
				.header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofByteArrays(parts))).body();
	}

	// signs this client's session in as the seeded superuser (the app login signs in before the licence answer)
	protected void loginAdmin() throws Exception {
		// The answer is ignored; what matters is the session cookie the client's CookieManager
		// keeps.
		postJson("app/v1/login", "{\"username\":\"admin\",\"password\":\"admin\",\"regCode\":\"\"}");
	}

	// a user with password "pw", an area (or none) and, if given, a role with that permission
	protected void user(String name, BaseArea area, String permission) {
		AuthUser u = new AuthUser();
		u.setUsername(name);
		u.setLoginPwd(MD5.entype("pw"));
		u.setIsSuperuser(false);
		u.setAreaSet(area == null ? new HashSet<BaseArea>() : Collections.singleton(area));
		u.setAuthGroupSet(new HashSet<AuthGroup>());
		if (permission != null) {
			// Saved in dependency order, permission, then the role holding it, then the group
			// holding the role, so each is persistent before something refers to it.
			HibernateTemplate ht = bean(HibernateTemplate.class);
			AuthRolePermission p = new AuthRolePermission();
			p.setActions(permission);
			ht.save(p);
			AuthRole r = new AuthRole();
			r.setAuthRolePermissionList(Arrays.asList(p));
			ht.save(r);
			AuthGroup g = new AuthGroup();
			g.setAuthRoleSet(Collections.singleton(r));
			ht.save(g);
			u.getAuthGroupSet().add(g);
		}
		// The user itself goes through IAuthUserBiz rather than the Hibernate template.
		bean(IAuthUserBiz.class).save(u);
	}

	protected void login(String name) throws Exception {
		postJson("app/v1/login", "{\"username\":\"" + name + "\",\"password\":\"pw\",\"regCode\":\"\"}");
	}

	protected static <T> T bean(Class<T> type) {
		// This reaches the running app's context only because WebappRunner loads this class where
		// it shares ApplicationContextUtil with the webapp.
		return ApplicationContextUtil.getBean(type);
	}
}
