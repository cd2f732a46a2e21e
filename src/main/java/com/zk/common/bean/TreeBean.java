/*
 * Plain holder for one option or tree node: its value, its display text and an int selection mark,
 * with no behavior.
 */
package com.zk.common.bean;

/**
 * 选项/树节点: 值、文本、是否选中
 */
public class TreeBean {
	private String value;
	private String text;
	private int select;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getSelect() {
		return select;
	}

	public void setSelect(int select) {
		this.select = select;
	}
}
