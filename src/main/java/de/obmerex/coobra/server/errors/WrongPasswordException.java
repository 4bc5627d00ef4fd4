/*
 * Authentication error subtype with only the default constructor, so no user name is passed.
 */
package de.obmerex.coobra.server.errors;

public class WrongPasswordException extends AuthenticationException {

    private static final long serialVersionUID = 1L;
}
