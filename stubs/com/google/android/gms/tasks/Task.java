// Stand-in for the Play services Task type (served only by Google's Maven repository): the type alone,
// as com.google.firebase.installations.FirebaseInstallationsApi names it in its method signatures.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
}
