/*
 * Authentication error subtype whose only constructor hands a user name to its superclass.
 */
package de.obmerex.coobra.server.errors;

public class NotAuthenticatedException extends AuthenticationException {

    private static final long serialVersionUID = 1L;

    public NotAuthenticatedException(final String userName) {
        super(userName);
    }
}
