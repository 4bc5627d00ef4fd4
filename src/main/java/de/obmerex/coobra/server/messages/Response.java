/*
 * Serializable reply that ServerConnection matches to its request by sequence number. Only the
 * throwable can be set after construction, which handle uses to send an exception back.
 */
package de.obmerex.coobra.server.messages;

import java.io.Serializable;

/**
 * A server's reply to the request with the same sequence number; it carries a message or a throwable.
 */
public class Response implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String message;
    private final long requestSequenceNumber;
    /**
     * Null on success; when it is set, ServerConnection throws it wrapped in a RemoteException.
     */
    private Throwable throwable;

    public Response(final long requestSequenceNumber) {
        // For replies that carry no message.
        this(null, requestSequenceNumber);
    }

    public Response(final String message, final long requestSequenceNumber) {
        this.message = message;
        this.requestSequenceNumber = requestSequenceNumber;
    }

    public String getMessage() {
        return message;
    }

    public long getRequestSequenceNumber() {
        return requestSequenceNumber;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(final Throwable throwable) {
        this.throwable = throwable;
    }
}
