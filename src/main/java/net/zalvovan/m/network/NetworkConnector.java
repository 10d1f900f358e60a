/*
 * Posts one string to a server and returns the reply body, optionally scrambling both directions
 * with a repeating-key byte cipher. The string is optionally encrypted, sent as a single form
 * field, read back through a response handler, and decrypted with the same key. Connection
 * settings come from a NetworkEnvironment. The timeouts are copied into a fresh HTTP client on
 * every execute call, so one connector keeps no open connection between calls.
 */
package net.zalvovan.m.network;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.zalvovan.m.common.HttpConnector;

import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkConnector extends HttpConnector
{
	private String m_strEncryptionKey = null;
	
	protected HttpUriRequest request = null;	

	public NetworkConnector(NetworkEnvironment environment, String strEncryptionKey)
	{
		// The url, method and timeout fields read in execute are inherited from HttpConnector and
		// filled from the environment here.
		super(environment.url, environment.method, environment.encoding);
		
		m_strEncryptionKey = strEncryptionKey;
		
		setSoTimeout(environment.soTimeout);
		setconnectionTimeout(environment.connectionTimeout);
	}

	public String execute(String strData) throws Exception
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, soTimeout);

		String result = null;
		// Only "POST" is handled; any other method returns null without contacting the server.
		if (method.equals("POST"))
		{
			// A null key sends and returns plain text; otherwise the request and the reply are
			// both transformed, so the server must use the same key.
			if (m_strEncryptionKey != null)
				strData = encrypt(strData);
			
			request = makeHttpPostRequest(strData);
			ResponseHandler<String> vResponseHandler = new BasicResponseHandler();
			// BasicResponseHandler returns the body as a string and throws for a status of 300 or
			// more, so error replies surface as exceptions, not as text.
			result = httpClient.execute(request, vResponseHandler);
			
			if (m_strEncryptionKey != null)			
				result = decrypt(result);
		}

		return result;
	}

	protected HttpPost makeHttpPostRequest(String Content) throws UnsupportedEncodingException
	{
		HttpPost request = new HttpPost(url);
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// The whole payload travels in the single form field "param1".
		parameters.add(new BasicNameValuePair("param1", Content));
		request.setEntity(new UrlEncodedFormEntity(parameters));

		return request;
	}	
		
	public String encrypt(String strPlain) 
	{
		// getBytes and new String in decrypt both use the platform default charset, so a round
		// trip on one device restores the text.
		byte[] byteData = strPlain.getBytes();
		byte[] byteKey = m_strEncryptionKey.getBytes();
		byte[] byteCipher = new byte[byteData.length];
		
		for (int i = 0; i < byteCipher.length; i++) 
		{
			// Each byte is shifted by a key byte starting from the key's last byte. With a 4-byte
			// key, positions 0, 1, 2, 3, 4 use key indices 3, 0, 1, 2, 3. The byte cast wraps sums
			// past 127. The result is Base64-encoded without line breaks so it fits in a form
			// field.
			byteCipher[i] = (byte)(byteData[i] + byteKey[(i + byteKey.length - 1) % byteKey.length]);	
		}
		
		return Base64.encodeToString(byteCipher, Base64.NO_WRAP);
	}
	
	public String decrypt(String strEncryptedText) 
	{
		byte[] byteEncryptedText = Base64.decode(strEncryptedText, Base64.NO_WRAP);
		byte[] byteKey = m_strEncryptionKey.getBytes();
		byte[] bytePlain = new byte[byteEncryptedText.length];
		
		for(int i = 0; i < byteEncryptedText.length; i++) 
		{
			// Reverses encrypt by subtracting the same key byte at the same position, undoing the
			// wrapped addition exactly.
			bytePlain[i] = (byte)(byteEncryptedText[i] - byteKey[(i + byteKey.length - 1) % byteKey.length]);
		}

		String plain = new String(bytePlain);
		
		return plain;
	}		
}
