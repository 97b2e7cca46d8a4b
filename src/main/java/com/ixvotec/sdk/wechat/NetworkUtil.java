/*
 * Runs HTTP GET requests on a fixed pool of five worker threads and delivers each result on the
 * Android main thread through ICallback. Each getAsync call builds its own DefaultHttpClient with
 * 10-second connect and read timeouts and an HTTPS socket factory from getSocketFactory. It then
 * executes one request with gzip accepted, decodes the body, and shuts that client's connection
 * manager down. The result passed back is the HTTP status with the body text, or one of the codes
 * 600 to 602 with the exception message when the request fails. buildUrl and isNullOrEmpty turn a
 * parameter map into the query string used by the second getAsync.
 */
package com.ixvotec.sdk.wechat;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class NetworkUtil {
	private static final int SO_SOCKET_TIMEOUT = 10000;
	private static final int CONNECTION_TIMEOUT = 10000;
	/**
	 * Codes above any HTTP status, reported to ICallback when no response arrives: 600 is the
	 * default for other failures, 601 an unresolved host, 602 an interrupted or timed-out read or
	 * connect.
	 */
	public static final int NATIVE_ERROR = 600;
	public static final int UNKNOWN_HOST = 601;
	public static final int SOCKET_TIMEOUT = 602;
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile NetworkUtil sInstance;
	private ExecutorService mExecutorService;
	public static final String GET_SIGN_KEY = "YOUR_SIGN_KEY&";

	private NetworkUtil() {
		// Five workers, so at most five requests run at once and further ones wait in the pool's
		// queue.
		mExecutorService = Executors.newFixedThreadPool(5);
	}

	public static NetworkUtil getInstance() {
		if (sInstance == null) {
			synchronized (NetworkUtil.class) {
				if (sInstance == null) {
					sInstance = new NetworkUtil();
				}
			}
		}
		return sInstance;
	}


	/**
	 * True for null, for blank text, or for the literal text null after trimming; for example "
	 * null " counts as empty, so buildUrl drops such a value.
	 */
	public static boolean isNullOrEmpty(String str) {
		return (str == null || "".equals(str.trim())
				|| str.trim().length() == 0 || "null".equals(str.trim()));
	}

	public static String buildUrl(Map<String, String> urlParams) {
		StringBuilder sb = new StringBuilder();
		try {
			if (urlParams != null) {
				if (urlParams.size() > 0) {
					// Values that are empty by isNullOrEmpty are skipped, only values are
					// URL-encoded while keys go in as given, and the order follows the map's
					// iteration order.
					sb.append("?");
					for (Map.Entry<String, String> param : urlParams.entrySet()
							) {
						String value = param.getValue();
						if (!isNullOrEmpty(value)) {
							String encodedValue = URLEncoder.encode(value,
									"UTF-8");
							sb.append(param.getKey()).append("=")
									.append(encodedValue).append("&");
						}
					}
					// Drops the trailing '&', or the '?' itself if every value was skipped, so
					// {a=""} yields an empty string while {a="x y"} yields ?a=x+y.
					sb.deleteCharAt(sb.length() - 1);
				}
			}
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Sends url as given, off the calling thread; callback must be non-null because it is invoked
	 * on the main thread with the status and text.
	 */
	public void getAsync(final String url, final ICallback callback) {
		final DefaultHttpClient client = getHttpClient();
		final Handler handler = new Handler(Looper.getMainLooper());
		mExecutorService.execute(new Runnable() {
			@Override
			public void run() {
				String resultStr = null;
				// Stays 600 unless a response status arrives or the catch maps the exception; for
				// an unchecked exception the finally block still reports, with null text.
				int responseStatus = NATIVE_ERROR;
				try {
					System.out.println("requestUrl------" + url);
					HttpGet get = new HttpGet(url);
					get.addHeader("Accept-Encoding", "gzip");
					HttpResponse response = client.execute(get);
					// 获得返回的数据
					HttpEntity entity = response.getEntity();
					responseStatus = response.getStatusLine().getStatusCode();
					// The body is unzipped here only when the server declares gzip; otherwise
					// EntityUtils decodes it using the entity's charset.
					Header header = response.getFirstHeader("Content-Encoding");
					if (header != null
							&& "gzip".equalsIgnoreCase(header.getValue())) {
						InputStream is = new GZIPInputStream(entity
								.getContent());
						resultStr = getFromStream(is);
					} else {
						resultStr = EntityUtils.toString(entity);
					}
				} catch (IOException e) {
					// The exception message becomes the response text, and IOExceptions other than
					// the two below keep status 600.
					resultStr = e.getMessage();
					if (e instanceof UnknownHostException) {
						responseStatus = UNKNOWN_HOST;
					} else if (e instanceof InterruptedIOException) {
						responseStatus = SOCKET_TIMEOUT;
					}
				} finally {
					// Closes the connection manager that belongs only to this request's client,
					// then posts the result, which happens on failure too.
					closeHttpClientConnection(client);
					callbackForUI(handler, callback, responseStatus, resultStr);
				}
			}
		});
	}

	/**
	 * The handler is bound to the main looper, so onResponse runs on the UI thread whichever
	 * worker finished.
	 */
	private void callbackForUI(Handler handler, final ICallback callback, final int code, final String response) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(code, response);
			}
		});
	}

	public void getAsync(final String url, final HashMap<String, String> params, final ICallback callback) {
		final DefaultHttpClient client = getHttpClient();
		final Handler handler = new Handler(Looper.getMainLooper());
		mExecutorService.execute(new Runnable() {
			@Override
			public void run() {
				String resultStr = null;
				int responseStatus = NATIVE_ERROR;
				try {
					// buildUrl returns either an empty string or one starting with '?', so url
					// must not already carry a query.
					String requestUrl = url + buildUrl(params);
					HttpGet get = new HttpGet(requestUrl);
					get.addHeader("Accept-Encoding", "gzip");
					HttpResponse response = client.execute(get);
					// 获得返回的数据
					HttpEntity entity = response.getEntity();
					responseStatus = response.getStatusLine().getStatusCode();
					Header header = response.getFirstHeader("Content-Encoding");
					if (header != null
							&& "gzip".equalsIgnoreCase(header.getValue())) {
						InputStream is = new GZIPInputStream(entity
								.getContent());
						resultStr = getFromStream(is);
					} else {
						resultStr = EntityUtils.toString(entity);
					}
				} catch (IOException e) {
					resultStr = e.getMessage();
					if (e instanceof UnknownHostException) {
						responseStatus = UNKNOWN_HOST;
					} else if (e instanceof InterruptedIOException) {
						responseStatus = SOCKET_TIMEOUT;
					}
				} finally {
					closeHttpClientConnection(client);
					callbackForUI(handler, callback, responseStatus, resultStr);
				}
			}
		});
	}

	/**
	 * Reads 40K-char chunks until read returns -1, decoding with the platform default charset, and
	 * closing the reader also closes in.
	 */
	public static String getFromStream(InputStream in) throws IOException {

		BufferedReader reader = new BufferedReader(
				new InputStreamReader(in));

		StringBuilder sb = new StringBuilder();
		char[] chars = new char[1024 * 40];
		for (int len; (len = reader.read(chars, 0, chars.length)) > 0; ) {
			sb.append(chars, 0, len);
		}
		reader.close();
		return sb.toString();
	}

	/**
	 * Synchronized on this instance so shutdowns from different workers do not overlap; a null
	 * client is ignored.
	 */
	private synchronized void closeHttpClientConnection(DefaultHttpClient client) {
		if (client != null) {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Builds a fresh client with its own thread-safe connection manager on every call, with plain
	 * HTTP on port 80 and HTTPS on 443 through getSocketFactory.
	 */
	public DefaultHttpClient getHttpClient() {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,
				CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_SOCKET_TIMEOUT);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", getSocketFactory(), 443));
		ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(
				httpParams, schemeRegistry);
		return new DefaultHttpClient(connectionManager,
				httpParams);
	}

	/**
	 * Starts from the library's default factory and keeps it if creating MySSLSocketFactory over
	 * the freshly loaded, empty keystore throws; the stack trace is only printed.
	 */
	public SSLSocketFactory getSocketFactory() {
		SSLSocketFactory sFactory = SSLSocketFactory.getSocketFactory();
		try {
			KeyStore trustStore = KeyStore
					.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			sFactory = new MySSLSocketFactory(trustStore);
			sFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sFactory;
	}

	public class MySSLSocketFactory extends SSLSocketFactory {
		/**
		 * Initialized before the constructor body runs; getInstance can throw
		 * NoSuchAlgorithmException, which is why the constructor declares it.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore)
				throws UnrecoverableKeyException,
				NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException {
			super(truststore);
			// Use the platform's default trust managers
			sslContext.init(null, null, null);
		}

		/**
		 * Both socket methods take sockets from sslContext rather than from the superclass, so
		 * trust decisions come from that context.
		 */
		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException {
			return sslContext.getSocketFactory().createSocket(socket, host,
					port, autoClose);
		}

	}

	/**
	 * responseStatus is the HTTP status or 600 to 602; responseText is the body, an exception
	 * message, or null.
	 */
	public static interface ICallback {
		void onResponse(int responseStatus, String responseText);
	}


}
