/*
 * Handles single sign-on entry and ticket checks over HTTP. /ecas/login reads a ticket-granting
 * ticket id from a cookie and validates it through CentralAuthenticationService. If the id is not
 * valid, the browser goes to the main login page through LoginFunc; otherwise a service ticket is
 * granted and the browser is redirected back to the requested service with that ticket appended.
 * /ecas/checkST lets a service exchange that ticket id for the login id as a JSON reply. Both
 * paths share the static sendRedirect and isNull helpers.
 */
package com.mellavex.ecascore.casserver.action;

import com.mellavex.ecascore.casserver.Assertion;
import com.mellavex.ecascore.casserver.CentralAuthenticationService;
import com.mellavex.ecascore.casserver.LoginFunc;
import com.mellavex.ecascore.casserver.Service;
import com.mellavex.ecascore.casserver.ServiceTicket;
import com.mellavex.ecascore.casserver.TicketGrantingTicket;
import com.mellavex.ecascore.casserver.bean.ServiceImpl;
import com.mellavex.ecascore.util.CookieUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.util.HtmlUtils;

@RequestMapping("/ecas")
@Controller
public class ActionECasLogin {

	private final static Logger log = LoggerFactory.getLogger(ActionECasLogin.class);
	@Autowired
	private CentralAuthenticationService casService;
	@Autowired
	private LoginFunc loginFunc;

	@RequestMapping(value = "/login")
	public void casLogin(HttpServletRequest req, HttpServletResponse res) throws Exception {
		String service = req.getParameter(Service.CONST_PARAM_SERVICE);
		log.info("统一认证请求实际业务路径：" + service);
		// service 不能为空
		if (service == null || service.length() == 0) {
			// With no service, the empty url falls through every branch of sendRedirect, so the
			// browser goes to the context path plus "/", for example "/app/".
			sendRedirect(req, res, "");
			return;
		}
		String tgtId = CookieUtils.retrieveTGTCookieValue(req);
		// Stays true unless a cookie id is present and validateTicketGrantingTicket returns a
		// non-null ticket, so an unknown or expired id leads to the login page just like having no
		// cookie.
		boolean sendtoLogin = true;
		if (!isNull(tgtId)) {
			//  检查tgtid是否有效
			TicketGrantingTicket tgt = casService.validateTicketGrantingTicket(tgtId);
			//表示已经SSO登录过
			if (tgt != null) {
				sendtoLogin = false;
			}
		}
		//没有登录过，跳转到登录页面
		if (sendtoLogin) {
			log.info("跳转到主系统登录页");
			loginFunc.sendRedirectToLoginPage(req, res);
		} else {//跳转到原请求页面，并附上service ticket
			CookieUtils.addTGTCookie(req, res, tgtId);
			//创建servicetiket
			ServiceImpl sv = ServiceImpl.createServiceFrom(req);
			String stId = casService.grantServiceTicket(tgtId, sv);
			String url = sv.getOriginalUrl();
			// 添加serviceticketid
			if (url.indexOf('?') < 0)
				url += '?';
			else
				url += '&';
			url += (ServiceTicket.PARAM_SERVICETICKET + '=' + stId);
			log.info("跳转到页面：" + url);
			sendRedirect(req, res, url);
		}
	}

	@ResponseBody
	@RequestMapping(value = "/checkST")
	public String checkServiceTicket(HttpServletRequest req, HttpServletResponse res) throws Exception {
		String stid = req.getParameter(ServiceTicket.PARAM_SERVICETICKET);
		JSONObject obj = new JSONObject();
		// Stays false when the parameter is missing or validation throws, so the reply is then
		// just {"success":false}, plus errorcode holding the exception message in the second case.
		boolean success = false;
		if (!isNull(stid)) {
			try {
				Assertion assertion = casService.validateServiceTicket(stid, null);
				success = true;
				obj.put("loginid", assertion.getAuthentication().getId());
				obj.put("serviceticketid", stid);
			} catch (Exception e) {
				obj.put("errorcode", e.getMessage());
			}
		}
		obj.put("success", success);
		return obj.toString();
	}

	public final static void sendRedirect(HttpServletRequest req, HttpServletResponse res, String url)
			throws IOException {
		String lwurl = url.toLowerCase();
		if (lwurl.startsWith("http://") || lwurl.startsWith("https://")) {
			res.sendRedirect(url);
		} else {
			if (lwurl.length() > 0 && lwurl.charAt(0) == '/') {
				res.sendRedirect(url);
			} else if (lwurl.startsWith("www.")) {
				res.sendRedirect("http://" + url);
			} else if (lwurl.indexOf("<script") > -1) {
				res.getWriter().write(HtmlUtils.htmlEscape(lwurl));
			} else {
				res.sendRedirect(req.getContextPath() + "/" + url);
			}
		}
	}


	public final static boolean isNull(String str) {
		return (str == null || str.length() <= 0);
	}
}
