// Stand-in for the pers module's person service: only the counts the home page (BasePortalAction) calls by
// bean name, computed from the PersPerson rows.
package com.zk.pers.biz;

import com.zk.common.biz.IBaseBiz;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("persPersonBiz")
public class PersPersonBiz {

	@Autowired
	private IBaseBiz baseBiz;

	// the number a "select count/sum(..) from PersPerson p" query answers (0 for the sum of no rows)
	private int number(String select, String where) {
		Object n = baseBiz.find("select " + select + " from PersPerson p" + where).get(0);
		return n == null ? 0 : ((Number) n).intValue();
	}

	public int getPersonCount() {
		return number("count(p.id)", "");
	}

	public int getPersonPwdCount() {
		return number("count(p.id)", " where p.personPwd is not null and p.personPwd <> ''");
	}

	public Map<String, Integer> getPersonCardStatistics() {
		Map<String, Integer> map = new HashMap<String, Integer>();
		int hasCard = number("count(p.id)", " where p.cardNo is not null and p.cardNo <> ''");
		map.put("hasCardTotal", hasCard);
		map.put("noCardTotal", getPersonCount() - hasCard);
		return map;
	}

	public int getPerHasFpCount() {
		return number("count(p.id)", " where p.fpCount > 0");
	}

	public int getPerHasFvCount() {
		return number("count(p.id)", " where p.fvCount > 0");
	}

	public int getPerHasFaceCount() {
		return number("count(p.id)", " where p.faceCount > 0");
	}

	// template totals: fingerprints, finger veins, faces
	public Map<String, Integer> getBiotemplateCountStatices() {
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("fpCount", number("sum(p.fpCount)", ""));
		map.put("fvCount", number("sum(p.fvCount)", ""));
		map.put("faceCount", number("sum(p.faceCount)", ""));
		return map;
	}
}
