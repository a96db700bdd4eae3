/* Stand-in for the SmartFoxServer 2X client API (not served): a command for a server extension. */
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtensionRequest implements IRequest {
    private final String extCmd;
    private final ISFSObject params;

    public ExtensionRequest(String extCmd, ISFSObject params) {
        this.extCmd = extCmd;
        this.params = params;
    }

    @Override
    public JSONObject toJson() {
        try {
            return new JSONObject().put("request", "extension").put("cmd", extCmd).put("params", new JSONObject(params.toJson()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
