/*
 * Integration tests for registration codes, driven against the running server through the WebTest
 * helpers (post, get, postJson, bean, loginAdmin). Every test signs in as admin first. Each test
 * then seeds BaseRegister rows straight through the biz bean with reg, because the edit action
 * refuses new codes when no licence is present. Each seeded row carries the instance's tag in its
 * code and client name, so list queries filtered by that name see only this test's rows. Client
 * endpoints get an encrypted payload built by client, and answeredCode decrypts the server's reply
 * and reads back the code it holds.
 */
package com.zk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;

import com.zk.base.biz.IBaseRegisterBiz;
import com.zk.base.entity.BaseRegister;
import com.zk.base.license.BaseAppModuleAuthCheck;
import com.zk.base.license.BaseOCRModuleAuthCheck;
import com.zk.base.license.BasePersCardPrintModuleAuthCheck;
import com.zk.base.license.BasePersIdReaderModuleAuthCheck;
import com.zk.base.license.BaseVisIdReaderModuleAuthCheck;
import com.zk.base.license.BaseVisOCRModuleAuthCheck;
import com.zk.base.util.JasyptUtil;
import com.zk.base.web.BaseRegisterAction;
import com.zk.common.guard.auth.IModuleAuth;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.test.WebTest;

import net.sf.json.JSONObject;

/**
 * Client registration codes: the web actions, the REST API of the clients and the licence counts (behind the licence).
 */
public class BaseRegisterIT extends WebTest {

	/**
	 * call appends the method name and ".action" to this prefix, so "getAll" becomes
	 * baseRegisterAction!getAll.action.
	 */
	private static final String ACTION = "baseRegisterAction!";

	// the 36-character key a client puts in front of its jasypt text
	private static final String KEY = "c0ffee00-1111-2222-3333-444455556666";

	/**
	 * Static, so it keeps counting across the fresh instance JUnit makes for each test; it keeps
	 * codes unique within a run and orders creation times.
	 */
	private static int seq;

	/**
	 * nanoTime gives each test instance its own prefix, so rows left by earlier tests do not match
	 * the clientName filter used in getAll.
	 */
	private final String tag = "T" + System.nanoTime();

	@Before
	public void login() throws Exception {
		// Runs before every test so each action call carries an admin session.
		loginAdmin();
	}

	/**
	 * Looks the business bean up afresh on every call; tests use it to seed rows and to read back
	 * what the server stored.
	 */
	private IBaseRegisterBiz biz() {
		return bean(IBaseRegisterBiz.class);
	}

	// a registration put into the database directly (a new one cannot pass the licence)
	private BaseRegister reg(String clientType, int activation, String key) {
		BaseRegister r = new BaseRegister();
		// The code is the tag plus a running number, e.g. tag "T123" and seq 4 give "T123-4".
		r.setRegistrationCode(tag + "-" + (++seq));
		r.setClientType(clientType);
		r.setIsActivation((short) activation);
		r.setRegistrationKey(key);
		r.setClientName(tag);
		// The creation time is pushed seq seconds ahead, so a later reg call always gets a later
		// time; getAllListsNewestFirst depends on this ordering.
		r.setCreateTime(new Date(System.currentTimeMillis() + seq * 1000L));
		// Saving through the biz layer skips the licence refusal the edit action applies; callers
		// then use the id the saved object carries.
		biz().save(r);
		return r;
	}

	private String call(String method, String... params) throws Exception {
		// The params are name/value pairs passed straight on to post.
		return post(ACTION + method + ".action", params);
	}

	// what a client sends: {"ciphertext": key + jasypt text of its hardware and code}
	private String client(String api, String code, String cpu) throws Exception {
		// mac "m" and disk "d" are fixed, so a bound key reads cpu*m*d, which the tests compare as
		// tag + "*m*d".
		String plain = "{\"registrationCode\":\"" + code + "\",\"cpuSerial\":\"" + cpu + "\",\"mac\":\"m\",\"hardDiskSN\":\"d\"}";
		// The ciphertext field is the 36-character key in clear followed by the jasypt output made
		// with that same key as password.
		return postJson("api/baseRegister/" + api, "{\"ciphertext\":\"" + KEY + JasyptUtil.encrypt(plain, KEY) + "\"}");
	}

