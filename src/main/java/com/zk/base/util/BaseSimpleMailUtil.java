/*
 * Sends plain-text or HTML mail through JavaMail, using the settings and addresses carried by a
 * MailSenderBean. Both send methods build a Session from the bean's properties, adding a
 * MailAuthenticator when the bean asks for authentication. They then assemble a MimeMessage and
 * hand it to Transport.send. The text method sends from the bean's from-address to one recipient.
 * The HTML method sends from the user name, accepts a comma-separated recipient list and adds one
 * part per attachment file. Both return true on success and pass messaging and encoding failures
 * to the caller, and both are reached through a lazily created shared instance.
 */
package com.zk.base.util;

import com.zk.common.bean.MailSenderBean;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.apache.log4j.Logger;

/**
 * 简单邮件发送器
 * 
 */
public class BaseSimpleMailUtil {
	private static Logger logger = Logger.getLogger(BaseSimpleMailUtil.class);
	/**
	 * Created on the first getInstance call; the private constructor stops other code from making
	 * more instances.
	 */
	static BaseSimpleMailUtil simpleMailUtil = null;

	public static BaseSimpleMailUtil getInstance() {
		if (simpleMailUtil == null) {
			simpleMailUtil = new BaseSimpleMailUtil();
		}
		return simpleMailUtil;
	}

	private BaseSimpleMailUtil() {
	}

	/**
	 * 发送文本邮件
	 * 
	 * @param simpleMailBean简单邮件信息
	 * @param mailShowName邮箱显示的名称
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws MessagingException
	 */
	public boolean sendTextMail(MailSenderBean simpleMailBean,
			String mailShowName) throws UnsupportedEncodingException,
			MessagingException {
		// 判断是否需要身份认证
		MailAuthenticator authenticator = null;
		Properties pro = simpleMailBean.getProperties();
		if (simpleMailBean.isValidate()) {
			// 如果需要身份认证，则创建一个密码验证器
			authenticator = new MailAuthenticator(simpleMailBean.getUserName(),
					simpleMailBean.getPassword());
		}
		// 根据邮件会话属性和密码验证器构造一个发送邮件的session
		Session sendMailSession = Session.getInstance(pro, authenticator);
		try {
			// 根据session创建一个邮件消息
			Message mailMessage = new MimeMessage(sendMailSession);
			// 创建邮件发送者地址
			Address from = null;
			// The display name is MIME-encoded so that non-ASCII names can appear in the From
			// header.
			String nick = MimeUtility.encodeText(mailShowName);
			from = new InternetAddress(simpleMailBean.getFromAddress(), nick);
			// 设置邮件消息的发送者
			mailMessage.setFrom(from);
			// 创建邮件的接收者地址，并设置到邮件消息中
			Address to = new InternetAddress(simpleMailBean.getToAddress());
			// A single address is parsed here, so a comma-separated list is not split as it is in
			// sendHtmlMail.
			mailMessage.setRecipient(Message.RecipientType.TO, to);
			// 设置邮件消息的主题
			mailMessage.setSubject(simpleMailBean.getSubject());
			// 设置邮件消息发送的时间
			mailMessage.setSentDate(new Date());
			// 设置邮件消息的主要内容
			String mailContent = simpleMailBean.getContent();
			// setText sends the content as text/plain.
			mailMessage.setText(mailContent);
			// 发送邮件
			Transport.send(mailMessage);
			// True is returned only after Transport.send returns. Any MessagingException is logged
			// and rethrown, so this method never returns false.
			return true;
		} catch (MessagingException ex) {
			logger.error("", ex);
			throw ex;
		}
	}

	/**
	 * 发送HTML邮件
	 * 
	 * @param simpleMailBean简单邮件信息
	 * @return
	 * @throws Exception
	 */
	public boolean sendHtmlMail(MailSenderBean simpleMailBean,
			String mailShowName) throws Exception {
		// 判断是否需要身份认证
		MailAuthenticator authenticator = null;
		Properties pro = simpleMailBean.getProperties();
		// 如果需要身份认证，则创建一个密码验证器
		if (simpleMailBean.isValidate()) {
			authenticator = new MailAuthenticator(simpleMailBean.getUserName(),
					simpleMailBean.getPassword());
		}
		// 根据邮件会话属性和密码验证器构造一个发送邮件的session
		Session sendMailSession = Session.getInstance(pro, authenticator);
		// Unlike sendTextMail, the sender address below is the account user name, not the bean's
		// from-address.
		try {
			// 根据session创建一个邮件消息
			Message mailMessage = new MimeMessage(sendMailSession);
			// 创建邮件发送者地址
			Address from = new InternetAddress(simpleMailBean.getUserName(),
					MimeUtility.encodeText(mailShowName));
			// 设置邮件消息的发送者
			mailMessage.setFrom(from);
			// 创建邮件的接收者地址，并设置到邮件消息中
			// Message.RecipientType.TO属性表示接收者的类型为TO
			mailMessage.setRecipients(Message.RecipientType.TO,
					InternetAddress.parse(simpleMailBean.getToAddress()));
			// 设置邮件消息的主题
			mailMessage.setSubject(simpleMailBean.getSubject());
			// 设置邮件消息发送的时间
			mailMessage.setSentDate(new Date());
			// MiniMultipart类是一个容器类，包含MibBodyPart类型的对象
			Multipart mainPart = new MimeMultipart();
			// 创建一个包含HTML内容的MimeBodyPart
			BodyPart html = new MimeBodyPart();
			// 设置HTML内容
			html.setContent(simpleMailBean.getContent(),
					"text/html; charset=utf-8");
			// The HTML part is added first, so attachments follow it in the multipart body.
			mainPart.addBodyPart(html);
			// 添加附件
			if (simpleMailBean.getAttachFileNames() != null
					&& simpleMailBean.getAttachFileNames().size() > 0) {
				// Attachments are added only for a non-null, non-empty list of file names.
				BodyPart attachmentBodyPart = null;
				DataSource source = null;
				// Each name is a file path read through FileDataSource. The attachment name shown
				// is its last path segment, encoded with the SAAJ MimeUtility.
				for (String fileName : simpleMailBean.getAttachFileNames()) {
					attachmentBodyPart = new MimeBodyPart();
					source = new FileDataSource(fileName);
					attachmentBodyPart.setDataHandler(new DataHandler(source));
					attachmentBodyPart.setFileName(com.sun.xml.messaging.saaj.packaging.mime.internet.MimeUtility.encodeWord(source.getName()));
					mainPart.addBodyPart(attachmentBodyPart);
				}
			}
			// 将MiniMultipart对象设置为邮件内容
			mailMessage.setContent(mainPart);
			// 发送邮件
			Transport.send(mailMessage);
			return true;
		} catch (MessagingException ex) {
			// Both failure types are rethrown unchanged; unlike sendTextMail, nothing is logged
			// here.
			throw ex;
		} catch (UnsupportedEncodingException ex) {
			throw ex;
		}
	}

	/**
	 * 简单的邮件认证器，用户账号和密码验证类
	 */
	class MailAuthenticator extends Authenticator {
		String userName = null;
		String password = null;

		/**
		 * The no-argument form leaves both credentials null.
		 */
		public MailAuthenticator() {
		}

		public MailAuthenticator(String username, String password) {
			this.userName = username;
			this.password = password;
		}

		/**
		 * JavaMail calls this when the session needs credentials; it returns the pair given to the
		 * constructor.
		 */
		protected PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(userName, password);
		}
	}
}
