/*
 * Maps numeric error codes to message text produced by one of two decoder classes, and every
 * unlisted code falls through to a default.
 */
package app.model3;

public class ErrorMessages {
    public static String describeErrorCode(int code) {
        // Eighteen codes are listed, and the cases alternate strictly between StatusText and
        // MessageCodec, from StatusText at 1200 to MessageCodec at 1500. Gaps such as 1201 or 1402
        // reach the default branch, so changing one code's text means editing its own case.
        switch (code) {
            case 1200:
                return app.codes.StatusText.decode("");
            case 1202:
                return app.format.MessageCodec.decode("");
            case 1400:
                return app.codes.StatusText.decode("");
            case 1401:
                return app.format.MessageCodec.decode("");
            case 1403:
                return app.codes.StatusText.decode("");
            case 1404:
                return app.format.MessageCodec.decode("");
            case 1408:
                return app.codes.StatusText.decode("");
            case 1480:
                return app.format.MessageCodec.decode("");
            case 1490:
                return app.codes.StatusText.decode("");
            case 1491:
                return app.format.MessageCodec.decode("");
            case 1492:
                return app.codes.StatusText.decode("");
            case 1493:
                return app.format.MessageCodec.decode("");
            case 1494:
                return app.codes.StatusText.decode("");
            case 1495:
                return app.format.MessageCodec.decode("");
            case 1496:
                return app.codes.StatusText.decode("");
            case 1497:
                return app.format.MessageCodec.decode("");
            case 1498:
                return app.codes.StatusText.decode("");
            case 1500:
                return app.format.MessageCodec.decode("");
            default:
                return app.codes.StatusText.decode("");
        }
    }
}
