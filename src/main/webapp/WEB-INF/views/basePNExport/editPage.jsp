<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.List,com.zk.common.bean.TreeBean"%>
<%-- export dialog: template, export type and row window, posted to basePNExportAction!export --%>
<html>
<body>
<form id="exportForm" method="post" action="basePNExportAction!export.action">
	<input type="hidden" name="reportId" value="<%= request.getParameter("reportId") %>"/>
	<input type="hidden" name="systemCode" value="<%= request.getParameter("systemCode") %>"/>
	<input type="hidden" name="otherParams" value="${otherParams}"/>
	<input type="hidden" id="typeTemplates" value="${typeTemplates}"/>
	<select name="reportTemplate">
<% for (TreeBean t : (List<TreeBean>) request.getAttribute("templates")) { %>
		<option value="<%= t.getValue() %>"<%= t.getSelect() > 0 ? " selected" : "" %>><%= t.getText() %></option>
<% } %>
	</select>
	<select name="reportType">
<% for (TreeBean t : (List<TreeBean>) request.getAttribute("reportTypes")) { %>
		<option value="<%= t.getValue() %>"<%= t.getSelect() > 0 ? " selected" : "" %>><%= t.getText() %></option>
<% } %>
	</select>
	<input type="text" name="recordstart"/>
	<input type="text" name="recordcount"/>
	<input type="submit" value="OK"/>
</form>
</body>
</html>
