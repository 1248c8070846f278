/*
 * Callback told with the Keypad instance when it is shown or hidden.
 */
package keypad.config;

import com.softsecurity.transkey.Keypad;

public interface KeypadEventListener {
    void onKeypadHidden(Keypad keypad);

    void onKeypadShown(Keypad keypad);
}
