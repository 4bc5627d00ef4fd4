package de.obmerex.coobra.server.messages;

import java.io.IOException;
import java.io.Serializable;

import de.obmerex.coobra.server.AbstractClientSession;
import de.obmerex.coobra.server.usermanagement.User;

/**
 * A request a client sends to a server, which checks and then executes it.
 */
public abstract class Request implements Serializable {

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 1L;

    private long requestSequenceNumber;

    private User user;

    public long getRequestSequenceNumber() {
        return requestSequenceNumber;
    }

    public void setRequestSequenceNumber(final long requestSequenceNumber) {
        this.requestSequenceNumber = requestSequenceNumber;
    }

    /**
     * Returns the user the client gave, or null.
     */
    public User getUser() {
        return user;
    }

    public void setUser(final User user) {
        this.user = user;
    }

    /**
     * Throws if the session may not have this request executed.
     */
    protected abstract void check(AbstractClientSession session) throws Exception;

    protected abstract void execute(AbstractClientSession session) throws Exception;

    protected void send(final Response response, final AbstractClientSession session) throws IOException {
        session.send(response);
    }

    /**
     * Checks and executes this request; an exception from either goes back to the client in a response.
     */
    public void handle(final AbstractClientSession session) throws IOException {
        try {
            check(session);
            execute(session);
        } catch (final Exception e) {
            final Response response = new Response(getRequestSequenceNumber());
            response.setThrowable(e);
            send(response, session);
        }
    }
}
