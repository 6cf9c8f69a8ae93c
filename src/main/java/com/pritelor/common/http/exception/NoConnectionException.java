/*
 * Checked exception type that carries no message and no fields.
 */
package com.pritelor.common.http.exception;

public class NoConnectionException extends Exception {
}
