/*
 * Immutable AutoValue holder that pairs a value with its StatusCode, a Kind and an optional
 * number.
 */
package app.result;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Result<T> {

    @Nullable
    public abstract
    Integer getNumber();

    public abstract
    T getValue();

    public abstract
    Kind getKind();

    public abstract
    StatusCode getStatus();


    /**
     * Leaves number null and sets Kind.DEFAULT; AutoValue throws NullPointerException for a null
     * value or status.
     */
    public static <T> Result<T> of(T value, StatusCode status) {
        return new AutoValue_Result<>(null, value, Kind.DEFAULT, status);
    }
}
