/*
 * JPA entity for one submenu entry under an AppMenus module. Its name both identifies the entry
 * and forms the permission that goes with it. Identity depends on the name alone, ignoring id and
 * parent, so copies loaded by separate queries collapse into one inside sets.
 */
package com.zk.base.app.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * APP 子菜单; name 对应权限 "模块:APP" + name
 */
@Entity
@Table(name = "base_app_menus_children")
public class AppMenusChildren implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	/**
	 * With module acc, the name "door" corresponds to the permission "acc:APPdoor".
	 */
	@Column(name = "name")
	private String name;

	@Column(name = "text")
	private String text;

	@Column(name = "icon")
	private String icon;

	@Column(name = "color")
	private String color;

	// back reference: setter only, so JSON writers never follow it back to the menu
	@ManyToOne
	@JoinColumn(name = "app_menus_id")
	private AppMenus appMenus;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setAppMenus(AppMenus appMenus) {
		this.appMenus = appMenus;
	}

	// same permission name, same child (the controller de-duplicates copies)
	@Override
	public boolean equals(Object o) {
		// Two children named "door" compare equal whatever their id or module, so a HashSet
		// holding both keeps only one. With a null name, equals always returns false.
		return o instanceof AppMenusChildren && name != null && name.equals(((AppMenusChildren) o).name);
	}

	@Override
	public int hashCode() {
		// Consistent with equals: hashing the name alone puts equal children in the same bucket,
		// and a null name hashes to 0.
		return name == null ? 0 : name.hashCode();
	}
}
