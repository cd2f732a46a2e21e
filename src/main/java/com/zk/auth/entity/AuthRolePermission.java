/*
 * JPA entity for one permission row of a role. Its actions text may hold several permission
 * strings separated by commas, which AuthRealm splits and trims, so "base:APPa, base:APPb" grants
 * two permissions. The owning role is set only through AuthRole's role_id join column.
 */
package com.zk.auth.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 角色权限, actions 形如 base:APPxxx (Shiro 权限串)
 */
@Entity
@Table(name = "auth_role_permission")
public class AuthRolePermission implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "actions")
	private String actions;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getActions() {
		return actions;
	}

	public void setActions(String actions) {
		this.actions = actions;
	}
}
