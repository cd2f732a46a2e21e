package com.zk.base.util;

import com.zk.common.util.ApplicationContextUtil;

import org.apache.log4j.Logger;

// Calls a method of another module's Spring bean by name, so base does not depend on that module.
public class InvokeUtil {
	private static final Logger logger = Logger.getLogger(InvokeUtil.class);

	/**
	 * @param quiet true: a failing call is logged and answers null; false: it is thrown
	 * @return the method's result, or null when no bean has that name
	 */
	public static Object invokeObjMethod(String beanName, String methodName, Class<?>[] types, Object[] args, boolean quiet) {
		// A missing bean gives null whatever quiet is, as does a method that itself returns null.
		if (!ApplicationContextUtil.getContext().containsBean(beanName)) {
			return null;
		}
		try {
			Object bean = ApplicationContextUtil.getContext().getBean(beanName);
			// getMethod finds only public methods with exactly these parameter types; null types
			// means a method with no parameters.
			return bean.getClass().getMethod(methodName, types == null ? new Class<?>[0] : types).invoke(bean, args);
		} catch (Exception e) {
			if (!quiet) {
				// An exception thrown by the method arrives wrapped in InvocationTargetException
				// inside this RuntimeException.
				throw new RuntimeException(e);
			}
			logger.error(beanName + "." + methodName, e);
			return null;
		}
	}
}
