package app.model;

// The authenticators of the GetInfo JSON message.
public class RecordList {
    private Record[] records;

    /**
     * Stored as given; Gson writes it under the key "records".
     */
    public void setRecords(Record[] records) {
        this.records = records;
    }
}
