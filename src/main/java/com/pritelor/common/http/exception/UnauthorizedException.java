/*
 * Checked exception that carries only a message, which it passes to Exception.
 */
package com.pritelor.common.http.exception;

public class UnauthorizedException extends Exception {
    public UnauthorizedException(String message) {
        super(message);
    }
}
