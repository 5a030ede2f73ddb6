/*
 * Stand-in for the Vpon SDK's ad (the Vpon SDK can't be had here): what a listener is told about.
 */
package com.vpon.ads;

public interface VpadnAd {
}
