/*
 * Serves report export requests: it looks up a report definition by reportId in the system's
 * Report.xml, picks one of its data sources, folds the request parameters into one map and hands
 * that map to BasePNExportUtil, which does the export or the template download. exportPage
 * prepares the export dialog by listing the report's templates with the file types each allows,
 * and by passing the caller's extra parameters along as one '&'-joined string that packageParams
 * later splits again. getExportResult reports the export state that BasePNExportUtil keeps in a
 * static field.
 */
package com.zk.base.web;

import com.zk.base.util.BasePNExportUtil;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.bean.TreeBean;
import com.zk.common.util.GsonUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.web.BaseAction;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 通用报表导出功能
 */
@Controller
@Scope("prototype")
public class BasePNExportAction extends BaseAction {

	/**
	 * The report and data source elements are put into the map after packageParams, so these two
	 * keys always hold the parsed elements even if the request sent parameters with the same
	 * names.
	 */
	@LogRequest(requestParams = { "reportId", "reportTemplate" })
	public String export() {

		String reportId = request.getParameter("reportId");
		Element report = getReportElement(reportId);
		Element dataSource = getDataSourceElement(report);
		Map<String, Object> params = packageParams();
		params.put("reportElement", report);
		params.put("dataSourceElement", dataSource);
		BasePNExportUtil.export(params);

		return null;
	}
	
	/**
	 * Follows the same flow as export, but xmlpath is overwritten with the fixed name
	 * exportTemplate.jrxml after packageParams has set it to the real path of reportTemplate.
	 */
	public String downTemplate() {
		
		String reportId = request.getParameter("reportId");
		Element report = getReportElement(reportId);
		Element dataSource = getDataSourceElement(report);
		Map<String,Object> params = packageParams();
		params.put("xmlpath", "exportTemplate.jrxml");
		params.put("reportElement", report);
		params.put("dataSourceElement", dataSource);
		BasePNExportUtil.downTemplate(params);
		
		return null;
	}

	public String getExportResult() {
		synchronized (BasePNExportUtil.class) {
			// The check and the reset happen under the lock on BasePNExportUtil.class, so a state
			// of 3 is turned into 1 before it is sent. The value written below is read after the
			// lock is released.
			if (BasePNExportUtil.exportState == 3) {
				BasePNExportUtil.exportState = 1;
			}
		}
		retStr = "ok";
		writerRetData(retStr, msgStr, BasePNExportUtil.exportState);
		return null;
	}

	/**
	 * Each request parameter with one value is stored as a String, and one with several values as
	 * the whole String[]. The pairs packed in otherParams are added afterwards, so they overwrite
	 * request parameters of the same name.
	 */
	private Map<String, Object> packageParams() {
		// 打包参数
		Map<String, Object> params = new HashMap<String, Object>();
		Set<Map.Entry<String, String[]>> paramsSet = request.getParameterMap().entrySet();
		for (Map.Entry<String, String[]> entry : paramsSet) {
			params.put(entry.getKey(), entry.getValue().length == 1 ? entry.getValue()[0] : (Serializable) entry.getValue());
		}

		String otherParams = request.getParameter("otherParams");
		if (otherParams != null && !otherParams.equals("")) {
			Map<String, Object> reportParams = new HashMap<String, Object>();
			// otherParams has the form that exportPage builds, e.g. '&deptId=5&(level)=2'.
			// Splitting on '&' gives an empty first piece, which is skipped because it has no '='.
			String[] _otherParams = otherParams.split("&");
			for (int i = 0; i < _otherParams.length; i++) {
				if (_otherParams[i].indexOf("=") != -1) {
					String[] pair = _otherParams[i].split("=");
					// 参数值为空时split只返回键
					String value = pair.length > 1 ? pair[1] : "";
					// Keys starting with '(' go to reportParams with only their last character cut
					// off, so '(level)=2' is stored under the key '(level' with the value '2'.
					// Other keys go straight into params. Only the text between the first and
					// second '=' is kept as the value.
					if (pair[0].charAt(0) == '(') {
						reportParams.put(pair[0].substring(0, pair[0].length() - 1), value);
					} else {
						params.put(pair[0], value);
					}
				}
			}
			params.put("reportParams", reportParams);
		}

		// reportTemplate must be among the parameters, since its path is resolved against the
		// servlet context here. The request and response objects are put in last, so they replace
		// any parameters with those names.
		params.put("xmlpath", request.getServletContext().getRealPath(params.get("reportTemplate").toString()));
		params.put("request", request);
		params.put("response", response);
		return params;
	}

