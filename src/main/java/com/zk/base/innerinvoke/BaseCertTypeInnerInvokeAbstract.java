/*
 * Declares the per-module check of whether a certificate type code is in use, and holds the
 * servlet request that JAX-RS injects through @Context.
 */
package com.zk.base.innerinvoke;

import com.zk.common.bean.PromptMsgAbstract;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;

/**
 * 
 *         模块间内部调用
 */
public abstract class BaseCertTypeInnerInvokeAbstract extends PromptMsgAbstract {
	@Context
	protected HttpServletRequest request;

	
	/**
	 * 证件类型调用方法
	 * @param code 代码
	 * @return 各模块的使用结果
	 */
	public abstract Object  checkCertTypeUsed(Integer code) ;
}
