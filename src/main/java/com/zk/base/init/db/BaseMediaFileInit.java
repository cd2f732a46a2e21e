/*
 * Seeds one alarm sound media file record, tagged with a fixed init code, unless a record with
 * that code already exists.
 */
package com.zk.base.init.db;

import com.zk.base.biz.IBaseMediaFileBiz;
import com.zk.base.entity.BaseMediaFile;
import com.zk.common.bean.InitDBDataRunnable;
import com.zk.common.util.ApplicationContextUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseMediaFileInit implements InitDBDataRunnable {

	public static String INIT_CODE_MEDIA_FILE = "INIT_CODE_MEDIA_FILE";

	private IBaseMediaFileBiz baseMediaFileBiz = (IBaseMediaFileBiz) ApplicationContextUtil
			.getBean(IBaseMediaFileBiz.class);

	/**
	 * @see com.zk.common.bean.InitDBDataRunnable#getInitDBData()
	 */
	@Override
	public List<BaseMediaFile> getInitDBData() {

		List<BaseMediaFile> fileLists = new ArrayList<BaseMediaFile>();

		// Once a record with this init code exists, an empty list is returned, so a rerun adds
		// nothing; the display name comes from the common_alarm resource key.
		if (baseMediaFileBiz.findBy("initCode", INIT_CODE_MEDIA_FILE).size() == 0) {
			fileLists.add(new BaseMediaFile(ApplicationContextUtil
					.getValue("common_alarm"), "/public/media/sound/alarm.wav",
					"20KB", "wav", INIT_CODE_MEDIA_FILE));
		}

		return fileLists;
	}

	@Override
	public int getInitOrder() {
		// Order value 919, one below the 920 used by BaseCertTypeInit.
		return 919;
	}

}