	/**
	 * The first dataSource element with select='true' wins at once. Until one is found, the first
	 * usable element is kept: a 'method' type with non-empty class and method attributes, or an
	 * 'hql' type (the default) with non-blank text. E.g. [hql with empty text, method with class
	 * and method, hql with select='true'] gives the third; without the select flag it gives the
	 * second. Returns null when no element qualifies.
	 */
	@SuppressWarnings("unchecked")
	private Element getDataSourceElement(Element report) {

		Element dataSource = null;
		List<Element> ds = report.elements("dataSource");
		String select = null;
		String type = null;
		for (int i = 0; i < ds.size(); i++) {
			select = ds.get(i).attributeValue("select", "");
			if (!select.equals("") && select.equals("true")) {
				dataSource = ds.get(i);
				break;
			}
			if (dataSource == null) {
				type = ds.get(i).attributeValue("type", "hql");
				if (type.equals("method")) {
					if (!ds.get(i).attributeValue("class", "").equals("") && !ds.get(i).attributeValue("method", "").equals("")) {
						dataSource = ds.get(i);
					}
				} else if (type.equals("hql") && !ds.get(i).getData().toString().trim().equals("")) {
					dataSource = ds.get(i);
				}
			}
		}
		return dataSource;
	}

	public String exportPage() {

		// 导出模板获取
		String reportId = request.getParameter("reportId");

		// getTemplates fills this map. Each template path maps to its allowed export types, and
		// 'selectTemp' maps to the types of the template shown as selected.
		Map<String, List<TreeBean>> typeTemplates = new HashMap<String, List<TreeBean>>();
		List<TreeBean> templates = getTemplates(reportId, typeTemplates);
		request.setAttribute("templates", templates);

		// 导出类型获取
		List<TreeBean> reportTypes = typeTemplates.get("selectTemp");
		// A report with no templates leaves no 'selectTemp' entry, so all three export types are
		// offered.
		if (reportTypes == null) {
			reportTypes = getExportType(null);
		}
		request.setAttribute("reportTypes", reportTypes);
		// Double quotes in the JSON are replaced by single quotes before it is stored as a request
		// attribute.
		request.setAttribute("typeTemplates", GsonUtil.toJson(typeTemplates).replace("\"", "'"));

		// Every other parameter is appended as '&key=value' using only its first value, skipping
		// reportId, systemCode and un. E.g. the parameters reportId=r1 and deptId=5 give
		// '&deptId=5', which packageParams splits again on export.
		String otherParams = "";
		Set<Map.Entry<String, String[]>> params = request.getParameterMap().entrySet();
		for (Map.Entry<String, String[]> entry : params) {
			if (entry.getKey().equals("reportId") || entry.getKey().equals("systemCode") || entry.getKey().equals("un")) {
				continue;
			}
			otherParams += "&" + entry.getKey() + "=" + entry.getValue()[0];
		}
		request.setAttribute("otherParams", otherParams);

		return "editPage";
	}

