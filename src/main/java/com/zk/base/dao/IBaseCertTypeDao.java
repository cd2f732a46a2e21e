package com.zk.base.dao;

import com.zk.base.entity.BaseCertType;
import com.zk.common.dao.generic.IBaseDao;

import java.util.List;

/**
 * 证件类型信息Dao
 * 
 */
public interface IBaseCertTypeDao extends IBaseDao<BaseCertType> {

	/**
	 * 启用或停用证件类型信息
	 * 
	 * @param state
	 *            证件类型状态
	 * @param certTypeIds
	 *            证件类型Id串，其值形如（'certTypeId1', 'certTypeId2', 'certTypeIdn'）
	 */
	public void updateCertTypeStatusById(Short state, String certTypeIds);

	/**
	 * 获取证件类型最大int code
	 * 
	 * @return Integer 证件类型最大int code
	 */
	public Integer getMaxCertCode();
	
	/**
	 * 根据证件状态获取证件类型信息
	 * 
	 * @param status
	 * @param ids
	 * @return
	 */
	public List<BaseCertType> getCertTypeAbledById(Short status, List<Integer> ids);

	// 获取系统初始化的证件类型
	public List<BaseCertType> getInitCertType();

}
