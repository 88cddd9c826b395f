/*
 * Marker type for any object an action or task returns.
 */
package com.alteria.restapi.core;

public interface Result {

}
