/*
 * Tracks the progress of a long-running task in the HTTP session of the current Struts2 request
 * and writes it back to the client as JSON. The constructor takes the request and response from
 * ServletActionContext and builds a session key from "processRate_" plus the optional clientId
 * parameter, so separate clients in one session keep separate progress. beginProcess, setProcess
 * and finishProcess all store through setProcess, and a polling action reads the latest bean with
 * getProcess. Each stored bean replaces the previous one, but its text is appended to the text
 * already stored. Outside an action context, storing is skipped and reading yields a fresh empty
 * bean.
 */
package com.zk.base.util;

import com.zk.common.util.JsonUtil;
import com.zk.common.util.PageUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * @describe 任务执行进度
 */
@SuppressWarnings("serial")
public class BaseProcessUtil{
	private static Logger logger = Logger.getLogger(BaseProcessUtil.class);
	
	/**
	 * Session attribute key; the constructor may append the clientId parameter, e.g. clientId=7
	 * gives "processRate_7".
	 */
	private String clientId = "processRate_";
	private HttpServletRequest request;
	private HttpServletResponse response;
	
	public BaseProcessUtil(){
		// Null outside a Struts2 action, e.g. in main; request and response then stay null and
		// every session or output step below is skipped.
		if (ServletActionContext.getContext() != null) {
			request = ServletActionContext.getRequest();
			response = ServletActionContext.getResponse();
			if (request.getParameter("clientId") != null) {
				clientId += request.getParameter("clientId");
			}
		}
	}
	
	private void setProcessToSession(ProcessBean processBean){
		if (request != null) {
			request.getSession().setAttribute(clientId, processBean);
		}
	}
	
	private ProcessBean getProcessFromSession(){
		// Never returns null: with no request or no stored bean it returns an empty bean (0/0,
		// empty content), which setProcess relies on for concatenation.
		if (request == null || request.getSession().getAttribute(clientId) == null) {
			return new ProcessBean();
		}
		ProcessBean processBean = (ProcessBean)request.getSession().getAttribute(clientId);
		return processBean;
	}
	
	private void printWriter(Object object) throws IOException{
		if (response != null) {
			PrintWriter printWriter = response.getWriter();
			// The whole JSON string goes through PageUtil.i18n with the request before it is
			// written, title fields included.
			printWriter.write(PageUtil.i18n(request, object.toString()));
		}
	}
	
	/**
	 * 描述：获取任务执行进度信息
	 */
	public void getProcess(){
		try {
			ProcessBean processBean = getProcessFromSession();
			printWriter(JsonUtil.beanToJson(processBean));
		} catch (Exception e) {
			// Failures in reading, serialising or writing are only logged; the caller sees no
			// exception.
			logger.error("exception:", e);
		}
	}
	
	/**
	 * 描述：设置任务执行进度信息
	 */
	public void setProcess(ProcessBean processBean){
		try {
			ProcessBean oldProcessBean = getProcessFromSession();
			// Content accumulates: stored "A" plus new "B" stores "AB". With nothing stored, the
			// old content is the empty string, so only the new text is kept. A null new content is
			// concatenated as the text "null".
			processBean.setProgressContent(oldProcessBean.getProgressContent() + processBean.getProgressContent());
			// The new bean replaces the stored one, so its numbers and titles win over the old
			// ones.
			setProcessToSession(processBean);
		} catch (Exception e) {
			logger.error("exception:", e);
		}
	}
	
	
	/**
	 * 描述：任务执行信息
	 */
	public class ProcessBean {
		private int currentProgress = 0;
		private int totalProgress = 0;
		private String progressContent = "";
		/**
		 * Default titles are ${...} placeholders. The five-argument constructor keeps a default
		 * when given null, while the four-argument one assigns whatever it receives.
		 */
		private String currentProgressTitle = "${common_op_currProgress}";
		private String totalProgressTitle = "${common_op_totalProgress}";
		
		public ProcessBean() {
		}
		
		public ProcessBean(int currentProgress, int totalProgress) {
			this.currentProgress = currentProgress;
			this.totalProgress = totalProgress;
		}

