package com.zk.common.util;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExportUtil {

	/**
	 * Conditions go in before the first group by or order by, so they stay in the where part.
	 */
	private static final Pattern TAIL = Pattern.compile("\\s(group|order)\\s+by\\s", Pattern.CASE_INSENSITIVE);
	private static final Pattern WHERE = Pattern.compile("\\swhere\\s", Pattern.CASE_INSENSITIVE);
	private static final Pattern PROPERTY = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");

	/**
	 * Adds query conditions to an HQL. conditions is a JSON object of property (as named in the HQL,
	 * e.g. "t.name") -> value; blank values are skipped. The caller runs the HQL without parameters, so
	 * values are written as quoted literals; params is left untouched.
	 */
	public static String packageHQL(String conditions, List params, String hql) {
		if (Validator.isNull(conditions)) {
			return hql;
		}
		Map<?, ?> map = GsonUtil.fromJson(conditions, Map.class);
		StringBuilder cond = new StringBuilder();
		for (Map.Entry<?, ?> e : map.entrySet()) {
			String prop = String.valueOf(e.getKey());
			// Keys that are not plain property paths like t.name are skipped and never written
			// into the HQL.
			if (Validator.isNull(e.getValue()) || !PROPERTY.matcher(prop).matches()) {
				continue;
			}
			Object v = e.getValue();
			// Gson reads every JSON number as Double, so whole numbers go back to long: 30 is
			// written '30', not '30.0'.
			if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
				v = ((Double) v).longValue();
			}
			// Example: {"t.name":"O'Hara","t.age":30} gives t.name = 'O''Hara' and t.age = '30'.
			cond.append(cond.length() == 0 ? "" : " and ").append(prop).append(" = '")
					.append(String.valueOf(v).replace("'", "''")).append("'");
		}
		if (cond.length() == 0) {
			return hql;
		}
		int end = hql.length();
		Matcher m = TAIL.matcher(hql);
		if (m.find()) {
			end = m.start();
		}
		String head = hql.substring(0, end);
		// Example: "from User t order by t.id" becomes "from User t where t.name = 'a' order by
		// t.id".
		String glue = WHERE.matcher(head).find() ? " and " : " where ";
		return head + glue + cond + hql.substring(end);
	}
}