	private String idRegister(String code, String mac, String type) throws Exception {
		// The ID-reader endpoint takes plain JSON with clientType fixed at "5"; type "2" binds the
		// code and type "1" checks it.
		return postJson("api/baseRegister/checkIDRegister",
				"{\"registrationCode\":\"" + code + "\",\"clientType\":\"5\",\"mac\":\"" + mac + "\",\"type\":\"" + type + "\"}");
	}

	// the code sent back in the answer's ciphertext
	private String answeredCode(String answer) {
		// Fails the test unless ret is "ok" and msg starts with the key. The whole msg, key prefix
		// included, then goes to the one-argument decrypt, and the code is read from the decrypted
		// JSON.
		JSONObject json = JSONObject.fromObject(answer);
		assertEquals("ok", json.getString("ret"));
		assertTrue(json.getString("msg").startsWith(KEY));
		return JSONObject.fromObject(JasyptUtil.decrypt(json.getString("msg"))).getString("registrationCode");
	}

	@Test
	public void getAllListsNewestFirst() throws Exception {
		// Made in this order, so newer gets the later creation time.
		BaseRegister older = reg("2", 0, null);
		BaseRegister newer = reg("2", 0, null);
		// Filtering by clientName = tag limits the page to this test's two rows, so total is
		// exactly 2 and row 0 must be the newer one.
		JSONObject page = JSONObject.fromObject(call("getAll", "baseRegister.clientName", tag));
		assertEquals(2, page.getInt("total"));
		assertEquals(newer.getRegistrationCode(), page.getJSONArray("rows").getJSONObject(0).getString("registrationCode"));
		assertEquals(older.getRegistrationCode(), page.getJSONArray("rows").getJSONObject(1).getString("registrationCode"));
	}

	@Test
	public void editSavesAnExistingCode() throws Exception {
		BaseRegister r = reg("2", 0, null);
		// Only id and clientName are sent; the next assertions show the name is changed and the
		// code is kept rather than cleared.
		assertTrue(call("edit", "entity.id", r.getId().toString(), "entity.clientName", "front desk").contains("\"ret\":\"ok\""));
		assertEquals("front desk", biz().get(r.getId()).getClientName());
		assertEquals(r.getRegistrationCode(), biz().get(r.getId()).getRegistrationCode());
	}

	@Test
	public void delRemovesTheGivenIds() throws Exception {
		BaseRegister a = reg("2", 0, null), b = reg("2", 0, null), kept = reg("2", 0, null);
		// Both ids go in one comma-separated parameter; the third row must survive.
		assertTrue(call("del", "ids", a.getId() + "," + b.getId()).contains("\"ret\":\"ok\""));
		assertNull(biz().get(a.getId()));
		assertNull(biz().get(b.getId()));
		assertEquals(kept.getRegistrationCode(), biz().get(kept.getId()).getRegistrationCode());
	}

	@Test
	public void resetUnbindsTheCodes() throws Exception {
		// Starts bound (activation 1 with a key). After reset the key is an empty string, not
		// null, and the authorization time is null.
		BaseRegister r = reg("2", 1, "cpu*m*d");
		call("reset", "idsArr", r.getId().toString());
		BaseRegister after = biz().get(r.getId());
		assertEquals(0, after.getIsActivation().intValue());
		assertEquals("", after.getRegistrationKey());
		assertNull(after.getAuthorizationTime());
	}

	@Test
	public void isExistAnswersWhetherTheCodeIsFree() throws Exception {
		BaseRegister r = reg("2", 0, null);
		// The answer is inverted: "false" means the code is already taken, "true" that it is free.
		assertEquals("false", call("isExist", "entity.registrationCode", r.getRegistrationCode()));
		assertEquals("true", call("isExist", "entity.registrationCode", tag + "-free"));
	}