		public ProcessBean(int currentProgress, int totalProgress,
				String progressContent) {
			this.currentProgress = currentProgress;
			this.totalProgress = totalProgress;
			this.progressContent = progressContent;
		}

		public ProcessBean(int currentProgress, int totalProgress,
				String progressContent, String currentProgressTitle) {
			this.currentProgress = currentProgress;
			this.totalProgress = totalProgress;
			this.progressContent = progressContent;
			this.currentProgressTitle = currentProgressTitle;
		}

		public ProcessBean(int currentProgress, int totalProgress,
				String progressContent, String currentProgressTitle, String totalProgressTitle) {
			this.currentProgress = currentProgress;
			this.totalProgress = totalProgress;
			this.progressContent = progressContent;
			// 未给出的标题用默认标题
			this.currentProgressTitle = currentProgressTitle == null ? this.currentProgressTitle : currentProgressTitle;
			this.totalProgressTitle = totalProgressTitle == null ? this.totalProgressTitle : totalProgressTitle;
		}

		public int getCurrentProgress() {
			return currentProgress;
		}
		public void setCurrentProgress(int currentProgress) {
			// Values of 100 or more are clamped to 100; negative values pass through unchanged.
			currentProgress = (currentProgress >= 100) ? 100 : currentProgress;
			this.currentProgress = currentProgress;
		}
		public int getTotalProgress() {
			return totalProgress;
		}
		public void setTotalProgress(int totalProgress) {
			// Clamped the same way as the current value, e.g. 150 becomes 100.
			totalProgress = (totalProgress >= 100) ? 100 : totalProgress;
			setCurrentProgress(100);
			this.totalProgress = totalProgress;
		}
		public String getProgressContent() {
			return progressContent;
		}
		public void setProgressContent(String progressContent) {
			this.progressContent = progressContent;
		}
		public String getCurrentProgressTitle() {
			return currentProgressTitle;
		}
		public void setCurrentProgressTitle(String currentProgressTitle) {
			this.currentProgressTitle = currentProgressTitle;
		}
		public String getTotalProgressTitle() {
			return totalProgressTitle;
		}
		public void setTotalProgressTitle(String totalProgressTitle) {
			this.totalProgressTitle = totalProgressTitle;
		}
	}
	
	
	
	/**
	 * 描述：设置开始任务执行信息
	 */
	public void beginProcess(ProcessBean processBean){
		setProcess(processBean);
	}
	
	public void beginProcess(String progressContent){
		beginProcess(progressContent, null, null);
	}
	
	public void beginProcess(String progressContent, String currentProgressTitle){
		beginProcess(progressContent, currentProgressTitle, null);
	}
	
	public void beginProcess(String progressContent, String currentProgressTitle, String totalProgressTitle){
		// A start resets both numbers to 0. Null titles fall back to the defaults through the
		// five-argument constructor, and the content is appended as in setProcess.
		setProcess(new ProcessBean(0, 0, progressContent, currentProgressTitle, totalProgressTitle));
	}
	
	
	/**
	 * 描述：设置完成任务执行信息
	 */
	public void finishProcess(String progressContent){
		finishProcess(progressContent, null, null);
	}
	
	public void finishProcess(String progressContent, String currentProgressTitle){
		finishProcess(progressContent, currentProgressTitle, null);
	}
	
	public void finishProcess(String progressContent, String currentProgressTitle, String totalProgressTitle){
		// Finishing stores 100 for both current and total progress; the content is still appended
		// to what is stored.
		setProcess(new ProcessBean(100, 100, progressContent, currentProgressTitle, totalProgressTitle));
	}
	
	/**
	 * Runs without a Struts2 context, so request is null and each call only builds beans without
	 * storing them; the inner bean needs an enclosing instance, hence processUtil.new.
	 */
	public static void main(String[] args) {
		BaseProcessUtil processUtil = new BaseProcessUtil();
		processUtil.beginProcess("", "", "");
		processUtil.setProcess(processUtil.new ProcessBean(20, 10, "", ""));
		processUtil.finishProcess("", "", "");
		logger.debug(ServletActionContext.getContext());
	}
}
