package android.common.integration;

/**
 * Type of the future through which a VolleyRequestFactory request hands on its body. Nothing in
 * the app creates such requests, so it carries no members.
 *
 * @param <T> type of the result
 */
public class VolleyRequestFuture<T> {
}
