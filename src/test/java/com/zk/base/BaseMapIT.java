/*
 * Integration tests for map handling. Each test first builds areas, maps and map positions
 * directly through the biz beans. It then drives BaseMapAction over HTTP, or calls IBaseMapPosBiz
 * and IBaseAreaExtBiz, and checks the stored rows, the served pages and the image files under
 * target/base. The builders map, area and pos save at once, so later HTTP calls see their rows.
 * Biz calls that depend on the signed-in user go through as, which signs in on the current thread
 * and signs out afterwards. The HTTP tests switch users with login and loginAdmin.
 */
package com.zk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.apache.shiro.SecurityUtils;
import org.codehaus.jettison.json.JSONObject;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateTemplate;

import com.zk.acc.entity.AccTransaction;
import com.zk.auth.biz.IAuthUserBiz;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.base.biz.IBaseAreaBiz;
import com.zk.base.biz.IBaseAreaExtBiz;
import com.zk.base.biz.IBaseMapBiz;
import com.zk.base.biz.IBaseMapPosBiz;
import com.zk.base.entity.BaseArea;
import com.zk.base.entity.BaseMap;
import com.zk.base.entity.BaseMapPos;
import com.zk.common.util.MD5;
import com.zk.test.WebTest;

/**
 * Maps: BaseMapAction over HTTP, the IBaseMapPosBiz calls for other modules and the area checks of BaseAreaExtBiz.
 */
public class BaseMapIT extends WebTest {

	private IBaseMapBiz maps() {
		return bean(IBaseMapBiz.class);
	}

	private IBaseMapPosBiz poses() {
		return bean(IBaseMapPosBiz.class);
	}

	/**
	 * Creates and saves a new area whose parent is the first id that findRootAreaId returns. At
	 * least one root area must exist, or get(0) throws.
	 */
	private BaseArea area(String name) {
		IBaseAreaBiz areas = bean(IBaseAreaBiz.class);
		BaseArea a = new BaseArea();
		a.setName(name);
		a.setParentArea(areas.get(areas.findRootAreaId().get(0)));
		areas.save(a);
		return a;
	}

	/**
	 * Saves a map with the fixed image path /map/<name>.jpg, so tests know the path without
	 * uploading. For example, map("DelMap", null) stores /map/DelMap.jpg, the file
	 * delRemovesMapAndImage writes by hand. The area may be null.
	 */
	private BaseMap map(String name, BaseArea area) {
		BaseMap m = new BaseMap();
		m.setName(name);
		m.setBaseArea(area);
		m.setMapPath("/map/" + name + ".jpg");
		maps().save(m);
		return m;
	}

	/**
	 * Saves a position of entity type AccDoor with only a width. No left or top is set here.
	 */
	private BaseMapPos pos(BaseMap map, int entityId, double width) {
		BaseMapPos p = new BaseMapPos();
		p.setMap(map);
		p.setEntityId(entityId);
		p.setEntityType("AccDoor");
		p.setWidth(width);
		poses().save(p);
		return p;
	}

	// runs a biz call with the user signed in on this thread
	private <T> T as(String name, String password, Callable<T> call) throws Exception {
		// The password is hashed with MD5.entype before login, so callers pass the plain text, as
		// with "pw" or "admin".
		bean(IAuthUserBiz.class).login(name, MD5.entype(password), "NORMAL", false, false);
		try {
			return call.call();
		} finally {
			// Signing out in finally means a failing call cannot leave the user signed in. Later
			// assertions on this thread rely on that, such as the checks with nobody signed in in
			// areaExtBizChecksUserAreas.
			SecurityUtils.getSubject().logout();
		}
	}

	/**
	 * Id of the first root area as a string, for form parameters such as baseMap.baseArea.id.
	 */
	private String rootId() {
		return String.valueOf(bean(IBaseAreaBiz.class).findRootAreaId().get(0));
	}

