/*
 * Integration tests against the web test context. They save certificate types through
 * IBaseCertTypeBiz and check numbering, editing, state changes, module filtering, used-type checks
 * and the BaseCertTypeUtil helpers. Apart from code 999, rows saved directly take their own
 * hundred per test (1101, 1201-1202 and so on up to 1601-1602), so tests sharing one database do
 * not collide. The system property, the context class loader and the seeded module codes that
 * tests change are put back afterwards.
 */
package com.zk.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.codehaus.jettison.json.JSONObject;
import org.junit.Test;

import com.zk.base.biz.IBaseCertTypeBiz;
import com.zk.base.entity.BaseCertType;
import com.zk.base.init.db.BaseAddModuleCertTypeInit;
import com.zk.base.init.db.BaseCertTypeInit;
import com.zk.base.innerinvoke.BaseCertTypeInnerInvoke;
import com.zk.base.innerinvoke.BaseCertTypeInnerInvokeAbstract;
import com.zk.base.util.BaseCertTypeUtil;
import com.zk.base.util.BaseTempConstUtil;
import com.zk.common.aop.SameSuperClassPostProcessor;
import com.zk.common.aop.annotation.SameSuperClassAnnotation;
import com.zk.test.WebTest;

/**
 * Certificate types: IBaseCertTypeBiz, its init data and BaseCertTypeUtil. Types saved here directly take codes
 * in 1000-2000, which the numbering of new types skips.
 */
public class BaseCertTypeIT extends WebTest {

	/**
	 * Looked up again for each test method, since JUnit builds a new test instance per method.
	 */
	private final IBaseCertTypeBiz biz = bean(IBaseCertTypeBiz.class);

	/**
	 * Saves a non-initial type directly, bypassing edit and its numbering, so the test chooses the
	 * code.
	 */
	private BaseCertType save(int code, String name, String modules, int state) {
		BaseCertType type = new BaseCertType();
		type.setCertCode(code);
		type.setCertName(name);
		type.setModuleCode(modules);
		type.setState((short) state);
		type.setIsInitCode(false);
		biz.save(type);
		return type;
	}

	/**
	 * A type with only a name set, as a form would submit it to edit.
	 */
	private BaseCertType named(String name) {
		BaseCertType type = new BaseCertType();
		type.setCertName(name);
		return type;
	}

	/**
	 * Reduces types to ids so lists can be compared with contains and equals.
	 */
	private static List<Integer> ids(List<BaseCertType> types) {
		List<Integer> ids = new ArrayList<Integer>();
		for (BaseCertType type : types) {
			ids.add(type.getId());
		}
		return ids;
	}

	@Test
	public void initSeedsTypesOnceAndAddModulePrependsCodes() {
		// English install with pers installed: four enabled initial types for pers
		Map<Integer, String> seeded = new TreeMap<Integer, String>();
		// A TreeMap sorts by code, so the expected text does not depend on query order.
		for (BaseCertType type : biz.getInitCertType()) {
			seeded.put(type.getCertCode(), type.getCertName() + "/" + type.getModuleCode() + "/" + type.getState());
		}
		assertEquals("{1002=Permit/pers/1, 1003=Driving Licence/pers/1, 1008=ID Card/pers/1, 1009=Other/pers/1}",
				seeded.toString());
		// Running the init again yields no rows while the seeded types exist.
		assertTrue(new BaseCertTypeInit().getInitDBData().isEmpty());
		// Drives the add-module init for this check; it is cleared in finally so other tests see
		// no added modules.
		System.setProperty("system.addModule", "vis,hotel");
		try {
			// The init returns null rather than rows, and the loop below finds the stored types
			// already updated.
			assertNull(new BaseAddModuleCertTypeInit().getInitDBData());
		} finally {
			System.clearProperty("system.addModule");
		}
		for (BaseCertType type : biz.getInitCertType()) {
			// Added modules go in front of the existing code, joined by commas without spaces.
			assertEquals("vis,hotel,pers", type.getModuleCode());
			type.setModuleCode("pers");
			// Puts pers back so later tests start from the seeded state.
			biz.merge(type);
		}
	}

