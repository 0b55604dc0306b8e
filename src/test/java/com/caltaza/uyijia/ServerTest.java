package com.caltaza.uyijia;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** Starts the shop server stand-in on a free port for each test class and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected static ShopServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ShopServer.start(0);
		System.setProperty("uyijia.server", server.baseUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}
}
