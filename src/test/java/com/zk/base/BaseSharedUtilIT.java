/*
 * Tests the shared utilities by calling them directly. The mail test runs a GreenMail SMTP server
 * on a free local port and checks what arrives. Servlet request, response and session are faked
 * with dynamic proxies that share this instance's session map and writer, so the progress and
 * print tests can read what the utilities stored and wrote. The other tests check ORM name
 * mapping, reflection helpers, client checks under the refusing licence, and prompt JSON.
 */
package com.zk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.IOUtils;
import org.apache.struts2.ServletActionContext;
import org.codehaus.jettison.json.JSONObject;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.opensymphony.xwork2.ActionContext;
import com.zk.base.entity.BaseArea;
import com.zk.base.entity.BaseCertType;
import com.zk.base.entity.BaseMap;
import com.zk.base.innerinvoke.BaseCertTypeInnerInvoke;
import com.zk.base.innerinvoke.BaseCertTypeInnerInvokeAbstract;
import com.zk.base.init.db.BaseCertTypeInit;
import com.zk.base.util.BaseClassUtil;
import com.zk.base.util.BaseORMUtil;
import com.zk.base.util.BasePrintUtil;
import com.zk.base.util.BaseProcessUtil;
import com.zk.base.util.BasePromptUtil;
import com.zk.base.util.BaseRegisterClientUtil;
import com.zk.base.util.BaseSimpleMailUtil;
import com.zk.common.aop.annotation.SameSuperClassAnnotation;
import com.zk.common.bean.InitDBDataRunnable;
import com.zk.common.bean.MailSenderBean;
import com.zk.common.util.MD5;
import com.zk.test.WebTest;

/**
 * The shared utilities: mail, progress, ORM names, class helpers, client checks, prompts and printing.
 */
public class BaseSharedUtilIT extends WebTest {

	/**
	 * Backs the fake session; each test instance gets its own.
	 */
	private final Map<String, Object> session = new HashMap<String, Object>();
	/**
	 * Collects everything written through a fake response.
	 */
	private final StringWriter out = new StringWriter();

