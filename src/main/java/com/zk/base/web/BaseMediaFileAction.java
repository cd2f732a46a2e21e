/*
 * Handles uploaded media files. saveUploadFile stores an upload on the server and returns its
 * name, path, size and suffix as JSON without a database record, after removing the previous
 * temporary file named by delPath. saveUploadFileToServerAndDB stores the file and records it at
 * once. del removes records and their files but refuses the whole batch when init-coded records
 * are among the ids. The upload, uploadContentType and uploadFileName fields are filled by the
 * framework before a handler runs, and handlers report through the inherited retStr and msgStr.
 */
package com.zk.base.web;

import com.zk.base.biz.IBaseMediaFileBiz;
import com.zk.base.entity.BaseMediaFile;
import com.zk.base.init.db.BaseMediaFileInit;
import com.zk.base.util.BaseMediaFileUtil;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.util.SQLUtil;
import com.zk.common.util.Validator;
import com.zk.common.web.CrudAction;

import java.io.File;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Controller;

/**
 * 文件（Action）
 * **/
@Controller
@Scope("prototype")
public class BaseMediaFileAction extends CrudAction<BaseMediaFile, IBaseMediaFileBiz>{

	private static Logger logger = Logger.getLogger(BaseMediaFileAction.class);
	private BaseMediaFile baseMediaFile = new BaseMediaFile();
	private File upload;
	private String uploadContentType;
	private String uploadFileName;
	/**
	 * Upload names longer than 30 characters are rejected by saveUploadFile;
	 * saveUploadFileToServerAndDB does not check it.
	 */
	private static short fileNameMaxLength = 30;
	
	public String saveUploadFile() {
		JSONObject msgJson= new JSONObject();
		try {
			//当前编辑的临时文件路径
			String delPath = request.getParameter("delPath");
			// 文件上传
	        if (upload != null && uploadFileName!= null) {
	            // 文件大小验证
	            if(BaseMediaFileUtil.validatorFileSize(upload)){
	            	retStr = "400";
	    			msgStr = "${base_file_sizeError}";
	            }else if (uploadFileName.length()>fileNameMaxLength){
	            	retStr = "400";
	    			msgStr = "${base_file_lengthRemind}";
	            }else{
	            	// The previous temporary file is only removed once the new upload has passed
	            	// both checks.
	            	if(Validator.isNotNull(delPath)){
		            	//添加一个删除临时文件
						deleteCatchFile(delPath);
					}
	            	//1.获取文件大小
	                String fileSize = BaseMediaFileUtil.getFileSize(upload);
	                //2.上传文件
	                String filePath = BaseMediaFileUtil.saveFileToServer(uploadContentType, upload);
	                //3.返回上传文件信息
	                if(Validator.isNotNull(filePath)){
	                    // The suffix is everything after the first "." in the stored path, e.g.
	                    // "sound/abc.wav" gives "wav".
	                    String fileSuffix = filePath.substring(filePath.indexOf(".") + 1, filePath.length());
	                    //如果有相同文件名称的，则在新增时，显示的是用时间改过名的。
	                    BaseMediaFile existFile = biz.findUniqueBy("name", uploadFileName);
	                    // A name already used by a record is replaced by the current millis plus
	                    // the suffix, e.g. "<millis>.wav". Otherwise the upload's own name is
	                    // kept.
	                    msgJson.put("name", Validator.isNull(existFile)?uploadFileName : new Date().getTime()+"."+fileSuffix);
	                    msgJson.put("path", filePath);
	                    msgJson.put("size", fileSize);
	                    msgJson.put("suffix", fileSuffix);
	                    // On success the JSON text goes out as the message, with retStr left as
	                    // inherited.
	                    msgStr = msgJson.toString();
	                }else{
	                    retStr = "400";
	                    msgStr = "${base_file_typeRemind}";
	                }
	            }
	        }
		} catch (Exception e) {
			retStr = "400";
			msgStr ="${base_file_uploaderror}";
			logger.error("exception",e);
		}
		writerRetResult(retStr, msgStr);
		return null;
	}
	
