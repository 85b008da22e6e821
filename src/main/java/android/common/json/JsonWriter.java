package android.common.json;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Builds JSON text with the platform's android.util.JsonWriter: beginObject, then name/value
 * pairs, then endObject; close returns the text. Every call returns this writer, so calls can be
 * chained.
 */
public class JsonWriter {
    private final StringWriter mText = new StringWriter();
    /**
     * Every call below writes into mText, which close reads back.
     */
    private final android.util.JsonWriter mWriter = new android.util.JsonWriter(mText);

    public JsonWriter beginObject() {
        try {
            mWriter.beginObject();
        } catch (IOException e) {
            // A StringWriter does no real I/O. The checked exception is made unchecked so calls
            // can stay chained.
            throw new IllegalStateException(e);
        }
        return this;
    }

    public JsonWriter endObject() {
        try {
            mWriter.endObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /**
     * Names and values must alternate inside an object. The platform writer throws
     * IllegalStateException when the nesting is wrong.
     */
    public JsonWriter name(String name) {
        try {
            mWriter.name(name);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /**
     * A null value is written as null.
     */
    public JsonWriter value(String value) {
        try {
            mWriter.value(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public JsonWriter value(boolean value) {
        try {
            mWriter.value(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public JsonWriter value(long value) {
        try {
            mWriter.value(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /**
     * The JSON text written so far.
     */
    public String close() {
        // Only reads the text and closes nothing. Before endObject the text is incomplete JSON,
        // and later calls return it with anything written since.
        return mText.toString();
    }
}
