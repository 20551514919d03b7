/*
 * Writes text as UTF-8 bytes to a socket, throwing IOException unless it is connected and open.
 */
package honeywell.connection;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Replacement for the printer SDK's connection: a byte stream to the printer, open or closed.
 */
public abstract class ConnectionBase {

    protected Socket socket;

    public abstract void open() throws IOException;

    public boolean getIsOpen() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    public void close() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }

    public void write(String text) throws IOException {
        write(text.getBytes(StandardCharsets.UTF_8));
    }

    public void write(byte[] data) throws IOException {
        if (!getIsOpen()) {
            throw new IOException("Connection is not open");
        }
        OutputStream out = socket.getOutputStream();
        out.write(data);
        out.flush();
    }
}
