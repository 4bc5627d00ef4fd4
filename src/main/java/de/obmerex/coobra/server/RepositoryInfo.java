/*
 * Immutable host and port of a repository, as a name server returns it, e.g. localhost and 4712.
 */
package de.obmerex.coobra.server;

/**
 * Where a repository is served.
 */
public class RepositoryInfo {

    private final String host;
    private final int port;

    public RepositoryInfo(final String host, final int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
