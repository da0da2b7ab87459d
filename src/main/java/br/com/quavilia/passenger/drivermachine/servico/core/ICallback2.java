/*
 * A callback with a message, an untyped response and a connection-error flag.
 */
package br.com.quavilia.passenger.drivermachine.servico.core;

import java.io.Serializable;

public interface ICallback2 {
    void callback(String mensagem, Serializable resposta, boolean erroConexao);
}