	@Test
	public void editSavesImageInWebRootAndReplacesIt() throws Exception {
		// This upload has no baseMap.id, so it creates a map, and the reply's data field carries
		// the new id.
		JSONObject ret = new JSONObject(upload("baseMapAction!edit.action", "file", "a.jpg", "IMAGE-1".getBytes(),
				"baseMap.name", "EditMap", "baseMap.baseArea.id", rootId()));
		assertEquals("ok", ret.getString("ret"));
		String id = ret.getString("data");
		String oldPath = maps().get(Integer.valueOf(id)).getMapPath();
		// The stored path is a number, not the uploaded name a.jpg, for example /map/123.jpg. The
		// leading slash is cut off to fetch the file relative to the base URL.
		assertTrue(oldPath.matches("/map/\\d+\\.jpg"));
		assertEquals("IMAGE-1", get(oldPath.substring(1)));

		// modify_path=on asks the edit to replace the image. Afterwards the old file must be gone
		// from target/base.
		ret = new JSONObject(upload("baseMapAction!edit.action", "file", "b.jpg", "IMAGE-2".getBytes(), "baseMap.id", id,
				"baseMap.name", "EditMap2", "baseMap.baseArea.id", rootId(), "modify_path", "on"));
		BaseMap m = maps().get(Integer.valueOf(id));
		assertEquals("EditMap2", m.getName());
		assertEquals("IMAGE-2", get(m.getMapPath().substring(1)));
		assertFalse(new File("target/base" + oldPath).exists());
	}

	@Test
	public void editRefusesMissingOrTooLargeImage() throws Exception {
		// Without any file, the action answers 500 with the same message it gives for an oversized
		// file.
		JSONObject ret = new JSONObject(post("baseMapAction!edit.action", "baseMap.name", "NoImage"));
		assertEquals("500", ret.getString("ret"));
		assertEquals("The image must be smaller than 2 MB", ret.getString("msg"));
		// The file is 2 * 1024 * 1024 + 1 = 2097153 bytes, one byte over 2 MB.
		ret = new JSONObject(upload("baseMapAction!edit.action", "file", "big.jpg", new byte[2 * 1024 * 1024 + 1],
				"baseMap.name", "BigImage"));
		assertEquals("The image must be smaller than 2 MB", ret.getString("msg"));
		// Neither refused edit may leave a row behind.
		assertTrue(maps().findBy("name", "NoImage").isEmpty());
		assertTrue(maps().findBy("name", "BigImage").isEmpty());
	}

	@Test
	public void delRemovesMapAndImage() throws Exception {
		BaseMap m = map("DelMap", null);
		// Creates the image at the path that map() stored, since no upload took place.
		File image = new File("target/base/map/DelMap.jpg");
		image.getParentFile().mkdirs();
		Files.write(image.toPath(), "x".getBytes());
		assertEquals("ok", new JSONObject(post("baseMapAction!del.action", "id", m.getId().toString())).getString("ret"));
		assertNull(maps().get(m.getId()));
		assertFalse(image.exists());
	}

	@Test
	public void getMapShowsMonitorPage() throws Exception {
		BaseMap m = map("MonitorMap", null);
		// The monitor page appends a stamp query to the image URL, so only the prefix up to stamp=
		// is checked.
		assertTrue(get("baseMapAction!getMap.action?id=" + m.getId()).contains("src=\"/map/MonitorMap.jpg?stamp="));
	}

