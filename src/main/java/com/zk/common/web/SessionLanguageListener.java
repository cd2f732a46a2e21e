/*
 * Gives every new HTTP session its language attribute at creation; PageUtil reads it when
 * translating that session's responses.
 */
package com.zk.common.web;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import com.zk.common.util.EnvironmentUtil;

/**
 * 每个会话的 currentLanguage 为安装语言
 */
public class SessionLanguageListener implements HttpSessionListener {

	public void sessionCreated(HttpSessionEvent event) {
		event.getSession().setAttribute("currentLanguage", EnvironmentUtil.getInstallLanguage());
	}

	public void sessionDestroyed(HttpSessionEvent event) {
	}
}
