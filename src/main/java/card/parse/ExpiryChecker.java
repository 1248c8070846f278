/*
 * Wraps a record parsed by StringTable, caching the names it decodes and classifying an inherited
 * expiryDate against the current time. Each name getter calls a superclass decoder every time and
 * stores the latest result in a field. checkExpiry reads expiryDate as yyMMddHHmmss in the default
 * time zone and returns 1, 0 or -1.
 */
package card.parse;

import fido.store.CipherParams;
import java.util.GregorianCalendar;

public class ExpiryChecker extends StringTable {
    private String label;
    private String primaryName;
    private String secondaryName;
    private int expiryStatus;
    private String sourceTag;

    public ExpiryChecker(byte[] record, String tag) throws ParseException2 {
        super(record);
        sourceTag = tag;
    }

    @Override
    public String decodeKnown() {
        label = super.decodeKnown();
        return label;
    }

    public String getSecondaryName() {
        secondaryName = super.decodeDefault();
        return secondaryName;
    }

    public String getPrimaryName() {
        primaryName = super.readTerminated();
        return primaryName;
    }

    // Returns 1 if expiry is more than 31 days away, 0 if within 31 days, -1 if already passed.
    public int checkExpiry() {
        String dateStr = new String(expiryDate);
        // As in CardFile, the two-digit year is prefixed with a decoded string before parsing; the
        // month is made zero-based because GregorianCalendar counts January as 0.
        int year = Integer.parseInt(String.valueOf(CipherParams.decode("")) + dateStr.substring(0, 2));
        int month = Integer.parseInt(dateStr.substring(2, 4)) - 1;
        int day = Integer.parseInt(dateStr.substring(4, 6));
        int hour = Integer.parseInt(dateStr.substring(6, 8));
        int minute = Integer.parseInt(dateStr.substring(8, 10));
        int second = Integer.parseInt(dateStr.substring(10, 12));
        GregorianCalendar expiryCal = new GregorianCalendar(year, month, day);
        // Fields 11, 12 and 13 are Calendar.HOUR_OF_DAY, MINUTE and SECOND.
        expiryCal.set(11, hour);
        expiryCal.set(12, minute);
        expiryCal.set(13, second);
        GregorianCalendar now = new GregorianCalendar();
        long delta = expiryCal.getTimeInMillis() - now.getTimeInMillis();
        if (delta >= 0) {
            // 2678400000 ms is 31 × 86,400,000, exactly 31 days; a delta of exactly zero yields 0,
            // not -1.
            expiryStatus = delta > 2678400000L ? 1 : 0;
        } else if (delta < 0) {
            expiryStatus = -1;
        }
        return expiryStatus;
    }
}
