// Stand-in for xUtils 2's HttpException (com.lidroid.xutils, not served): a failed download.
package com.lidroid.xutils.exception;

/**
 * Unlike xUtils, this class has no exception code and no getExceptionCode.
 */
public class HttpException extends Exception {

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
