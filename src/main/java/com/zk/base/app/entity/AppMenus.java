package com.zk.base.app.entity;

import java.io.Serializable;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * APP 大菜单(模块), 由 conf/menus.json 初始化
 */
@Entity
@Table(name = "base_app_menus")
public class AppMenus implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	// 模块code, 如 acc、att
	@Column(name = "code")
	private String code;

	@Column(name = "name")
	private String name;

	// read outside the biz call (menus are written as JSON), so loaded with the menu
	@OneToMany(mappedBy = "appMenus", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	private List<AppMenusChildren> children;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<AppMenusChildren> getChildren() {
		return children;
	}

	/**
	 * The cascade saves and deletes children, but each child also needs setAppMenus, because the
	 * child side owns app_menus_id.
	 */
	public void setChildren(List<AppMenusChildren> children) {
		this.children = children;
	}

	// same module code, same menu (the controller removes menus found by separate queries)
	@Override
	public boolean equals(Object o) {
		// Compares only code, not id, so a menu loaded by separate queries matches its other copy
		// in lists and sets.
		return o instanceof AppMenus && code != null && code.equals(((AppMenus) o).code);
	}

	@Override
	public int hashCode() {
		// Consistent with equals: a null code hashes to 0.
		return code == null ? 0 : code.hashCode();
	}
}
