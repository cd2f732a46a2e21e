/*
 * Integration tests for report export. register saves BaseRegister rows with a fixed creation
 * time. export posts a form for report baseRegister to basePNExportAction. The tests read the
 * result back as XLS through POI, PDF through the PDF text extractor, and CSV as UTF-16 text. Each
 * test uses its own client type, such as 91 or 92, and passes it in otherParams so the query sees
 * only its own rows. After an export, getExportResult reports a state: 1 when rows were written
 * and 6 when none matched.
 */
package com.zk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.zk.base.biz.IBaseRegisterBiz;
import com.zk.base.entity.BaseRegister;
import com.zk.test.WebTest;

/**
 * Report export (base/baseReport.xml, report baseRegister: HQL over BaseRegister) over HTTP.
 */
public class BasePNExportIT extends WebTest {

	private static final String TEMPLATE = "/base/report/baseRegister.jrxml";
	/**
	 * A fixed creation time, so the expected date text can be formatted from the same value.
	 */
	private static final Date CREATED = new Date(1767261600000L);

	private static void register(String code, String type, int activation) {
		BaseRegister r = new BaseRegister();
		r.setRegistrationCode(code);
		r.setClientName("client " + code);
		r.setClientType(type);
		// Activation is stored as a short. In the exports 1 shows as Activated and 0 as Not
		// activated.
		r.setIsActivation((short) activation);
		r.setCreateTime(CREATED);
		bean(IBaseRegisterBiz.class).save(r);
	}

