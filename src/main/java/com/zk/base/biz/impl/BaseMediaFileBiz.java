/*
 * Manages media file records: it checks name uniqueness, saves with an automatic rename when a
 * name is already taken, and resolves which file applies after a select or upload action. All
 * persistence goes through the inherited dao, and new names and the local storage root come from
 * BaseMediaFileUtil.
 */
package com.zk.base.biz.impl;

import com.zk.base.biz.IBaseMediaFileBiz;
import com.zk.base.dao.IBaseMediaFileDao;
import com.zk.base.entity.BaseMediaFile;
import com.zk.base.util.BaseMediaFileUtil;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.util.SQLUtil;
import com.zk.common.util.Validator;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class BaseMediaFileBiz extends BaseBiz<BaseMediaFile, IBaseMediaFileDao> implements IBaseMediaFileBiz{

    /**
     * Returns true when the named HQL query finds no match and false otherwise. A null fileId
     * becomes -1 before the query. A non-numeric fileId makes Integer.valueOf throw
     * NumberFormatException.
     */
    @Override
    public boolean  isNameRepeat(String fileName,String fileId){
        boolean flag = true;
        if(Validator.isNull(fileId)){
            fileId = "-1";
        }
        List<BaseMediaFile> baseMediaFiles = dao.find(SQLUtil.getHQL("base.baseMediaFileBiz.getRepeatFileNameByNameAndId"), fileName, Integer.valueOf(fileId));
        if(baseMediaFiles != null && baseMediaFiles.size() > 0){
            flag = false;
        }
        return flag;
    }

    @Override
    public void save(BaseMediaFile baseMediaFile) {
        // If any record already has this name, the name is replaced through getNewFileName. The
        // replacement name is not checked again before saving.
        List<BaseMediaFile> baseMediaFiles = dao.findBy("name",baseMediaFile.getName());
        if(Validator.isNotNull(baseMediaFiles) && baseMediaFiles.size()>0){
            baseMediaFile.setName(BaseMediaFileUtil.getNewFileName(baseMediaFile.getName()));
        }
        dao.save(baseMediaFile);
    }

    /**
     * 根据操作获取图片文件信息
     * @param baseMediaFile 当前文件
     * @param fileOpType 操作类型(select/upload)
     * @param fileId 选择的文件id
     * @return 文件信息
     */
    @Override
    public BaseMediaFile getBaseMediaFile(BaseMediaFile baseMediaFile,String fileOpType,Integer fileId){
        // For select, the current file's stored copy under the local URL is deleted first, and any
        // failure is rethrown as unchecked. The result is then the record for fileId, or null when
        // no id is given.
        if(BaseMediaFileUtil.BASEMEDIAFILE_OP_SELECT.equals(fileOpType)){
            if (Validator.isNotNull(baseMediaFile) && Validator.isNotNull(baseMediaFile.getPath())) {
                try {
                    String filePath = BaseMediaFileUtil.getLocalUrl()+"/"+ baseMediaFile.getPath();
                    BaseMediaFileUtil.deleteFile(filePath);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            baseMediaFile = null;
            if(Validator.isNotNull(fileId)){//在已有文件列表中选择
                baseMediaFile = dao.get(fileId);
            }
        }else if(BaseMediaFileUtil.BASEMEDIAFILE_OP_UPLOAD.equals(fileOpType)){
            if(Validator.isNotNull(baseMediaFile)){
                dao.save(baseMediaFile);
            }
        }
        return baseMediaFile;
    }
}