	@Test
	public void getByIdShowsTheEditPage() throws Exception {
		BaseRegister r = reg("2", 0, null);
		// The id goes in the query string of a GET; the page shows the code as an input value and
		// posts back to edit.
		String page = get(ACTION + "getById.action?id=" + r.getId());
		assertTrue(page.contains("value=\"" + r.getRegistrationCode() + "\""));
		assertTrue(page.contains("baseRegisterAction!edit.action"));
	}

	@Test
	public void getQrcodeByIdShowsTheCode() throws Exception {
		BaseRegister r = reg("1", 0, null);
		assertTrue(get(ACTION + "getQrcodeById.action?id=" + r.getId()).contains(">" + r.getRegistrationCode() + "<"));
	}

	@Test
	public void loadClientTypeOffersNoUnlicensedType() throws Exception {
		// With no licensed client type the list holds a single empty string.
		assertEquals("[\"\"]", call("loadClientType"));
	}

	@Test
	public void getLicenseMsgIncludesTheDriverLinkSetBySetOcrDriver() throws Exception {
		// The tag makes the link unique, proving getLicenseMsg returns the value just stored for
		// module "vis"; "ocrDriveVerson" is the key as the action writes it.
		call("setOcrDriver", "module", "vis", "driverLink", "http://host/ocr-" + tag + ".exe");
		JSONObject msg = JSONObject.fromObject(call("getLicenseMsg", "moduleName", "vis"));
		assertEquals("http://host/ocr-" + tag + ".exe", msg.getString("ocrDriveVerson"));
		assertTrue(msg.getJSONObject("certMsg").isEmpty());
	}

	@Test
	public void isTrialExpiredAnswersOkWhenNotExpired() throws Exception {
		// Not expired gives ok with an empty msg.
		assertEquals("{\"ret\":\"ok\",\"msg\":\"\"}", call("isTrialExpired", "moduleType", "2"));
	}

	@Test
	public void isCountOutCertSaysThereIsNoLicence() throws Exception {
		// Even the count check answers ret "ok", with the msg reporting that there is no licence.
		assertEquals("{\"ret\":\"ok\",\"msg\":\"No licence\"}", call("isCountOutCert", "moduleType", "2", "isCountadd", "1"));
	}

	@Test
	public void isCertLicensedIsFalseWithoutLicence() throws Exception {
		assertEquals("false", call("isCertLicensed", "clientType", "2", "certType", "1008"));
	}

	@Test
	public void isActivationRegistCodeAnswersFromTheCode() throws Exception {
		// on is bound with activation 1, off is free; the answer follows the stored flag.
		BaseRegister on = reg("2", 1, tag + "*m*d"), off = reg("2", 0, null);
		assertEquals("true", call("isActivationRegistCode", "registrationCode", on.getRegistrationCode(), "clientType", "2"));
		assertEquals("false", call("isActivationRegistCode", "registrationCode", off.getRegistrationCode(), "clientType", "2"));
	}

	@Test
	public void loadRegistrationCodeListsTheFreeCodesOfAType() throws Exception {
		// Type "8" rows: only the free code may appear in the list, the bound one must not.
		BaseRegister free = reg("8", 0, null), bound = reg("8", 1, tag + "*m*d");
		String list = call("loadRegistrationCode", "clientType", "8");
		assertTrue(list.contains("\"" + free.getRegistrationCode() + "\""));
		assertFalse(list.contains("\"" + bound.getRegistrationCode() + "\""));
	}

	@Test
	public void checkOcrDriverFindsNoWindowsServiceManagerHere() throws Exception {
		// "SC QUERY" cannot run on this host, so the OCR service is not there
		assertEquals("{\"ret\":\"400\",\"msg\":\"The OCR driver is not installed\"}", call("checkOcrDriver"));
	}

