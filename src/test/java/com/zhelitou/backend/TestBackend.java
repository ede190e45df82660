package com.zhelitou.backend;

import java.io.IOException;

/** One backend stand-in for the whole test JVM (its package is kept out of Robolectric's sandbox). */
public final class TestBackend {
	private static BackendServer server;

	public static synchronized BackendServer get() {
		if (server == null) {
			try {
				// Port 0 lets the OS pick a free port.
				server = BackendServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			// These are set once, on the first start, so every test sees the same server and NTP
			// port.
			System.setProperty("zhelitou.server", server.baseUrl());
			System.setProperty("zhelitou.ntp.host", "127.0.0.1");
			System.setProperty("zhelitou.ntp.port", String.valueOf(server.ntpPort()));
		}
		return server;
	}
}
