/*
 * Stand-in for the high-score server that Ace of Spades uploads its scores to (the manifest's UploadURL).
 * It keeps in memory the scores it receives and answers as the game expects: pos= and srl= on 200,
 * or 401 for a refused login. Start: java stubs/HighScoreServer.java PORT
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighScoreServer {
	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, List<Integer>> scoresById = new HashMap<>();
	private int lastId;

	public static void main(String[] args) throws IOException {
		HighScoreServer scores = new HighScoreServer();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", scores::handle);
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new DataInputStream(exchange.getRequestBody()).readUTF();
		Map<String, String> fields = new HashMap<>();
		for (String field : body.split("\f")) {
			int eq = field.indexOf('=');
			if (eq > 0) {
				fields.put(field.substring(0, eq), field.substring(eq + 1));
			}
		}
		String answer;
		synchronized (this) {
			answer = upload(fields);
		}
		byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(answer == null ? 401 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Stores the upload and returns the answer's text, or null when the login is refused. */
	private String upload(Map<String, String> fields) {
		String user = fields.getOrDefault("usr", "");
		String password = fields.getOrDefault("pwd", "");
		if (user.isEmpty() || password.isEmpty() || !passwords.getOrDefault(user, password).equals(password)) {
			return null;
		}
		passwords.put(user, password);
		String id = fields.getOrDefault("srl", "").replace("\0", "");
		if (id.isEmpty()) {
			id = Integer.toString(++lastId);
		}
		List<Integer> sent = new ArrayList<>();
		int best = 0;
		int count = Integer.parseInt(fields.getOrDefault("ng", "0"));
		for (int i = 0; i < count; i++) {
			int score = Integer.parseInt(fields.get("s" + i));
			sent.add(score);
			best = Math.max(best, score);
		}
		scoresById.put(id, sent);
		int position = 1;
		for (List<Integer> held : scoresById.values()) {
			for (int score : held) {
				if (score > best) {
					position++;
				}
			}
		}
		return "pos=" + position + "\fsrl=" + id + "\f";
	}
}
