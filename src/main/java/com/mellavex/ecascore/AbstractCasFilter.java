/*
 * Base servlet filter for the CAS client side: doFilter casts the request and response to their
 * HTTP forms and hands them to the subclass's doInnerFilter only when the shared CasConfig marks
 * this node as an enabled slaver and the ignoreFilter hook does not veto it. Otherwise the request
 * passes down the chain untouched. The config can be replaced at runtime through setCasConfig, and
 * every check reads it through getCasConfig.
 */
package com.mellavex.ecascore;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractCasFilter implements Filter {
	/**
	 * Starts as a default CasConfig whose enable flag is false and type null, so isCasEnabled
	 * returns false until a configured instance is set.
	 */
	protected CasConfig casConfig = new CasConfig();

	public void destroy() {
	}

	/**
	 * 这个方法是子类的钩子，子类可以根据情况过滤掉内部方法{@link #doInnerFilter(HttpServletRequest, HttpServletResponse, FilterChain)}的执行
	 * 
	 * @param servletRequest
	 * @param servletResponse
	 * @return
	 */
	protected boolean ignoreFilter(HttpServletRequest servletRequest, HttpServletResponse servletResponse) {
		return false;
	}

	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
			throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		HttpServletResponse response = (HttpServletResponse) servletResponse;
		if (isCasEnabled() && !ignoreFilter(request, response)) {
			// The return skips the chain call below, so once doInnerFilter runs, it alone decides
			// whether the chain continues.
			doInnerFilter(request, response, filterChain);
			return;
		}
		filterChain.doFilter(servletRequest, servletResponse);
	}

	abstract void doInnerFilter(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
			throws IOException, ServletException;

	public void init(FilterConfig filterConfig) throws ServletException {
		if (casConfig == null) {
			casConfig = new CasConfig();
		}
	}

	/**
	 * 替换当前的casConfig，用于动态刷新配置
	 * @param casConfig
	 */
	public void setCasConfig(CasConfig casConfig) {
		synchronized (this.casConfig) {
			this.casConfig = casConfig;
		}
	}

	protected CasConfig getCasConfig() {
		return casConfig;
	}

	protected boolean isCasEnabled() {
		// True only for an enabled config of type slaver; a master or disabled config turns every
		// subclass into a pass-through.
		return getCasConfig().isSlaver();
	}
}
