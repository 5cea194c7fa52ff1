// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): the error HttpUtils.download reports.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(Throwable cause) {
		super(cause);
	}

	public HttpException(String message) {
		super(message);
	}
}
