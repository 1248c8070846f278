package app.auth;

public class TokenSaveRequest {
    private String operation = "tokenSave";
    private String authToken;
    private String userId;
    private String deviceId;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
