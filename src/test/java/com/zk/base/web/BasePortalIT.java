/*
 * Exercises the home dashboard's JSON endpoints by reading a figure, saving PersPerson rows
 * directly through the Hibernate template, reading the figure again and asserting only on the
 * difference, so rows left by other tests do not matter. Device commands go out through
 * BaseCmdUtil and are checked in the static DEVICE_COMMANDS map of com.zk.adms.AdmsServlet, read
 * by reflection. Every serial number used here starts with "PORTAL-IT", which is what
 * forgetTestDevices removes after each test. The websocket test opens two clients on webSocketMsg
 * and checks the welcome tip, a broadcast, and that a closed client leaves
 * BaseWebSocket.onlineClients.
 */
package com.zk.base.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.WebSocket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateTemplate;

import com.zk.base.util.BaseCmdUtil;
import com.zk.pers.entity.PersPerson;
import com.zk.test.WebTest;

import net.sf.json.JSONObject;

/**
 * Home dashboard (BasePortalAction) over the pers and ADMS stand-ins, device commands, and the websocket tips.
 */
public class BasePortalIT extends WebTest {

	/**
	 * Static, so it keeps counting across all tests of the class and each saved person gets a new
	 * pin: portal-it-1, portal-it-2 and so on.
	 */
	private static int pins;

	/**
	 * GETs basePortalAction!<method>.action in this client's session and parses the body as one
	 * JSON object.
	 */
	private JSONObject portal(String method) throws Exception {
		return JSONObject.fromObject(get("basePortalAction!" + method + ".action"));
	}

	/**
	 * fp, fv and face are the numbers of fingerprint, finger vein and face templates; pwd and card
	 * may be null or empty to test how blanks are counted.
	 */
	private static void person(String pwd, String card, int fp, int fv, int face) {
		PersPerson person = new PersPerson();
		person.setPin("portal-it-" + ++pins);
		person.setPersonPwd(pwd);
		person.setCardNo(card);
		person.setFpCount(fp);
		person.setFvCount(fv);
		person.setFaceCount(face);
		bean(HibernateTemplate.class).save(person);
	}

	// the commands the ADMS stand-in holds per device
	@SuppressWarnings("unchecked")
	private static Map<String, List<String>> admsDevices() throws Exception {
		// The field is read reflectively because it is not public; get(null) works because it is
		// static, and the live map comes back, so changes to it change what the servlet answers.
		Field field = Class.forName("com.zk.adms.AdmsServlet").getDeclaredField("DEVICE_COMMANDS");
		field.setAccessible(true);
		return (Map<String, List<String>>) field.get(null);
	}

	// the devices of these tests are forgotten, so that other tests see an ADMS without devices
	@After
	public void forgetTestDevices() throws Exception {
		// Locks the same map object the servlet locks while adding commands, so the removal cannot
		// interleave with a command being stored.
		synchronized (admsDevices()) {
			admsDevices().keySet().removeIf(sn -> sn.startsWith("PORTAL-IT"));
		}
	}

	@Test
	public void getPerCountStatices() throws Exception {
		// One more saved person must raise persCount by exactly one.
		int before = portal("getPerCountStatices").getInt("persCount");
		person(null, null, 0, 0, 0);
		assertEquals(before + 1, portal("getPerCountStatices").getInt("persCount"));
	}

	@Test
	public void getPersonCountStatices() throws Exception {
		JSONObject before = portal("getPersonCountStatices");
		// Only "1001" counts as a card: the test expects both the empty string and null to land in
		// nocardCount, giving +1 and +2.
		person(null, "1001", 0, 0, 0);
		person(null, "", 0, 0, 0);
		person(null, null, 0, 0, 0);
		JSONObject after = portal("getPersonCountStatices");
		assertEquals(before.getInt("cardCount") + 1, after.getInt("cardCount"));
		assertEquals(before.getInt("nocardCount") + 2, after.getInt("nocardCount"));
	}

	@Test
	public void getBiotemplateCountStaticesSumsTheTemplates() throws Exception {
		JSONObject before = portal("getBiotemplateCountStatices");
		// The figures are template sums, not person counts: fingers 2 + 3 = 5, veins 1 + 0 = 1,
		// faces 0 + 1 = 1.
		person(null, null, 2, 1, 0);
		person(null, null, 3, 0, 1);
		JSONObject after = portal("getBiotemplateCountStatices");
		assertEquals(before.getInt("fingerCount") + 5, after.getInt("fingerCount"));
		assertEquals(before.getInt("veinCount") + 1, after.getInt("veinCount"));
		assertEquals(before.getInt("faceCount") + 1, after.getInt("faceCount"));
	}

