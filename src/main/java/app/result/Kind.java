/*
 * An enum whose one and only constant is DEFAULT.
 */
package app.result;

public enum Kind {
    DEFAULT
}
