/*
 * Stops the server for a user who holds manage permission, then acknowledges.
 */
package de.obmerex.coobra.server.messages;

import de.obmerex.coobra.server.AbstractClientSession;

public class ShutDownRequest extends Request {

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void check(final AbstractClientSession session) throws Exception {
        session.getServer().checkManagePermission(getUser());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute(final AbstractClientSession session) throws Exception {
        // Shut down the server.
        session.getServer().shutdown();
        // The empty acknowledgement is sent only after shutdown returns, so a shutdown that throws
        // sends none.
        send(new Response(getRequestSequenceNumber()), session);
    }
}
