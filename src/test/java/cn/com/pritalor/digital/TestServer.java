/*
 * Starts NewsServer with port 0 once, on the first call, and publishes its URL in backend.url;
 * synchronized so concurrent callers share a single server.
 */
package cn.com.pritalor.digital;

import backend.NewsServer;

/**
 * Starts the backend stand-in once, on a free loopback port, and points MUrl.HOST at it through
 * the backend.url property before the app reads it.
 */
public class TestServer {
	private static NewsServer server;

	public static synchronized NewsServer ensureStarted() {
		if (server == null) {
			server = NewsServer.start(0);
			System.setProperty("backend.url", "http://localhost:" + server.port() + "/");
		}
		return server;
	}
}
