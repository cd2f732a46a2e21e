/*
 * Request body sent by the app, which Jackson binds from JSON through the setters. Unknown
 * properties are skipped rather than failing the request, so clients may send extra fields. Every
 * field is optional text and may stay null.
 */
package com.zk.base.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * APP 请求体(JSON)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthAppMessage {
	private String username;
	private String password;
	// APP 的注册码
	private String regCode;
	// 模块code, 为空时取所有模块的菜单
	private String code;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRegCode() {
		return regCode;
	}

	public void setRegCode(String regCode) {
		this.regCode = regCode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
