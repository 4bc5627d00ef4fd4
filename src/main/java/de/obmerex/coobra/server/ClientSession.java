/*
 * Session on a repository server; getServer narrows the server type, and its cast cannot fail
 * because the constructor accepts only a RepositoryServer.
 */
package de.obmerex.coobra.server;

import java.io.IOException;
import java.net.Socket;

/**
 * A client of a repository server.
 */
public class ClientSession extends AbstractClientSession {

    public ClientSession(final RepositoryServer server, final Socket socket) throws IOException {
        super(server, socket);
    }

    /** {@inheritDoc} */
    @Override
    public RepositoryServer getServer() {
        return (RepositoryServer) super.getServer();
    }
}
