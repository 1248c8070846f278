/*
 * Holds an access token and a refresh token, each set through its own setter.
 */
package app.auth;

public class TokenPair {
    private String accessToken;
    private String refreshToken;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
