// Stand-in for the Zendesk Support SDK (zendesk.support.RequestUpdates): ticket id -> unread comment count.
package zendesk.support;

import java.util.Map;

public final class RequestUpdates {
    private final Map<String, Integer> requestUpdates;

    public RequestUpdates(Map<String, Integer> requestUpdates) { this.requestUpdates = requestUpdates; }

    public boolean hasUpdatedRequests() { return !requestUpdates.isEmpty(); }

    public Map<String, Integer> getRequestUpdates() { return requestUpdates; }
}
