package de.obmerex.coobra.server.errors;

import de.obmerex.coobra.server.messages.Response;

/**
 * This exception wraps remote errors.
 */
public class RemoteException extends RuntimeException {

    /**
     * The response which represents the remote error.
     */
    private Response response;

    /**
     * Returns the wrapped response which represents the remote error.
     */
    public Response getResponse() {
        return response;
    }

    /**
     * Creates a new remote exception wrapping the given response and cause. The message is taken from the
     * response, if there is one.
     * @param response an instance of {@code Response}
     * @param cause an exception causing the remote exception
     */
    public RemoteException(final Response response, final Throwable cause) {
        // A null response is allowed; the message is then null and getResponse returns null.
        super(response != null ? response.getMessage() : null, cause);
        this.response = response;
    }
}
