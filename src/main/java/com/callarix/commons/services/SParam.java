/*
 * Builds named service parameters. Each static factory pairs one constant from the nested key
 * class with a value, and that key string is the exact name the services receive, case included.
 * Integer arguments are stored boxed as Object. The X-Mov names also serve as request header
 * names: LoggedAction checks them by name and then sends them as headers.
 */
package com.callarix.commons.services;

import com.alteria.restapi.core.ServiceParam;

/**
 * Clase SParam. Extiende de "ServiceParam".
 * Sus métodos estáticos retornan "KEY CONST = VALOR".
 * Obtiene las constantes "String" que identifican a los
 * parámetros usados durante la llamada a los servicios.
 *
 */
public class SParam extends ServiceParam {

    /**
     * The name is not checked against key, so a parameter built here with one of the header names
     * also passes LoggedAction's name check.
     */
    public SParam(String name, Object value) {
        super(name, value);
    }

    public static SParam tipoCuenta(String value) {
        return new SParam(key.tipoCuenta, value);
    }

    public static SParam idAplicacion(int value) {
        return new SParam(key.idAplicacion, value);
    }

    public static SParam numeroTelefono(String value) {
        return new SParam(key.numeroTelefono, value);
    }

    public static SParam codigoActivacion(String value) {
        return new SParam(key.codigoActivacion, value);
    }

    public static SParam monto(int value) {
        return new SParam(key.monto, value);
    }

    public static SParam idPaquete(String value) {
        return new SParam(key.idPaquete, value);
    }

    public static SParam pack(String value) {
        return new SParam(key.pack, value);
    }

    public static SParam idCategory(int value) {
        return new SParam(key.idCategory, value);
    }

    /**
     * The method is named category, but the parameter it builds uses the key categoria.
     */
    public static SParam category(String value) {
        return new SParam(key.categoria, value);
    }

    public static SParam idTransaction(String value) {
        return new SParam(key.idTransaction, value);
    }

    public static SParam destPhoneNumber(String value) {
        return new SParam(key.destPhoneNumber, value);
    }

    /**
     * LoggedAction requires exactly this name, X-MovApplicationId, for its application parameter
     * and throws IllegalArgumentException otherwise; it sends the value through toString().
     */
    public static SParam applicationId(String value) {
        return new SParam(key.applicationId, value);
    }

    public static SParam sessionToken(String value) {
        return new SParam(key.sessionToken, value);
    }

    /**
     * For example, monthDiff(3) yields the name "MonthDiff" with the value Integer 3; the
     * capitalized name comes from key, not from the method name.
     */
    public static SParam monthDiff(int value) {
        return new SParam(key.monthDiff, value);

    }

    public static SParam numPagina(int value) {
        return new SParam(key.numPagina, value);
    }

    public static SParam cantPorPagina(int value) {
        return new SParam(key.cantPorPagina, value);
    }

    public static SParam numeroCuenta(String value) {
        return new SParam(key.numeroCuenta, value);
    }

    public static SParam mail(String value) {
        return new SParam(key.mail, value);
    }

    /**
     * mail and email are two distinct keys, so these two factories produce differently named
     * parameters.
     */
    public static SParam email(String value) {
        return new SParam(key.email, value);
    }

    public static SParam password(String value) {
        return new SParam(key.password, value);
    }

    public static SParam nombre(String value) {
        return new SParam(key.nombre, value);
    }

    public static SParam fechaNacimiento(String value) {
        return new SParam(key.fechaNacimiento, value);
    }

    public static SParam nuevoPassword(String value) {
        return new SParam(key.nuevoPassword, value);
    }

    /**
     * Constantes usadas como params en llamada a servicios.
     */
    public static final class key {
        public static final String idAplicacion = "idAplicacion";
        public static final String numeroTelefono = "numeroTelefono";
        public static final String tipoCuenta = "tipoCuenta";

        public static final String codigoActivacion = "codigoActivacion";
        public static final String monto = "monto";

        public static final String idPaquete = "idPaquete";
        public static final String pack = "pack";
        public static final String destPhoneNumber = "destPhoneNumber";

        /**
         * This name is capitalized, like NumPagina and CantPorPagina; a lower-case spelling would
         * be a different parameter name.
         */
        public static final String monthDiff = "MonthDiff";
        public static final String idCategory = "idCategory";
        public static final String categoria = "categoria";

        /**
         * This string is both the parameter name and, through LoggedAction, the header name, so
         * changing it changes both.
         */
        public static final String applicationId = "X-MovApplicationId";
        public static final String sessionToken = "X-MovToken";
        public static final String idTransaction = "idTransaction";
        public static final String numPagina = "NumPagina";
        public static final String cantPorPagina = "CantPorPagina";

        public static final String numeroCuenta = "numeroCuenta";

        public static final String mail = "mail";
        public static final String email = "email";
        public static final String password = "password";

        public static final String nombre = "nombre";
        public static final String fechaNacimiento = "fechaNacimiento";
        /**
         * As with password, the value is stored exactly as given; nothing here encodes or checks
         * it.
         */
        public static final String nuevoPassword = "nuevoPassword";

    }
}
