/*
 * Maps the negative error codes -1 through -14 to message text. Odd codes are decoded through
 * TextDecoder and even codes through MessageDecoder.
 */
package errors;

import messages.MessageDecoder;

import text.TextDecoder;

public class ErrorMessages {

    /**
     * Zero, positive codes and anything below -14 take the default branch. ApiException sends
     * every non-positive code here, so a new negative code needs its own case or it gets the
     * default text.
     */
    public static String getErrorMessage(int error) {
        switch (error) {
            case -1:
                return TextDecoder.decode("");
            case -2:
                return MessageDecoder.decode("");
            case -3:
                return TextDecoder.decode("");
            case -4:
                return MessageDecoder.decode("");
            case -5:
                return TextDecoder.decode("");
            case -6:
                return MessageDecoder.decode("");
            case -7:
                return TextDecoder.decode("");
            case -8:
                return MessageDecoder.decode("");
            case -9:
                return TextDecoder.decode("");
            case -10:
                return MessageDecoder.decode("");
            case -11:
                return TextDecoder.decode("");
            case -12:
                return MessageDecoder.decode("");
            case -13:
                return TextDecoder.decode("");
            case -14:
                return MessageDecoder.decode("");
            default:
                return TextDecoder.decode("");
        }
    }

}
