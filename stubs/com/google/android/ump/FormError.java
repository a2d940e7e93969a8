/* Stand-in for the consent service's error type (see UserMessagingPlatform). */
package com.google.android.ump;

/**
 * Carries no error code or message, unlike the library's FormError, which has both.
 */
public class FormError {
}
