/*
 * JPA entity for a role, holding the permission rows that AuthRealm turns into Shiro permission
 * strings. The role_id foreign key lives in auth_role_permission and is written from this side,
 * because AuthRolePermission has no reference back to its role. The list is fetched eagerly by a
 * separate select, so it is ready whenever a group's roles are read.
 */
package com.zk.auth.entity;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * 角色
 */
@Entity
@Table(name = "auth_role")
public class AuthRole implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@OneToMany(fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	@JoinColumn(name = "role_id")
	private List<AuthRolePermission> authRolePermissionList;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public List<AuthRolePermission> getAuthRolePermissionList() {
		return authRolePermissionList;
	}

	public void setAuthRolePermissionList(List<AuthRolePermission> authRolePermissionList) {
		this.authRolePermissionList = authRolePermissionList;
	}
}
