/* Stand-in for the SmartFoxServer 2X client API (not served): the logged-in user and its variables. */
package sfs2x.client.entities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sfs2x.client.entities.variables.SFSUserVariable;

public class User {
    private final String name;
    private final Map<String, SFSUserVariable> variables = new ConcurrentHashMap<>();

    public User(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setVariable(SFSUserVariable variable) {
        variables.put(variable.getName(), variable);
    }

    public SFSUserVariable getVariable(String name) {
        return variables.get(name);
    }
}
