<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- map edit page: name, area and image (modify_path=on replaces the image of an existing map) --%>
<html>
<body>
<form id="baseMapForm" method="post" enctype="multipart/form-data" action="baseMapAction!edit.action">
	<input type="hidden" name="baseMap.id" value="${tempBaseMap.id}"/>
	<input type="hidden" name="baseMap.mapPath" value="${tempBaseMap.mapPath}"/>
	<input type="text" name="baseMap.name" value="${tempBaseMap.name}"/>
	<input type="hidden" name="baseMap.baseArea.id" value="${tempBaseMap.baseArea.id}"/>
	<input type="checkbox" name="modify_path"/>
	<input type="file" name="file"/>
	<input type="submit" value="OK"/>
</form>
</body>
</html>
