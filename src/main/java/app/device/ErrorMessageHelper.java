/*
 * Turns numeric error codes into message text. getErrorMessage mostly looks up an Android string
 * resource through resolveResourceId and Context.getString, while a few codes return a helper
 * string directly. mapErrorCode separately moves raw codes into a range offset by 9000. The two
 * static methods share no state, and neither calls the other.
 */
package app.device;

import static common.AppUtils.resolveResourceId;
import static resolver.StringResolver.resolve;
import static scrambler.Unscrambler.unscramble;

import android.content.Context;

public class ErrorMessageHelper extends decoding.StringDecoder {

    /**
     * Returns an empty string as soon as ctx is null, so no helper or resource lookup runs without
     * a context. Java matches switch cases by value, so the order of the cases has no effect.
     * Codes 12, 13, 9, 10 and the default pass the two lookup arguments in the opposite order from
     * the other cases: resolve first, then unscramble. Any code with no case falls to default.
     * That includes the output of mapErrorCode: for example, mapErrorCode(255) gives 9255, which
     * reaches default here and not case 255.
     */
    public static String getErrorMessage(int errorCode, Context ctx) {
        if (ctx == null) return "";
        switch (errorCode) {
            case 255:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 513:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 1400:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 1401:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 1403:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 1404:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 1408:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 12:
                return ctx.getString(resolveResourceId(resolve(""), unscramble(""), ctx));
            case 13:
                return ctx.getString(resolveResourceId(resolve(""), unscramble(""), ctx));
            case 1480:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 1481:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 1490:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 1491:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 1492:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 1493:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 1494:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 1495:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 1496:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 1497:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 1498:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 1500:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 6008:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 6009:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 6010:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 6021:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 6026:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            // Codes 6041, 6042, 6043 and 0 skip getString entirely and return a helper's string
            // directly. Their text therefore comes from no resource and does not change with the
            // device's resource configuration.
            case 6041:
                return resolve("");
            case 6042:
                return unscramble("");
            case 6043:
                return unscramble("");
            case 0:
                return resolve("");
            case 1:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 2:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 3:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 4:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 5:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 6:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 7:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 8:
                return ctx.getString(resolveResourceId(unscramble(""), resolve(""), ctx));
            case 9:
                return ctx.getString(resolveResourceId(resolve(""), unscramble(""), ctx));
            case 10:
                return ctx.getString(resolveResourceId(resolve(""), unscramble(""), ctx));
            default:
                return ctx.getString(resolveResourceId(resolve(""), unscramble(""), ctx));
        }
    }

    /**
     * Moves recognised raw codes away from zero by 9000, and returns every other code unchanged.
     * All of 1 through 21, plus 255 and 513, get 9000 added: 7 becomes 9007 and 513 becomes 9513.
     * The listed negatives, -1 through -14 except -10, get 9000 subtracted: -3 becomes -9003.
     * Unlisted values such as 0, -10 or 22 come back as they are. The separate case groups that
     * add 9000 all give the same result; they only group the codes.
     */
    public static int mapErrorCode(int raw) {
        switch (raw) {
            case 255:
                return raw + 9000;
            case -13:
            case -12:
            case -11:
            case -9:
            case -8:
            case -7:
            case -6:
            case -3:
            case -2:
            case -1:
            case -14:
            case -5:
            case -4:
                return raw - 9000;
            case 513:
                return raw + 9000;
            case 4:
            case 5:
            case 6:
            case 21:
            case 12:
            case 13:
            case 14:
            case 15:
                return raw + 9000;
            case 1:
            case 2:
            case 3:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                return raw + 9000;
            default:
                return raw;
        }
    }
}
