/*
 * JPA entity for a certificate type. It pairs a database-generated id with its own business code
 * and display name, and adds an on/off state, a module list and an init flag. All fields are
 * nullable wrapper types, so a missing state or flag reads as null rather than 0 or false.
 */
package com.zk.base.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 证件类型
 */
@Entity
@Table(name = "base_cert_type")
public class BaseCertType implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	/**
	 * Unlike id, this code is never generated; it holds whatever value the caller sets.
	 */
	@Column(name = "cert_code")
	private Integer certCode;

	@Column(name = "cert_name")
	private String certName;

	// 1 启用, 0 停用
	@Column(name = "state")
	private Short state;

	// 使用该证件的模块code, 逗号分隔
	@Column(name = "module_code")
	private String moduleCode;

	// 初始化的证件类型不能操作
	@Column(name = "is_init_code")
	private Boolean isInitCode;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getCertCode() {
		return certCode;
	}

	public void setCertCode(Integer certCode) {
		this.certCode = certCode;
	}

	public String getCertName() {
		return certName;
	}

	public void setCertName(String certName) {
		this.certName = certName;
	}

	public Short getState() {
		return state;
	}

	public void setState(Short state) {
		this.state = state;
	}

	public String getModuleCode() {
		return moduleCode;
	}

	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	public Boolean getIsInitCode() {
		return isInitCode;
	}

	public void setIsInitCode(Boolean isInitCode) {
		this.isInitCode = isInitCode;
	}
}
