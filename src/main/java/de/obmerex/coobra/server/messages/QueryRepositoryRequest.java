/*
 * Tells a client where a named repository is served: execute looks the name up on the session's
 * server and replies with its address or with an error, tagged with the request's sequence number.
 */
package de.obmerex.coobra.server.messages;

import de.obmerex.coobra.server.AbstractClientSession;
import de.obmerex.coobra.server.NameServer;
import de.obmerex.coobra.server.RepositoryInfo;
import de.obmerex.coobra.server.errors.ServiceNotFoundException;

public class QueryRepositoryRequest extends Request {

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 1L;

    private String repositoryName;

    public QueryRepositoryRequest(final String repositoryName) {
        this.repositoryName = repositoryName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void check(final AbstractClientSession session) throws Exception {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute(final AbstractClientSession session) throws Exception {
        final RepositoryInfo info = session.getServer().getRepositoryInfo(repositoryName);

        NameServer.LOGGER.info("QUERY: repository: " + repositoryName);

        Response response;
        if (info != null) {
            NameServer.LOGGER.info("RESPOND: " + info.getHost() + ":" + info.getPort());
            // The reply body is host and port joined by a colon, so host h and port 4711 give
            // "h:4711".
            response = new Response(info.getHost() + ":" + info.getPort(), getRequestSequenceNumber());
        } else {
            response = new Response(getRequestSequenceNumber());
            // An unknown name still gets a reply, which carries the error instead of an address.
            response.setThrowable(new ServiceNotFoundException(repositoryName));
        }
        send(response, session);
    }
}
