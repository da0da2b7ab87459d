/*
 * A generic callback that receives a single result of type T.
 */
package br.com.quavilia.passenger.drivermachine.util;

public interface ISimpleCallback<T> {
    void callback(T valor);
}
