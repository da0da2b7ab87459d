/*
 * Declares an interface with no members.
 */
package br.com.quavilia.passenger.drivermachine.servico.core;

public interface BaseCallback {
}
