/*
 * Response body for delResultResp: data, a result code and a nested DataArrayHolder, serialized by
 * toJson through SecurityConfig.config.
 */
package app.auth;

import app.device.SecurityConfig;

public class DelResultResponse {
    private String operation = "delResultResp";
    private String data;
    private String resultCode;
    /**
     * Package-private, and serialized as a nested object holding its array.
     */
    DataArrayHolder items;

    public void setData(String data) {
        this.data = data;
    }

    public void setItems(DataArrayHolder items) {
        this.items = items;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String toJson() {
        return SecurityConfig.config.toJson(this);
    }
}
