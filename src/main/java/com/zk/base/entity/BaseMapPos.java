/*
 * JPA entity that places one door or channel on a BaseMap by its width and offsets. It owns the
 * map_id column, so setMap decides which map a position belongs to, and deleting that map removes
 * its positions through the cascade in BaseMap.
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
 * 实体(门、通道等)在地图上的位置
 */
@Entity
@Table(name = "base_map_pos")
public class BaseMapPos implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@ManyToOne
	@JoinColumn(name = "map_id")
	private BaseMap map;

	// 实体id 与实体类型(AccDoor、VidChannel)
	@Column(name = "entity_id")
	private Integer entityId;

	/**
	 * Together with entityId this forms a loose reference with no foreign key, so nothing in this
	 * mapping removes the position when the door or channel itself is deleted.
	 */
	@Column(name = "entity_type")
	private String entityType;

	@Column(name = "width")
	private Double width;

	@Column(name = "left_x")
	private Double leftX;

	@Column(name = "top_y")
	private Double topY;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public BaseMap getMap() {
		return map;
	}

	public void setMap(BaseMap map) {
		this.map = map;
	}

	public Integer getEntityId() {
		return entityId;
	}

	public void setEntityId(Integer entityId) {
		this.entityId = entityId;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public Double getWidth() {
		return width;
	}

	public void setWidth(Double width) {
		this.width = width;
	}

	public Double getLeftX() {
		return leftX;
	}

	public void setLeftX(Double leftX) {
		this.leftX = leftX;
	}

	public Double getTopY() {
		return topY;
	}

	public void setTopY(Double topY) {
		this.topY = topY;
	}
}
