/* Stand-in for the SmartFoxServer 2X client API (not served): a joined room. */
package sfs2x.client.entities;

public class Room {
    private final String name;

    public Room(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