	@Test
	public void getBiotemplateCountsSplitsThePersons() throws Exception {
		JSONObject before = portal("getBiotemplateCounts");
		// This person has a password, a card, one fingerprint, no vein and two faces, so every
		// figure gains one "with" except fvData, which gains one "without"; two faces still count
		// as one person.
		person("pwd-md5", "1002", 1, 0, 2);
		JSONObject after = portal("getBiotemplateCounts");
		// [with, without] for each figure: +1 with, or +1 without
		int[][] delta = { { 1, 0 }, { 1, 0 }, { 1, 0 }, { 0, 1 }, { 1, 0 } };
		String[] figures = { "cardData", "pswData", "fpData", "fvData", "faceData" };
		for (int f = 0; f < figures.length; f++) {
			for (int i = 0; i < 2; i++) {
				// The figure name is the assertion message, so a failure says which array was
				// wrong.
				assertEquals(figures[f], before.getJSONArray(figures[f]).getJSONObject(i).getInt("value") + delta[f][i],
						after.getJSONArray(figures[f]).getJSONObject(i).getInt("value"));
			}
		}
		// Also pins the order of each array: index 0 is the "with" entry and index 1 the "without"
		// one.
		assertEquals("With Card", after.getJSONArray("cardData").getJSONObject(0).get("name"));
		assertEquals("Without Finger Vein", after.getJSONArray("fvData").getJSONObject(1).get("name"));
	}

	@Test
	public void sendCmdAndSendCmdListReachTheDevice() throws Exception {
		// Both calls go to the same serial number, so the device's list must hold the commands in
		// sending order, A and B from the list, then C.
		assertEquals("SUCCESS", BaseCmdUtil.sendCmdList("acc", "PORTAL-IT-1", false, "1", Arrays.asList("A", "B"), 10));
		assertEquals("SUCCESS", BaseCmdUtil.sendCmd("acc", "PORTAL-IT-1", true, "2", "C", 10));
		assertEquals(Arrays.asList("A", "B", "C"), admsDevices().get("PORTAL-IT-1"));
	}

	@Test
	public void getDeviceStatuStaticesCountsTheAdmsDevices() throws Exception {
		JSONObject before = portal("getDeviceStatuStatices");
		// Sending to a new serial number registers one more device; the device server answers 0
		// online, so the new device shows up only as offline.
		BaseCmdUtil.sendCmd("acc", "PORTAL-IT-2", true, "1", "C", 10);
		JSONObject after = portal("getDeviceStatuStatices");
		assertEquals(before.getInt("total") + 1, after.getInt("total"));
		assertEquals(before.getInt("offlineCount") + 1, after.getInt("offlineCount"));
		assertEquals(0, after.getInt("onlineCount"));
	}

	@Test
	public void modulesNotInstalledGiveEmptyAnswers() throws Exception {
		// Without the access or elevator event modules each endpoint is expected to answer empty;
		// getMonitorEventStatices answers "{}" with clientId and monitorType but {"data":[]}
		// without them.
		assertEquals("{\"data\":[]}", get("basePortalAction!getAccExceptionEventStatices.action?topNum=3"));
		JSONObject today = portal("getTodayEventStatices").getJSONArray("todayEventData").getJSONObject(0);
		assertTrue(today.getJSONArray("acc").isEmpty() && today.getJSONArray("ele").isEmpty());
		assertEquals("{}", get("basePortalAction!getMonitorEventStatices.action?clientId=c1&monitorType=acc"));
		assertEquals("{\"data\":[]}", get("basePortalAction!getMonitorEventStatices.action"));
		assertEquals(0, portal("getDeviceCountStatices").getInt("allDevCount"));
	}

	private WebSocket connect(BlockingQueue<String> messages) throws Exception {
		return client.newWebSocketBuilder().buildAsync(URI.create(BASE.replace("http", "ws") + "webSocketMsg"),
				new WebSocket.Listener() {
					public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
						messages.add(data.toString());
						// The Java WebSocket client delivers a further message only after request
						// is called, so without this each queue would receive just one text.
						webSocket.request(1);
						return null;
					}
				}).get(10, TimeUnit.SECONDS);
	}

	@Test
	public void websocketTipsBroadcastAndClose() throws Exception {
		// The no-event tip needs at least one known device, hence this command before any client
		// connects.
		BaseCmdUtil.sendCmd("acc", "PORTAL-IT-3", true, "1", "C", 10);
		BlockingQueue<String> first = new LinkedBlockingQueue<String>();
		BlockingQueue<String> second = new LinkedBlockingQueue<String>();
		WebSocket one = connect(first);
		WebSocket two = connect(second);
		// a device and no event module: the no-event tip
		one.sendText("firstlink", true);
		// Waits up to 10 seconds for the server's reply to "firstlink".
		JSONObject tip = JSONObject.fromObject(first.poll(10, TimeUnit.SECONDS)).getJSONObject("dataTip");
		assertEquals("welcomeTip", tip.get("tipType"));
		assertEquals("No events today", tip.get("eventPointName"));
		// Taken after both clients connected, so the count includes them and any other open
		// sessions.
		int online = BaseWebSocket.onlineClients.size();
		BaseWebSocket.sendAllMsg("portal-it");
		// The "firstlink" reply was already taken from first, so the next message there must be
		// the broadcast.
		assertEquals("portal-it", first.poll(10, TimeUnit.SECONDS));
		assertEquals("portal-it", second.poll(10, TimeUnit.SECONDS));
		one.sendClose(WebSocket.NORMAL_CLOSURE, "").get(10, TimeUnit.SECONDS);
		// The server drops a closed session asynchronously, so this polls every 100 ms, giving up
		// after about 10 seconds, until the count changes.
		for (int i = 0; i < 100 && BaseWebSocket.onlineClients.size() == online; i++) {
			Thread.sleep(100);
		}
		assertEquals(online - 1, BaseWebSocket.onlineClients.size());
		two.sendClose(WebSocket.NORMAL_CLOSURE, "");
	}
}
