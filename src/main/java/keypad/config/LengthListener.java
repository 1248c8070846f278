/*
 * Callback whose one method receives an int value.
 */
package keypad.config;

public interface LengthListener {
    void onLengthChanged(int i);
}
