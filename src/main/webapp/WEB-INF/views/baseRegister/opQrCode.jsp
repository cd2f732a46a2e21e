<%@ page contentType="text/html;charset=UTF-8" %>
<%-- Registration code for the mobile app (baseRegisterAction!getQrcodeById) --%>
<html>
<body>
<p>Registration code: <span id="registrationCode">${registrationCode}</span></p>
</body>
</html>
