// Stand-in for the Play services Task type (served only by Google's Maven repository): the type alone,
// as installations.FirebaseInstallationsApi names it in its method signatures.
package tasks;

public abstract class Task<TResult> {
}
