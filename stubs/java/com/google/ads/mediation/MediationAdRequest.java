/*
 * Stand-in for AdMob mediation's ad request (the AdMob SDK can't be had here), which mediation
 * hands to a custom event.
 */
package com.google.ads.mediation;

public class MediationAdRequest {
}
