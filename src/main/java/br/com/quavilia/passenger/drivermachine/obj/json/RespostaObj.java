/*
 * Base of all server replies.
 */
package br.com.quavilia.passenger.drivermachine.obj.json;

import java.io.Serializable;

/**
 * Forma comum das respostas do servidor: sucesso, erros, erros de validação.
 */
public class RespostaObj implements Serializable {
    /**
     * Primitive, so a reply without this field reads as failure.
     */
    private boolean success;
    private String[] errors;
    private ValidationError[] validationErrors;

    public boolean isSuccess() {
        return success;
    }

    public ValidationError[] getValidationErrors() {
        return validationErrors;
    }

    /**
     * Returns only the first error: ["a", "b"] gives "a", while null or an empty array gives null.
     */
    public String getMensagem() {
        return errors != null && errors.length > 0 ? errors[0] : null;
    }

    public static class ValidationError implements Serializable {
        private String field;
        private String message;

        public String getField() {
            return field;
        }

        public String getMessage() {
            return message;
        }
    }
}
