/*
 * Contract for tree nodes: each node exposes its serializable id and its parent, and accepts child
 * nodes of the same type.
 */
package com.zk.base.bean;

import java.io.Serializable;

public interface TreeFormat<T,PK extends Serializable> extends Serializable{

	/**
	 * 获取当前ID
	 * @return
	 */
	public PK getId();
	
	/**
	 * 获取Parent
	 * @return
	 */
	public T getParent();
	
	public void addChildren(T t);

}
