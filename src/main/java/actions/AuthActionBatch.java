package actions;

// The token operations of one server request, run in order by TokenActionHandler.processActions.
public class AuthActionBatch {
    private final AuthAction[] actions;

    /**
     * Keeps the varargs array as passed, without a copy; getActions returns that same array.
     */
    public AuthActionBatch(AuthAction... actions) {
        this.actions = actions;
    }

    public AuthAction[] getActions() {
        return actions;
    }
}
