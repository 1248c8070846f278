/*
 * Sends a raw byte packet and reports the outcome through a ResultCallback.
 */
package app.callback;

public interface PacketSender {
    public void send(byte[] packet, ResultCallback listener);
}
