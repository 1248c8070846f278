package actions;

import app.auth.IdentityConfirmationRequest;
import app.model2.AuthenticatorInfo;
import keys.KeyManager;

// One token operation that the server asks for: its name, the authenticators it concerns and, for an identity
// confirmation, the request to answer.
public class AuthAction {
    private final String action;
    private final AuthenticatorInfo[] authenticators;
    private final IdentityConfirmationRequest confirmation;

    /**
     * authenticators may be null; getAuthenticators then hands back an empty array instead.
     */
    public AuthAction(String action, AuthenticatorInfo[] authenticators, IdentityConfirmationRequest confirmation) {
        this.action = action;
        this.authenticators = authenticators;
        this.confirmation = confirmation;
    }

    public String getAction() {
        return action;
    }

    public AuthenticatorInfo[] getAuthenticators() {
        // A fresh empty array on each call when none was given, so callers can loop without a null
        // check.
        return authenticators == null ? new AuthenticatorInfo[0] : authenticators;
    }

    public IdentityConfirmationRequest getConfirmation() {
        return confirmation;
    }

    // A key is about to be made for this action: the last one no longer counts as processed.
    public void prepare() {
        KeyManager.markProcessed(false);
    }

    /**
     * Always throws; the message carries the action name, which may be null.
     */
    public void notSupported() {
        throw new UnsupportedOperationException(action + " is not supported");
    }
}
