package app.auth;

// A badge's style.
public class StringTable {
}
