package android.common.json;

/**
 * Builds JSON text by appending: beginObject, then name/value pairs, then endObject; close returns
 * the text. Every call returns this writer, so calls can be chained.
 */
public class JsonWriter {
    private final StringBuilder mBuilder = new StringBuilder();
    /**
     * True once the current object holds a member, so the next one needs a comma.
     */
    private boolean mHasMember;
    /**
     * True between name() and the value that belongs to it.
     */
    private boolean mAfterName;

    public JsonWriter beginObject() {
        beforeValue();
        mBuilder.append('{');
        mHasMember = false;
        return this;
    }

    public JsonWriter endObject() {
        mBuilder.append('}');
        mHasMember = true;
        mAfterName = false;
        return this;
    }

    public JsonWriter name(String name) {
        if (mHasMember) {
            mBuilder.append(',');
        }
        appendString(name);
        mBuilder.append(':');
        mAfterName = true;
        return this;
    }

    /**
     * A null value is written as null.
     */
    public JsonWriter value(String value) {
        beforeValue();
        if (value == null) {
            mBuilder.append("null");
        } else {
            appendString(value);
        }
        return afterValue();
    }

    public JsonWriter value(boolean value) {
        beforeValue();
        mBuilder.append(value);
        return afterValue();
    }

    public JsonWriter value(long value) {
        beforeValue();
        mBuilder.append(value);
        return afterValue();
    }

    /**
     * The JSON text written so far.
     */
    public String close() {
        return mBuilder.toString();
    }

    private void beforeValue() {
        if (!mAfterName && mHasMember) {
            mBuilder.append(',');
        }
        mAfterName = false;
    }

    private JsonWriter afterValue() {
        mHasMember = true;
        return this;
    }

    private void appendString(String value) {
        mBuilder.append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"':
                    mBuilder.append("\\\"");
                    break;
                case '\\':
                    mBuilder.append("\\\\");
                    break;
                case '\n':
                    mBuilder.append("\\n");
                    break;
                case '\r':
                    mBuilder.append("\\r");
                    break;
                case '\t':
                    mBuilder.append("\\t");
                    break;
                case '\b':
                    mBuilder.append("\\b");
                    break;
                case '\f':
                    mBuilder.append("\\f");
                    break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        mBuilder.append(String.format("\\u%04x", (int) c));
                    } else {
                        mBuilder.append(c);
                    }
                    break;
            }
        }
        mBuilder.append('"');
    }
}
