/*
 * An exception whose message puts the detail first, then a decoded separator, then the
 * ErrorMessages text for the code.
 */
package errors;

import util.StringDecoder;

public class CodedException extends Exception {

    private int errorCode;

    private String detail;

    public CodedException(int code, String detail) {
        this.errorCode = code;
        this.detail = detail;
    }

    @Override
    public String getMessage() {
        String code = ErrorMessages.getErrorMessage(errorCode);
        return detail + StringDecoder.decode("") + code;
    }

}
