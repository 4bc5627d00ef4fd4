/*
 * Reuses the name server's accept loop and user checks for one repository, making each connection
 * a ClientSession so requests reach the Repository through getServer.
 */
package de.obmerex.coobra.server;

import java.io.IOException;
import java.net.Socket;
import java.util.Collections;

import de.obmerex.coobra.server.usermanagement.UserManagement;

/**
 * Serves one repository, handing out object-ID prefixes.
 */
public class RepositoryServer extends NameServer {

    private final Repository repository;

    public RepositoryServer(final int port, final UserManagement userManagement, final Repository repository)
            throws IOException {
        // No name entries are kept here, so getRepositoryInfo returns null for every name.
        super(port, userManagement, Collections.<String, RepositoryInfo>emptyMap());
        this.repository = repository;
    }

    public Repository getRepository() {
        return repository;
    }

    /** {@inheritDoc} */
    @Override
    protected AbstractClientSession createSession(final Socket socket) throws IOException {
        return new ClientSession(this, socket);
    }

    /**
     * Arguments: PORT USERFILE REPOSITORY_NAME
     */
    public static void main(final String[] args) throws IOException {
        final Repository repository = new Repository(args[2]);
        // The Repository, and with it its random ID prefix, is created anew on every start.
        new RepositoryServer(Integer.parseInt(args[0]), readUsers(args[1]), repository).start();
        LOGGER.info("Serving repository " + repository.getName());
    }
}