	@Test
	public void jumpAddEntityPageShowsDoorAndChannelForms() throws Exception {
		// This test does not create a map with id 5. The page builds the form action from
		// processAction, followed by mapId and the given id, and fills width into a form field.
		String page = get("baseMapAction!jumpAddEntityPage.action?id=5&entityType=AccDoor&width=30"
				+ "&processAction=baseMapAction!addEntity.action");
		assertTrue(page.contains("id=\"addDoorForm\" method=\"post\" action=\"baseMapAction!addEntity.action?mapId=5\""));
		assertTrue(page.contains("name=\"width\" value=\"30\""));
		// The entity type selects the form: AccDoor gives addDoorForm and VidChannel gives
		// addChannelForm.
		page = get("baseMapAction!jumpAddEntityPage.action?id=5&entityType=VidChannel&processAction=x.action");
		assertTrue(page.contains("id=\"addChannelForm\" method=\"post\" action=\"x.action?mapId=5\""));
	}

	@Test
	public void addEntityPostedFromAddDoorPage() throws Exception {
		BaseMap m = map("AddMap", null);
		String page = get("baseMapAction!jumpAddEntityPage.action?id=" + m.getId()
				+ "&entityType=AccDoor&width=25&processAction=baseMapAction!addEntity.action");
		// The greedy .* before the group skips all earlier matches, so this takes the last action
		// attribute on the page. Posting to it means the mapId comes from the page itself.
		String action = page.replaceAll("(?s).*action=\"([^\"]+)\".*", "$1");
		// entityGroup is a comma-separated list. From 11,12,3_ only 11 and 12 become positions, as
		// the next line checks.
		assertEquals("{\"ret\":\"ok\",\"msg\":\"\"}", post(action, "entityType", "AccDoor", "width", "25", "entityGroup", "11,12,3_"));
		assertEquals(Arrays.asList(11, 12), poses().getEntityIdByMapIdAndType(m.getId().toString(), "AccDoor"));
		// The width chosen on the add page is stored on the new position.
		assertEquals(Double.valueOf(25), poses().findBy("map.id", m.getId()).get(0).getWidth());
	}

	@Test
	public void delEntityRemovesPosition() throws Exception {
		BaseMapPos p = pos(map("DelEntityMap", null), 21, 40);
		assertEquals("ok", new JSONObject(post("baseMapAction!delEntity.action", "id", p.getId().toString())).getString("ret"));
		assertNull(poses().get(p.getId()));
	}

	@Test
	public void saveMapPosSavesSizeAndPositions() throws Exception {
		BaseMap m = map("PosMap", null);
		BaseMapPos p = pos(m, 31, 40);
		// posArray holds one position as id,width,left,top. Here 50,10,20 become width 50, leftX
		// 10 and topY 20. The map size comes from mapWidth and mapHeight.
		post("baseMapAction!saveMapPos.action", "mapId", m.getId().toString(), "mapWidth", "800", "mapHeight", "600",
				"posArray", p.getId() + ",50,10,20", "flag", "");
		m = maps().get(m.getId());
		assertEquals(Double.valueOf(800), m.getWidth());
		assertEquals(Double.valueOf(600), m.getHeight());
		p = poses().get(p.getId());
		assertEquals(Arrays.asList(50d, 10d, 20d), Arrays.asList(p.getWidth(), p.getLeftX(), p.getTopY()));
	}

