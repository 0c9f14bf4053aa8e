/*
 * Declares an empty package-private type with no fields or methods.
 */
package com.smartadserver.android.coresdk.vast;

class SCSVastNonLinearCreative {
}
