/*
 * Empty generic marker interface that declares no methods for implementers.
 */
package android.common.http.api;

public interface IHttpInvokeItem<T> {
}