	@Test
	public void getMapTreeFiltersByUserAreas() throws Exception {
		BaseArea a = area("TreeAreaA");
		map("TreeMapA", a);
		map("TreeMapB", area("TreeAreaB"));
		// treeA gets area A and no permission, so it should see only area A.
		user("treeA", a, null);
		// two conditions on one association
		BaseArea root = a.getParentArea();
		// findBy with two property paths on the same parentArea association must combine both
		// conditions and still find area A under the root.
		assertTrue(bean(IBaseAreaBiz.class).findBy(new String[] { "parentArea.id", "parentArea.name" },
				new Object[] { root.getId(), root.getName() }).stream().anyMatch(x -> x.getId().equals(a.getId())));
		user("treeEmpty", area("TreeAreaEmpty"), null);
		loginAdmin();
		String tree = get("baseMapAction!getMapTree.action");
		// The admin tree holds both maps and a node whose id is area A's id followed by an
		// underscore.
		assertTrue(tree.contains("TreeMapA") && tree.contains("TreeMapB") && tree.contains("\"id\":\"" + a.getId() + "_\""));
		login("treeA");
		tree = get("baseMapAction!getMapTree.action");
		assertTrue(tree.contains("TreeMapA") && tree.contains("TreeAreaA"));
		assertFalse(tree.contains("TreeMapB"));
		// two areas under the root, which the user may not see
		user("treeAB", a, null);
		// treeAB gets areas A and B, which sit directly under the root it may not see. The merge
		// stores this set, so the tree is built from it.
		AuthUser ab = bean(IAuthUserBiz.class).findUniqueBy("username", "treeAB");
		ab.setAreaSet(new HashSet<BaseArea>(Arrays.asList(a, bean(IBaseAreaBiz.class).findBy("name", "TreeAreaB").get(0))));
		bean(IAuthUserBiz.class).merge(ab);
		login("treeAB");
		tree = get("baseMapAction!getMapTree.action");
		assertTrue(tree, tree.contains("TreeMapA") && tree.contains("TreeMapB"));
		login("treeEmpty");
		// A user whose only area holds no map gets the prompt to add a map instead of a tree.
		assertTrue(get("baseMapAction!getMapTree.action").contains("Please add a map"));
	}

	@Test
	public void mapNameExistAnswersWhetherNameIsFree() throws Exception {
		map("TakenName", null);
		// The reply is true when the name is free. mapName carries the map's current name, so
		// keeping TakenName while editing that map counts as free.
		assertEquals("false", post("baseMapAction!mapNameExist.action", "baseMap.name", "TakenName", "mapName", ""));
		assertEquals("true", post("baseMapAction!mapNameExist.action", "baseMap.name", "FreeName", "mapName", ""));
		assertEquals("true", post("baseMapAction!mapNameExist.action", "baseMap.name", "TakenName", "mapName", "TakenName"));
	}

	@Test
	public void getByIdShowsEditPage() throws Exception {
		BaseMap m = map("ShownMap", null);
		String page = get("baseMapAction!getById.action?id=" + m.getId());
		assertTrue(page.contains("name=\"baseMap.name\" value=\"ShownMap\""));
		assertTrue(page.contains("value=\"/map/ShownMap.jpg\""));
	}

	@Test
	public void getEntityWidthByMapIdDefaultsTo40() throws Exception {
		BaseMap m = map("WidthMap", null);
		// A map without positions falls back to 40.0. After one position of width 30, the call
		// reports 30.0.
		assertEquals("40.0", get("baseMapAction!getEntityWidthByMapId.action?mapId=" + m.getId()));
		pos(m, 41, 30);
		assertEquals("30.0", get("baseMapAction!getEntityWidthByMapId.action?mapId=" + m.getId()));
	}

	@Test
	public void delMapPosByEntityIdRemovesThoseEntities() throws Exception {
		BaseMap m = map("DelPosMap", null);
		pos(m, 51, 40);
		pos(m, 52, 40);
		pos(m, 53, 40);
		// Ids come quoted and joined by commas. Only positions 51 and 52 of type AccDoor are
		// removed, so 53 stays.
		poses().delMapPosByEntityId("'51','52'", "AccDoor");
		assertEquals(Arrays.asList(53), poses().getEntityIdByMapIdAndType(m.getId().toString(), "AccDoor"));
	}

