package com.miveza.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Cookies工具
 * 
 */
public class HTTPCookies {

	/** Cookies到期时间（1天的时间间隔-24小时） */
	public static final int EXPIRY_DATE = 60 * 60 * 24;

	/** Cookies到期时间（1周的时间间隔-7天） */
	public static final int EXPIRY_WEEK = EXPIRY_DATE * 7;

	/** Cookies到期时间（1月的时间间隔-30天） */
	public static final int EXPIRY_MONTH = EXPIRY_DATE * 30;

	/** Cookies到期时间（1年的时间间隔-365天） */
	public static final int EXPIRY_YEAR = EXPIRY_DATE * 365;

	/** JSESSIONID属性 */
	public static final String J_SESSION_ID = "JSESSIONID";

	/** 站点上下文路径 */
	private final String contextPath;

	/** 客户端提交的Cookies */
	private final Cookie[] requestCookies;

	/** HTTP响应 */
	private final HttpServletResponse response;

	/**
	 * 初始化Cookies工具
	 * 
	 * @param request
	 *        HTTP请求
	 * @param response
	 *        HTTP响应
	 */
	public HTTPCookies(HttpServletRequest request,
			HttpServletResponse response) {
		// 站点上下文路径
		String contextPath = request.getSession().getServletContext()
				.getContextPath();
		// An application at the server root reports an empty context path. "/" is used instead so
		// the cookies cover the whole site.
		if (contextPath == null || contextPath.isEmpty())
			contextPath = "/";
		// 客户端提交的Cookies
		Cookie[] requestCookies = request.getCookies();
		// getCookies returns null when the request carries no cookies. The empty array lets
		// lookups loop without null checks.
		if (requestCookies == null)
			requestCookies = new Cookie[0];
		// 站点上下文路径
		this.contextPath = contextPath;
		// 客户端提交的Cookies
		this.requestCookies = requestCookies;
		// HTTP响应
		this.response = response;
	}

	/**
	 * 读取Cookie
	 * 
	 * @param name
	 *        Cookie名称
	 * @return Cookie，若无此Cookie则返回空
	 */
	public Cookie getCookie(String name) {
		// Comparison is case-sensitive and the first cookie with the name wins. A null name never
		// matches, so it returns null.
		for (Cookie cookie : requestCookies)
			if (cookie.getName().equals(name))
				return cookie;
		return null;
	}

	/**
	 * 读取Cookie值
	 * 
	 * @param name
	 *        Cookie名称
	 * @return Cookie值，若无此Cookie则返回空
	 */
	public String getCookieValue(String name) {
		Cookie cookie = getCookie(name);
		if (cookie != null)
			return cookie.getValue();
		return null;
	}

	/**
	 * 写入Cookie
	 * 
	 * @param cookie
	 *        Cookie
	 */
	public void setCookie(Cookie cookie) {
		// 设置Cookie站点上下文路径
		cookie.setPath(contextPath);
		// 向客户端发送Cookie
		response.addCookie(cookie);
	}

	/**
	 * 写入Cookie（有效期默认为当前会话）
	 * 
	 * @param name
	 *        Cookie名称
	 * @param value
	 *        Cookie值
	 */
	public void setCookie(String name, String value) {
		// 构造Cookie
		Cookie cookie = new Cookie(name, value);
		// 写入Cookie
		setCookie(cookie);
	}

	/**
	 * 写入Cookie
	 * 
	 * @param name
	 *        Cookie名称
	 * @param value
	 *        Cookie值
	 * @param expiry
	 *        有效期、>0 按秒数计算（自cookie创建至过期时间，maxAge意味着cookie的有效期在maxAge
	 *        秒后结束，与系统时间毫不相关，cookie持久存在）、=0 立即删除、<0 关闭浏览器便删除
	 */
	public void setCookie(String name, String value, int expiry) {
		// 构造指定有效期的Cookie
		Cookie cookie = new Cookie(name, value);
		// 设置Cookie有效期
		cookie.setMaxAge(expiry);
		// 写入Cookie
		setCookie(cookie);
	}

	/**
	 * 写入Cookie（有效期为一天）
	 * 
	 * @param name
	 *        Cookie名称
	 * @param value
	 *        Cookie值
	 */
	public void setCookieDate(String name, String value) {
		// 60 * 60 * 24 = 86400 seconds.
		setCookie(name, value, EXPIRY_DATE);
	}

	/**
	 * 写入Cookie（有效期为一周）
	 * 
	 * @param name
	 *        Cookie名称
	 * @param value
	 *        Cookie值
	 */
	public void setCookieWeek(String name, String value) {
		// 86400 * 7 = 604800 seconds.
		setCookie(name, value, EXPIRY_WEEK);
	}

	/**
	 * 写入Cookie（有效期为一月）
	 * 
	 * @param name
	 *        Cookie名称
	 * @param value
	 *        Cookie值
	 */
	public void setCookieMonth(String name, String value) {
		// 86400 * 30 = 2592000 seconds.
		setCookie(name, value, EXPIRY_MONTH);
	}

	/**
	 * 写入Cookie（有效期为一年）
	 * 
	 * @param name
	 *        Cookie名称
	 * @param value
	 *        Cookie值
	 */
	public void setCookieYear(String name, String value) {
		// 86400 * 365 = 31536000 seconds.
		setCookie(name, value, EXPIRY_YEAR);
	}

	/**
	 * 写入Cookie（有效期为10年）
	 * 
	 * @param name
	 *        Cookie名称
	 * @param value
	 *        Cookie值
	 */
	public void setCookieForever(String name, String value) {
		// 31536000 * 10 = 315360000 seconds, which still fits in an int.
		setCookie(name, value, EXPIRY_YEAR * 10);
	}

	/**
	 * 删除Cookie
	 * 
	 * @param name
	 *        Cookie名称
	 */
	public void removeCookie(String name) {
		// A max age of 0 asks the browser to drop the cookie. The path is set to the context path
		// by setCookie, so it matches cookies written through this class.
		setCookie(name, null, 0);
	}

	/**
	 * 读取JSESSIONID属性
	 * 
	 * @return JSESSIONID属性
	 */
	public String getJSessionId() {
		return getCookieValue(J_SESSION_ID);
	}

	/**
	 * 写入JSESSIONID属性
	 * 
	 * @param jSessionId
	 *        JSESSIONID属性
	 */
	public void setJSessionId(String jSessionId) {
		// Written without a max age, so it lasts only for the browser session, under the context
		// path.
		setCookie(J_SESSION_ID, jSessionId);
	}
}
