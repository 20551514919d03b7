package honeywell.connection;

import android.bluetooth.BluetoothAdapter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Replacement for the printer SDK's Bluetooth connection. The address is checked as a Bluetooth
 * address; standing in for the radio link, the connection then goes to the printer stand-in, a TCP
 * listener on this machine's loopback at the port that the system property printer.port names.
 * With no such setting, or nobody listening, the connection stays closed.
 */
public class Connection_Bluetooth extends ConnectionBase {

    private final String address;

    private Connection_Bluetooth(String address) {
        this.address = address;
    }

    /** A secure link has no counterpart on the loopback, so secure only matters to a real radio. */
    public static Connection_Bluetooth createClient(String address, boolean secure) {
        return new Connection_Bluetooth(address);
    }

    @Override
    public void open() throws IOException {
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            throw new IOException("Invalid Bluetooth address: " + address);
        }
        Integer port = Integer.getInteger("printer.port");
        if (port == null) {
            return;
        }
        Socket link = new Socket();
        try {
            link.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 3000);
            socket = link;
        } catch (IOException e) {
            link.close();
        }
    }
}
