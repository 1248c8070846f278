/*
 * Declares no fields and no behavior, so an instance holds no state.
 */
package app.auth;

public class EmptyModel {
    public EmptyModel() {
    }
}
