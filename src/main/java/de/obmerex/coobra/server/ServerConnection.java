package de.obmerex.coobra.server;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

import de.obmerex.coobra.server.errors.RemoteException;
import de.obmerex.coobra.server.errors.UnknownResponseException;
import de.obmerex.coobra.server.messages.Request;
import de.obmerex.coobra.server.messages.Response;
import de.obmerex.coobra.server.usermanagement.User;

/**
 * A client's connection to a name or repository server.
 */
public class ServerConnection {

    /**
     * How long to wait for a reply, in milliseconds; some requests get none.
     */
    private static final int REPLY_TIMEOUT = 2000;

    private final Socket socket;
    private final ObjectOutputStream out;
    private final ObjectInputStream in;
    private final User user;
    private long requestSequenceNumber;

    /**
     * Connects without a user.
     */
    public ServerConnection(final String host, final int port) throws IOException {
        this(host, port, null, null);
    }

    public ServerConnection(final String host, final int port, final String userName, final String password)
            throws IOException {
        socket = new Socket(host, port);
        socket.setSoTimeout(REPLY_TIMEOUT);
        out = new ObjectOutputStream(socket.getOutputStream());
        out.flush();
        in = new ObjectInputStream(socket.getInputStream());
        user = userName != null ? new User(userName, User.encodePassword(password)) : null;
    }

    /**
     * Sends the request and returns its reply, or null when none comes in time.
     * @throws RemoteException when the reply carries a throwable
     * @throws UnknownResponseException when something else than a known response comes back
     */
    public synchronized Response send(final Request request) throws IOException {
        request.setRequestSequenceNumber(++requestSequenceNumber);
        request.setUser(user);
        out.writeUnshared(request);
        out.flush();
        while (true) {
            final Object reply;
            try {
                reply = in.readObject();
            } catch (final SocketTimeoutException e) {
                return null;
            } catch (final ClassNotFoundException e) {
                throw new UnknownResponseException("Unknown class in reply: " + e.getMessage(), e);
            }
            if (!(reply instanceof Response)) {
                throw new UnknownResponseException("Not a response: " + reply, null);
            }
            final Response response = (Response) reply;
            if (response.getRequestSequenceNumber() == requestSequenceNumber) {
                if (response.getThrowable() != null) {
                    throw new RemoteException(response, response.getThrowable());
                }
                return response;
            }
        }
    }

    public void close() throws IOException {
        socket.close();
    }
}
