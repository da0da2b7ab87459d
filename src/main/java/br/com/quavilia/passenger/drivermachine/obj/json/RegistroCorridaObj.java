/*
 * Ride record reply that carries only the common success and error fields of RespostaObj.
 */
package br.com.quavilia.passenger.drivermachine.obj.json;

public class RegistroCorridaObj extends RespostaObj {
}
