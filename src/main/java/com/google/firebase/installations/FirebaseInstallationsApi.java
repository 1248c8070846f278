package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;

/**
 * Public API for the FirebaseInstallations SDK.
 */
public interface FirebaseInstallationsApi {
    /**
     * Retrieves the Firebase Installation ID.
     */
    Task<String> getId();

    /**
     * Retrieves an Installation Auth Token artifact for this client app instance.
     *
     * @param forceRefresh forces a refresh of the token.
     */
    Task<InstallationTokenResult> getToken(boolean forceRefresh);

}
