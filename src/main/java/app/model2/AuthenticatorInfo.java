/*
 * A read-only value type with five string fields. It has no setters, so its fields are filled by
 * fromJson through the shared SecurityConfig.config serializer and read back through getters.
 */
package app.model2;

import strings.ConstantStrings;
import decoders.StringDecoder;
import app.device.SecurityConfig;

public class AuthenticatorInfo {

    private String type;
    private String id;
    private String name;
    private String hash;
    private String url;


    /**
     * parses authenticator info from json
     *
     * @param json
     */
    public static AuthenticatorInfo fromJson(String json) {
        // Fields that are absent from the JSON stay null.
        return SecurityConfig.config.fromJson(json, AuthenticatorInfo.class);
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getHash() {
        return hash;
    }

    @Override
    public String toString() {
        // Prints type, name, url and hash, each between a decoded separator and a single quote,
        // and ends with a closing brace.
        return ConstantStrings.decode("") + type + '\'' +
                StringDecoder.decode("") + name + '\'' +
                ConstantStrings.decode("") + url + '\'' +
                StringDecoder.decode("") + hash + '\'' +
                '}';
    }
}
