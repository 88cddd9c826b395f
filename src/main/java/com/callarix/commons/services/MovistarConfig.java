package com.callarix.commons.services;

/**
 * Clase MovistarConfig. Obtiene las constantes URI
 * de los servicios web.
 *
 */
public class MovistarConfig {
    /**
     * MovistarAction.getBaseURL returns this for every request. The system property
     * movistar.baseUrl, when set, points it at another server.
     */
    public static final String BASE_URL = System.getProperty("movistar.baseUrl", "https://mobileapps.example/MobileappsServicesV2/");
    public static final String BASE_IIS_URL = "https://mobileapps.example/MobileappsServicesTesting/";
}
