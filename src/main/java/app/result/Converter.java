/*
 * Declares a single-method conversion from a T value to a U value.
 */
package app.result;

public interface Converter<T, U> {

    U convert(T param);
}
