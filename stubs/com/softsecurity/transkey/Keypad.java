// Stand-in for the secure keypad SDK's Keypad (a vendor SDK that can't be had): the type alone,
// as keypad.config.KeypadEventListener names it.
package com.softsecurity.transkey;

public class Keypad {
}
