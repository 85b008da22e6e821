/*
 * Integer HTTP method codes passed to the request layer; NpCache gives GET a readable cache key.
 */
package android.common.http;

public interface Method {
    public int DEPRECATED_GET_OR_POST = -1;

    int GET = 0;

    int POST = 1;

    int PUT = 2;

    int DELETE = 3;

    int HEAD = 4;

    int OPTIONS = 5;

    int TRACE = 6;

    int PATCH = 7;
}
