/*
 * JPA entity for table base_register, one row per client registration. Each row holds the
 * registration code, the client's identifying key, a numeric client type kept as text, the client
 * name, an activation flag, two authorization timestamps and who created it. Fields are plain
 * accessors with no checks, so the type and activation codes are only as consistent as the callers
 * that set them.
 */
package com.zk.base.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 客户端注册码(APP、OCR、证件阅读器等)
 */
@Entity
@Table(name = "base_register")
public class BaseRegister implements Serializable {
	/**
	 * Fixed serial version, so data serialized earlier still deserializes after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * With IDENTITY the database assigns the key and the insert runs as soon as the entity is
	 * saved; the field is null until then.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "registration_code")
	private String registrationCode;

	// 客户端识别码(硬件信息等)
	@Column(name = "registration_key")
	private String registrationKey;

	// 1 APP, 2 个人OCR, 3 车辆OCR, 4 酒店OCR, 5/6/7 证件阅读器, 8 读证打证
	@Column(name = "client_type")
	private String clientType;

	@Column(name = "client_name")
	private String clientName;

	// 0 未激活, 1 已激活
	@Column(name = "is_activation")
	private Short isActivation;

	/**
	 * TIMESTAMP keeps both the date and the time of day in the column, not just the date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "authorization_time")
	private Date authorizationTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "authorized_valid_time")
	private Date authorizedValidTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	/**
	 * Stored as free text; nothing here links it to a user record.
	 */
	@Column(name = "create_operator")
	private String createOperator;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getRegistrationCode() {
		return registrationCode;
	}

	public void setRegistrationCode(String registrationCode) {
		this.registrationCode = registrationCode;
	}

	public String getRegistrationKey() {
		return registrationKey;
	}

	public void setRegistrationKey(String registrationKey) {
		this.registrationKey = registrationKey;
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public Short getIsActivation() {
		return isActivation;
	}

	public void setIsActivation(Short isActivation) {
		this.isActivation = isActivation;
	}

	public Date getAuthorizationTime() {
		return authorizationTime;
	}

	public void setAuthorizationTime(Date authorizationTime) {
		this.authorizationTime = authorizationTime;
	}

	public Date getAuthorizedValidTime() {
		return authorizedValidTime;
	}

	public void setAuthorizedValidTime(Date authorizedValidTime) {
		this.authorizedValidTime = authorizedValidTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getCreateOperator() {
		return createOperator;
	}

	public void setCreateOperator(String createOperator) {
		this.createOperator = createOperator;
	}
}
