/* Stand-in for the SmartFoxServer 2X client API (not served): a request, sent as one JSON line. */
package sfs2x.client.requests;

import org.json.JSONObject;

public interface IRequest {
    JSONObject toJson();
}
