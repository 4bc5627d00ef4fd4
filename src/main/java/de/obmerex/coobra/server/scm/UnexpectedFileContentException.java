package de.obmerex.coobra.server.scm;

import de.obmerex.coobra.server.errors.RemoteException;

public class UnexpectedFileContentException extends RemoteException {

    /**
     * Creates a new exception with a {@code null} response and a {@code null} throwable.
     */
    public UnexpectedFileContentException() {
        // With no response, getMessage and getResponse both return null.
        super(null, null);
    }
}
