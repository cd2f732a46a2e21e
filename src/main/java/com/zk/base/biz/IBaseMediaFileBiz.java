/*
 * Adds two media-file operations to the generic business layer: checking whether a media name is
 * already taken, and building the BaseMediaFile record to update from a file operation type and a
 * file id.
 */
package com.zk.base.biz;

import com.zk.base.entity.BaseMediaFile;
import com.zk.common.biz.generic.IBaseBiz;

public interface IBaseMediaFileBiz extends IBaseBiz<BaseMediaFile> {
	
	/**
	 * <pre>
	 * 注释: 判断名称是否重复
	 *</pre>
	 *
	 */
	public boolean isNameRepeat(String mediaName,String id);
	
	/**
	 * <pre>
	 * 注释: 获取需要更新的记录
	 *</pre>
	 *
	 */
	public BaseMediaFile getBaseMediaFile(BaseMediaFile baseMediaFile,String fileOpType, Integer fileId);
}
