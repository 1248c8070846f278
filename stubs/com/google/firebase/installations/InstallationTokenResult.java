// Stand-in for Firebase's InstallationTokenResult (served only by Google's Maven repository): the type alone,
// as FirebaseInstallationsApi names it.
package com.google.firebase.installations;

public abstract class InstallationTokenResult {
}