	@Test
	public void gridConvertersBuildTheLinks() {
		// The grid converters are called on the action bean directly, outside any request.
		BaseRegisterAction action = bean(BaseRegisterAction.class);
		BaseRegister app = reg("1", 0, null), bound = reg("2", 1, tag + "*m*d");
		// Even with null arguments the activation column yields the yes icon.
		assertTrue(action.isActivation(null, null).contains("icon-yes.gif"));
		// For a free code the converter returns a link template holding the literal "(id)"
		// placeholder; for a bound code the next line expects an empty string, so no edit link
		// shows.
		assertTrue(action.convertOpValue(app.getId(), null).contains("baseRegisterAction!getById.action?id=(id)"));
		assertEquals("", action.convertOpValue(bound.getId(), null));
		// The QR-code converter follows the same rule: a link for free codes, empty for bound
		// ones.
		assertTrue(action.convertOpQrcode(app.getId(), null).contains("baseRegisterAction!getQrcodeById.action?id=(id)"));
		assertEquals("", action.convertOpQrcode(bound.getId(), null));
	}

	@Test
	public void checkRegisterBindsAndSendsTheCodeAgain() throws Exception {
		// The first checkRegister binds the free code to cpu tag and sets activation, key and
		// authorization time. The repeat with the same code and hardware must succeed again rather
		// than be refused as already bound.
		BaseRegister r = reg("2", 0, null);
		assertEquals(r.getRegistrationCode(), answeredCode(client("checkRegister", r.getRegistrationCode(), tag)));
		BaseRegister bound = biz().get(r.getId());
		assertEquals(1, bound.getIsActivation().intValue());
		assertEquals(tag + "*m*d", bound.getRegistrationKey());
		assertTrue(bound.getAuthorizationTime() != null);
		assertEquals(r.getRegistrationCode(), answeredCode(client("checkRegister", r.getRegistrationCode(), tag)));
	}

	@Test
	public void checkPermissionSendsTheCodeToItsMachine() throws Exception {
		BaseRegister r = reg("2", 1, tag + "*m*d");
		assertEquals(r.getRegistrationCode(), answeredCode(client("checkPermission", r.getRegistrationCode(), tag)));
	}

	@Test
	public void checkIDRegisterBindsWithType2AndChecksWithType1() throws Exception {
		BaseRegister r = reg("5", 0, null);
		// Binding answers msg "0" and stores mac*code as the key; the check then sends a comma
		// list of macs that includes mac1 and answers msg "1".
		assertEquals("{\"ret\":\"ok\",\"msg\":\"0\",\"isPermission\":\"1\"}", idRegister(r.getRegistrationCode(), "mac1", "2"));
		assertEquals("mac1*" + r.getRegistrationCode(), biz().get(r.getId()).getRegistrationKey());
		assertEquals("{\"ret\":\"ok\",\"msg\":\"1\",\"isPermission\":\"1\"}", idRegister(r.getRegistrationCode(), "mac0,mac1", "1"));
	}

