/*
 * Credentials error subtype, a sibling of the authentication errors, built from a user name.
 */
package de.obmerex.coobra.server.errors;

public class NotAuthorizedException extends CredentialsException {

    private static final long serialVersionUID = 1L;

    public NotAuthorizedException(final String userName) {
        super(userName);
    }
}
