package com.zk.base.util;

// Constants of the base module.
public class BaseTempConstUtil {
	// codes of the initial certificate types: kept in 1000-2000, the range BaseCertTypeDao leaves free of user-added codes
	public static final int CERT_INIT_SECONDID = 1001;
	public static final int CERT_INIT_PERMIT = 1002;
	public static final int CERT_INIT_DRIVE = 1003;
	public static final int CERT_INIT_WORK = 1004;
	public static final int CERT_INIT_CITYCARD = 1005;
	public static final int CERT_INIT_DRIVING_LICENSE = 1006;
	public static final int CERT_INIT_XM_SOCIAL_SECURITY = 1007;
	public static final int CERT_INIT_ID = 1008;
	/**
	 * Codes are consecutive from 1001; a new initial type must still stay below 2000 to remain in
	 * the reserved range.
	 */
	public static final int CERT_INIT_OTHER = 1009;

	// certificate type state: enabled
	public static final short STATUS_ABLED = 1;
}
