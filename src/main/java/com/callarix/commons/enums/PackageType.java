/*
 * Declares three package type constants, with no fields or methods.
 */
package com.callarix.commons.enums;

public enum PackageType {
    ROAMING,
    CONTROLADO,
    PREPAGO
}
