<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html>
<head><title>学校总数</title></head>
<body>
<p>共 <span id="totalCount">${totalCount}</span> 所</p>
</body>
</html>