	// posts an export of report baseRegister, params as name, value...
	private HttpResponse<byte[]> export(String action, String type, String... params) throws Exception {
		// The fixed fields are appended without encoding, while each value in params is
		// URL-encoded below.
		StringBuilder form = new StringBuilder("systemCode=base&reportId=baseRegister&reportTemplate=" + TEMPLATE + "&reportType=" + type);
		for (int i = 0; i < params.length; i += 2) {
			// params must come in name, value pairs. An odd count makes params[i + 1] run past the
			// end of the array.
			form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
		}
		return client.send(HttpRequest.newBuilder(URI.create(BASE + "basePNExportAction!" + action + ".action"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	private String csv(String... params) throws Exception {
		// The CSV export is decoded as UTF-16, and its fields are separated by tabs, as the checks
		// below expect.
		return new String(export("export", "CSV", params).body(), "UTF-16");
	}

	private String exportResult() throws Exception {
		return get("basePNExportAction!getExportResult.action");
	}

	@Test
	public void exportPageOffersTemplatesAndTypes() throws Exception {
		String page = get("basePNExportAction!exportPage.action?systemCode=base&reportId=baseRegister&clientType=1");
		assertTrue(page.contains("<option value=\"" + TEMPLATE + "\" selected>Registration Codes</option>"));
		assertTrue(page.contains("<option value=\"XLS\" selected>EXCEL</option>"));
		assertTrue(page.contains("<option value=\"PDF\">PDF</option>"));
		assertTrue(page.contains("<option value=\"CSV\">CSV</option>"));
		// The clientType from the URL is passed on to the form as otherParams, with a leading
		// ampersand.
		assertTrue(page.contains("name=\"otherParams\" value=\"&clientType=1\""));
	}

	@Test
	public void exportWritesXlsPdfAndCsvWithTheRows() throws Exception {
		register("XP-1", "91", 1);
		register("XP-2", "91", 0);
		String created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(CREATED);

		HttpResponse<byte[]> xls = export("export", "XLS", "otherParams", "&clientType=91");
		assertTrue(xls.headers().firstValue("Content-Disposition").get().matches("attachment;filename=\"Registration Codes_\\d{14}\\.xls\""));
		StringBuilder cells = new StringBuilder();
		try (HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(xls.body()))) {
			for (Row row : book.getSheetAt(0)) {
				for (Cell cell : row) {
					// Empty cells are skipped and each filled cell ends with |, so a row reads
					// like XP-1|client XP-1|91|Activated|date|.
					cells.append(cell.toString().isEmpty() ? "" : cell + "|");
				}
				cells.append('\n');
			}
		}
		assertTrue(cells.toString(), cells.indexOf("XP-1|client XP-1|91|Activated|" + created + "|") >= 0);
		assertTrue(cells.toString(), cells.indexOf("XP-2|client XP-2|91|Not activated|" + created + "|") >= 0);
		assertTrue(cells.indexOf("Total: 2") >= 0 && cells.indexOf("Copyright (C) ZKTeco") >= 0);
		// State 1 follows an export that wrote rows.
		assertTrue(exportResult().endsWith("\"data\":1}"));

		HttpResponse<byte[]> pdf = export("export", "PDF", "otherParams", "&clientType=91");
		assertTrue(pdf.headers().firstValue("Content-Type").get().startsWith("application/pdf"));
		String text = new PdfTextExtractor(new PdfReader(pdf.body())).getTextFromPage(1);
		assertTrue(text, text.contains("XP-1") && text.contains("XP-2") && text.contains("Not activated"));

		String csv = csv("otherParams", "&clientType=91");
		assertTrue(csv, csv.contains("XP-1\tclient XP-1\t91\tActivated\t" + created));
		assertTrue(csv, csv.contains("XP-2\tclient XP-2\t91\tNot activated\t" + created));
	}

	@Test
	public void emptyResultAndRowWindow() throws Exception {
		for (int i = 1; i <= 4; i++) {
			register("RW-" + i, "92", 1);
		}
		register("RW-other", "93", 1);

		// otherParams narrow the HQL to one client type
		String all = csv("otherParams", "&clientType=92");
		// The row with client type 93 must stay out.
		assertTrue(all.contains("RW-1\t") && all.contains("RW-4\t") && !all.contains("RW-other"));
		// a column label with quotes and a dollar sign stays text of the report
		assertTrue(csv("otherParams", "&clientType=92", "jsonColumns", "{\"clientName\":\"Client \\\"name\\\" in $\"}").contains("RW-1\t"));

		// rows 2 and 3 of the four
		String window = csv("otherParams", "&clientType=92", "recordstart", "2", "recordcount", "2");
		assertTrue(window, window.contains("RW-2\t") && window.contains("RW-3\t"));
		assertFalse(window, window.contains("RW-1\t") || window.contains("RW-4\t"));

		// a query condition added to the HQL by ExportUtil.packageHQL
		String one = csv("otherParams", "&clientType=92", "queryConditions", "{\"t.registrationCode\":\"RW-4\"}");
		assertTrue(one.contains("RW-4\t") && !one.contains("RW-3\t"));

		// no rows: nothing written, state 6
		assertEquals(0, export("export", "CSV", "otherParams", "&clientType=94").body().length);
		assertTrue(exportResult().endsWith("\"data\":6}"));
		assertEquals(0, export("export", "CSV", "otherParams", "&clientType=92", "recordstart", "5").body().length);
		assertTrue(exportResult().endsWith("\"data\":6}"));
	}

	@Test
	public void downTemplateReturnsJrxmlWithTheReportFields() throws Exception {
		// The template download gets the same form, so it still carries reportType XLS.
		HttpResponse<byte[]> res = export("downTemplate", "XLS");
		assertTrue(res.headers().firstValue("Content-Disposition").get().matches("attachment;filename=\"template_\\d+\\.jrxml\""));
		String jrxml = new String(res.body(), StandardCharsets.UTF_8);
		// The template uses the groovy language and declares each report field with its Java
		// class.
		assertTrue(jrxml, jrxml.contains("language=\"groovy\""));
		assertTrue(jrxml, jrxml.contains("<field name=\"registrationCode\" class=\"java.lang.String\""));
		assertTrue(jrxml, jrxml.contains("<field name=\"createTime\" class=\"java.util.Date\""));
		assertTrue(jrxml, jrxml.contains("'Copyright (C) ZKTeco'"));
	}
}
