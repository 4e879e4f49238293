/*
 * Tests URLUtil's URI coding, query parsing and building, encrypted queries under a secret or RSA
 * key, and host and status lookups, plus its request helpers inside a real servlet: the WebServer
 * extension runs Jetty for the class and routes every request to handle, which picks the helper by
 * path.
 */
package com.miveza.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKey;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.miveza.jdwe.JDWE;

class URLUtilTest {

	private static final long MODIFIED = 1700000000123L;

	@RegisterExtension
	static final WebServer web = new WebServer(URLUtilTest::handle);

	/** What a caller's servlet does with URLUtil, chosen by the path after the context. */
	private static void handle(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// Path info is the path after the context, so /app/file and /file reach the same case.
		switch (req.getPathInfo()) {
		case "/file":
			resp.getWriter().print(URLUtil.encodeFileName(req, "a/b:c 中.txt"));
			break;
		case "/addr":
			resp.getWriter().print(URLUtil.getRemoteAddr(req) + " " + URLUtil.getRemoteAddr(req, null));
			break;
		case "/redirect":
			URLUtil.redirectURL(req, resp, "target?x=1", true);
			break;
		case "/modified":
			// setLastModified returns true when it has already answered 304, so the body is
			// written only for a full answer.
			if (!URLUtil.setLastModified(req, resp, MODIFIED))
				resp.getWriter().print("body");
			break;
		case "/endpoint":
			resp.getWriter().print(URLUtil.formatEndpoint(req) + " "
					+ URLUtil.formatEndpoint(req, "{server.name}/{context.root}/x") + " "
					+ URLUtil.formatEndpoint(req, "plain"));
			break;
		}
	}

