/*
 * Performs a plain GET on a URL and returns the response body as a string. When a package name is
 * given, the request carries it in a custom header. I/O problems are printed and turn into an
 * empty result instead of an exception.
 */
package jp.co.fensarex.a.storage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpException;

public class HttpFetcher {

	private static String packageHeaderName = "X_ANDROID_PACKAGE_NAME";

	public static String fetchUrl(final String strUrl, final String packageName) throws HttpException {
		String result = "";
		HttpURLConnection connection = null;
		try {

			final URL url = new URL(strUrl);

			connection = (HttpURLConnection) url.openConnection();
			// packageName must be non-null; an empty string skips the header.
			if (!packageName.equals("")) {
				connection.addRequestProperty(packageHeaderName, packageName);
			}
			// Two seconds each for connecting and for waiting between reads.
			connection.setReadTimeout(2 * 1000);
			connection.setConnectTimeout(2 * 1000);
			connection.setRequestMethod("GET");
			connection.setDoOutput(true);
			connection.connect();

			// getInputStream throws IOException for error statuses such as 404, so these also
			// yield an empty string.
			result = readStream(connection);

		} catch (final MalformedURLException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			// closes the response stream with the connection
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	private static String readStream(final HttpURLConnection connection) throws IOException {

		final InputStream stream = connection.getInputStream();
		final byte[] readBytes = new byte[2048];

		int readSize;

		// The chunks are joined as bytes and decoded once with the default charset, so a multibyte
		// character split across a chunk boundary stays whole.
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		while ((readSize = stream.read(readBytes)) > 0) {
			bytes.write(readBytes, 0, readSize);
		}

		return bytes.toString();
	}
}
