package com.pritelor.common.http.exception;

/**
 * Any other failed response; code is the HTTP status code of the response.
 */
public class OtherException extends Exception {
    private final int code;

    public OtherException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
