/* Stand-in for the Facebook SDK (a sign-in service is not rebuilt here): a Graph API answer. */
package com.facebook;

public class GraphResponse {
}
