package net.zalvovan.m.common;

/**
 * Base of the HTTP connectors: the address, method and encoding of a request and its time-outs in
 * milliseconds, which the subclass reads when it sends.
 */
public class HttpConnector
{
	protected String url;
	protected String method;
	protected String encoding;
	protected int soTimeout;
	protected int connectionTimeout;

	public HttpConnector(String url, String method, String encoding)
	{
		this.url = url;
		this.method = method;
		this.encoding = encoding;
	}

	public void setSoTimeout(int soTimeout)
	{
		this.soTimeout = soTimeout;
	}

	public void setconnectionTimeout(int connectionTimeout)
	{
		this.connectionTimeout = connectionTimeout;
	}
}
