/*
 * Adds no members; all behaviour is inherited from BaseSQLUtil.
 */
package com.zk.common.util;

import com.zk.base.util.BaseSQLUtil;

public class SQLUtil extends BaseSQLUtil {
}