	/**
	 * 根据reportId获取解决方案中报表定义信息
	 * @param reportId 报表编号
	 */
	@SuppressWarnings("unchecked")
	private Element getReportElement(String reportId) {
		String sysCode = request.getParameter("systemCode");
		// The definition file is /<systemCode>/<systemCode>Report.xml under the web root, and it
		// is read anew on every call. The first report whose id attribute equals reportId is
		// returned, or null if none matches.
		String reportXml = request.getServletContext().getRealPath("/" + sysCode + "/" + sysCode + "Report.xml");
		SAXReader reader = new SAXReader();
		Element report = null;
		try {
			// 禁止加载外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = reader.read(new File(reportXml));
			Element root = doc.getRootElement();
			List<Element> reports = root.elements("report");
			String id = null;
			for (int i = 0; i < reports.size(); i++) {
				id = reports.get(i).attributeValue("id", "");
				if (id.equals(reportId)) {
					report = reports.get(i);
					break;
				}
			}
		} catch (Exception e) {
			// Any read or parse failure is rethrown unchecked, with the cause attached.
			throw new RuntimeException("", e);
		}
		return report;
	}

	/**
	 * 获取解决方案中报表模板信息
	 * @param reportId 报表ID
	 * @param typeTemplates 模板结果集
	 */
	@SuppressWarnings("unchecked")
	private List<TreeBean> getTemplates(String reportId, Map<String, List<TreeBean>> typeTemplates) {

		List<TreeBean> templates = new ArrayList<TreeBean>();
		Element report = getReportElement(reportId);
		if (report != null) {
			List<Element> templateElements = report.elements("template");
			if (templateElements != null && templateElements.size() > 0) {
				// Templates are ordered by their numeric sort attribute. A missing value counts as
				// 10000, so templates without one come after those that have one. A non-numeric
				// value makes parseInt throw.
				Collections.sort(templateElements, new Comparator<Element>() {

					@Override
					public int compare(Element o1, Element o2) {
						int sort1 = Integer.parseInt(o1.attributeValue("sort", "10000"));
						int sort2 = Integer.parseInt(o2.attributeValue("sort", "10000"));
						return sort1 - sort2;
					}
				});
				Element temp = null;
				for (int i = 0; i < templateElements.size(); i++) {
					temp = templateElements.get(i);
					TreeBean option = new TreeBean();
					option.setValue(temp.attributeValue("path"));
					// Without a name attribute, the label is the path from its last '/' on, e.g.
					// '/rpt/person.jasper' gives '/person.jasper'.
					option.setText(PageUtil.i18n(temp.attributeValue("name", option.getValue().substring(option.getValue().lastIndexOf("/")))));
					option.setSelect(Integer.parseInt(temp.attributeValue("select", "0")));
					templates.add(option);
					// 模板导出的类型
					String exportType = temp.attributeValue("export", "xls,pdf,csv");
					typeTemplates.put(option.getValue(), getExportType(exportType));
					// The first template always sets selectTemp, and every later one with select
					// above 0 overwrites it. So the last selected template wins, or the first one
					// if none is selected.
					if (option.getSelect() > 0 || i == 0) {
						typeTemplates.put("selectTemp", typeTemplates.get(option.getValue()));
					}
				}
			}
		}
		return templates;
	}

	/**
	 * Turns a comma list into type options by substring matching, always in the order XLS, PDF,
	 * CSV whatever the input order; e.g. 'csv,xls' gives XLS then CSV. Null or empty input means
	 * all three types, and only XLS is marked selected.
	 */
	private List<TreeBean> getExportType(String export) {

		if (export == null || export.equals("")) {
			export = "xls,pdf,csv";
		}
		List<TreeBean> types = new ArrayList<TreeBean>();
		if (export.contains("xls")) {
			TreeBean typeXLS = new TreeBean();
			typeXLS.setValue("XLS");
			typeXLS.setText(PageUtil.i18n("${common_report_excel}"));
			typeXLS.setSelect(1);
			types.add(typeXLS);
		}
		if (export.contains("pdf")) {
			TreeBean typePDF = new TreeBean();
			typePDF.setValue("PDF");
			typePDF.setText(PageUtil.i18n("${common_report_pdf}"));
			types.add(typePDF);
		}
		if (export.contains("csv")) {
			TreeBean typeCSV = new TreeBean();
			typeCSV.setValue("CSV");
			typeCSV.setText(PageUtil.i18n("${common_report_csv}"));
			types.add(typeCSV);
		}
		return types;
	}

	public static void main(String[] args) {
	}
}
