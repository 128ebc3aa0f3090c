<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html>
<head><title>学校列表</title></head>
<body>
<h1>学校列表</h1>
<p>共 <span id="totalCount">${totalCount}</span> 所</p>
<p id="pageCtl">${pageCtl}</p>
<div id="schoolList">${schoolList}</div>
<form action="contoller.do" method="post">
	<input type="hidden" name="operation" value="insertSchool"/>
	<input type="hidden" name="operationId" value="insertSchool"/>
	<input type="hidden" name="currentCacheFormId" value="schoolForm"/>
	名称 <input name="schName" value="${schName}"/>
	编码 <input name="schCode" value="${schCode}"/>
	<input type="submit" value="新增"/>
</form>
</body>
</html>
