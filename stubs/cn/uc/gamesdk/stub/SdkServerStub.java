/*
 * Stand-in for the library's server (not here): on loopback it answers each POST with code 1 and a new
 * sid and timeout in data, and keeps the requests.
 */
package cn.uc.gamesdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServerStub {
	public final List<JSONObject> requests = new CopyOnWriteArrayList<JSONObject>();

	private HttpServer server;

	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/sdk", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					requests.add(new JSONObject(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next()));
					JSONObject data = new JSONObject().put("sid", UUID.randomUUID().toString()).put("timeout", 1800);
					byte[] reply = new JSONObject().put("code", 1).put("msg", "").put("data", data).toString().getBytes("UTF-8");
					exchange.sendResponseHeaders(200, reply.length);
					OutputStream out = exchange.getResponseBody();
					out.write(reply);
					out.close();
				} catch (JSONException e) {
					throw new IOException(e);
				}
			}
		});
		server.start();
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/sdk";
	}

	public void stop() {
		server.stop(0);
	}
}
