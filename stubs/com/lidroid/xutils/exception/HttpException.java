// Stand-in for xUtils 2 HttpException: a failed request (I/O error or an HTTP error status), with its message.
package com.lidroid.xutils.exception;

/**
 * Keeps no status code, unlike xUtils, whose getExceptionCode gives it.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
