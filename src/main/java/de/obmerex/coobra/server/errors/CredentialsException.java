package de.obmerex.coobra.server.errors;

/**
 * Base of the failures about who the user is or what the user may do; keeps the user name.
 */
public class CredentialsException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private String userName;

    public CredentialsException() {
    }

    public CredentialsException(final String userName) {
        super(userName);
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
