/*
 * Serves one test handler over HTTP for a test class: the constructor builds a Jetty server that
 * is not yet started, JUnit starts it before the class's tests and stops it after, and open and
 * get send requests to it. Both contexts pass every request to the same handler after setting a
 * UTF-8 text content type.
 */
package com.miveza.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * Embedded Jetty on a free port of 127.0.0.1 running one handler under the context "/app" and at the root; registered
 * as an extension, it runs while the test class runs.
 */
final class WebServer implements BeforeAllCallback, AfterAllCallback {

	interface Handler {
		void handle(HttpServletRequest request, HttpServletResponse response) throws IOException;
	}

	private final Server server = new Server();

	WebServer(Handler handler) {
		// No port is set, so Jetty binds a free one at start, and open reads it back from this
		// connector.
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		ContextHandlerCollection contexts = new ContextHandlerCollection();
		for (String path : new String[] { "/app", "/" }) {
			ServletContextHandler context = new ServletContextHandler(contexts, path, ServletContextHandler.SESSIONS);
			context.addServlet(new ServletHolder(new HttpServlet() {
				@Override
				protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
					// This is set before the handler runs so that any writer it takes encodes text
					// as UTF-8, which is what get decodes.
					response.setContentType("text/plain;charset=UTF-8");
					handler.handle(request, response);
				}
			}), "/*");
		}
		server.setHandler(contexts);
	}

	@Override
	public void beforeAll(ExtensionContext extension) throws Exception {
		server.start();
	}

	@Override
	public void afterAll(ExtensionContext extension) throws Exception {
		server.stop();
	}

	/** A GET of path with header name/value pairs; redirects are not followed. */
	HttpURLConnection open(String path, String... headers) throws IOException {
		// Holds a real port only after beforeAll has started the server.
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		conn.setInstanceFollowRedirects(false);
		// Headers come as name/value pairs, so an odd count runs past the end of the array.
		for (int i = 0; i < headers.length; i += 2)
			conn.setRequestProperty(headers[i], headers[i + 1]);
		return conn;
	}

	/** The body of a GET of path, as UTF-8 text. */
	String get(String path, String... headers) throws IOException {
		// getInputStream throws IOException on an error status, so get suits only requests
		// expected to succeed.
		try (InputStream in = open(path, headers).getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
