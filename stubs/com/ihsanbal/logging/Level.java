// Stand-in for com.ihsanbal.logging.Level of the LoggingInterceptor library (ihsanbal); not the real
// library. Only the level the code uses.
package com.ihsanbal.logging;

/**
 * How much LoggingInterceptor writes per call.
 */
public enum Level {
    /** One line for the request (method and URL) and one for the response (code, URL, time). */
    BASIC
}
