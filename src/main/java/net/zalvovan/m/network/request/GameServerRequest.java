/*
 * Base for the request classes: subclasses fill url, content and result, post content in send, and
 * report the outcome through requestFinished.
 */
package net.zalvovan.m.network.request;

import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.network.data.Result;

public abstract class GameServerRequest {
	protected String url;	
	protected String content;
	protected Result result;
	/**
	 * Stays -1 until a subclass parses a resCode from a reply.
	 */
	protected int resCode = -1;
	
	protected abstract void requestFinished();
	public abstract boolean send(String key, ThreadPoolExecutor pool);
}
