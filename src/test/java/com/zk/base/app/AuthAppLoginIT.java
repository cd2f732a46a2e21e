/*
 * Tests the mobile-app endpoints under app/v1 with JSON posts. Login answers depend on the
 * LICENSE_OVER_LIMIT application attribute, so licenceRefusal works out the expected text, and
 * signedIn looks for the rememberMe cookie in the client's cookie store. Registration rows for app
 * binding are made with appRegister and deleted in finally blocks, so type-1 counts do not grow
 * for later tests. Other tests seed a user, person, dictionary or Redis key, then check what the
 * endpoint answers or stores.
 */
package com.zk.base.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.CookieManager;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateTemplate;

import com.zk.auth.biz.IAuthUserBiz;
import com.zk.auth.entity.AuthUser;
import com.zk.base.app.biz.IAuthAppMenusBiz;
import com.zk.base.app.entity.AppMenus;
import com.zk.base.biz.IBaseRegisterBiz;
import com.zk.base.entity.BaseDictionary;
import com.zk.base.entity.BaseRegister;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.EncrypAESUtil;
import com.zk.common.util.MD5;
import com.zk.common.util.Redis;
import com.zk.pers.entity.PersPerson;
import com.zk.test.WebTest;

import net.sf.json.JSONObject;

/**
 * The mobile-app API (/app/v1/*) of AuthAppLoginController.
 */
public class AuthAppLoginIT extends WebTest {

	// the login answer: the licence stand-in refuses (over its limit of 0 once app clients are registered)
	private static String licenceRefusal() {
		// BaseRegisterIT shows a login setting this attribute to "true" once app counts pass the
		// licence; until then the answer is the trial message.
		return "true".equals(ApplicationContextUtil.getApplication().getAttribute("LICENSE_OVER_LIMIT"))
				? "The licence limit has been exceeded" : "The app trial has expired";
	}

	// Shiro sets its remember-me cookie when the login signs the session in
	private boolean signedIn() {
		// The client's cookie handler is a CookieManager whose store keeps cookies across
		// requests.
		return ((CookieManager) client.cookieHandler().get()).getCookieStore().getCookies().stream()
				.anyMatch(c -> c.getName().equals("rememberMe"));
	}

	/**
	 * Client type "1" marks an app code; the key holds the device uuid once bound.
	 */
	private static BaseRegister appRegister(String code, String key, short activation) {
		BaseRegister register = new BaseRegister();
		register.setClientType("1");
		register.setRegistrationCode(code);
		register.setRegistrationKey(key);
		register.setIsActivation(activation);
		bean(IBaseRegisterBiz.class).save(register);
		return register;
	}

	@Test
	public void loginOfAUserSignsInThenTheLicenceRefuses() throws Exception {
		// An empty regCode is sent; the user is still signed in before the licence refusal.
		String answer = postJson("app/v1/login", "{\"username\":\"admin\",\"password\":\"admin\",\"regCode\":\"\"}");
		assertEquals("{\"ret\":\"" + licenceRefusal() + "\"}", answer);
		assertTrue(signedIn());
	}

	@Test
	public void loginOfAPersonByPinSignsInThenTheLicenceRefuses() throws Exception {
		PersPerson person = new PersPerson();
		person.setPin("app-it-1");
		person.setPersonPwd(MD5.entype("1234"));
		bean(HibernateTemplate.class).save(person);
		String answer = postJson("app/v1/login", "{\"username\":\"app-it-1\",\"password\":\"1234\"}");
		assertEquals("{\"ret\":\"" + licenceRefusal() + "\"}", answer);
		assertTrue(signedIn());
	}

	@Test
	public void refusalAndErrorAnswers() throws Exception {
		// wrong password: the biz error text, the session stays out, and the licence decides the answer
		try {
			// Called on the biz directly to see the error text; assertTrue(false) fails the test
			// if no exception is thrown.
			bean(IAuthUserBiz.class).login("admin", MD5.entype("wrong"), "NORMAL", true, true);
			assertTrue(false);
		} catch (RuntimeException e) { // ZKBusinessException
			assertEquals("${auth_login_passwordError}", e.getMessage());
		}
		// Even a wrong password is answered with the licence text; the next line shows no
		// rememberMe cookie was set.
		assertEquals("{\"ret\":\"" + licenceRefusal() + "\"}",
				postJson("app/v1/login", "{\"username\":\"admin\",\"password\":\"wrong\"}"));
		assertFalse(signedIn());
		// app binding: no uuid, unknown code, code bound to another device
		assertEquals("{\"ret\":\"500\",\"message\":\"uuid is null\"}", postJson("app/v1/appBinding", "{\"barcode\":\"x\"}"));
		assertEquals("{\"ret\":\"The registration code does not exist\"}",
				postJson("app/v1/appBinding", "{\"barcode\":\"APPIT-NONE\",\"uuid\":\"dev-1\",\"username\":\"u\"}"));
		// Bound to dev-1, so a bind from dev-2 is refused.
		BaseRegister taken = appRegister("APPIT-TAKEN", "dev-1", (short) 1);
		try {
			assertEquals("{\"ret\":\"The code is registered by another machine\"}",
					postJson("app/v1/appBinding", "{\"barcode\":\"APPIT-TAKEN\",\"uuid\":\"dev-2\",\"username\":\"u\"}"));
		} finally {
			bean(IBaseRegisterBiz.class).deleteById(taken.getId());
		}
	}

