/*
 * Base for requests to a repository server: both overrides cast the session to ClientSession and
 * call the overloads below. On a plain name-server session the cast throws ClassCastException,
 * which handle sends back to the client.
 */
package de.obmerex.coobra.server.messages;

import de.obmerex.coobra.server.AbstractClientSession;
import de.obmerex.coobra.server.ClientSession;

/**
 * A request to a repository server.
 */
public abstract class DefaultRequest extends Request {

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /** {@inheritDoc} */
    @Override
    protected void check(final AbstractClientSession session) throws Exception {
        check((ClientSession) session);
    }

    /** {@inheritDoc} */
    @Override
    protected void execute(final AbstractClientSession session) throws Exception {
        execute((ClientSession) session);
    }

    protected abstract void check(ClientSession session) throws Exception;

    protected abstract void execute(ClientSession session) throws Exception;
}
