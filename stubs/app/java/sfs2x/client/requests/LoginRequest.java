/* Stand-in for the SmartFoxServer 2X client API (not served): logs in to a zone. */
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest implements IRequest {
    private final String userName;
    private final String password;
    private final String zoneName;
    private final ISFSObject params;

    public LoginRequest(String userName, String password, String zoneName, ISFSObject params) {
        this.userName = userName;
        this.password = password;
        this.zoneName = zoneName;
        this.params = params;
    }

    @Override
    public JSONObject toJson() {
        try {
            // Sends the password unhashed; the SFS2X client hashes a non-empty one with the
            // session token.
            return new JSONObject().put("request", "login").put("user", userName).put("password", password)
                    .put("zone", zoneName).put("params", new JSONObject(params.toJson()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
