/*
 * JPA entity for table base_sys_param, a store of system settings where the name and the value are
 * both plain strings and the database assigns the key.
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
 * 系统参数(名称 -> 值)
 */
@Entity
@Table(name = "base_sys_param")
public class BaseSysParam implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	/**
	 * The unique flag becomes a constraint only when the schema is generated from these mappings;
	 * a duplicate name then fails on insert.
	 */
	@Column(name = "param_name", unique = true)
	private String paramName;

	@Column(name = "param_value")
	private String paramValue;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}
}
