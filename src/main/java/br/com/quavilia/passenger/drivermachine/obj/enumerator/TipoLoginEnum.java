/*
 * Login type codes. The static checks compare a raw code string with a constant's code.
 */
package br.com.quavilia.passenger.drivermachine.obj.enumerator;

public enum TipoLoginEnum {
    SENHA("P"),
    SMS("S"),
    FACEBOOK("F"),
    CADASTRO("C");

    private final String data;

    TipoLoginEnum(String data) {
        this.data = data;
    }

    /**
     * The comparison is called on the constant's code, so a null tipo gives false instead of
     * throwing.
     */
    public static boolean isSms(String tipo) {
        return SMS.data.equals(tipo);
    }

    public static boolean isFacebook(String tipo) {
        return FACEBOOK.data.equals(tipo);
    }

    public static boolean isCadastro(String tipo) {
        return CADASTRO.data.equals(tipo);
    }
}
