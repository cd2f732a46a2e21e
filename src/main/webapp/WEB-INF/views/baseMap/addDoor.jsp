<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- add doors to a map: the chosen door ids are posted to the processAction --%>
<html>
<body>
<form id="addDoorForm" method="post" action="${processAction}">
	<input type="hidden" name="entityType" value="${entityType}"/>
	<input type="hidden" name="width" value="${width}"/>
	<input type="hidden" name="logMethod" value="${logMethod}"/>
	<input type="text" name="entityGroup"/>
	<input type="submit" value="OK"/>
</form>
</body>
</html>
