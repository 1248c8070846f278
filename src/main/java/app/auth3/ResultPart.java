/*
 * Declares no members, so it carries no data of its own.
 */
package app.auth3;

public class ResultPart {
}
