/*
 * Credentials error subtype that passes a user name up, or none via the empty constructor.
 */
package de.obmerex.coobra.server.errors;

public class AuthenticationException extends CredentialsException {

    private static final long serialVersionUID = 1L;

    public AuthenticationException() {
    }

    public AuthenticationException(final String userName) {
        super(userName);
    }
}