	/*****
	 * 判断文件名称是否重复
	 * @return
	 */
	public String isFileNameRepeat(){
		try{
			String fileName = request.getParameter("fileName");
			String fileId =request.getParameter("fileId");
			// isExist is the inherited flag written out below; if biz throws, it keeps its prior
			// value.
			isExist = biz.isNameRepeat(fileName,fileId);
		}catch(Exception e){
			logger.error("execute isAlarmEventNoRepeat method error",e);
		}
		writerRetResult(isExist);
		return null;
	}
	/****
	 * 保存上传的文件到服务器，并将上传文件的文件名、文件路径、文件大小、文件类型记入到数据库中
	 */
	public String saveUploadFileToServerAndDB() {
		try {
			// 文件大小验证
	        if(BaseMediaFileUtil.validatorFileSize(upload)){
	        	retStr = "400";
				msgStr = "${base_file_sizeError}";
	        }else{
	    		//1.获取文件大小
	    		String fileSize = BaseMediaFileUtil.getFileSize(upload);
	    		//2.上传文件
	    		String filePath = BaseMediaFileUtil.saveFileToServer(uploadContentType, upload);
	    		//3.保存上传文件到数据库
	    		
	    		if(Validator.isNotNull(filePath)){
	    			String fileSub = filePath.substring(filePath.indexOf(".") + 1, filePath.length());
	    			// save
	    			BaseMediaFile bFile = new BaseMediaFile();
	    			bFile.setName(uploadFileName);
					bFile.setPath(filePath);
					bFile.setSize(fileSize);
					bFile.setSuffix(fileSub);
					biz.save(bFile);
					// The client parses "ok,<id>", e.g. "ok,15", using the id read from bFile
					// after save.
					msgStr = "ok," + bFile.getId();
	    		}else{
	    			retStr = "400";
					msgStr = "${base_file_typeRemind}";
	    		}
	        }
		} catch (Exception e) {
			retStr = "400";
			logger.error("exception",e);
			msgStr ="${common_exception}";
		}
		writerRetResult(retStr, msgStr);
		return null;
	}
	
	/****
	 * 删除临时文件
	 * @throws Exception
	 */
	private void deleteCatchFile(String filePath)throws Exception{
		// 不允许跳出文件目录
		if (filePath == null || filePath.contains("..")) {
			return;
		}
		// 只删除文件目录下、没有文件记录使用的临时文件
		String path = Paths.get("/", filePath).normalize().toString().replace('\\', '/');
		// Only files under the SOUNDPREPATH directory that no record's path refers to are removed,
		// so a file already saved to the database survives.
		if (!path.startsWith("/" + BaseMediaFileUtil.SOUNDPREPATH + "/") || !biz.findBy("path", path).isEmpty()) {
			return;
		}
        // path already starts with "/", so no separator is added after the local root.
        String delFilePath = BaseMediaFileUtil.getLocalUrl()+path;
		//删除文件
		BaseMediaFileUtil.deleteFile(delFilePath);
	}
	
	public String deleteCatchFile()throws Exception{
		String filePath = request.getParameter("delPath");
		deleteCatchFile(filePath);
		writerRetResult(retStr, msgStr);
		return null;
	}
	
	@Override
	@LogRequest(requestParams={"baseMediaFile.name","baseMediaFile.path"})
	public String edit() {
		try {
			biz.merge(baseMediaFile);
		} catch (Exception e) {
			retStr="400";
			msgStr="${common_exception}";
			logger.error("exception",e);
		}
		writerRetResult(retStr, msgStr);
		return null;
	}
	
	/**
	 * 
	 * 基本数据不让删除
	 */
	@LogDBItem(idsNameInReq="ids",entityClass="BaseMediaFile",entityFields="name")
	public String del(){
		String ids = request.getParameter("ids");
		try {
			if(Validator.isNotNull(ids)){
				// ids 直接拼入查询语句，只允许逗号分隔的数字
				if(!ids.matches("-?\\d+(,-?\\d+)*")){
					throw new IllegalArgumentException("invalid ids");
				}
				// The HQL template gets the init code and the id list. When Validator.isNotNull
				// accepts the result, no id is deleted and "500" is returned.
				List<BaseMediaFile> baseMediaFileList = biz.find(String.format(SQLUtil.getHQL("base.baseMediaFileBiz.findByInitcodeAndIds"), BaseMediaFileInit.INIT_CODE_MEDIA_FILE,ids));
		        if(Validator.isNotNull(baseMediaFileList)){
		        	retStr="500";
		        	msgStr="${common_prompt_initDataCanNotDel}";
		        }else{
		        	//循环ids，删除文件
					String idStrings[] = ids.split(",");
					for(String id : idStrings){
						BaseMediaFile baseMediaFile = biz.get(Integer.parseInt(id));
						String filePath = baseMediaFile.getPath();
						// The record is deleted before its file, so a
						// DataIntegrityViolationException stops the loop before this id's file is
						// touched.
						biz.delete(baseMediaFile);
				        //删除文件
						filePath = BaseMediaFileUtil.getLocalUrl()+"/"+filePath;
						BaseMediaFileUtil.deleteFile(filePath);
					}
		        }
			}
		}catch (DataIntegrityViolationException e) {
			retStr="400";
			msgStr="${base_file_delFailure}";
			logger.error("exception",e);
		}catch (Exception e) {
			retStr="400";
			logger.error("exception",e);
			msgStr="${common_exception}";
		} 
		writerRetResult(retStr, msgStr);
		return null;
	}
	
