/*
 * Hooks for the login module: one runs after a successful login and receives the user name, one
 * runs after logout, and one sends a request to the login page.
 */
package com.mellavex.ecascore.casserver;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 登陆模块的钩子，这个接口对于登陆模块的各种特别处理
 * 
 */
public interface LoginFunc {
	void afterLogined(HttpServletRequest request, HttpServletResponse response, String username);

	void afterLogout(HttpServletRequest request, HttpServletResponse response);

	void sendRedirectToLoginPage(HttpServletRequest request, HttpServletResponse response) throws Exception;
}
