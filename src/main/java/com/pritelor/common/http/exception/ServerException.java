/*
 * Checked exception that carries only a message, which it passes to Exception.
 */
package com.pritelor.common.http.exception;

public class ServerException extends Exception {
    public ServerException(String message) {
        super(message);
    }
}
