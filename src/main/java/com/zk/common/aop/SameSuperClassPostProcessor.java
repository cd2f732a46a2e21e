/*
 * BeanPostProcessor that wraps each bean whose class carries SameSuperClassAnnotation in a
 * class-based proxy and records the raw bean under its direct superclass. When the proxy gets a
 * call to a method that superclass declares abstract, the method runs on every recorded bean of
 * that superclass and the results come back as a list. All other methods go straight to the bean.
 */
package com.zk.common.aop;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

import com.zk.common.aop.annotation.SameSuperClassAnnotation;

/**
 * 带@SameSuperClassAnnotation的Bean被代理: 调用父类的抽象方法时, 依次调用同一父类的所有带注解Bean, 返回结果列表
 */
@Component
public class SameSuperClassPostProcessor implements BeanPostProcessor {

	/**
	 * Raw beans grouped by direct superclass in initialization order; read at call time, so beans
	 * registered later still join the fan-out.
	 */
	private final Map<Class<?>, List<Object>> beansBySuperClass = new HashMap<Class<?>, List<Object>>();

	public Object postProcessBeforeInitialization(Object bean, String beanName) {
		return bean;
	}

	public Object postProcessAfterInitialization(Object bean, String beanName) {
		if (!bean.getClass().isAnnotationPresent(SameSuperClassAnnotation.class)) {
			return bean;
		}
		final Class<?> superClass = bean.getClass().getSuperclass();
		if (!beansBySuperClass.containsKey(superClass)) {
			beansBySuperClass.put(superClass, new ArrayList<Object>());
		}
		beansBySuperClass.get(superClass).add(bean);
		ProxyFactory factory = new ProxyFactory(bean);
		factory.setProxyTargetClass(true);
		factory.addAdvice(new MethodInterceptor() {
			public Object invoke(MethodInvocation invocation) throws Throwable {
				Method method = ReflectionUtils.findMethod(superClass, invocation.getMethod().getName(), invocation.getMethod().getParameterTypes());
				if (method == null || !Modifier.isAbstract(method.getModifiers())) {
					return invocation.proceed();
				}
				// The caller receives this List, so the abstract method's declared return type
				// must accept one.
				List<Object> results = new ArrayList<Object>();
				for (Object target : beansBySuperClass.get(superClass)) {
					// Calling the raw targets rather than their proxies keeps this interceptor
					// from re-entering itself; a target's exception arrives wrapped in
					// InvocationTargetException.
					results.add(method.invoke(target, invocation.getArguments()));
				}
				return results;
			}
		});
		return factory.getProxy();
	}
}
