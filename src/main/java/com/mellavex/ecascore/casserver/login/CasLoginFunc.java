/*
 * Connects the application's login and logout to the ticket service when the CAS configuration is
 * enabled. A successful login creates a TGT for the login ID and stores its ID in a cookie. Logout
 * reads that cookie back, destroys the TGT, which sends logouts to its services, and then removes
 * the cookie. Redirects to the login page use the configured server login URL.
 */
package com.mellavex.ecascore.casserver.login;

import com.mellavex.ecascore.casserver.CentralAuthenticationService;
import com.mellavex.ecascore.casserver.LoginFunc;
import com.mellavex.ecascore.casserver.bean.ImmutableAuthentication;
import com.mellavex.ecascore.casserver.config.CasServerConfig;
import com.mellavex.ecascore.util.CookieUtils;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Component
public class CasLoginFunc implements LoginFunc {

    @Autowired
    private CasServerConfig casConfig;
    @Autowired
    private CentralAuthenticationService casService;

    @Override
    public void afterLogined(HttpServletRequest req, HttpServletResponse res, String loginId) {
        if (!casConfig.isEnable()) {
            return;
        }
        // The authentication records the login ID and the current time; its third value is left
        // null.
        String tgt = casService.createTicketGrantingTicket(new ImmutableAuthentication(loginId, new Date(), null));
        CookieUtils.addTGTCookie(req, res, tgt);
    }

    @Override
    public void afterLogout(HttpServletRequest req, HttpServletResponse res) {
        this.destroyTGT(req);
    }

    private void destroyTGT(HttpServletRequest req) {
        if (!casConfig.isEnable()) {
            return;
        }

        // The request Spring has bound to the current thread is preferred; the one passed in is
        // used when no request context is active.
        HttpServletRequest request = getRequest();
        if (request == null) {
            request = req;
        }
        if (request != null) {
            String tgtid = CookieUtils.retrieveTGTCookieValue(request);
            // A missing or empty cookie means there is no TGT to destroy, so nothing is changed.
            if (tgtid != null && tgtid.length() > 0) {
                casService.destroyTicketGrantingTicket(tgtid);
                CookieUtils.removeTGTCookie(request);
            }
        }
    }

    private HttpServletRequest getRequest() {
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        return requestAttributes != null ? ((ServletRequestAttributes) requestAttributes).getRequest() : null;
    }

    @Override
    public void sendRedirectToLoginPage(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Unlike the login and logout hooks, this does not check whether CAS is enabled.
        res.sendRedirect(casConfig.getCasConfig().getCasServerLogInUrl());
    }

}
