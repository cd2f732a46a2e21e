<%@ page contentType="text/html;charset=UTF-8" %>
<%-- Registration code: edit form of baseRegisterAction!getById, posting to its edit method --%>
<html>
<body>
<form action="${pageContext.request.contextPath}/baseRegisterAction!edit.action" method="post">
	<input type="hidden" name="entity.id" value="${entity.id}"/>
	<p>Registration code: <input type="text" name="entity.registrationCode" value="${entity.registrationCode}"/></p>
	<p>Client type: <input type="text" name="entity.clientType" value="${entity.clientType}"/></p>
	<p>Client name: <input type="text" name="entity.clientName" value="${entity.clientName}"/></p>
	<input type="submit" value="OK"/>
</form>
</body>
</html>
