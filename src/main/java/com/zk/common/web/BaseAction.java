/*
 * Struts2 base action that receives the servlet request and response through the aware interfaces
 * and writes results straight to the response. writerRetData builds a ret, msg and optional data
 * JSON object. printWriter turns any value into text, replaces ${key} placeholders in the
 * session's language and prints it. retStr and msgStr default to ok and empty text, which is what
 * CrudAction.edit reports.
 */
package com.zk.common.web;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

import com.opensymphony.xwork2.ActionSupport;
import com.zk.common.util.PageUtil;

/**
 * Action基类: 请求、响应与返回结果的输出
 */
public class BaseAction extends ActionSupport implements ServletRequestAware, ServletResponseAware {

	private static final long serialVersionUID = 1L;

	protected Logger logger = Logger.getLogger(getClass());

	protected HttpServletRequest request;

	protected HttpServletResponse response;

	protected String retStr = "ok";

	protected String msgStr = "";

	protected JSONObject retJson = new JSONObject();

	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}

	public void setServletResponse(HttpServletResponse response) {
		this.response = response;
	}

	// 输出国际化后的文本; JSON对象以application/json输出, 浏览器不把其中的文本当作页面
	public void printWriter(Object obj) {
		response.setContentType((obj instanceof JSONObject ? "application/json" : "text/html") + ";charset=UTF-8");
		try {
			PrintWriter out = response.getWriter();
			// Placeholders are replaced after the value becomes text, so a ${key} inside a JSON
			// string value is translated too.
			out.print(PageUtil.i18n(request, String.valueOf(obj)));
			out.flush();
		} catch (IOException e) {
			logger.error("exception", e);
		}
	}

	public void writerRetResult(String ret, String msg) {
		writerRetData(ret, msg, null);
	}

	public void writerRetResult(boolean ret) {
		// Prints true or false as text/html, not as JSON.
		printWriter(ret);
	}

	public void writerRetData(String ret, String msg, Object data) {
		JSONObject json = new JSONObject();
		try {
			json.put("ret", ret);
			json.put("msg", msg);
			// A null data leaves the key out of the object.
			if (data != null) {
				json.put("data", data);
			}
		} catch (JSONException e) {
			logger.error("exception", e);
		}
		printWriter(json);
	}
}
