/* Stand-in for the SmartFoxServer 2X client API (not served): receives the client's events. */
package sfs2x.client.core;

public interface IEventListener {
    void dispatch(BaseEvent event);
}
