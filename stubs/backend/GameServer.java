/*
 * Stand-in for the game's back end, which is not here: one small HTTP server on 127.0.0.1 with the four
 * services the app calls. It answers from a table it is handed (java.util.Properties):
 *   param.<sku>.adv, .curVersion, .miniVersion, .pkgUrl, .announcementUrl   network parameters of a sku
 *   age.<uid>=<age>                     an account whose name is verified (no entry: not verified)
 *   paid.<orderId>=<anything>           a paid order
 *   code.<cdkey>={"gold":"100"};{...}   a redeem code and its rewards, used up when redeemed
 * Start it alone: java stubs/backend/GameServer.java [port [table.properties]]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;

public class GameServer {
	// the public key of the private key in the app's parameter asset
	static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAo1Rsoe82nFQdhuRI92PplEuOsDbaZwtnrMP+07T59N9UvfQJlOzSvyxsdA0SCg77YgNEfZc/COP2KROovrfvWvin3OlEomR7vZaM3ogtYiFrds7lHnohwNNwjbCehtjbNzq2vtXEWwVNIKiGwJtz3MGWE8eULt7x3it7J8OklADsZh+wevsx/Os8NpHgeAJb6DXlmYwmdF9reOFmW9LuO///VRmh6HvgkVWCdyh+KlAGYFf0EeM+Rlw4/nIMH+hNVlNcB8KIl77GFGonxOerf78yugm68GWGlbXftdOTbGCraGdIe/ApsoFa4WWNRQe3PAMN5vxi/0lsSI+D60O07QIDAQAB";
	// the key that BaseWrapper.RedeemCode puts before the code when it signs it
	static final String REDEEM_KEY = "";

	private final Properties table;
	private final HttpServer server;

	public GameServer(int port, Properties table) throws IOException {
		this.table = table;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/netparam", handler(this::netParam));
		server.createContext("/cdkey/index.php/ChannelLogin_dev/xiaomi_loginvalidate", handler(this::nameValidate));
		server.createContext("/supplement", handler(this::supplement));
		server.createContext("/cdkey/public/index.php/createcdkey/index/use_key", handler(this::redeem));
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	// GET values from the query, POST values from the form body; a null answer is a 404
	private HttpHandler handler(Function<Map<String, String>, String> service) {
		return (HttpExchange exchange) -> {
			String values = "POST".equals(exchange.getRequestMethod())
					? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
					: exchange.getRequestURI().getRawQuery();
			Map<String, String> request = new HashMap<>();
			for (String pair : values == null ? new String[0] : values.split("&")) {
				String[] kv = pair.split("=", 2);
				request.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			String answer;
			synchronized (table) {
				answer = service.apply(request);
			}
			byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		};
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private String netParam(Map<String, String> request) {
		String prefix = "param." + request.get("sku") + ".";
		if (!table.containsKey(prefix + "adv")) {
			return null;
		}
		StringBuilder json = new StringBuilder("{");
		for (String name : new String[]{"adv", "curVersion", "miniVersion", "pkgUrl", "announcementUrl"}) {
			json.append(json.length() > 1 ? "," : "").append(quote(name)).append(':').append(quote(table.getProperty(prefix + name, "")));
		}
		return json.append('}').toString();
	}

	// errcode 200; adult 406 for an adult, 407 with the age for a minor, 409 for a name not verified
	private String nameValidate(Map<String, String> request) {
		int age = Integer.parseInt(table.getProperty("age." + request.get("uid"), "0"));
		if (age == 0) {
			return "{\"errcode\":200,\"adult\":409}";
		}
		if (age >= 18) {
			return "{\"errcode\":200,\"adult\":406}";
		}
		return "{\"errcode\":200,\"adult\":407,\"age\":" + age + "}";
	}

	// sign: SHA256withRSA over "requestId=<id>&<rand>"
	private String supplement(Map<String, String> request) {
		String requestId = request.get("requestId");
		try {
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY))));
			signature.update(("requestId=" + requestId + "&" + request.get("rand")).getBytes(StandardCharsets.UTF_8));
			if (!signature.verify(Base64.getDecoder().decode(request.getOrDefault("sign", "")))) {
				return "{\"code\":2,\"msg\":\"sign error\"}";
			}
		} catch (Exception e) {
			return "{\"code\":2,\"msg\":" + quote("sign error: " + e) + "}";
		}
		if (table.containsKey("paid." + requestId)) {
			return "{\"code\":0,\"msg\":\"ok\"}";
		}
		return "{\"code\":1,\"msg\":" + quote("order " + requestId + " not found") + "}";
	}

	// sign: MD5 of the key and the code, lower-case hex
	private String redeem(Map<String, String> request) {
		String cdkey = request.getOrDefault("cdkey", "");
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest((REDEEM_KEY + cdkey).getBytes(StandardCharsets.UTF_8));
			if (!String.format("%032x", new BigInteger(1, md5)).equals(request.get("sign"))) {
				return "{\"code\":\"2\",\"msg\":\"sign error\"}";
			}
		} catch (Exception e) {
			return "{\"code\":\"2\",\"msg\":" + quote("sign error: " + e) + "}";
		}
		Object rewards = table.remove("code." + cdkey);
		if (rewards == null) {
			return "{\"code\":\"1\",\"msg\":" + quote("code " + cdkey + " unknown or used") + "}";
		}
		StringBuilder msg = new StringBuilder("[");
		for (String reward : rewards.toString().split(";")) {
			msg.append(msg.length() > 1 ? "," : "").append(quote(reward.trim()));
		}
		return "{\"code\":\"0\",\"msg\":" + msg.append(']') + "}";
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
		Properties table = new Properties();
		if (args.length > 1) {
			try (Reader reader = new InputStreamReader(new FileInputStream(args[1]), StandardCharsets.UTF_8)) {
				table.load(reader);
			}
		}
		new GameServer(port, table);
		System.out.println("game server on 127.0.0.1:" + port);
	}
}
