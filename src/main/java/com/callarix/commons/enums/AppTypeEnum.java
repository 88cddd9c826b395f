/*
 * Declares four application type constants, with no fields or methods.
 */
package com.callarix.commons.enums;

public enum AppTypeEnum{
    RECARGA_FACIL,
    SOS,
    PAQUETES,
    CHAT
}
