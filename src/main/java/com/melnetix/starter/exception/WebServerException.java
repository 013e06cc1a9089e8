/*
 * Unchecked exception that carries a message together with its underlying cause.
 */
package com.melnetix.starter.exception;

public class WebServerException extends RuntimeException {

	public WebServerException(String message, Throwable cause) {
		super(message, cause);
	}

}
