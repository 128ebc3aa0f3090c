/*
 * Routes each GET or POST request to one configured operation, then sends the client on to the
 * target it returns. doGet needs both the operation and operationId parameters. It prefers a
 * configuration from the V2 repository and falls back to the older one, then hands the request to
 * the matching business executor. Before that, it either saves the posted form into the session or
 * restores a saved form into request attributes. The executor's returned string decides the
 * ending: nothing, a redirect, or a server-side forward.
 */
package com.solririx.actions;

import com.abcer.log.Logger;
import com.solririx.business.ExecuteBusiness;
import com.solririx.console.v2.business.ExecuteV2Business;
import com.solririx.mydbc.bean.OperationBean;
import com.solririx.mydbc.repository.OperationConfigRepository;
import com.solririx.mydbc.v2.bean.OperationV2Bean;
import com.solririx.mydbc.v2.repository.OperationConfigV2Repository;
import com.solririx.utils.RequestHelper;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import tools.tool;

public class Controller extends HttpServlet {

	private static final Logger log = Logger.getLogger();
	
	/**
	 * Looks up defaultOperation once at startup and discards the result, so any effect lies inside
	 * the repository.
	 */
	public void init() {
		System.out.println("Console start.....");
		OperationConfigRepository.getOperationConfig("defaultOperation");
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String operationName = RequestHelper.getString(request, "operation");
		String operationId = RequestHelper.getString(request, "operationId");
		if (operationName == null || operationId == null) {
			log.info("operationName == null||operationId==null");
			return;
		}
		
		// V2 is tried by id first, then by name; the older repository is consulted only when V2
		// has nothing, and it tries the name first.
		OperationV2Bean operationV2Bean = OperationConfigV2Repository.getOperationConfig(operationId);
		if(operationV2Bean == null){
			operationV2Bean = OperationConfigV2Repository.getOperationConfig(operationName);
		}
		OperationBean operationBean = null;
		if(operationV2Bean == null){
			operationBean = OperationConfigRepository.getOperationConfig(operationName);
			if(operationBean == null){
				operationBean = OperationConfigRepository.getOperationConfig(operationId);
			}
			if (operationBean == null) {
				log.info("operationBean == null && operationV2Bean == null");
				log.info("operationName == " + operationName + " && operationId ==" + operationId);
				return;
			}
		}
		
		// cacheForm acts only when currentCacheFormId is set, and loadCache returns early in that
		// case, so a request either saves its form or restores one, never both.
		cacheForm(request);
		String cacheFormId = operationV2Bean != null ? operationV2Bean.getLoadCacheForm() : operationBean.getLoadCacheForm();
		loadCache(request, cacheFormId);

		String forward = null;
		if(operationV2Bean != null){
			ExecuteV2Business executeBusiness = new ExecuteV2Business();
			forward = executeBusiness.execute(request, response);
		}else if(operationBean != null){
			ExecuteBusiness executeBusiness = new ExecuteBusiness();
			forward = executeBusiness.execute(request, response);
		}else{
			return;
		}
		
		// A null, empty or "null" (any case) target ends the request with nothing more written by
		// this servlet.
		if (forward == null || forward.equals("") || "null".equalsIgnoreCase(forward)) {
			return;
		}

		if (forward.startsWith("http://") || forward.startsWith("https://") || forward.startsWith("www.")) {
			response.sendRedirect(forward.startsWith("www.") ? "http://" + forward : forward);
		} else {
			forward(request, response, forward);
		}
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

	protected void forward(HttpServletRequest request, HttpServletResponse response, String relativeUrl) throws ServletException, IOException {
		RequestDispatcher dispatcher = request.getRequestDispatcher(relativeUrl);
		try {
			log.info("forward to:" + relativeUrl);
			// Under the servlet API, setting an attribute to null removes it, so the target page
			// sees no operation attribute.
			request.setAttribute("operation", null);
			dispatcher.forward(request, response);
		} catch (Exception e) {
			// An error of the forwarded page is passed on; only a missing dispatcher falls back to a
			// redirect.
			if (dispatcher != null) throw e;
			try {
				log.info("redirect to:" + relativeUrl);
				response.sendRedirect(relativeUrl);
			} catch (IOException e1) {
				log.info("forward to:response.sendRedirect(" + relativeUrl + "),occur IOException");
				throw e1;
			}
		}
	}

	/**
	 * Stores this request's parameters in the session under the session id joined to
	 * currentCacheFormId, replacing any earlier map. For session ABC and form id f1, the key is
	 * ABCf1.
	 */
	protected void cacheForm(HttpServletRequest request) {
		if (request == null)
			return;

		HttpSession session = request.getSession();
		if (session == null)
			return;

		RequestHelper helper = new RequestHelper(request);
		String currentCacheFormId = (String) helper.getValueFromAllScopes("currentCacheFormId");
		if (currentCacheFormId == null || "".equals(currentCacheFormId.trim())) {
			return;
		}

		Enumeration rnames = request.getParameterNames();
		Map cacheMap = new HashMap();
		String cacheId = session.getId() + currentCacheFormId;
		Object obj = session.getAttribute(cacheId);
		if (obj == null || !(obj instanceof Map)) {
			tool.clear(obj);
			obj = null;
		}

		request.getSession().removeAttribute(cacheId);

		String name = null;
		String value = null;
		String[] values = null;
		// A name with one value is stored as a String and one with several as a String[]; a name
		// with no values is dropped.
		for (Enumeration e = rnames; e.hasMoreElements();) {
			name = e.nextElement().toString();
			value = request.getParameter(name);
			values = request.getParameterValues(name);
			if (value != null && values != null && values.length == 1) {
				cacheMap.put(name, value);
			} else if (values != null && values.length > 1) {
				cacheMap.put(name, values);
			}
		}
		request.getSession().setAttribute(cacheId, cacheMap);
	}

	/**
	 * Copies a saved form map back into request attributes so the target page can read the earlier
	 * input by parameter name. It does nothing when cacheFormId is blank, no map is stored, or
	 * this request is saving a form itself.
	 */
	public void loadCache(HttpServletRequest request, String cacheFormId) {
		if (cacheFormId == null || "".equals(cacheFormId.trim())) {
			return;
		}

		if (request == null)
			return;

		RequestHelper helper = new RequestHelper(request);
		String currentCacheFormId = (String) helper.getValueFromAllScopes("currentCacheFormId");
		if (currentCacheFormId != null && !"".equals(currentCacheFormId.trim())) {
			return;
		}

		HttpSession session = request.getSession();
		if (session == null)
			return;

		String cacheId = session.getId() + cacheFormId;
		Object obj = session.getAttribute(cacheId);
		if (obj == null || !(obj instanceof Map)) {
			return;
		}

		Map cacheMap = (Map) obj;
		Set set = cacheMap.keySet();
		Iterator it = set.iterator();
		String keyName = null;
		Object key = null;
		while (it.hasNext()) {
			key = it.next();
			// HashMap allows a null key, which cannot serve as an attribute name, so it is
			// skipped.
			if (key == null) {
				continue;
			}
			keyName = key.toString();
			Object value = cacheMap.get(key);
			request.setAttribute(keyName, value);
		}
	}
	
}
