/*
 * Carries the url, method, encoding and two timeouts for one connector. The shorter constructors
 * default the method to POST, the encoding to UTF-8, and both timeouts to 15000.
 */
package net.zalvovan.m.network;

public class NetworkEnvironment
{
	public String url;
	public String method;
	public String encoding;
	public int soTimeout;
	public int connectionTimeout;

	public NetworkEnvironment(String url)
	{
		this.url = url;
		this.method = "POST";
		this.encoding = "UTF-8";
		// HttpConnectionParams treats these as milliseconds, so both timeouts are 15 seconds.
		this.soTimeout = 15000;
		this.connectionTimeout = 15000;
	}

	public NetworkEnvironment(String url, String method)
	{
		this.url = url;
		this.method = method;
		this.encoding = "UTF-8";
		this.soTimeout = 15000;
		this.connectionTimeout = 15000;
	}
	
	public NetworkEnvironment(String url, String method, String encoding)
	{
		this.url = url;
		this.method = method;
		this.encoding = encoding;
		this.soTimeout = 15000;
		this.connectionTimeout = 15000;
	}
}
