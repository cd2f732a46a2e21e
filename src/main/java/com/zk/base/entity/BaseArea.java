/*
 * JPA entity for an area, forming a tree through a self-reference on parent_id. Users are limited
 * to sets of these areas, other entities such as BaseMap point to one area through baseArea, and
 * findRootAreaId picks out the rows whose parent is null.
 */
package com.zk.base.entity;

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
 * 区域
 */
@Entity
@Table(name = "base_area")
public class BaseArea implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "name")
	private String name;

	// 上级区域, 根区域为空
	@ManyToOne
	@JoinColumn(name = "parent_id")
	private BaseArea parentArea;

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

	public BaseArea getParentArea() {
		return parentArea;
	}

	public void setParentArea(BaseArea parentArea) {
		this.parentArea = parentArea;
	}
}
