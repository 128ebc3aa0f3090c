<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html>
<head><title>登录</title></head>
<body>
<h1>请登录</h1>
<p>未登录或登录已过期: 控制台请求需要 USER_ID 与 USER_TOKEN (cookie 或会话)。</p>
</body>
</html>
