/*
 * JPA entity for an electronic map image, with its size and the area that owns it. The area link
 * lets AuthPermUtil filter maps by a user's areas through baseArea.id. The positions placed on the
 * map are reached only by Hibernate, through the mappedBy collection.
 */
package com.zk.base.entity;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * 电子地图
 */
@Entity
@Table(name = "base_map")
public class BaseMap implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "name")
	private String name;

	// 形如 /map/1234567890.jpg
	@Column(name = "map_path")
	private String mapPath;

	@Column(name = "width")
	private Double width;

	@Column(name = "height")
	private Double height;

	/**
	 * Nullable reference to an area; a map with no area does not match the in clause of an area
	 * filter.
	 */
	@ManyToOne
	@JoinColumn(name = "area_id")
	private BaseArea baseArea;

	// only so that deleting a map deletes its positions; no getter, so it is never serialized
	@OneToMany(mappedBy = "map", cascade = CascadeType.REMOVE)
	private Set<BaseMapPos> mapPosSet;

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

	public String getMapPath() {
		return mapPath;
	}

	public void setMapPath(String mapPath) {
		this.mapPath = mapPath;
	}

	public Double getWidth() {
		return width;
	}

	public void setWidth(Double width) {
		this.width = width;
	}

	public Double getHeight() {
		return height;
	}

	public void setHeight(Double height) {
		this.height = height;
	}

	public BaseArea getBaseArea() {
		return baseArea;
	}

	public void setBaseArea(BaseArea baseArea) {
		this.baseArea = baseArea;
	}
}
