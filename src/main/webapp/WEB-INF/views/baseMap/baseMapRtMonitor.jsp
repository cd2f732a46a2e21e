<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- real-time monitor of a map: its image at its saved size --%>
<html>
<body>
<div id="map_${tempMap.id}" title="${tempMap.name}">
	<img id="mapImg" src="${pageContext.request.contextPath}${tempMap.mapPath}" width="${tempMap.width}" height="${tempMap.height}"/>
</div>
</body>
</html>
