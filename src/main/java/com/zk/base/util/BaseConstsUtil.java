/*
 * Holds fixed codes: string ids for application kinds (OCR, ID reader and card print variants for
 * personnel, visitor and hotel use) and integer result codes for encryption-key registration. In
 * those codes 200 is success and 510 to 517 are distinct failure states.
 */
package com.zk.base.util;

public class BaseConstsUtil {
	public static final String APP="1";
	//ocr应用
	public static final String OCR_PERS="2";
	//ocr应用
	public static final String OCR_VIS="3";
	//ocr酒店应用
	public static final String OCR_HOTEL="4";

	//idReader应用
	public static final String IDREADER_PERS="5";
	//idReader应用
	public static final String IDREADER_VIS="6";
	//idReader酒店应用
	public static final String IDREADER_HOTEL="7";

	//cardPrint应用
	public static final String CARDPRINT_PERS="8";


	//加密Key不合法
    public static final int DECRYPT_FAIL = 510;
    //加密Key未注册
    public static final int NOT_REGISTRATION = 511;
    //加密Key已注册
    public static final int KEY_EXIST = 512;
    //加密失败
    public static final int ENCRYPT_FAIL = 513;
	//加密Key被其他用户注册
	public static final int OTHER_REGISTERED = 514;
	//加密Key被该用户注册
	public static final int OWN_REGISTERED = 515;

    //操作成功
    public static final int SUCCESS = 200;

	//试用过期
    public static final int TRIAL_EXPIRED = 516;
    //ocr驱动未安装
    public static final int OCR_DRIVER_NO_INSTALL = 517;
}
