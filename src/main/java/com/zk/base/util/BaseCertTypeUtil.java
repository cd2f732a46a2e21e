/*
 * Static helpers for certificate-type pages: they decide whether a type row may be operated on,
 * list its module names and country, and turn license data into yes/no status icons. License state
 * for the three built-in types (ID, driving, passport) comes from per-module type maps, with
 * fallbacks from OCR to VISOCR and from PERSIDREADER to VISIDREADER. The reader modules only ever
 * grant the ID type. The certificate service is fetched once from the application context when the
 * class is initialized.
 */
package com.zk.base.util;

import com.zk.base.biz.IBaseCertTypeBiz;
import com.zk.base.entity.BaseCertType;
import com.zk.common.guard.LicenseCheckUtil;
import com.zk.common.guard.license.bean.ModuleBean;
import com.zk.common.init.SystemXMLInit;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.Validator;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 *         证件工具类
 */
public class BaseCertTypeUtil {

	/**
	 * 证件服务
	 */
	private static IBaseCertTypeBiz baseCertTypeBiz;
	
	static {
		// Looked up once at class initialization and shared by every helper that reads certificate
		// types.
		baseCertTypeBiz = ApplicationContextUtil.getContext().getBean(IBaseCertTypeBiz.class);
	}
	
	//正常状态图标
	private static final String STATE_YES="<img src='(rootPath)/public/images/ico/icon-yes.gif'/>";
	
	//禁用状态图标
	private static final String STATE_NO="<img src='(rootPath)/public/images/ico/icon-no.gif'/>";
	
	/**
	 *根据证件id过滤相关操作（初始化的证件类型不能操作）
	 * @param value 证件id
	 * @param request 请求
	 * @return
	 */
	public static boolean filterOperateByCertCode(Object value, HttpServletRequest request){
		// The row stays operable unless a type with this id exists and is flagged as an initial
		// type. The id is parsed from value.toString(), so a non-numeric value throws
		// NumberFormatException.
		boolean isOperate = true;
		BaseCertType certType = baseCertTypeBiz.findUniqueBy("id", Integer.parseInt(value.toString()));
		if(certType!=null && certType.getIsInitCode()){
			isOperate = false;
		}
		return isOperate;
	}
	
	/**
	 * 证件的模块名称
	 * @param value 证件id
	 * @param request 请求
	 * @return
	 */
	public static String getModuleName(Object value,HttpServletRequest request){
		StringBuffer modBuf = new StringBuffer();
		BaseCertType certType= baseCertTypeBiz.get(Integer.valueOf(value.toString()));
		List<SystemXMLInit.SystemBean> moduleList = SystemXMLInit.getSystemList();
		for(SystemXMLInit.SystemBean module:moduleList){
			// Matching is by substring: a module counts when its code occurs anywhere in the
			// type's moduleCode. Each match appends its translated name and a comma, so two
			// matches give "A,B,".
			if(certType.getModuleCode().indexOf(module.getCode())>=0){
				modBuf.append(PageUtil.i18n(module.getModuleName())).append(",");
			}
		}
		// Strips the trailing comma, turning "A,B," into "A,B"; with no match the result is "".
		return modBuf.length() == 0 ? "" : modBuf.substring(0, modBuf.length()-1);
	}
	
	/**
	 * 获取License中的国家信息
	 * @param value
	 * @param request
	 * @return
	 */
	public static String getCountryName(Object value,HttpServletRequest request){
		String countryName = "-";
		// 护照不显示国家信息
		if (BaseTempConstUtil.CERT_INIT_PERMIT != Integer.valueOf(value.toString())){
			Map<String, Object> typeMap = LicenseCheckUtil.getIDType(LicenseCheckUtil.LicenseModule.OCR);
	    	String ocrState = getCertType(value, typeMap);
	        
	        if("0".equals(ocrState)){
	        	//OCR无权限，需要同步判断VOCR权限
	        	typeMap = LicenseCheckUtil.getIDType(LicenseCheckUtil.LicenseModule.VISOCR);
	        	ocrState = getCertType(value, typeMap);
	        }
	        
			// Any state other than "0" means OCR or VISOCR grants this type. The country then
			// comes from VISOCR's language pack first and OCR's second, regardless of which module
			// granted it, and a pack of 0 counts as absent.
			if(!"0".equals(ocrState)){
		        // 优先查找VOCR国家信息
				ModuleBean moduleBean = LicenseCheckUtil.getModuleInfo(LicenseCheckUtil.LicenseModule.VISOCR);
				if (Validator.isNotNull(moduleBean) && moduleBean.getLanguagePack() != 0) {
					countryName = LicenseCheckUtil.getCountry(moduleBean.getLanguagePack() + "");
				} else {
					// VOCR无国家信息时，再获取OCR的国家信息
					moduleBean = LicenseCheckUtil.getModuleInfo(LicenseCheckUtil.LicenseModule.OCR);
					if (Validator.isNotNull(moduleBean) && moduleBean.getLanguagePack() != 0) {
						countryName = LicenseCheckUtil.getCountry(moduleBean.getLanguagePack() + "");
					}
				}
	        }else {
	        	// OCR 与 VOCR 证件类型都无权限，需要同步判断PERSIDREADER和VISIDREADER权限
	        	typeMap = LicenseCheckUtil.getIDType(LicenseCheckUtil.LicenseModule.PERSIDREADER);
	       		// Only the ID type can be granted by the reader modules. For a driving licence
	       		// this stays "0", and the country remains "-".
	       		String idReaderState = "0";
	        	if(Validator.isNotNull(typeMap) && BaseTempConstUtil.CERT_INIT_ID == Integer.valueOf(value.toString())){
	        		idReaderState = typeMap.get("id").toString();
	        	}
	        	
	        	if("0".equals(idReaderState)){
		        	//PERSIDREADER无权限，需要同步判断VISIDREADER权限
	        		typeMap = LicenseCheckUtil.getIDType(LicenseCheckUtil.LicenseModule.VISIDREADER);
	        		if(Validator.isNotNull(typeMap) && BaseTempConstUtil.CERT_INIT_ID == Integer.valueOf(value.toString())){
		        		idReaderState = typeMap.get("id").toString();
		        	}
		        }
	        	
	        	if (!"0".equals(idReaderState)) {
	        		ModuleBean moduleBean = LicenseCheckUtil.getModuleInfo(LicenseCheckUtil.LicenseModule.PERSIDREADER);
	    			if (Validator.isNotNull(moduleBean) && moduleBean.getLanguagePack() != 0) {
	    				countryName = LicenseCheckUtil.getCountry(moduleBean.getLanguagePack() + "");
	    			} else {
	    				// PERSIDREADER无国家信息时，再获取VISIDREADER的国家信息
	    				moduleBean = LicenseCheckUtil.getModuleInfo(LicenseCheckUtil.LicenseModule.VISIDREADER);
	    				if (Validator.isNotNull(moduleBean) && moduleBean.getLanguagePack() != 0) {
	    					countryName = LicenseCheckUtil.getCountry(moduleBean.getLanguagePack() + "");
	    				}
	    			}
	        	}
	        }
		}
		
        return countryName;
	}
	
