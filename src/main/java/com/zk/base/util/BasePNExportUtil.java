/*
 * Builds JasperReports output from a report definition held as dom4j elements in a shared params
 * map, and writes it to the HTTP response as PDF, XLS, CSV or TXT, or as a compiled jrxml
 * template. export claims the class-wide exportState flag, loads rows through a reflected method
 * or an HQL query, and cuts out the requested page of rows. It then calls designReport, which
 * loads the jrxml and fills reportParams from the param, format and convert elements. designReport
 * also localises and re-fonts text elements, adds the footer text, declares parameters and fields,
 * and runs an optional filter method. export then compiles, fills and streams the result. The
 * params map is the state shared by every step: later steps read keys such as "design",
 * "reportParams", "convertMap" and "format", which earlier steps write, so the call order inside
 * designReport matters.
 */
package com.zk.base.util;

import com.zk.base.entity.BaseSysParam;
import com.zk.common.biz.generic.ICommonGenericBiz;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.EncrypAESUtil;
import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.ExportUtil;
import com.zk.common.util.FreeMarkerUtil;
import com.zk.common.util.GsonUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.ResourceUtil;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRBand;
import net.sf.jasperreports.engine.JRChild;
import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRExpression;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignTextElement;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRCsvExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.JRTextExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsAbstractExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.dom4j.Element;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class BasePNExportUtil {

    private static Logger logger = Logger.getLogger(BasePNExportUtil.class);

    /**
     * Status code shared by all threads. This code sets it to 2 while an export runs, 3 after
     * success, 4 after failure and 6 when no rows were found; it starts at 1. checkExportState
     * waits until the value is not 2. It is volatile so that waiting threads see the value another
     * thread wrote.
     */
    public static volatile int exportState = 1;

    /**
     * Looked up lazily from the Spring context on the first HQL export and then reused by every
     * later export.
     */
    private static HibernateTemplate hibernateTemplate = null;

    /**
     * reportType from params must equal one of these four exact upper-case strings for
     * exportToFile to pick an exporter. Its lower-case form becomes the file extension.
     */
    private final static String FILE_TYPE_PDF = "PDF"; // File type pdf
    private final static String FILE_TYPE_XLS = "XLS"; // File type xls
    private final static String FILE_TYPE_CSV = "CSV"; // File type csv
    private final static String FILE_TYPE_TXT = "TXT"; // File type txt

    /**
     * Per-instance conversion tables: convert name maps to a table of raw value to display text.
     * The owning instance is put into reportParams as "convertor", so report expressions can call
     * convert on it at fill time.
     */
    private Map<String, Map<String, String>> convertMaps;

    public static void main(String[] args) {
    }

    /**
     * Logs the call and returns a fixed string. It has the public method(Map) shape that the
     * reflective lookups in this class search for.
     */
    public static String testMethod(Map<String, Object> params) {
        logger.info("invoke testMethod");
        return "just test";
    }

    /**
     * design report
     *
     * @param params
     * @throws Exception
     */
    private static JasperDesign designReport(Map<String, Object> params)
            throws Exception {

        JasperDesign design = null;
        // A path containing ":" is loaded as a file path (for example "C:/reports/a.jrxml"); any
        // other path is loaded as a classpath resource.
        String xmlpath = params.get("xmlpath").toString();
        if (xmlpath.contains(":")) {
            design = JRXmlLoader.load(xmlpath);
        } else {
            design = JRXmlLoader.load(ResourceUtil
                    .loadResourcesOneAsInputStream(xmlpath));
        }
        // The design must be in params before changeFont runs, because changeFont reads it from
        // there rather than taking it as an argument.
        params.put("design", design);
        // getReportParams has to run first. It creates the reportParams map that setLocale,
        // createCopyRight and declareParameters put into. It also stores "convertMap" and
        // "format", which changeFont uses when it rewrites expressions.
        params.put("reportParams", getReportParams(params));
        setLocale(params);
        changeFont(params);
        createCopyRight(design, params);
        // Declaring parameters after createCopyRight and getReportParams means every value they
        // put into reportParams, such as createdOn or convertor, gets a matching parameter
        // declaration.
        declareParameters(design, params);
        // downTemplate never sets "datasource", so on that path the fields come only from
        // jsonColumns, field elements and the entityClass attribute.
        declareReportField(design, (List) params.get("datasource"), params);

        // dynamic filter design
        filterDesign(design, params);

        return design;
    }

    /**
     * dynamic filter design
     *
     * @param design
     *            report design
     * @param params
     *            parameters map
     */
    private static void filterDesign(JasperDesign design,
                                     Map<String, Object> params) throws Exception {

        // reportTemplate selects which template elements apply. Each element whose path attribute
        // equals it and whose filterMethod attribute is non-empty is run, in document order.
        Element report = (Element) params.get("reportElement");
        List<Element> templateEles = report.elements("template");
        Element template = null;
        String reportTemplate = (String) params.get("reportTemplate");

        for (int i = 0; i < templateEles.size(); i++) {
            template = templateEles.get(i);
            if (!template.attributeValue("path", "").equals(reportTemplate)) {
                continue;
            }
            String filterMethod = template.attributeValue("filterMethod", "");
            if (filterMethod.equals("")) {
                continue;
            }
            String className = null;
            String methodName = null;
            // Two spellings are accepted. For example, "com.x.Filter#run" and "com.x.Filter.run"
            // both give class com.x.Filter and method run. Without "#", the split is at the last
            // dot.
            if (filterMethod.contains("#")) {
                String[] temp = filterMethod.split("#");
                className = temp[0];
                methodName = temp[1];
            } else {
                className = filterMethod.substring(0, filterMethod
                        .lastIndexOf("."));
                methodName = filterMethod
                        .substring(filterMethod.lastIndexOf(".") + 1);
            }
            // Each call builds a new instance through the no-argument constructor. The method must
            // be public and take a single Map. It can change the report through
            // params.get("design"). Any reflection or invocation failure propagates to the caller.
            Object inst = Class.forName(className).newInstance();
            Method method = inst.getClass().getMethod(methodName, Map.class); // execute method
            method.invoke(inst, params);
        }
    }

    /**
     * create custom report template
     *
     * @param params
     */
    public static Object downTemplate(Map<String, Object> params) {
        try {
            // The marker goes into params so that reflected param, filter and data methods, which
            // receive the same map, can tell a template download from a real export.
            params.put("methodType", "download");
            JasperDesign design = designReport(params);

            // Compiling checks every expression added by the earlier steps, and it produces the
            // JasperReport that the XML writer needs.
            JasperReport report = JasperCompileManager.compileReport(design);

            writeReportToXml(report, params);
        } catch (Exception e) {
            logger.error("down error", e);
            throw new RuntimeException(e);
        }
        // Always returns null, because the result has already been written to the response.
        return null;
    }

    private static void writeReportToXml(JasperReport report,
                                         Map<String, Object> params) throws Exception {
        HttpServletResponse response = (HttpServletResponse) params
                .get("response");
        response.setCharacterEncoding("UTF-8");
        OutputStream outStream = response.getOutputStream();

        // The name uses the current millisecond time, giving for example "template_" followed by
        // the millis and ".jrxml".
        String fileName = "template_" + System.currentTimeMillis() + ".jrxml";
        // Reinterprets the UTF-8 bytes as ISO-8859-1 so that the header carries the raw UTF-8
        // bytes. An all-ASCII name like this one comes through unchanged.
        fileName = new String(fileName.getBytes("utf-8"), "iso-8859-1");
        response.setHeader("Content-Disposition", "attachment;filename="
                + "\"" + fileName + "\"");
        // Serialises the compiled report back to jrxml XML straight into the response stream. The
        // stream is not closed here.
        JasperCompileManager.writeReportToXmlStream(report, outStream);
    }

    /**
     * report export handle
     *
     * @param params
     *            parameters map
     * @return Object
     */
    public static Object export(Map<String, Object> params) {
        try {
            // Blocks until no other export holds state 2, then claims the flag for this call.
            checkExportState();
            params.put("methodType", "export");
            List datasource = getDataSource(params);
            // An empty result sets state 6 and returns without writing anything to the response or
            // compiling the design.
            if (null == datasource || datasource.size() == 0) { // no data
                exportState = 6;
                return null;
            }
            params.put("datasource", datasource);
            JasperDesign design = designReport(params);
            // getReportParams has created this map inside designReport, and the later design steps
            // have added to it.
            Map<String, Object> reportParams = (Map<String, Object>) params
                    .get("reportParams");
            JasperReport report = JasperCompileManager.compileReport(design);

            // The bean data source reads each declared field through the getters of the row
            // objects. That matches the fields declareReportField took from the first row's class.
            JRDataSource source = new JRBeanCollectionDataSource(datasource);
            JasperPrint jasperPrint = JasperFillManager.fillReport(report,
                    reportParams, source);
            // reportTitle is always present here, because getReportParams puts in a default when
            // none was given.
            exportToFile(jasperPrint, params, reportParams.get("reportTitle").toString());
            exportState = 3;
            return null;
        } catch (Exception e) {
            logger.error("export error", e);
            // Setting state 4 lets any waiting export proceed. The exception is then wrapped and
            // rethrown.
            exportState = 4;
            throw new RuntimeException(e);
        }
    }

    /**
     * declare report field
     *
     * @param design
     *            report design
     * @param datasource
     *            report data
     * @param params
     *            parameters map
     * @throws JRException
     *             Exception
     */
    @SuppressWarnings("unchecked")
    private static void declareReportField(JasperDesign design,
                                           List<?> datasource, Map<String, Object> params) throws JRException,
            ClassNotFoundException {
        Element report = (Element) params.get("reportElement");
        Map<String, JRField> jrFields = design.getFieldsMap();

        // get field from columns variable
        String jsonColumns = (String) params.get("jsonColumns");
        if (jsonColumns != null && !jsonColumns.equals("")) {
            Map columns = (Map) GsonUtil.fromJson(jsonColumns, Map.class);
            Set keys = columns.keySet();
            JRDesignField jrField;
            for (Object key : keys) {
                if (key.toString().contains("#")) { // for merge column
                    continue;
                }
                // A field that is already declared in the jrxml is kept, but its type is widened
                // to Object.
                jrField = (JRDesignField) jrFields.get(key);
                if (jrField == null) {
                    jrField = new JRDesignField();
                    jrField.setName(key.toString());
                    jrField.setValueClass(Object.class);
                    design.addField(jrField);
                } else {
                    jrField.setValueClass(Object.class);
                }
            }
        }

        // get field from xml
        List<Element> fieldEles = report.elements("field");
        Element fieldEle = null;
        JRDesignField jrField;
        if (fieldEles != null && fieldEles.size() > 0) {
            jrFields = design.getFieldsMap();
            for (int i = 0; i < fieldEles.size(); i++) {
                fieldEle = fieldEles.get(i);
                String name = fieldEle.attributeValue("name", "field" + i);
                jrField = (JRDesignField) jrFields.get(name);
                if (jrField == null) {
                    jrField = new JRDesignField();
                    jrField.setName(name);
                    jrField.setValueClassName(fieldEle.attributeValue(
                            "valueClass", "java.lang.Object"));
                    design.addField(jrField);
                } else {
                    jrField.setValueClassName(fieldEle.attributeValue(
                            "valueClass", "java.lang.Object"));
                }
            }
        }

        // get field from database query
        Class<?> entity = null;
        // The runtime class of the first row supplies the field names and types. Only with no rows
        // does the entityClass attribute apply. This step runs last and overwrites existing types,
        // so entity types win over the jsonColumns and XML types for the same name.
        if (datasource != null && datasource.size() > 0) { // get entity from datasource result
            entity = datasource.get(0).getClass();
        } else {
            String entityClassName = report.attributeValue("entityClass", "");
            if (!entityClassName.equals("")) {
                entity = Class.forName(entityClassName);
            }
        }
        if (entity != null) {
            // Only fields that have a matching getter become report fields, including those
            // declared in superclasses.
            List<Field> fields = getAllClassField(entity, null);
            Field field = null;
            jrFields = design.getFieldsMap();
            for (int i = 0; i < fields.size(); i++) {
                field = fields.get(i);
                jrField = (JRDesignField) jrFields.get(field.getName());
                if (jrField == null) {
                    jrField = new JRDesignField();
                    jrField.setName(field.getName());
                    jrField.setValueClass(field.getType());
                    design.addField(jrField);
                } else {
                    jrField.setValueClass(field.getType());
                }
            }
        }
    }

    /**
     * get class's field with inherit
     *
     * @param entity
     * @param fields
     * @return
     */
    private static List<Field> getAllClassField(Class<?> entity,
                                                List<Field> fields) {
        // The list is an accumulator passed down the recursion, so one list collects the
        // subclass's fields first and then each ancestor's.
        if (fields == null) {
            fields = new ArrayList<Field>();
        }
        Field[] declaredFields = entity.getDeclaredFields();
        for (int i = 0; i < declaredFields.length; i++) {
            // The getter must be declared in the same class as the field; an inherited getter does
            // not count.
            if (hasGetMethod(declaredFields[i], entity)) {
                fields.add(declaredFields[i]);
            }
        }
        // The recursion stops at the first superclass whose simple name is "Object".
        if (!entity.getSuperclass().getSimpleName().equals("Object")) {
            getAllClassField(entity.getSuperclass(), fields);
        }
        return fields;
    }

    /**
     * check whether exists getter method
     *
     * @param field
     * @param entity
     * @return
     */
    private static boolean hasGetMethod(Field field, Class<?> entity) {
        // Compares method names with "get" plus the field name, ignoring case. For example, field
        // userName matches getUserName or getusername. An "is" getter never matches, and only
        // methods declared directly in the class are checked.
        Method[] methods = entity.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equalsIgnoreCase(
                    "get" + field.getName().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * get element value
     *
     * @param e
     *            element
     * @param params
     *            parameters map
     * @return Object element value
     */
    private static Object getElementValue(Element e, Map<String, Object> params)
            throws Exception {
        // An element produces its value in one of two ways. An invokeMethod child calls
        // method(Map) on a new instance of its class, with "execute" as the default method name.
        // An empty class attribute yields null.
        Element invokeMethod = e.element("invokeMethod");
        if (invokeMethod != null) {
            String className = invokeMethod.attributeValue("class", "");
            String methodName = invokeMethod.attributeValue("method", "execute");
            if (!className.equals("")) {
                Object instance = Class.forName(className).newInstance();
                Method method = instance.getClass().getMethod(methodName,
                        Map.class); // execute method
                // Before the call, the element's name attribute is put into params as
                // "currentElementName", so one method can serve several param elements.
                params.put("currentElementName",
                        e.attributeValue("name", ""));
                return method.invoke(instance, params);
            } else {
                return null;
            }
        } else {
            String text = e.getText().trim();
            // Text beginning with ":" is looked up in params. For example, ":userId" with params
            // userId="42" gives "42", while a missing key keeps ":userId". The value found must be
            // a String because of the cast.
            if (!text.isEmpty() && text.charAt(0) == ':') {
                text = text.substring(1);
                text = (String) params.get(text);
                if (text == null) {
                    text = e.getText().trim();
                }
            }
            // Both plain text and looked-up text pass through PageUtil.i18n before they are
            // returned.
            return PageUtil.i18n(text);
        }
    }

    /**
     * create random string
     *
     * @param len
     * @return
     */
    private static String getRandomString(int len) {
        String s = "";
        for (int i = 0; i < len; i++) {
            // Each character is one of A to Z. For example, random 0.12345 gives 1234.5, which
            // rounds to 1235; 1235 % 26 is 13, so the character is 'N'.
            int index = (int) (Math.round(Math.random() * 10000D) % 26);
            s = s + (char) ('A' + index);
        }
        return s;
    }

    /**
     * export to file
     *
     * @param jasperPrint
     * @param params
     * @throws Exception
     */
    private static void exportToFile(JasperPrint jasperPrint,
                                     Map<String, Object> params, String tableName) throws Exception {
        // Appends an underscore and a 14-digit yyyyMMddHHmmss stamp to the title. The result
        // becomes both the print name and the base of the file name.
        tableName = tableName + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        jasperPrint.setName(tableName);
        HttpServletResponse response = (HttpServletResponse) params
                .get("response");
        String reportType = (String) params.get("reportType");
        response.setCharacterEncoding("UTF-8");

        OutputStream outStream = response.getOutputStream();
        String fileNamePrefix = (String) params.get("fileNamePrefix");

        if (fileNamePrefix == null) {
            fileNamePrefix = "";
        }

        if ((tableName == null || tableName.equals(""))
                && fileNamePrefix.equals("")) {
            fileNamePrefix = getRandomString(5);
        }
        // The name is the prefix, the stamped title, a dot and the lower-case type, as in "Sales_"
        // plus the stamp plus ".pdf". reportType must not be null here.
        String fileName = fileNamePrefix + tableName + "."
                + reportType.toLowerCase();
        // Same byte reinterpretation as in writeReportToXml. Non-ASCII titles reach the header as
        // raw UTF-8 bytes.
        fileName = new String(fileName.getBytes("utf-8"), "iso-8859-1");
        response.setHeader("Content-Disposition", "attachment;filename="
                + "\"" + fileName + "\"");

        JRExporter exporter = null;
        try {
            // Each type sets up its own exporter, and all of them write to the response stream. A
            // type outside the four constants leaves exporter unset.
            if (FILE_TYPE_PDF.equals(reportType)) {
                response.setContentType("application/pdf");
                exporter = new JRPdfExporter();
                exporter.setParameter(JRExporterParameter.JASPER_PRINT,
                        jasperPrint);
                exporter.setParameter(JRExporterParameter.OUTPUT_STREAM,
                        outStream);
                exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING,
                        "utf-8");
            }

            // The XLS exporter drops empty rows, puts all pages on one sheet, leaves the page
            // background unset and writes cells without type detection.
            if (FILE_TYPE_XLS.equals(reportType)) {
                response.setContentType("application/vnd.ms-excel");
                exporter = new JRXlsExporter();
                exporter.setParameter(
                        JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS,
                        Boolean.TRUE);
                exporter.setParameter(
                        JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET,
                        Boolean.FALSE);
                exporter.setParameter(
                        JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND,
                        Boolean.FALSE);
                exporter.setParameter(
                        JRXlsExporterParameter.IS_DETECT_CELL_TYPE,
                        Boolean.FALSE);

                exporter.setParameter(JRExporterParameter.JASPER_PRINT,
                        jasperPrint);
                exporter.setParameter(JRExporterParameter.OUTPUT_STREAM,
                        outStream);
            }

            // CSV output is tab-delimited, encoded as UTF-16LE with a byte order mark, and served
            // under the Excel content type.
            if (FILE_TYPE_CSV.equals(reportType)) {
                response.setContentType("application/vnd.ms-excel");
                exporter = new JRCsvExporter();
                exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING,
                        "x-UTF-16LE-BOM");
                exporter.setParameter(JRCsvExporterParameter.FIELD_DELIMITER,
                        "\t");
                exporter.setParameter(JRExporterParameter.JASPER_PRINT,
                        jasperPrint);
                exporter.setParameter(JRExporterParameter.OUTPUT_STREAM,
                        outStream);
            }

            // The text exporter lays pages out as a character grid, with each character cell 6.55
            // points wide and 11.9 high. No content type is set for TXT.
            if (FILE_TYPE_TXT.equals(reportType)) {
                exporter = new JRTextExporter();
                exporter.setParameter(JRExporterParameter.JASPER_PRINT,
                        jasperPrint);
                exporter.setParameter(JRTextExporterParameter.CHARACTER_WIDTH,
                        new Float(6.55));
                exporter.setParameter(JRTextExporterParameter.CHARACTER_HEIGHT,
                        new Float(11.9));
                exporter.setParameter(
                        JRXlsAbstractExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_COLUMNS,
                        Boolean.FALSE);
                exporter.setParameter(JRExporterParameter.OUTPUT_STREAM,
                        outStream);
            }
            exporter.exportReport();
        } finally {
            jasperPrint = null;
            exporter = null;
            params = null;

            // The finally block restores the default locale through EnvironmentUtil even when
            // exporting throws.
            EnvironmentUtil.setDefaultLocale();
        }
    }

    /**
     * set report template's locale
     *
     * @param params
     *            parameters map
     */
    private static void setLocale(Map<String, Object> params) throws Exception {
        // The session attribute "currentLanguage" must be present. For example, "zh_CN" gives
        // Locale("zh","CN") and "en" gives Locale("en"); any parts after the second are ignored.
        HttpServletRequest request = (HttpServletRequest) params.get("request");
        String language = (String) request.getSession().getAttribute(
                "currentLanguage");
        String[] parts = language.split("_");
        Locale locale = null;
        if (parts.length == 1) {
            locale = new Locale(parts[0]);
        } else {
            locale = new Locale(parts[0], parts[1]);
        }

        // reportParams must already exist; getReportParams creates it before this step.
        Map templateOptMap = (Map) params.get("reportParams");
        String bundlePath = (String) params.get("bundlePath");
        // A resource bundle is attached only when bundlePath is given. It is loaded for the
        // session locale through UTF8Control, and the locale itself is always set.
        if (bundlePath != null) {
            ResourceBundle bundle = ResourceBundle
                    .getBundle(bundlePath, locale, new UTF8Control());
            templateOptMap.put(JRParameter.REPORT_RESOURCE_BUNDLE, bundle);
        }
        templateOptMap.put(JRParameter.REPORT_LOCALE, locale);
    }

    /**
     * determine is chinese enviroment and change the font into STSong-Light
     *
     * @param params
     *            parameters map holding the report design
     */
    private static void changeFont(Map<String, Object> params) {
        JasperDesign design = (JasperDesign) params.get("design");
        JRBand[] bands = design.getAllBands();
        List<JRChild> children = null;

        // Under a zh_CN installation, text uses the PDF font STSong-Light with encoding
        // UniGB-UCS2-H. Otherwise the PDF font name is cleared and the encoding is CP1254.
        boolean isZh_CN = EnvironmentUtil.getInstallLanguage().equals("zh_CN");
        String fontName = isZh_CN ? "STSong-Light" : null;
        String pdfEncoding = isZh_CN ? "UniGB-UCS2-H" : "CP1254";

        // set every element's encode
        JRDesignTextField textField = null;
        JRDesignStaticText staticText = null;
        if (bands != null && bands.length > 0) {
            for (int i = 0; i < bands.length; i++) {
                // Only the direct children of each band are visited.
                children = bands[i].getChildren();
                for (int k = 0; k < children.size(); k++) {
                    // Text fields get the font settings, and their expressions are then localised
                    // and rewritten by convertAndFormat.
                    if (children.get(k) instanceof JRDesignTextField) {
                        textField = (JRDesignTextField) children.get(k);
                        textField.setPdfFontName(fontName);
                        textField.setPdfEncoding(pdfEncoding);
                        convertAndFormat(textField, params);
                    } else if (children.get(k) instanceof JRDesignTextElement) {
                        staticText = (JRDesignStaticText) children.get(k);
                        staticText.setPdfFontName(fontName);
                        staticText.setPdfEncoding(pdfEncoding);
                        staticText.setText(PageUtil.i18n(staticText.getText()));
                    }
                }
            }
        }
    }

    /**
     * convert value and format date
     *
     * @param textField
     * @param params
     *            params from front-end
     */
    private static void convertAndFormat(JRDesignTextField textField,
                                         Map<String, Object> params) {
        JRExpression exp = textField.getExpression();

        // A fresh expression replaces the field's expression even when nothing changes. Its text
        // is the i18n form of the old text.
        JRDesignExpression newExp = new JRDesignExpression();
        if (exp != null) {
            newExp.setText(PageUtil.i18n(exp.getText()));
        }

        String fieldName = null;
        Map<String, Map<String, String>> convertMap = (Map<String, Map<String, String>>) params
                .get("convertMap");
        // For each convert name whose $F{name} appears in the expression, the reference is
        // wrapped. For example, $F{status} becomes
        // $P{convertor}.convert('status',$F{status}.toString()), which calls convert on the
        // instance stored in reportParams.
        if (convertMap != null && convertMap.size() > 0) {
            Set<Map.Entry<String, Map<String, String>>> convertSet = convertMap
                    .entrySet();
            for (Map.Entry<String, Map<String, String>> entry : convertSet) {
                fieldName = "$F{" + entry.getKey() + "}";
                if (!newExp.getText().contains(fieldName)) {
                    continue;
                }
                // Once any convertor call is present, no further names are wrapped. At most one
                // convert name per expression is rewritten, and an expression that already calls
                // the convertor is left alone.
                if (newExp.getText().contains("$P{convertor}")) {
                    continue;
                }
                newExp.setText(newExp.getText().replace(fieldName,
                        "$P{convertor}.convert('" + entry.getKey() + "',"
                                + fieldName + ".toString())"));
            }
        }

        Map<String, String> format = (Map<String, String>) params
                .get("format");
        // Format entries map a field name to the name of a parameter holding a date pattern. For
        // example, $F{created} with value "dateShortFormat" becomes new
        // SimpleDateFormat($P{dateShortFormat}).format($F{created}). The same rule applies as for
        // converters: it stops once SimpleDateFormat appears.
        if (format != null && format.size() > 0) {
            Set<Map.Entry<String, String>> formatSet = format.entrySet();
            for (Map.Entry<String, String> entry : formatSet) {
                fieldName = "$F{" + entry.getKey() + "}";
                if (!newExp.getText().contains(fieldName)) {
                    continue;
                }
                if (newExp.getText().contains("SimpleDateFormat")) {
                    continue;
                }
                newExp.setText(newExp.getText().replace(
                        fieldName,
                        "new SimpleDateFormat($P{" + entry.getValue()
                                + "}).format(" + fieldName + ")"));
            }
        }

        textField.setExpression(newExp);
    }

    /**
     * declare parameters
     *
     * @param design
     *            report design
     * @param params
     *            parameters map
     * @throws JRException
     */
    @SuppressWarnings("unchecked")
    private static void declareParameters(JasperDesign design,
                                          Map<String, Object> params) throws JRException {
        // reportParams must not be null when jsonColumns is given, since each column label is put
        // into it.
        Map<String, Object> reportParams = (Map<String, Object>) params
                .get("reportParams");
        Map<String, JRParameter> jrParams = design.getParametersMap();

        // for params from variables
        String jsonColumns = (String) params.get("jsonColumns");
        if (jsonColumns != null && !jsonColumns.equals("")) {
            Map columns = (Map) GsonUtil.fromJson(jsonColumns, Map.class);
            Set<Map.Entry> keys = columns.entrySet();
            JRDesignParameter param;
            for (Map.Entry key : keys) {
                // Each column key becomes a report parameter whose value is its label. The
                // parameter is declared as Object, with the label as its default value expression
                // and its description.
                reportParams.put(key.getKey().toString(), key.getValue());
                param = (JRDesignParameter) jrParams.get(key.getKey());
                if (param == null) {
                    param = new JRDesignParameter();
                    param.setName(key.getKey().toString());
                    param.setValueClass(Object.class);

                    JRDesignExpression defaultValue = new JRDesignExpression();
                    // the label is a string literal of the report's language: escaped, and in groovy no ${} either
                    String label = StringEscapeUtils.escapeJava(key.getValue().toString());
                    // For example, label Total $ in a groovy report becomes the literal "Total
                    // \$".
                    defaultValue.setText("\"" + ("groovy".equals(design.getLanguage()) ? label.replace("$", "\\$") : label)
                            + "\"");
                    param.setDefaultValueExpression(defaultValue);
                    param.setDescription(key.getValue().toString());
                    design.addParameter(param);
                } else {
                    param.setValueClass(Object.class);
                    param.setDescription(key.getValue().toString());
                }
            }
        }

        JRDesignParameter param;
        // Every reportParams entry is declared, or redeclared, with the runtime class of its
        // value. For example, recordCount becomes Integer and convertor becomes BasePNExportUtil.
        // Values must be non-null because getClass is called on them.
        if (reportParams != null && reportParams.size() > 0) {
            jrParams = design.getParametersMap();
            Set<Map.Entry<String, Object>> reportParamsSet = reportParams
                    .entrySet();
            for (Map.Entry<String, Object> entry : reportParamsSet) {
                param = (JRDesignParameter) jrParams.get(entry.getKey());
                if (param == null) {
                    param = new JRDesignParameter();
                    param.setName(entry.getKey());
                    param.setValueClass(entry.getValue().getClass());
                    design.addParameter(param);
                } else {
                    param.setValueClass(entry.getValue().getClass());
                }
            }
        }
    }

    /**
     * create copyright and set report create time
     *
     * @param jasperDesign
     */
    private static void createCopyRight(JasperDesign jasperDesign,
                                        Map<String, Object> params) {

        // The page footer may be absent; the values are still put into reportParams.
        JRDesignBand pageFooter = (JRDesignBand) jasperDesign.getPageFooter();

        Map<String, Object> reportParams = (Map<String, Object>) params
                .get("reportParams");

        // The timestamp uses the system date pattern and time pattern joined by a space, formatted
        // at design time rather than at fill time.
        String dateLongFormat = PropertiesUtil.getValue("date.sysDateFmt")
                + " " + PropertiesUtil.getValue("date.sysTimeFmt");
        String createdOnText = new SimpleDateFormat(dateLongFormat)
                .format(new Date());

        String copyrightKey = "software.copyright";
        if ("true".equals(PropertiesUtil.getValue("system.oem"))) {
            copyrightKey += "Oem";
        }

        String copyRightText = PropertiesUtil.getValue(copyrightKey);
        reportParams.put("createdOn", createdOnText);
        reportParams.put("copyRight", copyRightText);

        if (pageFooter != null) {
            JRDesignTextField createdOn = (JRDesignTextField) pageFooter
                    .getElementByKey("createdOn");
            if (createdOn != null) {
                JRDesignExpression expression = new JRDesignExpression();
                expression.setText("'" + createdOnText + "'");
                createdOn.setExpression(expression);
            }

            JRDesignTextField copyRight = (JRDesignTextField) pageFooter
                    .getElementByKey("copyRight");
            if (copyRight != null) {
                JRDesignExpression copyrightex = new JRDesignExpression();
                copyrightex.setText("'" + copyRightText + "'");
                copyRight.setExpression(copyrightex);
            }
        }
    }

    /**
     * init report parameters
     *
     * @param params
     *            request parameters
     * @return Map<String,Object> report parameters
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> getReportParams(
            Map<String, Object> params) throws Exception {
        // A map the caller already placed in params is reused, so values the caller supplied
        // survive. Param elements of the same name then overwrite them.
        Map<String, Object> reportParams = (Map<String, Object>) params
                .get("reportParams");

        if (reportParams == null) {
            reportParams = new HashMap<String, Object>();
            params.put("reportParams", reportParams);
        }

        Element report = (Element) params.get("reportElement");
        List<Element> paramEles = report.elements("param");
        if (null != paramEles && paramEles.size() > 0) {
            // Param names default to "param" plus the index. Each value comes from
            // getElementValue, so it is either the result of a reflected call or localised text.
            for (int i = 0; i < paramEles.size(); i++) {
                reportParams.put(paramEles.get(i).attributeValue("name",
                        "param" + i), getElementValue(paramEles.get(i), params));
            }
        }

        // When no title was given, the localised title attribute is used. It is an empty string
        // when the attribute is missing.
        if (reportParams.get("reportTitle") == null) {
            reportParams.put("reportTitle", PageUtil.i18n(report.attributeValue(
                    "title", "")));
        }

        // add convert
        BasePNExportUtil convert = new BasePNExportUtil();
        convert.createConvertMaps(params);
        params.put("convertMap", convert.convertMaps);
        reportParams.put("convertor", convert);

        // add date format
        Map<String, String> format;
        // The format map is rebuilt on every call from format elements. Each entry maps a field
        // name, defaulting to "format" plus the index, to a parameter name taken from the
        // element's value.
        List<Element> formatEles = report.elements("format");
        format = new HashMap<String, String>();
        if (formatEles != null && formatEles.size() > 0) {
            for (int i = 0; i < formatEles.size(); i++) {
                format.put(formatEles.get(i).attributeValue("name",
                        "format" + i), (String) getElementValue(formatEles
                        .get(i), params));
            }
        }
        params.put("format", format);

        // The three patterns are exposed as parameters, and format elements can point at them by
        // name, for example "dateShortFormat".
        String dateLongFormat = PropertiesUtil.getValue("date.sysDateFmt")
                + " " + PropertiesUtil.getValue("date.sysTimeFmt");
        String dateShortFormat = PropertiesUtil.getValue("date.sysDateFmt");
        String timeFormat = PropertiesUtil.getValue("date.sysTimeFmt");

        reportParams.put("dateLongFormat", dateLongFormat);
        reportParams.put("dateShortFormat", dateShortFormat);
        reportParams.put("timeFormat", timeFormat);

        // The company name is read from the system parameter table and decrypted. It is empty when
        // no such row exists.
        reportParams.put("companyName", getCompanyName());

        // export stores "datasource" before designReport runs, so the count is the paged row
        // count. Otherwise it is 0.
        List datasource = (List) params.get("datasource");
        reportParams.put("recordCount",
                (datasource == null ? 0 : datasource.size()));
        return reportParams;
    }

    /**
     * create convertor maps
     *
     * @param params
     */
    @SuppressWarnings("unchecked")
    private void createConvertMaps(Map<String, Object> params) {
        // Convert elements look like <convert name="status"><value
        // name="1">enabled</value></convert>, which gives convertMaps {"status": {"1":
        // i18n("enabled")}}. A repeated convert name replaces the earlier table.
        if (convertMaps == null) {
            convertMaps = new HashMap<String, Map<String, String>>();
        }
        Element report = (Element) params.get("reportElement");
        List<Element> convertList = report.elements("convert");
        if (convertList == null || convertList.size() <= 0) {
            return;
        }
        Element convert = null;
        for (int i = 0; i < convertList.size(); i++) {
            convert = convertList.get(i);
            // Names default to "convert" plus the index, and value names to "value" plus the
            // index. Display texts are trimmed before i18n.
            String name = convert.attributeValue("name", "convert" + i);
            Map<String, String> convertData = new HashMap<String, String>();
            convertMaps.put(name, convertData);
            List<Element> valueList = convert.elements("value");
            if (valueList == null || valueList.size() <= 0) {
                continue;
            }
            Element valueE = null;
            for (int k = 0; k < valueList.size(); k++) {
                valueE = valueList.get(k);
                String valueName = valueE.attributeValue("name", "value" + k);
                convertData.put(valueName, PageUtil.i18n(valueE.getText().trim()));
            }
        }
    }

    /**
     * custom report convert method
     *
     * @param name
     * @param value
     * @return
     */
    public String convert(String name, String value) {
        // Falls back to the raw value when the name or the value has no entry. For example,
        // convert("status","9") returns "9" when the status table has no "9".
        if (convertMaps != null && convertMaps.get(name) != null
                && convertMaps.get(name).get(value) != null) {
            return convertMaps.get(name).get(value);
        } else {
            return value;
        }
    }

    /**
     * get data source
     *
     * @param params
     *            parameters map
     * @return List
     */
    private static List getDataSource(Map<String, Object> params)
            throws Exception {
        Element datasource = (Element) params.get("dataSourceElement");
        // Only the types "method" and "hql" load data. Any other type gives an empty list, which
        // makes export report state 6.
        String type = datasource.attributeValue("type", "");

        List result = new ArrayList();
        if (type.equals("method")) { // invoke method to get report data
            result = getMethodDataSource(params);
        } else if (type.equals("hql")) { // get datasource from database by hql
            result = getHqlDataSource(params);
        }

        // process page
        int beginIndex = 0;
        int endIndex = result.size();
        // recordstart is 1-based and recordcount is a length. For example, with 25 rows,
        // recordstart 11 and recordcount 10 give indexes 10 to 20, which are rows 11 to 20.
        if (params.get("recordstart") != null
                && !"".equals(params.get("recordstart").toString().trim())) {
            beginIndex = Integer.parseInt(params.get("recordstart")
                    .toString()) - 1;
        }
        beginIndex = beginIndex < 0 ? 0 : beginIndex;
        // The start is clamped into 0..size, so recordstart 30 on 25 rows yields an empty page. A
        // non-numeric value throws NumberFormatException.
        beginIndex = beginIndex > result.size() ? result.size() : beginIndex;

        if (params.get("recordcount") != null
                && !"".equals(params.get("recordcount").toString().trim())) {
            endIndex = beginIndex
                    + Integer.parseInt(params.get("recordcount").toString());
        }
        endIndex = endIndex > result.size() ? result.size() : endIndex;

        // subList returns a view backed by the full result list.
        return result.subList(beginIndex, endIndex);
    }

    /**
     * get method datasource
     *
     * @param params
     *            parameters map
     * @return List datasource from method
     */
    private static List getMethodDataSource(Map<String, Object> params)
            throws Exception {
        Element datasource = (Element) params.get("dataSourceElement");
        String className = datasource.attributeValue("class", "");
        // The method defaults to "execute", must be public, must take a Map and must return a
        // List. An empty class attribute yields an empty list.
        String methodName = datasource.attributeValue("method", "execute");
        List data = new ArrayList();
        if (!className.equals("")) {
            Object instance = Class.forName(className).newInstance();
            Method method = instance.getClass().getMethod(methodName, Map.class); // execute method
            data = (List) method.invoke(instance, params);
        }
        return data;
    }

    /**
     * get a hql datasource by hql query
     *
     * @param params
     *            parameters map
     * @return List datasource from HQL
     */
    private static List getHqlDataSource(Map<String, Object> params) {
        Element datasource = (Element) params.get("dataSourceElement");
        List data = new ArrayList();

        // The first HQL export fetches the HibernateTemplate bean; later calls reuse the cached
        // reference.
        if (hibernateTemplate == null) {
            hibernateTemplate = ApplicationContextUtil
                    .getContext().getBean(HibernateTemplate.class);
        }

        // The element text is an HQL template. FreeMarker resolves its placeholders from params,
        // and ExportUtil.packageHQL then adds the conditions given in "queryConditions".
        String hql = datasource.getData().toString().trim();
        Session session = null;
        Transaction transaction = null;
        try {
            hql = FreeMarkerUtil.parseString(hql, params);
            // add condition maps to hql
            hql = ExportUtil.packageHQL((String) params.get("queryConditions"),
                    new ArrayList(), hql);
            // Opens a separate session with its own transaction, commits after listing, rolls back
            // and wraps on any failure, and always closes the session.
            session = hibernateTemplate.getSessionFactory().openSession();
            transaction = session.beginTransaction();
            Query query = session.createQuery(hql);
            data = query.list();
            transaction.commit();
        } catch (Exception e) {
            if (transaction != null) {
                transaction.rollback();
            }
            throw new RuntimeException(e);
        } finally {
            if (session != null) {
                session.close();
            }
        }
        return data;
    }

    private static void checkExportState() throws InterruptedException {
        // Tries up to 180 times, one second apart, or about three minutes. Each check-and-set
        // happens under the class lock, so only one caller can move the state to 2. If the state
        // is still 2 after the last try, the loop ends and the export goes ahead without changing
        // it.
        for (int i = 0; i < 180; i++) {
            synchronized (BasePNExportUtil.class) {
                if (exportState != 2) {
                    exportState = 2;
                    break;
                }
            }
            Thread.sleep(1000);
        }
    }

    /**
     * get company name
     *
     * @return
     * @throws Exception
     */
    private static String getCompanyName() throws Exception {
        // Uses the Spring bean named "commonGenericBiz" to fetch the BaseSysParam row whose
        // paramName is "companyName". Its stored value is decrypted with EncrypAESUtil.
        ICommonGenericBiz commonGenericBiz = (ICommonGenericBiz) ApplicationContextUtil
                .getContext().getBean("commonGenericBiz");
        BaseSysParam sysParam = (BaseSysParam) commonGenericBiz.get(
                BaseSysParam.class, "paramName", "companyName");
        String companyName = "";
        if (null != sysParam) {
            companyName = EncrypAESUtil.decryptToString(sysParam
                    .getParamValue());
        }
        return companyName;
    }
}
