/* Stand-in for the SmartFoxServer 2X client API (not served): a named value kept on a user. */
package sfs2x.client.entities.variables;

public class SFSUserVariable {
    private final String name;
    private final Object value;

    public SFSUserVariable(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
