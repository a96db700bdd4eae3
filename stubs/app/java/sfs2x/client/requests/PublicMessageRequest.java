/* Stand-in for the SmartFoxServer 2X client API (not served): a message to the joined room. */
package sfs2x.client.requests;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicMessageRequest implements IRequest {
    private final String message;

    public PublicMessageRequest(String message) {
        this.message = message;
    }

    @Override
    public JSONObject toJson() {
        try {
            return new JSONObject().put("request", "publicMessage").put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
