/*
 * JPA entity for a system user. It is the record checked by AuthUserBiz.login and reloaded by
 * AuthPermUtil.getCurrentUser for permission checks and data filtering. Its group set leads
 * AuthRealm to roles and permissions, its area set drives BaseAreaBiz.getFilterAreaId, and a true
 * superuser flag bypasses both.
 */
package com.zk.auth.entity;

import com.zk.base.entity.BaseArea;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * 系统用户; 集合随用户加载(当前用户可能是脱离会话的对象), 分开查询以免重复行
 */
@Entity
@Table(name = "auth_user")
public class AuthUser implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	/**
	 * Must stay unique, because both login and getCurrentUser look users up with findUniqueBy on
	 * this column.
	 */
	@Column(name = "username", unique = true)
	private String username;

	// 密码的 MD5
	@Column(name = "login_pwd")
	private String loginPwd;

	@Column(name = "name")
	private String name;

	@Column(name = "email")
	private String email;

	/**
	 * May be null; every check shown uses Boolean.TRUE.equals, so null counts as an ordinary user.
	 */
	@Column(name = "is_superuser")
	private Boolean isSuperuser;

	// 用户可管理的区域, 为空表示不过滤
	@ManyToMany(fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	@JoinTable(name = "auth_user_area", joinColumns = @JoinColumn(name = "user_id"), inverseJoinColumns = @JoinColumn(name = "area_id"))
	private Set<BaseArea> areaSet;

	/**
	 * Walked by AuthRealm to collect permissions; an empty set leaves an ordinary user with no
	 * permissions at all.
	 */
	@ManyToMany(fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	@JoinTable(name = "auth_user_group", joinColumns = @JoinColumn(name = "user_id"), inverseJoinColumns = @JoinColumn(name = "group_id"))
	private Set<AuthGroup> authGroupSet;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Boolean getIsSuperuser() {
		return isSuperuser;
	}

	public void setIsSuperuser(Boolean isSuperuser) {
		this.isSuperuser = isSuperuser;
	}

	public Set<BaseArea> getAreaSet() {
		return areaSet;
	}

	public void setAreaSet(Set<BaseArea> areaSet) {
		this.areaSet = areaSet;
	}

	public Set<AuthGroup> getAuthGroupSet() {
		return authGroupSet;
	}

	public void setAuthGroupSet(Set<AuthGroup> authGroupSet) {
		this.authGroupSet = authGroupSet;
	}
}
