/*
 * JPA entity for a data dictionary: a unique code and a name, plus a map of entries kept in
 * base_dictionary_value rows keyed by dictionary_id. The map is loaded eagerly with its own
 * select, so it is already filled when the dictionary is returned.
 */
package com.zk.base.entity;

import java.io.Serializable;
import java.util.Map;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.MapKeyColumn;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OrderBy;

/**
 * 数据字典: code 与名称, 及其 key -> 文本(可为 ${i18n key})
 */
@Entity
@Table(name = "base_dictionary")
public class BaseDictionary implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	/**
	 * Because the column is unique, a code names at most one dictionary.
	 */
	@Column(name = "code", unique = true)
	private String code;

	@Column(name = "name")
	private String name;

	/**
	 * Entries come back ordered by dict_key compared as text, so under ordinary character ordering
	 * the keys "10" and "2" arrive with "10" first.
	 */
	@ElementCollection(fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	@CollectionTable(name = "base_dictionary_value", joinColumns = @JoinColumn(name = "dictionary_id"))
	@MapKeyColumn(name = "dict_key")
	@Column(name = "dict_text")
	@OrderBy(clause = "dict_key")
	private Map<String, String> values;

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

	public Map<String, String> getValues() {
		return values;
	}

	public void setValues(Map<String, String> values) {
		this.values = values;
	}
}
