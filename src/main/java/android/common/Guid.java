package android.common;

import java.util.UUID;

/**
 * Immutable globally unique id; its text form is the usual 36-character UUID form, which parse
 * reads back.
 */
public final class Guid {
    /**
     * Nil UUID. isNullOrEmpty treats it the same as null.
     */
    public static final Guid empty = new Guid(new UUID(0L, 0L));

    private final UUID _value;

    private Guid(UUID value) {
        _value = value;
    }

    /**
     * Throws IllegalArgumentException when the text is not a UUID.
     */
    public static Guid parse(String value) {
        // Surrounding spaces are ignored. Null text throws NullPointerException from trim.
        return new Guid(UUID.fromString(value.trim()));
    }

    public static boolean isNullOrEmpty(Guid guid) {
        return guid == null || empty.equals(guid);
    }

    @Override
    public boolean equals(Object o) {
        // Compares by value, so two Guids parsed from the same text are equal and hash alike.
        return o instanceof Guid && _value.equals(((Guid) o)._value);
    }

    @Override
    public int hashCode() {
        return _value.hashCode();
    }

    @Override
    public String toString() {
        return _value.toString();
    }
}
