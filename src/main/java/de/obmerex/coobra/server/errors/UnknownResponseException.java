/*
 * Unchecked exception that passes a message and its cause straight through.
 */
package de.obmerex.coobra.server.errors;

public class UnknownResponseException extends RuntimeException {

    public UnknownResponseException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
