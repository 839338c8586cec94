package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Stand-in for the game's update host (version file, resource zips, APK): serves the files of the
 * folder given to serve() under /update/, with Content-Length, and from byte N on with 206 for
 * "Range: bytes=N-".
 */
public final class UpdateHost implements HttpHandler {

	private static volatile File folder;

	/** Serves this folder from now on. */
	public static void serve(File dir) {
		folder = dir;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/update/".length());
		File file = folder == null ? null : new File(folder, name);
		if (file == null || name.contains("..") || !file.isFile()) {
			StandInServer.reply(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		long length = file.length();
		long from = 0;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
			from = Long.parseLong(range.substring(6, range.length() - 1));
		}
		int status = 200;
		if (from > 0) {
			status = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
		}
		exchange.getResponseHeaders().set("Content-Type", name.endsWith(".xml") ? "text/xml" : "application/octet-stream");
		exchange.sendResponseHeaders(status, length - from == 0 ? -1 : length - from);
		try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
			in.seek(from);
			byte[] buf = new byte[64 * 1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			// the client read the headers only (size lookups) and closed the connection
		}
		exchange.close();
	}
}
