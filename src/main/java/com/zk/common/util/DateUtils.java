package com.zk.common.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	public static Timestamp getCurrentTime() {
		return new Timestamp(System.currentTimeMillis());
	}

	// date and time text in the system pattern
	public static String getDate(Date date) {
		// A new SimpleDateFormat is made on each call, since one instance must not be shared
		// between threads.
		return new SimpleDateFormat(EnvironmentUtil.getSysLongDataFmt()).format(date);
	}
}
