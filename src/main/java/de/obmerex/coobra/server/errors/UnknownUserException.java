/*
 * Authentication error subtype constructed from a user name, which it hands to the superclass.
 */
package de.obmerex.coobra.server.errors;

public class UnknownUserException extends AuthenticationException {

    private static final long serialVersionUID = 1L;

    public UnknownUserException(final String userName) {
        super(userName);
    }
}
