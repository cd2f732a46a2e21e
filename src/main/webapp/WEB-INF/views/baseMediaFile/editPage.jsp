<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- media file edit page, posted to baseMediaFileAction!edit --%>
<html>
<body>
<form id="baseMediaFileForm" method="post" action="baseMediaFileAction!edit.action">
	<input type="hidden" name="baseMediaFile.id" value="${tempBaseMediaFile.id}"/>
	<input type="text" name="baseMediaFile.name" value="${tempBaseMediaFile.name}"/>
	<input type="hidden" name="baseMediaFile.path" value="${tempBaseMediaFile.path}"/>
	<input type="hidden" name="baseMediaFile.size" value="${tempBaseMediaFile.size}"/>
	<input type="hidden" name="baseMediaFile.suffix" value="${tempBaseMediaFile.suffix}"/>
	<input type="hidden" name="baseMediaFile.initCode" value="${tempBaseMediaFile.initCode}"/>
	<a href="${pageContext.request.contextPath}${tempBaseMediaFile.path}">${tempBaseMediaFile.path}</a>
	<input type="submit" value="OK"/>
</form>
</body>
</html>
