/*
 * Plain holder for one post-login tip, filled through its setters from an XML tip element. It has
 * no logic of its own, so ordering, the permission test and the bean call all belong to whatever
 * reads it. The order number is kept as text and compares as a string unless it is parsed.
 */
package com.zk.base.aop.intercept;

/**
 * 登录后的系统提示, 属性取自 conf/loginSystemTips-*.xml 中 tip 的同名子元素
 */
public class SystemTip {
	// 排序号
	private String orderNumber;
	// 查看该提示所需的权限
	private String shiro;
	// 检查用的 Spring bean 名与无参方法(返回 boolean, false 时提示)
	private String beanObject;
	private String beanMethod;
	// 提示文本(可含 ${i18n key}) 与处理该提示的页面
	private String content;
	private String url;

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getShiro() {
		return shiro;
	}

	public void setShiro(String shiro) {
		this.shiro = shiro;
	}

	public String getBeanObject() {
		return beanObject;
	}

	public void setBeanObject(String beanObject) {
		this.beanObject = beanObject;
	}

	public String getBeanMethod() {
		return beanMethod;
	}

	public void setBeanMethod(String beanMethod) {
		this.beanMethod = beanMethod;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
