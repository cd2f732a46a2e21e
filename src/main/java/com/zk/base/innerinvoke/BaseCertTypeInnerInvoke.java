/*
 * Answers the cross-module check on whether a certificate type is in use. Here the code argument
 * is ignored, and the answer is always a one-entry map, base=true.
 */
package com.zk.base.innerinvoke;

import com.zk.common.aop.annotation.SameSuperClassAnnotation;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 
 *         与证件类型相关的各业务模块内部调用处
 */
@Component
@SameSuperClassAnnotation
public class BaseCertTypeInnerInvoke extends BaseCertTypeInnerInvokeAbstract {

	@Override
	public Object checkCertTypeUsed(Integer code) {
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("base", true);
		
		return map;
	}

}