	/**
	 * Takes alternating keys and values; the LinkedHashMap keeps their order, which the expected
	 * queries depend on.
	 */
	private static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2)
			map.put((String) keyValues[i], keyValues[i + 1]);
		return map;
	}

	@Test
	void uriCodingRoundTrips() {
		String text = "a b&c=中/é😀";
		String encoded = URLUtil.encodeURIComponent(text);
		// Non-ASCII text is escaped as UTF-8 bytes: three for the CJK character, two for é and
		// four for the emoji, which Java holds as a surrogate pair.
		assertEquals("a%20b%26c%3D%E4%B8%AD%2F%C3%A9%F0%9F%98%80", encoded);
		assertEquals(text, URLUtil.decodeURIComponent(encoded));
		String uri = "http://h/p?q=a b&r=中#f";
		encoded = URLUtil.encodeURI(uri);
		// encodeURI keeps : / ? & = but escapes spaces, non-ASCII text and, here, the #.
		assertEquals("http://h/p?q=a%20b&r=%E4%B8%AD%23f", encoded);
		assertEquals(uri, URLUtil.decodeURI(encoded));
	}

	@Test
	void uriCodingKeepsItsSetsAndEmptyValues() {
		// Of these characters only - _ . * stay as they are; ~ and ! are escaped.
		assertEquals("-_.*%7E%21", URLUtil.encodeURIComponent("-_.*~!"));
		assertEquals("", URLUtil.encodeURI(null));
		assertEquals("", URLUtil.encodeURIComponent(""));
		assertEquals(null, URLUtil.decodeURI(null));
		assertEquals("", URLUtil.decodeURIComponent(""));
		// Decoding leaves + as it is and accepts any hex escape, so %41 gives A.
		assertEquals("a+b 中bA", URLUtil.decodeURIComponent("a+b%20%E4%B8%ADb%41"));
	}

	@Test
	void badEscapesAreRejected() {
		for (String bad : new String[] { "%zz", "a%4" }) {
			IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
					() -> URLUtil.decodeURIComponent(bad));
			assertTrue(e.getMessage().contains("escape (%) pattern"), e.getMessage());
		}
	}

	@Test
	void parseQueryDecodesAndGathersRepeatedKeys() {
		Map<String, Object> query = URLUtil.parseQuery("a=1&b=x%20y&c&d=&a=2");
		// Keys keep the order they first appear in; a repeated key gathers a list, a key without =
		// maps to null, and one with an empty value maps to an empty string.
		assertEquals("[a, b, c, d]", query.keySet().toString());
		assertEquals(List.of("1", "2"), query.get("a"));
		assertEquals("x y", query.get("b"));
		assertEquals(null, query.get("c"));
		assertEquals("", query.get("d"));
		assertTrue(URLUtil.parseQuery(null).isEmpty());
	}

	@Test
	void parseQueryEvaluatesValuesWithJdwe() {
		Map<String, Object> query = URLUtil.parseQuery("n=1%2B2&s='a'&q=%22O'B%22&w=hello&e=&f=1.5*2&f=x", new JDWE());
		// Values are evaluated with the JDWE given: 1+2 gives 3 and 1.5*2 gives 3.0; plain words
		// and quoted text stay text, and a double-quoted value comes back single-quoted with its
		// apostrophe doubled.
		assertEquals("3", query.get("n"));
		assertEquals("'a'", query.get("s"));
		assertEquals("'O''B'", query.get("q"));
		assertEquals("hello", query.get("w"));
		assertEquals("", query.get("e"));
		assertEquals(List.of("3.0", "x"), query.get("f"));
		// a repeated key without '=' holds no expression
		assertEquals(Arrays.asList(null, "2"), URLUtil.parseQuery("o&o=2", new JDWE()).get("o"));
	}

	@Test
	void buildQueryWritesListsArraysAndNumbers() {
		Map<String, Object> parameters = map("a", List.of("1", "x y"), "b", new Object[] { "中", null, 2 }, "c", 5,
				"d", null, "e", 1.5);
		String query = "a=1&a=x%20y&b=%E4%B8%AD&b=&b=2&c=5&d=&e=1.5";
		// Lists and arrays repeat the key, nulls give an empty value, and numbers give their
		// string form.
		assertEquals(query, URLUtil.buildQuery(parameters));
		assertEquals("http://h/p?" + query, URLUtil.buildQuery("http://h/p", parameters));
		// After a base URL the query follows a ?, or an & when a query is already there; a
		// trailing ? is not doubled.
		assertEquals("http://h/p?z=0&" + query, URLUtil.buildQuery("http://h/p?z=0", parameters));
		assertEquals("http://h/p?" + query, URLUtil.buildQuery("http://h/p?", parameters));
		assertEquals(List.of("中", "", "2"), URLUtil.parseQuery(query).get("b"));
	}

	@Test
	void encryptedQueryRoundTripsWithSecretKey() {
		SecretKey key = CipherUtil.getSecretKey("secret");
		Map<String, Object> parameters = map("a", new String[] { "1", "2" }, "b", "x y&z=中", "c", null);
		String url = URLUtil.encryptQuery("http://h/p", parameters, key);
		// The whole query turns into one value under an empty key with the prefix =bskz.; text
		// without the prefix is read as a plain query.
		assertTrue(url.startsWith("http://h/p?=bskz."), url);
		String query = url.substring(url.indexOf('?') + 1);
		Map<String, Object> parsed = URLUtil.parseQuery(query, key);
		assertEquals(List.of("1", "2"), parsed.get("a"));
		assertEquals("x y&z=中", parsed.get("b"));
		assertEquals("", parsed.get("c"));
		assertEquals("a=1&a=2&b=x%20y%26z%3D%E4%B8%AD&c=", URLUtil.decryptQuery(query, key));
		// a plain query passes through; a damaged one or another key fails
		assertEquals("x y", URLUtil.parseQuery("b=x%20y", key).get("b"));
		assertEquals("b=x%20y", URLUtil.decryptQuery("b=x%20y", key));
		assertThrows(UtilException.class, () -> URLUtil.parseQuery(query, CipherUtil.getSecretKey("other")));
		assertThrows(UtilException.class, () -> URLUtil.decryptQuery("=bskz.AAAA", key));
	}

	@Test
	void publicKeyFormsPairWithThePrivateKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(CipherUtil.ALGORITHM_RSA);
		generator.initialize(CipherUtil.KEY_PAIR_SIZE);
		KeyPair pair = generator.generateKeyPair();
		PublicKey publicKey = CipherUtil.getPublicKey(pair.getPublic().getEncoded());
		PrivateKey privateKey = CipherUtil.getPrivateKey(pair.getPrivate().getEncoded());
		// the public side encrypts, the private side reads
		String query = URLUtil.encryptQuery(null, map("a", "中", "b", List.of("1", "2")), publicKey);
		assertTrue(query.startsWith("=bpkz."), query);
		// After the six-character prefix comes Base64 of an RSA-encrypted zip whose text holds one
		// unescaped key=value per line, with a repeated key on repeated lines.
		byte[] zipped = CipherUtil.decrypt(Base64.decodeBase64(query.substring(6)), privateKey);
		assertEquals("a=中\nb=1\nb=2", StringUtils.newStringUtf8(ZipUtil.unZip(zipped)));
		// the private side encrypts, the public side reads
		byte[] crypted = CipherUtil.encrypt(ZipUtil.zip(StringUtils.getBytesUtf8("a=中\nb=1\nb=2")), privateKey);
		query = "=bpkz." + Base64.encodeBase64URLSafeString(crypted);
		assertEquals(map("a", "中", "b", List.of("1", "2")), URLUtil.parseQuery(query, publicKey));
		assertEquals("a=%E4%B8%AD&b=1&b=2", URLUtil.decryptQuery(query, publicKey));
		assertEquals("a=1", URLUtil.decryptQuery("a=1", publicKey));
	}

	@Test
	void getHostAndStatusMessage() {
		assertEquals("127.0.0.1", URLUtil.getHost("http://127.0.0.1:8080/xxx"));
		// The scheme matches in any case and the host keeps its case; example.com/a yields
		// example.com, but index.html yields nothing.
		assertEquals("Example.COM", URLUtil.getHost("HTTPS://Example.COM/a"));
		assertEquals("example.com", URLUtil.getHost("example.com/a?b=c"));
		assertEquals("", URLUtil.getHost("index.html"));
		assertThrows(UtilException.class, () -> URLUtil.getHost("http://a b/"));
		assertTrue(URLUtil.getStatusMessage(304).startsWith("未修改"));
		String none = URLUtil.getStatusMessage(999);
		Set<String> messages = new HashSet<>();
		for (int[] range : new int[][] { { 100, 101 }, { 200, 206 }, { 300, 307 }, { 400, 417 }, { 500, 505 } })
			for (int code = range[0]; code <= range[1]; code++)
				messages.add(URLUtil.getStatusMessage(code));
		// The ranges hold 2 + 7 + 8 + 18 + 6 = 41 codes, each with a message of its own, and none
		// equal to the one for the unknown 999.
		assertEquals(41, messages.size());
		assertFalse(messages.contains(none));
	}

	@Test
	void encodeFileNameFollowsTheBrowser() throws Exception {
		// The / and : in the name become _; MSIE gets the name percent-encoded, another Mozilla
		// agent a MIME encoded-word, and any other client plain text.
		assertEquals("a_b_c%20%E4%B8%AD.txt", web.get("/app/file", "User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0)"));
		assertEquals("=?UTF-8?B?YV9iX2Mg5LitLnR4dA==?=", web.get("/app/file", "User-Agent", "Mozilla/5.0"));
		assertEquals("a_b_c 中.txt", web.get("/app/file", "User-Agent", "curl/8"));
		assertEquals("", URLUtil.encodeFileName(null, ""));
	}

	@Test
	void getRemoteAddrReadsForwardedFor() throws Exception {
		assertEquals("127.0.0.1 127.0.0.1", web.get("/app/addr"));
		// The one-argument form appends the forwarded header to the peer address; the form with
		// null takes a single forwarded address but falls back to the peer when the header lists
		// two.
		assertEquals("127.0.0.1/127.0.0.9 127.0.0.9", web.get("/app/addr", "x-forwarded-for", "127.0.0.9"));
		assertEquals("127.0.0.1/127.0.0.9, 127.0.0.8 127.0.0.1",
				web.get("/app/addr", "x-forwarded-for", "127.0.0.9, 127.0.0.8"));
	}

	@Test
	void redirectURLAlwaysRedirectsTheClient() throws Exception {
		HttpURLConnection conn = web.open("/app/redirect");
		assertEquals(302, conn.getResponseCode());
		// The relative target resolves under the context /app; redirects are not followed, so the
		// 302 itself is seen.
		assertTrue(conn.getHeaderField("Location").endsWith("/app/target?x=1"), conn.getHeaderField("Location"));
	}

	@Test
	void setLastModifiedAnswers304UnlessIfModifiedSinceIsOlder() throws Exception {
		HttpURLConnection conn = web.open("/app/modified");
		assertEquals(200, conn.getResponseCode());
		// HTTP dates carry whole seconds, so the 123 milliseconds of MODIFIED are dropped.
		assertEquals(MODIFIED / 1000 * 1000, conn.getLastModified());
		// The time floored to the second and a later time both answer 304; MODIFIED - 1123, one
		// second earlier, gets 200.
		for (long since : new long[] { MODIFIED - 123, MODIFIED + 60000 }) {
			conn = web.open("/app/modified");
			conn.setIfModifiedSince(since);
			assertEquals(304, conn.getResponseCode());
		}
		conn = web.open("/app/modified");
		conn.setIfModifiedSince(MODIFIED - 1123);
		assertEquals(200, conn.getResponseCode());
	}

	@Test
	void formatEndpointFillsThePlaceholders() throws Exception {
		// open connects only when a response is read, so here it just yields the port.
		String port = String.valueOf(web.open("/").getURL().getPort());
		assertEquals("http://127.0.0.1:" + port + "/app 127.0.0.1/app/x plain", web.get("/app/endpoint"));
		// At the root context the default endpoint ends in / and {context.root} is empty, hence
		// the //.
		assertEquals("http://127.0.0.1:" + port + "/ 127.0.0.1//x plain", web.get("/endpoint"));
	}
}
