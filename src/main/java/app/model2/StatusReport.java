package app.model2;

// An authenticator's status report in its metadata, as the server sends it.
public class StatusReport {
}
