/*
 * Wraps a TCP socket in data streams for exact-length reads and raw writes. The constructor
 * resolves the host, connects and opens both streams, logging each IOException and rethrowing it
 * as a ConnectionException. close nulls the fields, so it must come after all reads and writes.
 */
package app.crypto2;

import app.crypto3.DebugLog;
import app.messages.ErrorPrefixes;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public final class SocketConnection {

    protected Socket socket = null;
    protected DataOutputStream output = null;
    protected DataInputStream input = null;

    private boolean aborted = false;

    public SocketConnection(String host, int port) throws ConnectionException {
	try {
	    InetAddress address = InetAddress.getByName(host);
	    this.socket = new Socket(address, port);
	} catch (UnknownHostException hostException) {
	    DebugLog.logException(hostException);
	    throw new ConnectionException(hostException.getMessage());
	} catch (IOException connectException) {
	    DebugLog.logException(connectException);
	    throw new ConnectionException(connectException.getMessage());
	}
	try {
	    this.output = new DataOutputStream(this.socket.getOutputStream());
	} catch (IOException outputException) {
	    DebugLog.logException(outputException);
	    throw new ConnectionException(outputException.getMessage());
	}
	try {
	    this.input = new DataInputStream(this.socket.getInputStream());
	} catch (IOException inputException) {
	    DebugLog.logException(inputException);
	    throw new ConnectionException(inputException.getMessage());
	}
    }

    // Undoes the alternating XOR (0x5b / 0x02) applied from the end of the text
    public static String unscrambleText(String text) {
	int len = text.length();
	char[] chars = new char[len];
	// Walks pairs from the last char: the later char of each pair uses 0x5b and the earlier uses
	// 0x02, so an odd length leaves index 0 with 0x5b.
	for (int i = len - 1; i >= 0; i--) {
	    char c = text.charAt(i);
	    i--;
	    chars[i + 1] = (char) (c ^ 0x5b);
	    if (i < 0)
		break;
	    c = text.charAt(i);
	    chars[i] = (char) (c ^ 0x2);
	}
	return new String(chars);
    }

    public void close() throws ConnectionException {
	// Closes input, then output, then socket, nulling each only on success; an IOException throws
	// at once, so later steps do not run.
	if (this.input != null) {
	    try {
		this.input.close();
		this.input = null;
	    } catch (IOException exception) {
		throw new ConnectionException(ErrorPrefixes.unscrambleText("") + exception.getMessage());
	    }
	}
	if (this.output != null) {
	    try {
		this.output.close();
		this.output = null;
	    } catch (IOException exception2) {
		throw new ConnectionException(ByteIntConverter.unscrambleText("") + exception2.getMessage());
	    }
	}
	if (this.socket != null) {
	    try {
		this.socket.close();
		this.socket = null;
	    } catch (IOException exception) {
		throw new ConnectionException(ErrorPrefixes.unscrambleText("") + exception.getMessage());
	    }
	}
    }

    public void readFully(byte[] buffer) throws IOException {
	int remaining = buffer.length;
	int offset = 0;
	// Loops because read may return fewer bytes than asked; end of stream before the buffer fills
	// throws EOFException, and an empty buffer returns at once.
	while (remaining > 0) {
	    int count = this.input.read(buffer, offset, remaining);
	    if (count == -1)
		throw new EOFException();
	    remaining -= count;
	    offset += count;
	}
    }

    public void write(byte[] data) throws IOException {
	// Sends the array as is, with no length prefix.
	this.output.write(data);
    }
}
