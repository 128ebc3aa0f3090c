<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html>
<head><title>出错</title></head>
<body>
<h1>操作失败</h1>
<p>请求的操作不存在或执行出错。</p>
</body>
</html>