	@Test
	public void appBindingBindsAFreeCode() throws Exception {
		// A free code with a null key and activation 0.
		BaseRegister free = appRegister("APPIT-FREE", null, (short) 0);
		try {
			assertEquals("{\"ret\":\"OK\"}",
					postJson("app/v1/appBinding", "{\"barcode\":\"APPIT-FREE\",\"uuid\":\"dev-3\",\"username\":\"phone\"}"));
			BaseRegister bound = bean(IBaseRegisterBiz.class).get(free.getId());
			assertEquals(1, (int) bound.getIsActivation());
			// Binding stores the uuid as the key and the username as the client name.
			assertEquals("dev-3", bound.getRegistrationKey());
			assertEquals("phone", bound.getClientName());
		} finally {
			bean(IBaseRegisterBiz.class).deleteById(free.getId());
		}
	}

	@Test
	public void queryMenusSeedsTheMenusAndTheLicenceFiltersThem() throws Exception {
		// The admin's menu list comes back empty, yet the call fills the app menu table read
		// below.
		assertEquals("{\"ret\":\"OK\",\"menus\":[]}", postJson("app/v1/queryMenus", "{\"username\":\"admin\"}"));
		Map<String, String> names = new HashMap<String, String>();
		for (AppMenus menu : bean(IAuthAppMenusBiz.class).getAll()) {
			// Maps each menu code to its name and its first child's text.
			names.put(menu.getCode(), menu.getName() + "/" + menu.getChildren().get(0).getText());
		}
		assertEquals("Personnel/Person", names.get("pers"));
		assertEquals("Access/Door", names.get("acc"));
		assertEquals("Attendance/Attendance Sign", names.get("att"));
	}

	@Test
	public void loginOutDeletesTheAppKey() throws Exception {
		// The token is the AES of username_code_suffix; logout drops the last "_" part and
		// prefixes "app_", so "appit_REG1_123" deletes "app_appit_REG1", and del then returns 0.
		Redis.getInstance().set("app_appit_REG1", "t");
		String token = EncrypAESUtil.encrytToString("appit_REG1_123");
		assertEquals("{\"ret\":\"OK\"}", postJson("app/v1/loginOut", "{\"token\":\"" + token + "\"}"));
		assertEquals(0L, (long) Redis.getInstance().del("app_appit_REG1"));
		// a username holding "_"
		Redis.getInstance().set("app_app_it_REG2", "t");
		postJson("app/v1/loginOut", "{\"token\":\"" + EncrypAESUtil.encrytToString("app_it_REG2_124") + "\"}");
		assertEquals(0L, (long) Redis.getInstance().del("app_app_it_REG2"));
	}

	@Test
	public void getCurrentlanguage() throws Exception {
		assertEquals("en", JSONObject.fromObject(postJson("app/v1/getCurrentlanguage", "{}")).get("currentlanguage"));
	}

	@Test
	public void getCurrentVersion() throws Exception {
		assertEquals("V1.0.0", JSONObject.fromObject(postJson("app/v1/getCurrentVersion", "{}")).get("currentVersion"));
	}

	@Test
	public void getDictionaryAnswersTheTranslatedValues() throws Exception {
		BaseDictionary dictionary = new BaseDictionary();
		dictionary.setCode("appItDict");
		// Name and value are ${...} keys; the answer returns them translated, with the value's map
		// key as "key".
		dictionary.setName("${base_sysInfo}");
		dictionary.setValues(new HashMap<String, String>());
		dictionary.getValues().put("1", "${base_card_count}");
		bean(HibernateTemplate.class).save(dictionary);
		JSONObject data = JSONObject.fromObject(postJson("app/v1/getDictionary", "{\"type\":\"appItDict\"}")).getJSONObject("data");
		assertEquals("System", data.get("text"));
		assertEquals("1", data.getJSONArray("items").getJSONObject(0).get("key"));
		assertEquals("With Card", data.getJSONArray("items").getJSONObject(0).get("value"));
	}

	@Test
	public void editAppUserThenGetAppUser() throws Exception {
		AuthUser user = new AuthUser();
		user.setUsername("appit");
		user.setIsSuperuser(false);
		// Saved without a password; editAppUser sets it, stored as the MD5 of "pw1".
		bean(IAuthUserBiz.class).save(user);
		assertEquals("{\"ret\":\"OK\"}", postJson("app/v1/editAppUser",
				"{\"username\":\"appit\",\"name\":\"App User\",\"password\":\"pw1\",\"email\":\"a@b.c\"}"));
		assertEquals(MD5.entype("pw1"), bean(IAuthUserBiz.class).findUniqueBy("username", "appit").getLoginPwd());
		JSONObject data = JSONObject.fromObject(postJson("app/v1/getAppUser", "{\"username\":\"appit\"}")).getJSONObject("data");
		assertEquals("App User", data.get("name"));
		assertEquals("a@b.c", data.get("email"));
	}

	@Test
	public void getSocketIoURL() throws Exception {
		JSONObject answer = JSONObject.fromObject(postJson("app/v1/getSocketIoURL", "{}"));
		// URL and port are answered as separate fields.
		assertEquals("http://127.0.0.1", answer.get("url"));
		assertEquals("8089", answer.get("port"));
	}

	@Test
	public void getValueByKeyReadsSettingsThenApplicationAttributes() throws Exception {
		// One key is a setting and one an application attribute; the answer holds both, and an
		// empty key list answers "no value".
		ApplicationContextUtil.getApplication().setAttribute("appItAttr", "from-app");
		JSONObject data = JSONObject.fromObject(postJson("app/v1/getValueByKey", "{\"keys\":[\"system.version\",\"appItAttr\"]}"))
				.getJSONObject("data");
		assertEquals("V1.0.0", data.get("system.version"));
		assertEquals("from-app", data.get("appItAttr"));
		assertEquals("{\"ret\":\"no value\"}", postJson("app/v1/getValueByKey", "{\"keys\":[]}"));
	}
}
