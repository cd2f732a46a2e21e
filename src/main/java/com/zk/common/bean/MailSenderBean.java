/*
 * Holder for one outgoing mail: SMTP server, authentication switch and credentials, sender,
 * recipients, subject, body and attachment paths. getProperties turns the server part into
 * javax.mail session properties; the other members are plain accessors.
 */
package com.zk.common.bean;

import java.util.List;
import java.util.Properties;

/**
 * 邮件发送信息: SMTP 服务器, 发件人/收件人, 主题, 内容, 附件
 */
public class MailSenderBean {
	private String mailServerHost;
	/**
	 * Kept as text because it goes into Properties as is; 25 is the standard SMTP port.
	 */
	private String mailServerPort = "25";
	// 是否需要身份认证
	private boolean validate;
	private String userName;
	private String password;
	private String fromAddress;
	// 收件人, 多个以逗号分隔
	private String toAddress;
	private String subject;
	private String content;
	// 附件的文件路径
	private List<String> attachFileNames;

	// javax.mail 会话属性
	public Properties getProperties() {
		// A new Properties on each call, so later setter calls do not change properties already
		// handed out.
		Properties p = new Properties();
		// Properties is a Hashtable, so a null host throws NullPointerException here; set the host
		// first.
		p.put("mail.smtp.host", mailServerHost);
		p.put("mail.smtp.port", mailServerPort);
		// javax.mail reads mail.smtp.auth as the text true or false, so the flag is written as
		// that string.
		p.put("mail.smtp.auth", validate ? "true" : "false");
		return p;
	}

	public String getMailServerHost() {
		return mailServerHost;
	}

	public void setMailServerHost(String mailServerHost) {
		this.mailServerHost = mailServerHost;
	}

	public String getMailServerPort() {
		return mailServerPort;
	}

	public void setMailServerPort(String mailServerPort) {
		this.mailServerPort = mailServerPort;
	}

	public boolean isValidate() {
		return validate;
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getAttachFileNames() {
		return attachFileNames;
	}

	public void setAttachFileNames(List<String> attachFileNames) {
		this.attachFileNames = attachFileNames;
	}
}