	// a request with clientId=7 and a session kept in a map, and a response writing into out
	private <T> T fake(Class<T> type) {
		// One handler serves every faked interface: any getParameter call answers "7", getSession
		// returns another fake over the same map, getWriter wraps out, and any method not listed
		// returns null.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getParameter": return "7";
			case "getSession": return fake(HttpSession.class);
			case "getAttribute": return session.get(args[0]);
			case "setAttribute": return session.put((String) args[0], args[1]);
			case "getWriter": return new PrintWriter(out);
			default: return null;
			}
		}));
	}

	private MailSenderBean mail(int port, String subject, String content) {
		MailSenderBean bean = new MailSenderBean();
		bean.setMailServerHost("127.0.0.1");
		bean.setMailServerPort(String.valueOf(port));
		bean.setUserName("sender@zk.test");
		bean.setFromAddress("sender@zk.test");
		bean.setToAddress("admin@zk.test");
		bean.setSubject(subject);
		bean.setContent(content);
		return bean;
	}

	@Test
	public void mailIsDeliveredToTheSmtpServer() throws Exception {
		int port;
		// Binding port 0 lets the system pick a free port; the socket is closed so GreenMail can
		// listen there.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			assertTrue(BaseSimpleMailUtil.getInstance().sendTextMail(mail(port, "Text mail", "plain body"), "ZK"));
			File file = File.createTempFile("report", ".txt");
			Files.write(file.toPath(), "attached".getBytes(StandardCharsets.UTF_8));
			MailSenderBean html = mail(port, "Html mail", "<b>html body</b>");
			// The attachment is given by file path.
			html.setAttachFileNames(Collections.singletonList(file.getPath()));
			assertTrue(BaseSimpleMailUtil.getInstance().sendHtmlMail(html, "ZK"));
			// Messages arrive in send order, so index 0 is the text mail and 1 the HTML one.
			MimeMessage[] received = smtp.getReceivedMessages();
			assertEquals(2, received.length);
			assertEquals("Text mail", received[0].getSubject());
			assertEquals("plain body", GreenMailUtil.getBody(received[0]));
			assertEquals("admin@zk.test", received[0].getAllRecipients()[0].toString());
			assertEquals("Html mail", received[1].getSubject());
			// The HTML mail is multipart: part 0 is the body, part 1 the attachment under the temp
			// file's name.
			MimeMultipart parts = (MimeMultipart) received[1].getContent();
			assertEquals("<b>html body</b>", parts.getBodyPart(0).getContent());
			assertEquals(file.getName(), parts.getBodyPart(1).getFileName());
			assertEquals("attached", parts.getBodyPart(1).getContent());
			file.delete();
		} finally {
			// Stopped in finally so the server is shut down even when an assertion fails.
			smtp.stop();
		}
	}

	@Test
	public void processIsKeptInTheSessionAndWrittenAsJson() throws Exception {
		// ServletActionContext keeps the request and response in a thread-bound ActionContext, so
		// one must exist first; it is reset to null afterwards so later tests on this thread do
		// not see it.
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		try {
			ServletActionContext.setRequest(fake(HttpServletRequest.class));
			ServletActionContext.setResponse(fake(HttpServletResponse.class));
			BaseProcessUtil process = new BaseProcessUtil();
			process.beginProcess("start<br/>");
			process.setProcess(process.new ProcessBean(50, 0, "half<br/>"));
			// The progress sits in the session under "processRate_" plus the request's clientId,
			// which the fake answers as 7.
			assertEquals(50, ((BaseProcessUtil.ProcessBean) session.get("processRate_7")).getCurrentProgress());
			process.finishProcess("done");
			// getProcess writes the stored progress as JSON into out, which is parsed below.
			process.getProcess();
		} finally {
			ActionContext.setContext(null);
		}
		JSONObject json = new JSONObject(out.toString());
		assertEquals(100, json.getInt("currentProgress"));
		assertEquals(100, json.getInt("totalProgress"));
		// The content accumulates across calls: "start<br/>" + "half<br/>" + "done".
		assertEquals("start<br/>half<br/>done", json.getString("progressContent"));
	}

	@Test
	public void ormUtilReadsTheMapping() {
		assertEquals("base_cert_type", BaseORMUtil.getTableName(BaseCertType.class));
		assertEquals("id", BaseORMUtil.getPkColumnName(BaseCertType.class));
		assertEquals("cert_code", BaseORMUtil.getColumnName(BaseCertType.class, "certCode"));
		// Entity and property names become table and column names, while the alias, operators and
		// literals stay as written.
		assertEquals("from base_cert_type e where e.cert_name='x'", BaseORMUtil.hqlCastSql("from BaseCertType e where e.certName='x'"));
		assertEquals("from base_cert_type e where e.cert_code>=5 and e.state!=1",
				BaseORMUtil.hqlCastSql("from BaseCertType e where e.certCode>=5 and e.state!=1"));
	}

	@Test
	public void classUtilBindsValuesAndFindsTypes() throws Exception {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("name", "Bound");
		values.put("parentArea.id", "5");
		// The nested key "parentArea.id" creates the parent area and sets its id, converting "5"
		// to a number.
		BaseArea area = (BaseArea) BaseClassUtil.objectToBean(new BaseArea(), values, null);
		assertEquals("Bound", area.getName());
		assertEquals(5, area.getParentArea().getId().intValue());
		values.put("width", "12.5");
		// The same map with "width" added binds the string "12.5" as a Double on a map bean.
		assertEquals(Double.valueOf(12.5), ((BaseMap) BaseClassUtil.objectToBean(new BaseMap(), values, null)).getWidth());
		// property names holding "set" or "get"
		assertEquals("setRawOffset", BaseClassUtil.getClassSetMethod(SimpleTimeZone.class, "rawOffset", int.class).getName());
		assertEquals("getTarget", BaseClassUtil.getClassGetMethod(java.beans.Statement.class, "target").getName());
		// Each id string becomes a new bean of the sample's class with that id.
		List<?> beans = BaseClassUtil.objIdsToBeanList(new BaseCertType(), new String[] { "3" });
		assertEquals(3, ((BaseCertType) beans.get(0)).getId().intValue());
		assertEquals(12, BaseClassUtil.convertValueByClass("12", "java.lang.Integer"));
		assertEquals(Timestamp.valueOf("2026-01-02 10:00:00"), BaseClassUtil.convertValueByClass("2026-01-02 10:00:00", "java.sql.Timestamp"));
		// "x" cannot be converted to int, and null is returned instead of an exception.
		assertNull(BaseClassUtil.convertValueByClass("x", "int"));
		assertTrue(BaseClassUtil.getTypesAnnotatedWith(SameSuperClassAnnotation.class).contains(BaseCertTypeInnerInvoke.class));
		assertTrue(BaseClassUtil.getSubTypesOfClass(BaseCertTypeInnerInvokeAbstract.class, "com.zk.base").contains(BaseCertTypeInnerInvoke.class));
		assertTrue(BaseClassUtil.getAllClassByInterface(InitDBDataRunnable.class).contains(BaseCertTypeInit.class));
		try (InputStream in = BaseCertType.class.getClassLoader().getResourceAsStream("com/zk/base/entity/BaseCertType.class")) {
			// The class sign is the MD5 of the raw .class bytes as loaded from the classpath.
			assertEquals(MD5.getMD5String(IOUtils.toByteArray(in)), BaseClassUtil.getClassSign(BaseCertType.class));
		}
	}

	@Test
	public void registerClientChecksFollowTheRefusingLicence() {
		assertNull(BaseRegisterClientUtil.getCountry("1"));
		// With null arguments each show check answers false under the refusing licence.
		BaseRegisterClientUtil util = new BaseRegisterClientUtil();
		assertFalse(util.isShowCardPrint(null));
		assertFalse(util.isShowLCDRTMonitor(null));
		// English install: details only with an API licence
		assertFalse(util.isShowClientDetails(null));
	}

	@Test
	public void promptAndPrint() throws Exception {
		// The message key in ${...} is translated into the node text, wrapped in a warning span,
		// with the node id "_".
		JSONObject node = BasePromptUtil.getTreeNoDataJson("${base_map_addMap}").getJSONObject(0);
		assertEquals("_", node.getString("id"));
		assertEquals("<span class='warningColor'>Please add a map</span>", node.getString("text"));
		// The text goes through the fake response's writer, so it lands in out.
		BasePrintUtil.writeToClient(fake(HttpServletResponse.class), "printed");
		assertEquals("printed", out.toString());
	}
}
