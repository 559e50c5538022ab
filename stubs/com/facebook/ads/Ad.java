// Plain stand-in for the Facebook Audience Network SDK class of this name; not that SDK.
package com.facebook.ads;

/**
 * Marker for an ad object passed to listener callbacks.
 */
public interface Ad {
}
