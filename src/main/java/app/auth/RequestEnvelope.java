package app.auth;

import app.device.SecurityConfig;
import encoding.IntMath;
import json.ElementList;

public class RequestEnvelope {
    private ElementList builder = null;

    public RequestEnvelope() {
        this.builder = new ElementList();
    }

    public void addData(Object script) {
        if(script != null)
            this.builder.add(SecurityConfig.config.toJsonTree(script));
    }

    public String toJson() {
        return SecurityConfig.config.toJson(this);
    }

    public String toBase64() {
        return IntMath.encode(this.toJson().getBytes());
    }
}
