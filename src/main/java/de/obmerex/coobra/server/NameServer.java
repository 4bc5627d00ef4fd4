/*
 * Listens on a TCP port and, in a background thread, gives each accepted client a session thread
 * that reads and handles its requests. Lookups go through the name-to-location map, and callers
 * are checked against the UserManagement read from a user file. Closing the server socket stops
 * the accept loop, and sessions poll isShutDown after each request. Subclasses pick the session
 * type in createSession.
 */
package de.obmerex.coobra.server;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import de.obmerex.coobra.server.errors.NotAuthenticatedException;
import de.obmerex.coobra.server.errors.NotAuthorizedException;
import de.obmerex.coobra.server.errors.UnknownUserException;
import de.obmerex.coobra.server.errors.WrongPasswordException;
import de.obmerex.coobra.server.usermanagement.AuthFile;
import de.obmerex.coobra.server.usermanagement.User;
import de.obmerex.coobra.server.usermanagement.UserManagement;

/**
 * Tells clients where a repository is served.
 */
public class NameServer {

    public static final Logger LOGGER = Logger.getLogger(NameServer.class.getName());

    private final ServerSocket serverSocket;
    private final UserManagement userManagement;
    private final Map<String, RepositoryInfo> repositories;

    /**
     * @param port the TCP port to listen on, 0 for a free one
     */
    public NameServer(final int port, final UserManagement userManagement,
            final Map<String, RepositoryInfo> repositories) throws IOException {
        this.serverSocket = new ServerSocket(port);
        this.userManagement = userManagement;
        this.repositories = repositories;
    }

    public int getPort() {
        // Returns the bound port, which differs from the constructor argument when that was 0.
        return serverSocket.getLocalPort();
    }

    /**
     * Accepts clients in a thread of its own until shut down, a session thread each.
     */
    public void start() {
        LOGGER.info(getClass().getSimpleName() + " listening on port " + getPort());
        new Thread(() -> {
            try {
                while (true) {
                    // Each accepted socket gets its own session thread, so a slow client does not
                    // hold up accepting others.
                    createSession(serverSocket.accept()).start();
                }
            } catch (final IOException e) {
                // shutdown closes the socket, which makes accept throw; that expected exception is
                // not logged as a failure.
                if (!isShutDown()) {
                    LOGGER.log(Level.SEVERE, "Accepting clients failed", e);
                }
            }
        }).start();
    }

    protected AbstractClientSession createSession(final Socket socket) throws IOException {
        // AbstractClientSession is abstract but declares no abstract method, so an empty anonymous
        // subclass serves plain name-server clients.
        return new AbstractClientSession(this, socket) {
        };
    }

    public RepositoryInfo getRepositoryInfo(final String repositoryName) {
        return repositories.get(repositoryName);
    }

    /**
     * Throws unless the user is known here, gave the right password, is not blocked and is an admin.
     */
    public void checkManagePermission(final User user) {
        // The checks run in this order, so the first failing one decides the exception the client
        // gets back.
        if (user == null) {
            throw new NotAuthenticatedException(null);
        }
        final String name = user.getName();
        if (!userManagement.getUsersKeySet().contains(name)) {
            throw new UnknownUserException(name);
        }
        // The password is compared as given, so the client must send the stored form, which
        // ServerConnection produces with User.encodePassword.
        final User known = userManagement.getUser(name, user.getPassword());
        if (known == null) {
            throw new WrongPasswordException();
        }
        if (known.isBlocked()) {
            throw new NotAuthenticatedException(name);
        }
        // A ZONE or DEFAULT role fails here.
        if (known.getUserRole() != User.UserRole.ADMIN) {
            throw new NotAuthorizedException(name);
        }
    }

    /**
     * Stops accepting clients; each session ends after its next reply.
     */
    public void shutdown() throws IOException {
        serverSocket.close();
        LOGGER.info(getClass().getSimpleName() + " shut down");
    }

    public boolean isShutDown() {
        return serverSocket.isClosed();
    }

    protected static UserManagement readUsers(final String fileName) throws IOException {
        final UserManagement userManagement = new UserManagement();
        // read returns false only when the file cannot be read; a user named guest in the file
        // replaces the built-in one.
        if (!new AuthFile(new File(fileName)).read(userManagement)) {
            throw new IOException("Cannot read the user file " + fileName);
        }
        return userManagement;
    }

    /**
     * Arguments: PORT USERFILE [NAME=HOST:PORT ...]
     */
    public static void main(final String[] args) throws IOException {
        final Map<String, RepositoryInfo> repositories = new HashMap<String, RepositoryInfo>();
        for (int i = 2; i < args.length; i++) {
            // E.g. repo1=localhost:4712 splits into repo1, localhost and 4712.
            final String[] entry = args[i].split("[=:]");
            repositories.put(entry[0], new RepositoryInfo(entry[1], Integer.parseInt(entry[2])));
        }
        new NameServer(Integer.parseInt(args[0]), readUsers(args[1]), repositories).start();
    }
}
