/*
 * Runs HTTPCookies inside a servlet served by the WebServer extension and checks the real HTTP
 * headers. A GET on "/set" calls each setter once, and the Set-Cookie lines must carry the context
 * path and the lifetime each setter implies. Any other path prints what the reader methods return
 * for the request's Cookie header.
 */
package com.miveza.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class HTTPCookiesTest {

	@RegisterExtension
	static final WebServer web = new WebServer(HTTPCookiesTest::handle);

	/** What a caller's servlet does with HTTPCookies, chosen by the path after the context. */
	private static void handle(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		HTTPCookies cookies = new HTTPCookies(req, resp);
		if ("/set".equals(req.getPathInfo())) {
			cookies.setCookie("s", "0");
			cookies.setCookie("n", "1", 90);
			cookies.setCookieDate("d", "2");
			cookies.setCookieWeek("w", "3");
			cookies.setCookieMonth("m", "4");
			cookies.setCookieYear("y", "5");
			cookies.setCookieForever("f", "6");
			cookies.removeCookie("r");
			cookies.setJSessionId("id7");
		} else {
			resp.getWriter().print(cookies.getCookieValue("a") + " " + cookies.getCookieValue("A") + " "
					+ cookies.getJSessionId() + " " + cookies.getCookie("missing"));
		}
	}

	/** The Set-Cookie lines of a GET, sorted, without their Expires dates and without Jetty's own session cookie. */
	private static String setCookies(String path) throws Exception {
		return web.open(path).getHeaderFields().get("Set-Cookie").stream()
				.filter(line -> !line.startsWith("JSESSIONID=node")).map(line -> line.replaceAll("; Expires=[^;]*", ""))
				.sorted().collect(Collectors.toList()).toString();
	}

	@Test
	void cookiesAreSetWithTheirLifetimesUnderTheContextPath() throws Exception {
		// %1$s stands for the context path. Max-Age is in seconds: 86400 is a day, 604800 a week,
		// 2592000 thirty days, 31536000 a 365-day year and 315360000 ten of those. removeCookie
		// sends an empty value with Max-Age 0, and setCookie without an age sends no Max-Age at
		// all.
		String expected = "[JSESSIONID=id7; Path=%1$s, d=2; Path=%1$s; Max-Age=86400, f=6; Path=%1$s; Max-Age=315360000, "
				+ "m=4; Path=%1$s; Max-Age=2592000, n=1; Path=%1$s; Max-Age=90, r=; Path=%1$s; Max-Age=0, s=0; Path=%1$s, "
				+ "w=3; Path=%1$s; Max-Age=604800, y=5; Path=%1$s; Max-Age=31536000]";
		assertEquals(String.format(expected, "/app"), setCookies("/app/set"));
		assertEquals(String.format(expected, "/"), setCookies("/set"));
	}

	@Test
	void cookiesAreReadByExactName() throws Exception {
		// Names match case-sensitively, and of the two "a" cookies the first is returned.
		// getJSessionId reads the JSESSIONID cookie, and a cookie that is absent gives null.
		assertEquals("1 2 xyz null", web.get("/app/get", "Cookie", "A=2; a=1; a=9; JSESSIONID=xyz"));
		assertEquals("null null null null", web.get("/app/get"));
	}
}
