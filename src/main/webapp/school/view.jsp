<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html>
<head><title>学校</title></head>
<body>
<h1>学校</h1>
<div id="school">${school}</div>
</body>
</html>