	@Test
	public void newTypesGetTheNextCodePast999AndPast2000() {
		// Code 1 is expected because no type below 1000 exists yet; the new type is enabled, not
		// initial and tied to the given module.
		biz.edit(named("Numbered A"), new String[] { "pers" });
		BaseCertType a = biz.findUniqueBy("certName", "Numbered A");
		assertEquals(1, a.getCertCode().intValue());
		assertEquals(1, a.getState().intValue());
		assertFalse(a.getIsInitCode());
		assertEquals("pers", a.getModuleCode());
		// 999 is the last low code: the next one is 2001
		save(999, "Numbered 999", "pers", 1);
		biz.edit(named("Numbered B"), new String[] { "pers" });
		assertEquals(2001, biz.findUniqueBy("certName", "Numbered B").getCertCode().intValue());
		// After 2001 numbering simply continues with 2002.
		biz.edit(named("Numbered C"), new String[] { "pers" });
		assertEquals(2002, biz.findUniqueBy("certName", "Numbered C").getCertCode().intValue());
	}

	@Test
	public void editRenamesAnExistingType() {
		// 1101 lies in the band that numbering skips, so edit must keep the code rather than
		// renumber the type.
		BaseCertType type = save(1101, "Old name", "pers", 1);
		BaseCertType edited = named("New name");
		edited.setId(type.getId());
		// Module codes are joined with a comma and a space here, unlike the add-module init's
		// plain commas.
		biz.edit(edited, new String[] { "pers", "vis" });
		BaseCertType after = biz.get(type.getId());
		assertEquals("New name", after.getCertName());
		assertEquals("pers, vis", after.getModuleCode());
		assertEquals(1101, after.getCertCode().intValue());
	}

	@Test
	public void moduleCheckboxesOfInstalledModules() {
		// installed: base and pers; only pers is offered, ticked and fixed
		assertEquals("<table><tr><td width='15%' style='padding-left:0px;color:#999'><input type='checkbox' id='pers' "
				+ "name='optBox' value='pers' checked='checked' onclick='return false' />Personnel</td ></tr></table>",
				biz.getModuleStrBuf(null).toString());
		// With a type whose only module is vis, no box is ticked at all.
		BaseCertType visOnly = named("x");
		visOnly.setModuleCode("vis");
		assertFalse(biz.getModuleStrBuf(visOnly).toString().contains("checked"));
	}

	@Test
	public void disableAndEnable() {
		BaseCertType a = save(1201, "State A", "pers", 1);
		BaseCertType b = save(1202, "State B", "pers", 1);
		// Ids go in as one comma-separated string. State 0 is disabled and 1 enabled, so the sums
		// check both rows at once: 0+0 and then 1+1.
		biz.disableCertType(a.getId() + "," + b.getId());
		assertEquals(0, biz.get(a.getId()).getState() + biz.get(b.getId()).getState());
		biz.enable(a.getId() + "," + b.getId());
		assertEquals(2, biz.get(a.getId()).getState() + biz.get(b.getId()).getState());
	}

	@Test
	public void loadCertTypeGivesEnabledTypesOfTheModule() {
		// The three rows cover a matching module, a disabled state and another module.
		BaseCertType vis = save(1301, "Load vis", "vis", 1);
		BaseCertType off = save(1302, "Load off", "vis", 0);
		BaseCertType pers = save(1303, "Load pers", "pers", 1);
		List<Integer> visIds = ids(biz.loadCertType("vis"));
		assertTrue(visIds.contains(vis.getId()));
		assertFalse(visIds.contains(off.getId()) || visIds.contains(pers.getId()));
		// pers gets every enabled type
		List<Integer> persIds = ids(biz.loadCertType("pers"));
		// pers also sees the vis type, but still not the disabled one.
		assertTrue(persIds.containsAll(Arrays.asList(vis.getId(), pers.getId())));
		assertFalse(persIds.contains(off.getId()));
	}

	@Test
	public void getCertTypeAbledByIdKeepsEnabledTypes() {
		BaseCertType on = save(1401, "Abled on", "pers", 1);
		BaseCertType off = save(1402, "Abled off", "pers", 0);
		// Of the two ids only the enabled one comes back. A null list stands for all types, still
		// limited to enabled ones.
		assertEquals(Arrays.asList(on.getId()), ids(biz.getCertTypeAbledById(Arrays.asList(on.getId(), off.getId()))));
		List<Integer> all = ids(biz.getCertTypeAbledById(null));
		assertTrue(all.contains(on.getId()));
		assertFalse(all.contains(off.getId()));
	}

	// another module's implementation beside base's
	@SameSuperClassAnnotation
	public static class OtherCertTypeInnerInvoke extends BaseCertTypeInnerInvokeAbstract {
		/**
		 * Answers with text naming the code, so its entry stands out in the combined list.
		 */
		public Object checkCertTypeUsed(Integer code) {
			return "other " + code;
		}
	}

