package br.com.quavilia.passenger.drivermachine.obj.json;

/**
 * Registro da corrida em andamento; a tela de demonstração guarda um vazio.
 */
public class RegistroCorridaObj extends RespostaObj {
}
