/*
 * Smoke tests of a freshly started server: the new database is seeded with a superuser admin, one
 * root area and four initial cert types, and each entry point answers: a Struts action, the app
 * API, the REST API and the websocket.
 */
package com.zk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.WebSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.zk.auth.biz.IAuthUserBiz;
import com.zk.base.biz.IBaseAreaBiz;
import com.zk.base.biz.IBaseCertTypeBiz;
import com.zk.test.WebTest;

/**
 * Start-up: seeds on the new database, and each entry point (Struts, app API, REST, websocket) answers.
 */
public class StartIT extends WebTest {

	@Test
	public void startupSeedsTheNewDatabase() {
		assertTrue(bean(IAuthUserBiz.class).findUniqueBy("username", "admin").getIsSuperuser());
		assertEquals(1, bean(IBaseAreaBiz.class).findRootAreaId().size());
		assertEquals(4, bean(IBaseCertTypeBiz.class).getInitCertType().size());
	}

	@Test
	public void strutsActionAnswers() throws Exception {
		// The JSON answer escapes the slash, so the path appears as conf\/system.xml.
		assertTrue(get("basePageCacheAction!getXmlMap.action").contains("conf\\/system.xml"));
	}

	@Test
	public void appApiAnswers() throws Exception {
		assertEquals("{\"ret\":\"OK\"}", postJson("app/v1/testConnect", "{}"));
	}

	@Test
	public void restApiAnswers() throws Exception {
		// A form post with an unknown field to a JSON endpoint gets ret "400".
		assertTrue(post("api/baseRegister/checkRegister", "x", "y").contains("\"ret\":\"400\""));
	}

	@Test
	public void websocketAnswersFirstLink() throws Exception {
		CompletableFuture<String> message = new CompletableFuture<String>();
		// The ws URL comes from BASE with "http" replaced; the default onOpen requests one
		// message, enough for the single reply awaited, and onText completes the future.
		WebSocket socket = client.newWebSocketBuilder().buildAsync(URI.create(BASE.replace("http", "ws") + "webSocketMsg"),
				new WebSocket.Listener() {
					public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
						message.complete(data.toString());
						return null;
					}
				}).get(10, TimeUnit.SECONDS);
		// "firstlink" is the message this test sends; the reply must hold noEventTodayTip.
		socket.sendText("firstlink", true);
		assertTrue(message.get(10, TimeUnit.SECONDS).contains("noEventTodayTip"));
		socket.sendClose(WebSocket.NORMAL_CLOSURE, "");
	}
}
