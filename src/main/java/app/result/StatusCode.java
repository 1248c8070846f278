/*
 * Immutable AutoValue wrapper for one Integer; AutoValue rejects a null number when the object is
 * built.
 */
package app.result;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class StatusCode {

    public abstract Integer getNumber();

    public static StatusCode of(Integer number) {
        return new AutoValue_StatusCode(number);
    }
}
