package com.zk.base.biz;

import com.zk.base.entity.BaseCertType;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.List;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Allowed modules are kept as one comma-separated moduleCode string per cert type. State 1 means
 * enabled and 0 means disabled. The ids arguments carry several ids in one string.
 */
public interface IBaseCertTypeBiz extends IBaseBiz<BaseCertType>{
	/**
	 * <pre>
	 * 注释: 编辑证件类型
	 *</pre>
	 *
	 */
	public String edit(BaseCertType certTypeBean,String[] optBox);
	
	/**
	 * <pre>
	 * 注释: 获取可选的模块 
	 *</pre>
	 *
	 */
	public StringBuffer getModuleStrBuf(BaseCertType baseCertType);
	
	/**
	 * <pre>
	 * 注释: 启用证件类
	 *</pre>
	 *
	 */
	public void enable(String ids);
	
	/**
	 * <pre>
	 * 注释: 停用证件类型
	 *</pre>
	 *
	 */
	public void disableCertType(String ids);
	
	/**
	 * <pre>
	 * 注释: 加载可用的证件类型
	 *</pre>
	 *
	 */
	public List<BaseCertType> loadCertType(String moduleCode);
	
	/**
	 * <pre>
	 * 注释: 判断证件类型是否被引用 
	 *</pre>
	 *
	 */
	public JSONObject isCertTypeUsed(String ids)throws JSONException;
	
	
	/**
	 * <pre>
	 * 注释: 判断证件类型在某模块下是否被引用
	 *</pre>
	 *
	 */
	public boolean checkModuleUsed(Integer id ,String moduleCode);
	
	/**
	 * 根据主键查找出启用的证件类型(去掉初始数据),并按sort排序
	 * 
	 *
	 */
	public List<BaseCertType> getCertTypeAbledById(List<Integer> ids);
	
	/**
	 * <pre>
	 * 注释: 获取初始数据
	 *</pre>
	 *
	 */
	public List<BaseCertType> getInitCertType();
	
}
