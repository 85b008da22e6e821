package android.common.upload.multipart;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A POST request to run with HttpMultipartKit: a URL, headers and a body.
 */
public final class Request {
    final String url;
    final Map<String, String> headers;
    final RequestBody body;

    private Request(Builder builder) {
        url = builder.mUrl;
        // The builder's map is shared, not copied, so header calls on the builder after build also
        // change this request.
        headers = builder.mHeaders;
        body = builder.mBody;
    }

    public static class Builder {
        private String mUrl;
        /**
         * Headers are sent in the order they were first set. Replacing a header keeps its place.
         */
        private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
        private RequestBody mBody;

        public Builder url(String url) {
            mUrl = url;
            return this;
        }

        /**
         * Sets a header, replacing an earlier one of the same name.
         */
        public Builder header(String name, String value) {
            mHeaders.put(name, value);
            return this;
        }

        /**
         * Required: HttpMultipartKit reads the body's content type without a null check.
         */
        public Builder post(RequestBody body) {
            mBody = body;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
