/*
 * Business contract for BaseDictionary, with only the generic IBaseBiz operations.
 */
package com.zk.base.biz;

import com.zk.base.entity.BaseDictionary;
import com.zk.common.biz.generic.IBaseBiz;

public interface IBaseDictionaryBiz extends IBaseBiz<BaseDictionary> {

}