	@Test
	public void everyImplementationOfTheParentIsAsked() {
		// the proxies are made with the webapp's class loader, as in the webapp's own threads
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		try {
			SameSuperClassPostProcessor processor = new SameSuperClassPostProcessor();
			// The proxy returned for base also reaches the implementation registered after it, and
			// the answers come back as one list in registration order.
			BaseCertTypeInnerInvokeAbstract base = (BaseCertTypeInnerInvokeAbstract) processor.postProcessAfterInitialization(new BaseCertTypeInnerInvoke(), "base");
			processor.postProcessAfterInitialization(new OtherCertTypeInnerInvoke(), "other");
			// base answers {base=true} for code 1 and the other implementation answers other 1.
			assertEquals("[{base=true}, other 1]", base.checkCertTypeUsed(1).toString());
		} finally {
			Thread.currentThread().setContextClassLoader(loader);
		}
	}

	@Test
	public void usedTypesAreSplitFromUnusedOnes() throws Exception {
		// the aggregation returns every module's answer: here only base's, which marks the module "base" used
		assertEquals("[{base=true}]", bean(BaseCertTypeInnerInvokeAbstract.class).checkCertTypeUsed(1).toString());
		// The code base, pers includes base, which base's answer marks used; the pers-only type
		// counts as unused.
		BaseCertType used = save(1501, "Used type", "base, pers", 1);
		BaseCertType unused = save(1502, "Unused type", "pers", 1);
		// Used types are listed by name with a trailing comma, and the unused ids are listed
		// separately.
		JSONObject split = biz.isCertTypeUsed(used.getId() + "," + unused.getId());
		assertEquals("Used type,", split.getString("module"));
		assertEquals(String.valueOf(unused.getId()), split.getString("ids"));
		// in one module: asks the modules about the code, whatever the type's own modules
		assertTrue(biz.checkModuleUsed(unused.getId(), "base"));
		// No answer marks pers used, so even the used type gives false there.
		assertFalse(biz.checkModuleUsed(used.getId(), "pers"));
		// An unknown id gives false.
		assertFalse(biz.checkModuleUsed(-1, "base"));
	}

	@Test
	public void certTypeUtilAnswers() {
		BaseCertType type = save(1601, "Util type", "base, pers", 1);
		// Finds the initial ID card type by its constant code to get its row id.
		int idCard = biz.findUniqueBy("certCode", BaseTempConstUtil.CERT_INIT_ID).getId();
		// initial types cannot be operated on
		assertFalse(BaseCertTypeUtil.filterOperateByCertCode(idCard, null));
		// A type saved directly is not initial, so it may be operated on.
		assertTrue(BaseCertTypeUtil.filterOperateByCertCode(type.getId(), null));
		// Module codes map to display names; a code of no installed module yields empty text.
		assertEquals("Base,Personnel", BaseCertTypeUtil.getModuleName(type.getId(), null));
		assertEquals("", BaseCertTypeUtil.getModuleName(save(1602, "Other module type", "other", 1).getId(), null));
		// the licence grants no OCR and no ID reader
		assertEquals("-", BaseCertTypeUtil.getCountryName(BaseTempConstUtil.CERT_INIT_ID, null));
		assertTrue(BaseCertTypeUtil.getOcrState(BaseTempConstUtil.CERT_INIT_ID, null).contains("icon-no.gif"));
		assertTrue(BaseCertTypeUtil.getIdReaderState(BaseTempConstUtil.CERT_INIT_ID, null).contains("icon-no.gif"));
		// The map ties the initial ID, driving and permit codes to the keys id, driving and
		// passport; any other code, or a null map, gives 0.
		Map<String, Object> typeMap = new HashMap<String, Object>();
		typeMap.put("id", 1);
		typeMap.put("driving", 2);
		typeMap.put("passport", 3);
		assertEquals("1", BaseCertTypeUtil.getCertType(BaseTempConstUtil.CERT_INIT_ID, typeMap));
		assertEquals("2", BaseCertTypeUtil.getCertType(BaseTempConstUtil.CERT_INIT_DRIVE, typeMap));
		assertEquals("3", BaseCertTypeUtil.getCertType(BaseTempConstUtil.CERT_INIT_PERMIT, typeMap));
		assertEquals("0", BaseCertTypeUtil.getCertType(BaseTempConstUtil.CERT_INIT_OTHER, typeMap));
		assertEquals("0", BaseCertTypeUtil.getCertType(BaseTempConstUtil.CERT_INIT_ID, null));
		// Splits comma-separated text into Integers; null gives null.
		assertArrayEquals(new Integer[] { 3, 4 }, BaseCertTypeUtil.getIntegerArray("3,4"));
		assertNull(BaseCertTypeUtil.getIntegerArray(null));
	}
}
