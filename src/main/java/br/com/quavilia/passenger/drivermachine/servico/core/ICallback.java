/*
 * Receives the reply message and parsed response; ServicoCore passes null for both on failure.
 */
package br.com.quavilia.passenger.drivermachine.servico.core;

import java.io.Serializable;

public interface ICallback<T extends Serializable> {
    void callback(String mensagem, T resposta);
}
