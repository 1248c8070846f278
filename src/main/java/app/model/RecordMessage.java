package app.model;

import com.google.gson.Gson;

// The GetInfo JSON message: its status and, on success, the authenticators.
public class RecordMessage {
    private short version;
    private RecordList recordList;

    public void setVersion(short version) {
        this.version = version;
    }

    public void setRecordList(RecordList recordList) {
        this.recordList = recordList;
    }

    public String toJson() {
        // A new Gson on each call. Null fields, such as an unset recordList, are left out.
        return new Gson().toJson(this);
    }
}
