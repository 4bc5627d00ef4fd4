/*
 * Integration tests that start a NameServer or RepositoryServer on port 0, connect with
 * ServerConnection and check replies and the exceptions sent back inside them. The field holds the
 * current test's server so tearDown can stop it.
 */
package de.obmerex.coobra.server;

import java.io.IOException;
import java.util.Collections;

import de.obmerex.coobra.server.errors.NotAuthenticatedException;
import de.obmerex.coobra.server.errors.NotAuthorizedException;
import de.obmerex.coobra.server.errors.RemoteException;
import de.obmerex.coobra.server.errors.ServiceNotFoundException;
import de.obmerex.coobra.server.errors.UnknownUserException;
import de.obmerex.coobra.server.errors.WrongPasswordException;
import de.obmerex.coobra.server.messages.QueryRepositoryRequest;
import de.obmerex.coobra.server.messages.Request;
import de.obmerex.coobra.server.messages.ShutDownRequest;
import de.obmerex.coobra.server.messages.ValidatePrefixRequest;
import de.obmerex.coobra.server.usermanagement.UserManagement;
import junit.framework.TestCase;

/**
 * Starts the servers on free ports with the sample user file and talks to them through real sockets.
 */
public class ServerTest extends TestCase {

    private NameServer server;

    @Override
    protected void tearDown() throws Exception {
        // testShutDown already shuts the server down through a request, so the server is shut down
        // here only when still open.
        if (!server.isShutDown()) {
            server.shutdown();
        }
    }

    private NameServer startNameServer() throws IOException {
        // The entry for repo1 is only looked up, so nothing has to listen on 4712.
        server = new NameServer(0, NameServer.readUsers("users.txt"),
                Collections.singletonMap("repo1", new RepositoryInfo("localhost", 4712)));
        server.start();
        return server;
    }

    private Class<?> remoteCause(final ServerConnection connection, final Request request) throws IOException {
        try {
            connection.send(request);
            // fail throws, so the return is there only for the compiler.
            fail("RemoteException expected");
            return null;
        } catch (final RemoteException e) {
            // The server's exception arrives as the cause of the RemoteException.
            return e.getCause().getClass();
        }
    }

    public void testQueryRepository() throws Exception {
        final ServerConnection connection = new ServerConnection("localhost", startNameServer().getPort());
        // The test expects the host and port joined by a colon.
        assertEquals("localhost:4712", connection.send(new QueryRepositoryRequest("repo1")).getMessage());
        try {
            connection.send(new QueryRepositoryRequest("nope"));
            fail("RemoteException expected");
        } catch (final RemoteException e) {
            assertTrue(e.getCause() instanceof ServiceNotFoundException);
            assertEquals("nope", e.getCause().getMessage());
        }
        connection.close();
    }

    public void testShutDown() throws Exception {
        final int port = startNameServer().getPort();
        // Each refused request uses a new connection and trips a different check in
        // checkManagePermission; a connection without a user fails the first one.
        assertEquals(NotAuthorizedException.class,
                remoteCause(new ServerConnection("localhost", port, "alice", "alice-secret"), new ShutDownRequest()));
        assertEquals(WrongPasswordException.class,
                remoteCause(new ServerConnection("localhost", port, "admin", "wrong"), new ShutDownRequest()));
        assertEquals(UnknownUserException.class,
                remoteCause(new ServerConnection("localhost", port, "nobody", "x"), new ShutDownRequest()));
        assertEquals(NotAuthenticatedException.class,
                remoteCause(new ServerConnection("localhost", port), new ShutDownRequest()));

        // A correct admin login gets a reply; after it the server socket is closed, so a new
        // connection is refused.
        assertNotNull(new ServerConnection("localhost", port, "admin", "admin-secret").send(new ShutDownRequest()));
        try {
            new ServerConnection("localhost", port);
            fail("the server still accepts connections");
        } catch (final IOException e) {
            // refused
        }
    }

    public void testValidatePrefix() throws Exception {
        server = new RepositoryServer(0, new UserManagement(), new Repository("repo1"));
        server.start();
        final ServerConnection connection = new ServerConnection("localhost", server.getPort());
        final String id = connection.send(new ValidatePrefixRequest("foreign")).getMessage();
        // The test expects an ID under the current prefix to get no reply, so send waits out its
        // timeout and returns null.
        assertNull(connection.send(new ValidatePrefixRequest(id)));
        final String next = connection.send(new ValidatePrefixRequest("other")).getMessage();
        // Counter values 1 and 2 differ only in the last character, so replacing the 1 at the end
        // of id with 2 gives the next ID.
        assertEquals(id.substring(0, id.length() - 1) + "2", next);
        assertTrue(id.endsWith("1"));
        connection.close();
    }
}
