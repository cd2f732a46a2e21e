/*
 * Wraps action execution so that a ZKBusinessException is answered through the action's
 * writerRetResult with ret 400 instead of propagating. Returning null then means no Struts result
 * is rendered after the response has been written.
 */
package com.zk.common.web;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;
import com.zk.common.exception.ZKBusinessException;

/**
 * Action抛出的ZKBusinessException转为 {"ret":"400","msg":国际化消息}
 */
public class ZKExceptionInterceptor extends AbstractInterceptor {

	private static final long serialVersionUID = 1L;

	@Override
	public String intercept(ActionInvocation invocation) throws Exception {
		try {
			return invocation.invoke();
		} catch (ZKBusinessException e) {
			((BaseAction) invocation.getAction()).writerRetResult("400", e.getMessage());
			return null;
		}
	}
}
