package com.callarix.commons.services;

/**
 * Clase MovistarConfig. Obtiene las constantes URI
 * de los servicios web.
 *
 */
public class MovistarConfig {
    /**
     * MovistarAction.getBaseURL returns this for every request.
     */
    public static final String BASE_URL = "https://mobileapps.example/MobileappsServicesV2/";
    public static final String BASE_IIS_URL = "https://mobileapps.example/MobileappsServicesTesting/";
}
