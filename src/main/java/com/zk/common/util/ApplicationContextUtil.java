/*
 * Keeps the Spring application context and the servlet context in static fields, so code that is
 * not a Spring bean can look up beans and the web application. Spring fills both fields through
 * the Aware callbacks. Until setApplicationContext has run, getContext returns null and getBean
 * throws NullPointerException.
 */
package com.zk.common.util;

import javax.servlet.ServletContext;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;
import org.springframework.web.context.ServletContextAware;

// Set at start-up; a BeanFactoryPostProcessor so it is ready before the ordinary beans are made.
@Component
public class ApplicationContextUtil implements ApplicationContextAware, ServletContextAware, BeanFactoryPostProcessor {

	private static ApplicationContext context;
	private static ServletContext application;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		context = applicationContext;
	}

	@Override
	public void setServletContext(ServletContext servletContext) {
		application = servletContext;
	}

	/**
	 * Leaves the bean factory unchanged.
	 */
	@Override
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
	}

	public static ApplicationContext getContext() {
		return context;
	}

	public static ServletContext getApplication() {
		return application;
	}

	/**
	 * Spring throws if no bean, or more than one bean, has this type.
	 */
	public static <T> T getBean(Class<T> clazz) {
		return context.getBean(clazz);
	}

	public static Object getBean(String name) {
		return context.getBean(name);
	}

	// message text of the install language
	public static String getValue(String key) {
		// An unknown key comes back as the key text itself, through PageUtil.getMessage.
		return PageUtil.getMessage(EnvironmentUtil.getInstallLanguage(), key);
	}
}