	@Test
	public void errorPaths() throws Exception {
		// A bound type-2 row, a free type-2 row, and a free type-5 row for the ID-reader checks.
		BaseRegister bound = reg("2", 1, tag + "*m*d"), free = reg("2", 0, null), id = reg("5", 0, null);
		String code = bound.getRegistrationCode();
		// checkRegister: bad ciphertext, unknown code, machine bound to another code, code bound to another machine
		assertTrue(postJson("api/baseRegister/checkRegister", "{\"ciphertext\":\"" + KEY + "garbage\"}").startsWith("{\"ret\":510,"));
		assertTrue(client("checkRegister", tag + "-none", tag).startsWith("{\"ret\":511,"));
		// The code is free, but cpu tag is already bound to the bound row (key tag*m*d), which
		// gives 512; the next line shows the refusal leaves the free code unbound.
		assertTrue(client("checkRegister", free.getRegistrationCode(), tag).startsWith("{\"ret\":512,"));
		assertEquals(0, biz().get(free.getId()).getIsActivation().intValue());
		// The bound code sent from hardware tag + "x" gives 514.
		assertTrue(client("checkRegister", code, tag + "x").startsWith("{\"ret\":514,"));
		// checkPermission: bad ciphertext, no code in it, unknown code, code not bound, other machine
		assertTrue(postJson("api/baseRegister/checkPermission", "{\"ciphertext\":\"short\"}").startsWith("{\"ret\":510,"));
		// Encrypted correctly but with no registrationCode field, which gives 511, the same as an
		// unknown code.
		String noCode = KEY + JasyptUtil.encrypt("{\"cpuSerial\":\"c\"}", KEY);
		assertTrue(postJson("api/baseRegister/checkPermission", "{\"ciphertext\":\"" + noCode + "\"}").startsWith("{\"ret\":511,"));
		assertTrue(client("checkPermission", tag + "-none", tag).startsWith("{\"ret\":511,"));
		// checkPermission on a free code from an unbound machine gives 512.
		assertTrue(client("checkPermission", free.getRegistrationCode(), tag + "y").startsWith("{\"ret\":512,"));
		assertTrue(client("checkPermission", code, tag + "x").startsWith("{\"ret\":514,"));
		// checkIDRegister: unknown code, checking a code not bound, bound to another mac
		assertTrue(idRegister(tag + "-none", "mac1", "1").startsWith("{\"ret\":511,"));
		assertTrue(idRegister(id.getRegistrationCode(), "mac1", "1").startsWith("{\"ret\":512,"));
		// Binds the ID code to mac1, so checking it from mac2 next gives 514.
		idRegister(id.getRegistrationCode(), "mac1", "2");
		assertTrue(idRegister(id.getRegistrationCode(), "mac2", "1").startsWith("{\"ret\":514,"));
		// a new code is refused by the licence and not saved
		assertEquals("{\"ret\":\"400\",\"msg\":\"No licence\"}",
				call("edit", "entity.registrationCode", tag + "-new", "entity.clientType", "2"));
		// The refused edit left no row with that code.
		assertNull(biz().findUniqueBy("registrationCode", tag + "-new"));
		// missing ids: del answers 400, getById shows an empty edit page
		assertTrue(call("del").contains("\"ret\":\"400\""));
		// getById without an id still renders the form, with an empty code value.
		assertTrue(get(ACTION + "getById.action").contains("name=\"entity.registrationCode\" value=\"\""));
	}

	@Test
	public void moduleAuthChecksCountRegistrationsForTheLicence() throws Exception {
		// Each module auth check is paired with the client type it counts.
		Object[][] checks = { { BaseAppModuleAuthCheck.class, "1" }, { BaseOCRModuleAuthCheck.class, "2" },
				{ BaseVisOCRModuleAuthCheck.class, "3" }, { BasePersIdReaderModuleAuthCheck.class, "5" },
				{ BaseVisIdReaderModuleAuthCheck.class, "6" }, { BasePersCardPrintModuleAuthCheck.class, "8" } };
		for (Object[] check : checks) {
			IModuleAuth auth = (IModuleAuth) bean((Class<?>) check[0]);
			// One reg of the paired type must raise that check's count by exactly one; the class
			// name is the failure message.
			int before = auth.controlCount();
			reg((String) check[1], 0, null);
			assertEquals(check[0].toString(), before + 1, auth.controlCount());
		}
		// the app login checks these counts against the licence (none licensed): over the limit
		ApplicationContextUtil.getApplication().removeAttribute("LICENSE_OVER_LIMIT");
		// The attribute is removed first, so the "true" read afterwards can only come from this
		// login's licence check.
		loginAdmin();
		assertEquals("true", ApplicationContextUtil.getApplication().getAttribute("LICENSE_OVER_LIMIT"));
	}
}
