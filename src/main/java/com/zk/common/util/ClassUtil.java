/*
 * Adds no members; all behaviour is inherited from BaseClassUtil.
 */
package com.zk.common.util;

import com.zk.base.util.BaseClassUtil;

public class ClassUtil extends BaseClassUtil {
}
