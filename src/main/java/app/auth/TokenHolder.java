/*
 * Wraps a single token string so it serializes as a nested object.
 */
package app.auth;

public class TokenHolder {
    private String token;

    public TokenHolder() {
    }

    public void setToken(String token) {
        this.token = token;
    }
}
