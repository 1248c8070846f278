/*
 * Builds and validates a 4-byte exchange made up only of a header: a 2-byte tag of 13313 and a
 * 2-byte length of zero. createRequest writes that header. checkResponse accepts a reply only when
 * it has exactly four bytes, that tag and a zero length, and throws AsmException otherwise. Each
 * step is traced through debug and error log calls.
 */
package app.protocol.responses;

import errors.AsmException;
import logging.LogHelper;
import card.parse.ParseException2;
import util.ByteReader;
import util.ResourceStrings;

public class GetInfoCmd {
    public static boolean checkResponse(byte[] data) throws AsmException {

        LogHelper.debug("GetInfoCmd", ParseException2.decode(""),
                ResourceStrings.get(""));

        // The size is checked before any read, so the later reads at offsets 0 and 2 stay in
        // range. A null array fails here with NullPointerException instead.
        if (data.length != 4) {
            LogHelper.error("GetInfoCmd", ParseException2.decode(""),
                    ResourceStrings.get(""));
            LogHelper.debug("GetInfoCmd", ParseException2.decode(""),
                    ResourceStrings.get(""));
            throw new AsmException(ParseException2.decode(""));
        }

        try {
            int tag = ByteReader.readShort(data, 0);
            if (tag != 13313) {

                LogHelper.error("GetInfoCmd", ResourceStrings.get(""),
                        ParseException2.decode(""));
                LogHelper.debug("GetInfoCmd", ResourceStrings.get(""),
                        ParseException2.decode(""));
                throw new AsmException(ResourceStrings.get(""));
            }

            int requestLenght = ByteReader.readWord(data, 2);

            if (requestLenght != 0) {
                LogHelper.error("GetInfoCmd", ParseException2.decode(""),
                        ResourceStrings.get(""));
                LogHelper.debug("GetInfoCmd", ParseException2.decode(""),
                        ResourceStrings.get(""));
                throw new AsmException(ParseException2.decode(""));
            }
        } catch (AsmException ex) {
            LogHelper.error("GetInfoCmd", ResourceStrings.get(""),
                    ParseException2.decode("") + ex.getMessage());
            LogHelper.error("GetInfoCmd", ResourceStrings.get(""),
                    ParseException2.decode(""));
            LogHelper.debug("GetInfoCmd", ResourceStrings.get(""),
                    ParseException2.decode(""));
            throw ex;
        }

        return true;

    }

    public static byte[] createRequest() throws AsmException {
        LogHelper.debug("GetInfoCmd", ParseException2.decode(""),
                ResourceStrings.get(""));

        byte[] request = new byte[4];

        ByteReader.writeTag((short) 13313, request, 0);
        ByteReader.writeLength(((short) 0), request, 2);

        LogHelper.debug("GetInfoCmd", ParseException2.decode(""),
                ResourceStrings.get(""));

        return request;
    }
}
