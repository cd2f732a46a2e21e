/*
 * JPA entity describing one sound or image file by its path and text attributes; id is the only
 * value the database generates.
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
 * 媒体文件(声音、图片)
 */
@Entity
@Table(name = "base_media_file")
public class BaseMediaFile implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "name")
	private String name;

	// 相对 web 根目录的路径
	@Column(name = "path")
	private String path;

	// 文件大小文本, 如 20KB
	@Column(name = "size")
	private String size;

	/**
	 * The suffix is stored as given; nothing here normalizes its case or a leading dot.
	 */
	@Column(name = "suffix")
	private String suffix;

	// 初始化数据的标识, 这类文件不能删除
	@Column(name = "init_code")
	private String initCode;

	/**
	 * No-argument constructor that JPA needs to load rows.
	 */
	public BaseMediaFile() {
	}

	/**
	 * Sets every column except id, which stays null until the database assigns it on insert.
	 */
	public BaseMediaFile(String name, String path, String size, String suffix, String initCode) {
		this.name = name;
		this.path = path;
		this.size = size;
		this.suffix = suffix;
		this.initCode = initCode;
	}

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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Because sizes are text such as 20KB, they sort as strings, so 100KB comes before 20KB.
	 */
	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getInitCode() {
		return initCode;
	}

	public void setInitCode(String initCode) {
		this.initCode = initCode;
	}
}
