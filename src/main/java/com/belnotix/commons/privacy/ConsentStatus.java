/*
 * The two ads consent states, stored by constant name.
 */
package com.belnotix.commons.privacy;

public enum ConsentStatus {
    NONE, PERSONALIZED_ADS
}
