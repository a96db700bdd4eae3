/* Stand-in for the Facebook SDK (a sign-in service is not rebuilt here). */
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
