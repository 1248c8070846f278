package app.model;

import com.google.gson.Gson;

// A GetInfo request: a JSON object. Malformed JSON is refused (JsonSyntaxException); an empty request is null.
public class RemoteConfig {

    public static RemoteConfig parseRemote(String json) {
        // RemoteConfig has no fields, so the keys of any JSON object are ignored.
        return new Gson().fromJson(json, RemoteConfig.class);
    }
}
