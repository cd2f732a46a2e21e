/*
 * Stores uploaded audio under base/audio beneath the web root, along with small file helpers.
 * saveFileToServer picks an extension from the type string, names the file by the current
 * millisecond time and calls saveFile. saveFile resolves the root through getLocalUrl, copies the
 * upload there and deletes the original. The remaining methods rename, size and check files on
 * their own.
 */
package com.zk.base.util;

import com.zk.common.util.Validator;

import java.io.File;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;

public class BaseMediaFileUtil {
	
	public static String HTTPMARK="http://";
	//音频文件保存路径
	public static String SOUNDPREPATH = "base/audio";
	//最大文件大小
	public static long MAXFILESIZE = 1024 * 1024 * 10L;
	public static final String BASEMEDIAFILE_OP_SELECT = "select";
	public static final String BASEMEDIAFILE_OP_UPLOAD = "upload";

	
	public static String getLocalUrl() throws Exception{
		String projectPath = BaseMediaFileUtil.class.getClassLoader().getResource("").getPath();
		// Goes two levels up from the classpath root, for example from WEB-INF/classes/ to the web
		// application root. The path is URL-decoded so that escaped spaces become real ones.
		projectPath=projectPath+"../../";
		projectPath = projectPath.replace("\\", "/");
		String realpath = URLDecoder.decode(projectPath, "UTF-8");
		return realpath;
	}
	
	/**
	 * 删除已存在文件
	 * @param filePath
	 * @throws Exception
	 */
	public static void deleteFile(String filePath) throws Exception {
		File existFile = new File(filePath);
		existFile.delete();
	}
	
	/**
	 * 保存到本地
	 * 
	 * @param fileName
	 * @param uploadFile
	 * @throws Exception
	 */
	public static void saveFile(String fileName, File uploadFile) throws Exception {

		String realSoundPath = getLocalUrl()+ SOUNDPREPATH;
		File eventSoundFile = new File(new File(realSoundPath), fileName);
		// Creates missing parent folders; otherwise it removes a same-named file so that the copy
		// replaces it.
		if (!eventSoundFile.getParentFile().exists() ) {
			eventSoundFile.getParentFile().mkdirs();
		} else if(eventSoundFile.exists()){
			eventSoundFile.delete();
		}
		FileUtils.copyFile(uploadFile, eventSoundFile);
		uploadFile.delete();
	}
	
	/**
	 * 保存事件音频
	 * @param fileType
	 * @param file
	 * @throws Exception
	 */
	public static String saveFileToServer(String fileType,File file) throws Exception{
		String fileName = "";
		// The type is matched case-insensitively by substring, and mp3 and mpeg both give .mp3.
		// The returned path is web-relative, for example /base/audio/<millis>.wav.
		if (fileType.toLowerCase().contains("mp3") || fileType.toLowerCase().contains("mpeg")) {
			fileName = new Date().getTime()+".mp3";
		}else if (fileType.toLowerCase().contains("wav")) {
			fileName = new Date().getTime()+".wav";
		}
		
		if(Validator.isNotNull(fileName)){
			saveFile(fileName, file);
			fileName="/"+SOUNDPREPATH+"/"+fileName;
		}
		
		return fileName;
	}

	public static String getNewFileName(String fileName){
		int lastIndex = fileName.lastIndexOf(".");
		if (lastIndex < 0) {
			lastIndex = fileName.length();
		}
		// For example, report.wav becomes report-<millis>.wav, and a name without a dot gets the
		// suffix at its end.
		fileName = fileName.substring(0, lastIndex)+"-"+System.currentTimeMillis()+fileName.substring(lastIndex);
		
		return fileName;
	}
	
	public static String getFileSize(File file) throws Exception{
        DecimalFormat df = new DecimalFormat("#.##");
        // Sizes above 1000 KB are shown in MB with up to two decimals. Otherwise the KB figure
        // comes from integer division, so 1,536 bytes shows as 1KB.
        String fileSize = (file.length() / 1024) > 1000? df.format((double) file.length() / 1024 /1024) +"MB" :df.format(file.length() / 1024) + "KB"; 
        return fileSize;
	}
	
	/**
	 * 验证文件大小
	 * @param file
	 * @return true 不支持该文件 false 该文件可以支持
	 */
	public static boolean validatorFileSize(File file){
		// The result is inverted: true means rejected. An empty file, or one of 10 MB (10485760
		// bytes) or more, is rejected.
		boolean flag = true;
			if(file.length() > 0 && file.length() < MAXFILESIZE){
				flag = false;
			}
		return flag;
	}
	
}