	@Test
	public void getPersonLastAddrByPinFollowsUserAreas() throws Exception {
		// Pin P901 has a transaction at door 901, and that door has a position on both maps. Which
		// map comes back depends on the areas the signed-in user may see.
		BaseArea b = area("LastAddrB");
		BaseMap first = map("LastAddrA", area("LastAddrA"));
		BaseMap second = map("LastAddrB", b);
		pos(first, 901, 40);
		BaseMapPos inB = pos(second, 901, 40);
		AccTransaction t = new AccTransaction();
		t.setPin("P901");
		t.setDoorId(901);
		t.setEventTime(new Date());
		// The transaction is saved through HibernateTemplate directly, with only pin, door and
		// event time set.
		bean(HibernateTemplate.class).save(t);
		user("lastAddrB", b, "acc:BaseMap:res");
		user("lastAddrNoPerm", null, null);

		// The admin is flagged as super user and gets the first map, with the door id in
		// accDoorId.
		JSONObject json = as("admin", "admin", () -> poses().getPersonLastAddrByPin("P901"));
		assertTrue(json.getBoolean("isSuperUser"));
		assertEquals(first.getId().intValue(), json.getInt("baseMapId"));
		assertEquals(901, json.getInt("accDoorId"));
		// lastAddrB sees only area B and holds acc:BaseMap:res, so it gets the second map and the
		// id of the position there.
		json = as("lastAddrB", "pw", () -> poses().getPersonLastAddrByPin("P901"));
		assertTrue(json.getBoolean("isAccMapAccess"));
		assertEquals(second.getId().intValue(), json.getInt("baseMapId"));
		assertEquals(inB.getId().intValue(), json.getInt("id"));
		// Without that permission the answer reports no map access and carries no baseMapId.
		json = as("lastAddrNoPerm", "pw", () -> poses().getPersonLastAddrByPin("P901"));
		assertFalse(json.getBoolean("isAccMapAccess"));
		assertFalse(json.has("baseMapId"));
		// a pin with a quote is looked up like any other
		assertTrue(as("admin", "admin", () -> poses().getPersonLastAddrByPin("P'901")).getBoolean("isSuperUser"));
	}

	@Test
	public void areaExtBizChecksUserAreas() throws Exception {
		IBaseAreaExtBiz ext = bean(IBaseAreaExtBiz.class);
		user("extUser", area("ExtArea"), null);
		String name = "extUser";
		// The admin passes both checks, even for an area name that does not exist.
		assertTrue(as("admin", "admin", () -> ext.hasDefaultAreaAuth() && ext.hasAreaAuthByAreaName("NoSuchArea")));
		assertFalse(as(name, "pw", () -> ext.hasDefaultAreaAuth()));
		// For an ordinary user a null area name passes, as does the user's own area.
		assertTrue(as(name, "pw", () -> ext.hasAreaAuthByAreaName("ExtArea") && ext.hasAreaAuthByAreaName(null)));
		assertFalse(as(name, "pw", () -> ext.hasAreaAuthByAreaName("NoSuchArea")));
		// These run after as has signed out: hasDefaultAreaAuth answers true, while the check by
		// area name answers false.
		assertTrue(ext.hasDefaultAreaAuth());
		assertFalse(ext.hasAreaAuthByAreaName("ExtArea"));
		// the given user's areas, whoever is signed in; other entities by their area
		map("ExtOtherMap", area("ExtOther"));
		AuthUser extUser = bean(IAuthUserBiz.class).findUniqueBy("username", name);
		// The overload with a user checks that user's areas, whoever is signed in. With admin
		// signed in, ExtOther is still refused for extUser.
		assertTrue(ext.hasAreaAuthByAreaName("ExtArea", extUser));
		assertFalse(as("admin", "admin", () -> ext.hasAreaAuthByAreaName("ExtOther", extUser)));
		map("ExtMap1", extUser.getAreaSet().iterator().next());
		map("ExtMap2", extUser.getAreaSet().iterator().next());
		// findAllByUser for BaseMap, run as extUser, must return exactly the two maps in extUser's
		// area. Sorting fixes the order for the string comparison.
		assertEquals("[ExtMap1, ExtMap2]", as(name, "pw", () -> AuthPermUtil.findAllByUser(BaseMap.class, null)).stream()
				.map(BaseMap::getName).sorted().collect(Collectors.toList()).toString());
	}
}
