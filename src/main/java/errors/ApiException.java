/*
 * Carries an integer error code, an optional detail and an optional hint, and builds its message
 * from the code. Positive codes are described by a separate error-message class, while zero and
 * negative codes are looked up in ErrorMessages in this package.
 */
package errors;

import common.CommonDecoder;


public class ApiException extends Exception {

    private String hint;
    private String detail;
    private int errorCode;

    public ApiException(int code) {
        this.errorCode = code;
    }

    public ApiException(int code, String detail) {
        this.errorCode = code;
        this.detail = detail;
    }

    public int getCode() {
        return errorCode;
    }

    public String getHint() {
        return hint;
    }

    public String getDetail() {
        return detail;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    @Override
    public String getMessage() {
        String code;
        if (errorCode > 0) {
            code = app.model3.ErrorMessages.describeErrorCode(errorCode);
        } else {
            code = ErrorMessages.getErrorMessage(errorCode);
        }

        // When a detail is present, it follows the code text after a decoded separator. The hint
        // is never part of the message.
        return detail != null ? code + CommonDecoder.decode("") + detail : code;
    }

}
