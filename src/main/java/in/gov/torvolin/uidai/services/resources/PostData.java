package in.gov.torvolin.uidai.services.resources;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostData {
	private static final String UNICODE ="utf-8";
	private static final Logger logger = LoggerFactory.getLogger(PostData.class);

	/**
	 * contenttype is joined directly to "charset=utf-8", so the caller supplies the separator:
	 * "application/xml; " gives "application/xml; charset=utf-8". Any exception is printed and
	 * then rethrown unchanged.
	 */
	public String excutePostXml(String targetURL, String urlParameters, String contenttype) throws Exception {
		try {
			String data="";
			if(targetURL.matches("^(https)://.*$"))
			{
				SSLContext sslcontext = SSLContext.getInstance("SSL");
				// null trust managers: use the platform's default certificate validation
				sslcontext.init(new KeyManager[0], null, new SecureRandom());
				SSLSocketFactory factory = sslcontext.getSocketFactory();
				
				URL url = new URL(targetURL);
				HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
				connection.setRequestMethod("POST");
				connection.setConnectTimeout(30000);
		        connection.setReadTimeout(30000);
				
				connection.setRequestProperty("Accept-Charset", UNICODE);
				connection.setRequestProperty("Content-Type",contenttype+"charset="+UNICODE);
				connection.setRequestProperty("User-Agent", "Mozilla/5.0");
				// The length counts UTF-8 bytes, not characters: a body of "é" is one character
				// but gives "2".
				connection.setRequestProperty("Content-Length",Integer.toString((urlParameters.getBytes(UNICODE)).length));
				connection.setRequestProperty("Content-Language", "en-US");

				connection.setUseCaches(false);
				connection.setDoInput(true);
				connection.setDoOutput(true);

				connection.setSSLSocketFactory(factory);
				// HttpsURLConnection asks the verifier only when the host name does not match the
				// certificate, and this one answers false for every host.
				connection.setHostnameVerifier(new MyHostNameVerifier());
				
				try (DataOutputStream wr = new DataOutputStream(connection.getOutputStream())) {
					// Closing writer pushes its buffered characters through the encoder before wr
					// is flushed. Later automatic closes of streams that are already closed do
					// nothing.
					try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(wr, UNICODE))) {
						writer.write(urlParameters);
						writer.close();
						wr.flush();
						wr.close();
					}
				}
				// This call sends the request if needed and blocks for the reply status, within
				// the connect and read timeouts.
				int responseCode = connection.getResponseCode();
				logger.info("Response code is:----" + responseCode);

				if (responseCode == HttpURLConnection.HTTP_OK) {
					// The Content-Encoding header value is used as the charset name. With no such
					// header, UTF-8 is used.
					String encoding = connection.getContentEncoding() == null ? UNICODE : connection.getContentEncoding();
					try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), encoding))){
						String inputLine;
						StringWriter writer = new StringWriter();
						// readLine drops line endings, so a reply of "<a>\n<b/>\n</a>" comes back
						// as "<a><b/></a>".
						while ((inputLine = in.readLine()) != null) {
							writer.write(inputLine);
						}
						in.close();
						writer.close();
						data = writer.toString();
					}
					return data;
				} else {
					// Every status other than 200, such as 404 or 500, ends here with this
					// message.
					throw new RuntimeException("Connection time out.");
				}
			} else {
				// This path sets no SSL factory or verifier and always decodes the reply as UTF-8,
				// whatever the headers say.
				URL url = new URL(targetURL);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("POST");
				connection.setRequestProperty("User-Agent", "Mozilla/5.0");
				connection.setRequestProperty("Content-Length",
					Integer.toString((urlParameters.getBytes(UNICODE)).length));
				connection.setRequestProperty("Accept-Charset", UNICODE);
				connection.setRequestProperty("Content-Type",
					contenttype+"charset="+UNICODE);
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(30000);
				connection.setUseCaches(false);
				connection.setDoInput(true);
				connection.setDoOutput(true);

				try (DataOutputStream wr = new DataOutputStream(connection.getOutputStream())) {
					try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(wr, UNICODE))) {
						writer.write(urlParameters);
						writer.close();
						wr.flush();
						wr.close();
					}
				}

				int responseCode = connection.getResponseCode();
				logger.info("Response code is:----" + responseCode);

				if (responseCode == HttpURLConnection.HTTP_OK) {
					try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(),UNICODE))) {
						String inputLine;
						StringWriter writer = new StringWriter();
						while ((inputLine = in.readLine()) != null) {
							writer.write(inputLine);
						}
						data = writer.toString();
						in.close();
						writer.close();
					}
					return data;
				} else {
					throw new RuntimeException("Connection time out.");
				}
			}
		} catch (Exception e) {
			// The same exception object is rethrown, so callers see its original type.
			e.printStackTrace();
			throw e;
		}
	}

	private static class MyHostNameVerifier implements HostnameVerifier {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return false;
		}
	}

}
