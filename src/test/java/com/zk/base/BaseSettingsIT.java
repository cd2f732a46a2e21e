/*
 * Tests of the settings page, the XML page cache and the system tips over HTTP, plus the parameter
 * seeding run directly. The settings test changes the menu mode and confirms it reaches
 * system.properties in the data folder. The seeding test toggles the system.module property to
 * show when the panel dashboard is set. The tips test signs in as the admin, as a user limited to
 * a sub-area, and as a person with the same name, and compares the tip lists.
 */
package com.zk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.codehaus.jettison.json.JSONObject;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateTemplate;

import com.zk.base.biz.IBaseAreaBiz;
import com.zk.base.entity.BaseArea;
import com.zk.base.init.db.BaseParamSetInit;
import com.zk.common.init.SystemXMLInit;
import com.zk.common.util.FileReadUtil;
import com.zk.common.util.MD5;
import com.zk.common.util.PropertiesUtil;
import com.zk.pers.entity.PersPerson;
import com.zk.test.WebTest;

/**
 * Settings page, page cache and the system tips, over HTTP.
 */
public class BaseSettingsIT extends WebTest {

	@Test
	public void paramPageShowsTheMenuModeAndEditSavesIt() throws Exception {
		// The default menu mode is the checked "auto" radio.
		String page = get("baseParamSetAction!getParam.action");
		assertTrue(page, page.contains("value=\"auto\" checked"));
		// The form field showIcon is stored under the key menuDisplayMode, as the file check below
		// shows.
		assertEquals("{\"ret\":\"ok\",\"msg\":\"\"}", post("baseParamSetAction!edit.action", "showIcon", "icon"));
		assertTrue(get("baseParamSetAction!getParam.action").contains("value=\"icon\" checked"));
		// kept in the data folder's settings, read again at start
		Properties saved = new Properties();
		// The file lives in the folder named by the system.dataPath system property.
		try (InputStream in = new FileInputStream(new File(System.getProperty("system.dataPath"), "system.properties"))) {
			saved.load(in);
		}
		assertEquals("icon", saved.getProperty("menuDisplayMode"));
	}

	@Test
	public void paramInitSetsThePanelDashboardWithoutAcc() {
		// The start-up seeding already set "panel". Clearing it and rerunning with acc in
		// system.module leaves it unset; the finally removes the property so the second run and
		// later tests see the default modules.
		assertEquals("panel", PropertiesUtil.getValue("base.headDashboard"));
		PropertiesUtil.setProperty("base.headDashboard", null);
		System.setProperty("system.module", "base,acc");
		try {
			new BaseParamSetInit().getInitDBData();
		} finally {
			System.clearProperty("system.module");
		}
		assertNull(PropertiesUtil.getValue("base.headDashboard"));
		new BaseParamSetInit().getInitDBData();
		assertEquals("panel", PropertiesUtil.getValue("base.headDashboard"));
	}

	@Test
	public void pageCacheListsAndClearsTheCachedXml() throws Exception {
		// Loads the system XML so the cache holds conf/system.xml before it is listed.
		SystemXMLInit.getSystemList();
		JSONObject data = new JSONObject(get("basePageCacheAction!getXmlMap.action")).getJSONObject("data");
		assertTrue(data.getString("xmlUrl").contains("conf/system.xml"));
		// The count the action reports must equal the size of the shared map.
		assertEquals(FileReadUtil.getXmlMap().size(), data.getInt("count"));
		assertEquals("{\"ret\":\"ok\",\"msg\":\"\"}", get("basePageCacheAction!clearMapCache.action"));
		assertTrue(FileReadUtil.getXmlMap().isEmpty());
		data = new JSONObject(get("basePageCacheAction!getXmlMap.action")).getJSONObject("data");
		// After clearing, the count is 0 and xmlUrl is empty, joined into one string so both show
		// on a failure.
		assertEquals("0 ", data.getInt("count") + " " + data.getString("xmlUrl"));
	}

	@Test
	public void tipsShowWhereTheBeanCheckFails() throws Exception {
		String tips = "baseSystemTipAction!checkCompleteInfo.action";
		// not signed in: no permission, so no check
		assertEquals("[]", get(tips));
		// the superuser reaches the default area
		loginAdmin();
		assertEquals("[]", get(tips));
		// a user allowed to see areas, but given only a sub-area
		BaseArea area = new BaseArea();
		area.setName("Tip sub-area");
		// The parent is the first root area, so the new area sits one level below the root.
		area.setParentArea(bean(IBaseAreaBiz.class).get(bean(IBaseAreaBiz.class).findRootAreaId().get(0)));
		bean(IBaseAreaBiz.class).save(area);
		// This user holds the area permission and only the new sub-area, so the default-area tip
		// appears with order number 1.
		user("tipUser", area, "base:BaseArea:res");
		login("tipUser");
		String answer = get(tips);
		assertTrue(answer, answer.contains("\"content\":\"You have no rights to the default area\""));
		assertTrue(answer.contains("\"orderNumber\":\"1\""));
		// a person whose pin is that username signs in as the person, without the user's rights
		PersPerson person = new PersPerson();
		person.setPin("tipUser");
		person.setPersonPwd(MD5.entype("pw"));
		// Saved with the same pin as the user's name; after this, login("tipUser") yields no tips.
		bean(HibernateTemplate.class).save(person);
		login("tipUser");
		assertEquals("[]", get(tips));
	}
}