	/**
	 * 获取OCR为对应证件类型的权限
	 * @param value
	 * @param request
	 * @return
	 */
	public static String getOcrState(Object value,HttpServletRequest request){
		
    	Map<String, Object> typeMap = LicenseCheckUtil.getIDType(LicenseCheckUtil.LicenseModule.OCR);
    	String ocrState = getCertType(value, typeMap);
        
        // VISOCR is consulted only when OCR reports "0"; either module returning any other value
        // gives STATE_YES.
        if("0".equals(ocrState)){
        	//OCR无权限，需要同步判断VOCR权限
        	typeMap = LicenseCheckUtil.getIDType(LicenseCheckUtil.LicenseModule.VISOCR);
        	ocrState = getCertType(value, typeMap);
        }
        
		if("0".equals(ocrState)){
            return STATE_NO;
        }else{
            // The icon HTML is returned with its (rootPath) text unreplaced.
            return STATE_YES;
        }
	}
	
	/**
	 * 获取证件读取为对应证件类型的权限
	 * @param value
	 * @param request
	 * @return
	 */
	public static String getIdReaderState(Object value,HttpServletRequest request){
		Map<String, Object> typeMap = LicenseCheckUtil.getIDType(LicenseCheckUtil.LicenseModule.PERSIDREADER);
		String state = "0";
		// Every type except ID yields STATE_NO here, even when the reader type maps exist.
		if(Validator.isNotNull(typeMap) && BaseTempConstUtil.CERT_INIT_ID == Integer.valueOf(value.toString())){
			state = typeMap.get("id").toString();
		}
		
		if("0".equals(state)) {
			typeMap = LicenseCheckUtil.getIDType(LicenseCheckUtil.LicenseModule.VISIDREADER);
			if(Validator.isNotNull(typeMap) && BaseTempConstUtil.CERT_INIT_ID == Integer.valueOf(value.toString())){
				state = typeMap.get("id").toString();
			}
		}
		
		if("0".equals(state)){
            return STATE_NO;
        }else{
            return STATE_YES;
        }
	}
	
	/**
	 * 获取证件类型
	 * @param value
	 * @param typeMap
	 * @return
	 */
	public static String getCertType(Object value,Map<String, Object> typeMap){
		// Maps the type id to a key of the license map: ID to "id", driving to "driving", passport
		// to "passport". A null map or any other type gives "0", and callers treat any other
		// string as permitted.
		String state = "0";
		if(Validator.isNotNull(typeMap)){
			if(BaseTempConstUtil.CERT_INIT_ID == Integer.valueOf(value.toString())){
				state = typeMap.get("id").toString();
			}else if(BaseTempConstUtil.CERT_INIT_DRIVE == Integer.valueOf(value.toString())){
				state = typeMap.get("driving").toString();
			}else if(BaseTempConstUtil.CERT_INIT_PERMIT == Integer.valueOf(value.toString())){
				state = typeMap.get("passport").toString();
			}
		}
		return state;
	}
	
	/**
	 * 将逗号分隔的String转换成Integer[]
	 * @param str
	 * @return
	 */
	public static Integer[] getIntegerArray(String str){
		// A null input returns null, not an empty array. "3,5,7" becomes {3,5,7}. An empty string
		// splits into one empty token and throws NumberFormatException, as does a token with a
		// space such as " 5".
		if(str!=null){
			String []strAry=str.split(",");
			Integer [] intAry=new Integer[strAry.length];
			for(int i=0;i<strAry.length;i++){
				intAry[i]=Integer.parseInt(strAry[i]);
			}
			return intAry;
		}
		return null;
		
	}
}
