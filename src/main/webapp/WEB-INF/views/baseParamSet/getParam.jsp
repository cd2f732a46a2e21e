<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%-- menu display mode: isShowIcon is 1 when the menu shows icons only --%>
<form action="baseParamSetAction!edit.action" method="post">
	<label><input type="radio" name="showIcon" value="auto" ${isShowIcon == '1' ? '' : 'checked'}/>auto</label>
	<label><input type="radio" name="showIcon" value="icon" ${isShowIcon == '1' ? 'checked' : ''}/>icon</label>
	<input type="submit"/>
</form>
