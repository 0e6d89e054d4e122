/*
 * Stand-in for the app's update server, which can't be had here: serves the files of one folder
 * (by default stubs/update-server: versionCode.txt and a placeholder AutoDial.apk) over HTTP on
 * loopback with the JDK's HttpServer, on a free port.
 */
package com.example.autodial;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServerStandIn {

	/** Starts serving the folder and returns its address, ending in "/". */
	public static String start(File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}
}