	@Override
	public String getAll() {
		try {
			// Hands the bound form object to the inherited getAll as its entity.
			entity=baseMediaFile;
			return super.getAll();
		} catch (Exception e) {
			logger.error("exception",e);
		}
		return null;
	}
	
	/****
	 * 查看文件信息
	 */
	@Override
	public String getById(){
		try {
			String id = request.getParameter("id");
			// Without an id the edit page opens empty, which serves as the add form.
			if (id!=null) {
				BaseMediaFile tempBaseMediaFile = biz.get(Integer.parseInt(id));
				request.setAttribute("tempBaseMediaFile", tempBaseMediaFile);
			}
			request.setAttribute("editPage", true);
		} catch (Exception e) {
			logger.error("exception",e);
		}
		return "editPage";
	}
	
	/***
	 * @see 获得BaseMediaFile的树形结构json对象
	 * @return
	 */
	public String getBaseMediaFileTreeJSON(){
		JSONObject jb = new JSONObject();
		try {
			List<BaseMediaFile> soundFileList=biz.getAll();
			jb.put("id", 0);
			
			//文件节点
			JSONArray routeArr = new JSONArray();
			for (BaseMediaFile sound:soundFileList) {
				JSONObject routeObj = new JSONObject();
				routeObj.put("id", sound.getId());
				routeObj.put("text", sound.getName());
				// Each file becomes a child of root id 0, with open passed as the string "1".
				routeObj.put("open", "1");
				routeArr.put(routeObj);
			}
			jb.put("item", routeArr);
			//输出
			printWriter(jb);	
		} catch (Exception e) {
			logger.error("exception",e);
			printWriter("false");
		}
		return null;
	}
	
	/****
	 * 根据前端传来的文件ID，获取存储在服务器的文件的路径
	 * @return
	 */
	public String getFileWebUrl(){
		String id = request.getParameter("fileId");
		String tempPath = "";
		try{
			// A blank fileId returns an empty path with retStr unchanged.
			if(Validator.isNotNull(id)){
				tempPath = biz.get(Integer.parseInt(id)).getPath();
			}
			msgStr = tempPath;
		}catch(Exception e){
			retStr = "400";
			msgStr = "${common_exception}";
			logger.error("exception",e);
		}
		writerRetResult(retStr, msgStr);
		return null;
	}
	
	/**
	 * 初始化文件不可以被编辑／删除
	 */
	public boolean filterOperateByDstime(Object[] value) {
		boolean result =  true;
		// value[0] holds a record's init code; a match returns false, and every other record
		// returns true.
		if(BaseMediaFileInit.INIT_CODE_MEDIA_FILE.equals(value[0].toString())) 
		result=false;
		return result;
	}
	
	public BaseMediaFile getBaseMediaFile() {
		return baseMediaFile;
	}

	
	public void setBaseMediaFile(BaseMediaFile baseMediaFile) {
		this.baseMediaFile = baseMediaFile;
	}

	public File getUpload() {
		return upload;
	}

	public void setUpload(File upload) {
		this.upload = upload;
	}

	public String getUploadContentType() {
		return uploadContentType;
	}

	public void setUploadContentType(String uploadContentType) {
		this.uploadContentType = uploadContentType;
	}

	public String getUploadFileName() {
		return uploadFileName;
	}

	public void setUploadFileName(String uploadFileName) {
		this.uploadFileName = uploadFileName;
	}
}
