// Plain stand-in for the Facebook Audience Network SDK class of this name; not that SDK.
package com.facebook.ads;

/**
 * Describes a failed ad load. The stand-in never fails, so it carries nothing.
 */
public class AdError {
}
