/*
 * Manages certificate types. Each type stores its allowed modules as one comma-separated string,
 * and both the edit form and the usage checks rely on that string. Edits either create a type with
 * the next certCode or rename an existing one and reassign its modules. The class also renders the
 * module checkbox table as HTML, switches state between the enabled and disabled constants,
 * filters enabled types by module, and asks the inner-invoke bean whether a type is still
 * referenced.
 */
package com.zk.base.biz.impl;

import com.zk.base.biz.IBaseCertTypeBiz;
import com.zk.base.dao.IBaseCertTypeDao;
import com.zk.base.entity.BaseCertType;
import com.zk.base.innerinvoke.BaseCertTypeInnerInvokeAbstract;
import com.zk.base.util.BaseCertTypeUtil;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.init.SystemXMLInit;
import com.zk.common.util.PageUtil;
import com.zk.common.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <pre>
 * 类名称：BaseCertTypeBiz    
 * 类描述：    证件类型
 *</pre>
 */
@Service
public class BaseCertTypeBiz extends BaseBiz<BaseCertType, IBaseCertTypeDao> implements
		IBaseCertTypeBiz {
	
	/**
	 * Returns, for a certCode, a list of maps keyed by module code; a value whose string form is
	 * "true" marks the type as used in that module.
	 */
	@Autowired
	private BaseCertTypeInnerInvokeAbstract baseCertTypeInnerInvoke;
	
	/**
	 * Values written to the state column; loadCertType and getCertTypeAbledById select on the
	 * enabled value.
	 */
	private static final short GENERAL_STATUS_DISABLED = 0;//停用
	private static final short GENERAL_STATUS_ABLED = 1;//启用
	
	
	
	/**
	 * <pre>
	 * 注释: 编辑证件类型
	 *</pre>
	 *
	 */
	public String edit(BaseCertType certTypeBean,String[] optBox){
		// Module codes come out comma-plus-space separated, for example {"vis","hotel"} becomes
		// "vis, hotel", so readers of moduleCode trim after splitting.
		String modStr = this.aryToStr(optBox);
		// A missing bean or id takes the create path; any other bean is treated as an update of
		// the stored row.
		if(certTypeBean==null||certTypeBean.getId()==null){
			// Locking this bean keeps reading the max code and saving the new row together, so
			// concurrent adds through this instance cannot take the same code.
			synchronized(this){
				Integer insertCertCode = dao.getMaxCertCode();
				//证件添加时，默认写入证件状态为启用状态
				BaseCertType baseCertType = new BaseCertType();
				// The new code is the current maximum plus one, or 1 when there is none; for
				// example, a max of 7 gives 8.
				baseCertType.setCertCode(Validator.isNotNull(insertCertCode)?insertCertCode+1:1);
				baseCertType.setCertName(certTypeBean.getCertName());
				baseCertType.setState(GENERAL_STATUS_ABLED);
				baseCertType.setModuleCode(modStr);
				baseCertType.setIsInitCode(false);
				this.save(baseCertType);
			}
		}else{
			// Only name and modules are overwritten; certCode, state and isInitCode keep their
			// stored values.
			BaseCertType baseCertType = this.get(certTypeBean.getId());
			baseCertType.setCertName(certTypeBean.getCertName());
			baseCertType.setModuleCode(modStr);
			this.merge(baseCertType);
		}
		// Both paths end here, and the method returns null.
		return null;
	}

	
	/**
	 * <pre>
	 * 注释: 获取可选的模块 
	 *</pre>
	 *
	 */
	public StringBuffer getModuleStrBuf(BaseCertType baseCertType){
		// Counts only the rendered checkboxes and drives the two-per-row layout.
		int i = 0;
		StringBuffer moduleBuf = new StringBuffer("");
		String selectAll = "${base_certType_unselectAll}";//全选或全部取消选择
		List<SystemXMLInit.SystemBean> moduleList = SystemXMLInit.getSystemList();
		// When fewer module codes are stored than the system lists, the label switches to
		// select-all; for example, 2 stored codes against 5 listed modules.
		if(baseCertType!=null&&StringUtils.isNotBlank(baseCertType.getModuleCode())){
			String[] strAry = baseCertType.getModuleCode().split(",");
			selectAll = strAry.length<moduleList.size()?"${base_certType_selectAll}":selectAll;
		}
		moduleBuf.append("<table><tr>");
		for (SystemXMLInit.SystemBean module : moduleList) {
			// Only the vis, pers and hotel modules get a checkbox, compared case-insensitively;
			// every other module is skipped before the counter moves.
			if(!module.getCode().equalsIgnoreCase("vis")&&!module.getCode().equalsIgnoreCase("pers")&&!module.getCode().equalsIgnoreCase("hotel"))
					continue;
			// pers is greyed out, and its onclick below returns false, so the user cannot toggle
			// it; this test is case-sensitive, unlike the filter above.
			if("pers".equals(module.getCode())){
				moduleBuf.append("<td width='15%' style='padding-left:0px;color:#999'><input type='checkbox' id='").append(module.getCode()).append("' name='optBox' value='").append(module.getCode());
			}else{
				moduleBuf.append("<td width='15%' style='padding-left:0px'><input type='checkbox' id='").append(module.getCode()).append("' name='optBox' value='").append(module.getCode());
			}
			// With no bean every shown module is checked; otherwise a module is checked when its
			// code appears anywhere in the stored string, matched as a substring.
			if(baseCertType==null||!(baseCertType.getModuleCode().indexOf(module.getCode())<0)){
				if("pers".equals(module.getCode())){
					moduleBuf.append("' checked='checked' onclick='return false' />").append(PageUtil.i18n(module.getModuleName())).append("</td >"); 
				}else{
					moduleBuf.append("' checked='checked'/>").append(PageUtil.i18n(module.getModuleName())).append("</td >");
				}
			}else{
				if("pers".equals(module.getCode())){
					moduleBuf.append("' onclick='return false' />").append(PageUtil.i18n(module.getModuleName())).append("</td >"); 
				}else{
					moduleBuf.append("'/>").append(PageUtil.i18n(module.getModuleName())).append("</td >");
				}
			}
			// Closes the row after every second cell: vis and pers fill the first row and hotel
			// starts the second; an even count leaves an empty trailing row.
			if ((i + 1) % 2 == 0)
				moduleBuf.append("</tr><tr>");
			i++;
		}
		moduleBuf.append("</tr></table>");
		return moduleBuf;
	}	
	
	/**
	 * <pre>
	 * 注释: 数组转字符串 
	 *</pre>
	 *
	 */
	private String aryToStr(String[] optBox){
		// Arrays.toString yields "[a, b]", and the substring drops the brackets, giving "a, b"; an
		// empty array gives "".
		String module = Arrays.toString(optBox);
		return module.substring(1, module.length()-1);
	}

	/**
	 * <pre>
	 * 注释: 启用证件类
	 *</pre>
	 *
	 */
	public void enable(String ids){
		// The ids string goes to the DAO unchanged, so its format is whatever the DAO's update
		// expects.
		dao.updateCertTypeStatusById(GENERAL_STATUS_ABLED, ids);
	}
	
	/**
	 * <pre>
	 * 注释: 停用证件类型
	 *</pre>
	 *
	 */
	public void disableCertType(String ids){
		dao.updateCertTypeStatusById(GENERAL_STATUS_DISABLED, ids);
	}
	
	/**
	 * <pre>
	 * 注释: 加载可用的证件类型
	 *</pre>
	 *
	 */
	public List<BaseCertType> loadCertType(String moduleCode){
		// pers receives every enabled type; any other module keeps only types whose stored module
		// string contains the code as a substring.
		List<BaseCertType> certTypeList = this.findBy("state", GENERAL_STATUS_ABLED);
		if(!"pers".equals(moduleCode)){
			List<BaseCertType> tempList = new ArrayList<BaseCertType>();
			for(BaseCertType certType:certTypeList){
				if(!(certType.getModuleCode().indexOf(moduleCode)<0)){
					tempList.add(certType);
				}
			}
			certTypeList = tempList;
		}
		return certTypeList;
	}
	
	public JSONObject isCertTypeUsed(String ids) throws JSONException{
		JSONObject isUsedJson = new JSONObject();
		StringBuffer isUsed = new StringBuffer();
		StringBuffer idsBuf = new StringBuffer();
		Integer[] idsInt = BaseCertTypeUtil.getIntegerArray(ids);
		List<BaseCertType> certTypeList = dao.findIn("id",idsInt);
		boolean flag = false;
		for(BaseCertType certType:certTypeList){
			// Reset for each type so that an earlier match does not mark later types as used.
			flag = false;
			String moduleStr = certType.getModuleCode();
			List<Map<String,Object>> tempList = (List<Map<String, Object>>) baseCertTypeInnerInvoke.checkCertTypeUsed(certType.getCertCode());
			for(Map<String,Object>temp :tempList){
				// Each stored code is trimmed, because aryToStr separates codes with ", ".
				String[] tempMod = moduleStr.split(",");
				for(String code:tempMod){
					if(temp.get(code.trim())!=null&&"true".equals(temp.get(code.trim()).toString())){
						flag = true;
						// The first module found in use records the type's name once; both loops
						// then stop for this type.
						isUsed.append(certType.getCertName()).append(",");
						break;
					}
				}
				if(flag){
					break;
				}
			}
			// Types with no usage in any of their own modules are returned as removable ids.
			if(!flag){
				idsBuf.append(certType.getId()).append(",");
			}
		}
		// "module" keeps a trailing comma, while "ids" has its last comma removed; for example,
		// used A with id 1 and unused types with ids 2 and 3 give "A," and "2,3".
		isUsedJson.put("module", isUsed.toString());
		isUsedJson.put("ids", idsBuf.length()>0?idsBuf.subSequence(0, idsBuf.length()-1):idsBuf);
		return isUsedJson;
	}
	
	/**
	 * <pre>
	 * 注释: 判断证件类型在某模块下是否被引用
	 *</pre>
	 *
	 */
	public boolean checkModuleUsed(Integer id ,String moduleCode){
		// Stays false when the id matches no type or no usage map reports "true" for this one
		// module; any single "true" map makes it true.
		boolean isUsed = false;
		BaseCertType certType = dao.get(id);
		if(certType!=null){
			List<Map<String,Object>> tempList = (List<Map<String, Object>>) baseCertTypeInnerInvoke.checkCertTypeUsed(certType.getCertCode());
			for(Map<String,Object>temp :tempList){
				if(temp.get(moduleCode.trim())!=null&&"true".equals(temp.get(moduleCode.trim()).toString())){
					isUsed = true;
				}
			}
		}
		return isUsed;
	}
	
	/**
	 * <pre>
	 * 注释: 根据主键查找出启用的证件类型(去掉初始数据),并按sort排序
	 *</pre>
	 *
	 */
	public List<BaseCertType> getCertTypeAbledById(List<Integer> ids){
		// Passes the enabled state value along with the ids to the DAO query.
		return dao.getCertTypeAbledById(GENERAL_STATUS_ABLED,ids);
	}
	
	/**
	 * <pre>
	 * 注释: 获取初始数据
	 *</pre>
	 *
	 */
	public List<BaseCertType> getInitCertType(){
		return dao.getInitCertType();
	}
	
}
