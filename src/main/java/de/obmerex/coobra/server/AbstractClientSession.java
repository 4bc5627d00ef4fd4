package de.obmerex.coobra.server;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.logging.Level;

import de.obmerex.coobra.server.messages.Request;
import de.obmerex.coobra.server.messages.Response;

/**
 * One connected client: reads its requests and sends the replies.
 */
public abstract class AbstractClientSession extends Thread {

    private final NameServer server;
    private final Socket socket;
    private final ObjectOutputStream out;

    protected AbstractClientSession(final NameServer server, final Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        out = new ObjectOutputStream(socket.getOutputStream());
        out.flush();
    }

    public NameServer getServer() {
        return server;
    }

    public synchronized void send(final Response response) throws IOException {
        out.writeUnshared(response);
        out.flush();
    }

    /**
     * Handles requests until the client disconnects or, once the server is shut down, until one
     * more request has been answered.
     */
    @Override
    public void run() {
        try (ObjectInputStream in = new ObjectInputStream(socket.getInputStream())) {
            do {
                ((Request) in.readObject()).handle(this);
            } while (!server.isShutDown());
        } catch (final EOFException e) {
            // the client disconnected
        } catch (final IOException | ClassNotFoundException e) {
            NameServer.LOGGER.log(Level.WARNING, "Session ended", e);
        }
    }
}
