// Stand-in for the Zendesk Support SDK (zendesk.support.RequestProvider): this device has opened no tickets, so
// the updates it reports are the (empty) set of tickets it knows.
package zendesk.support;

import com.zendesk.service.ZendeskCallback;

import java.util.HashMap;

public final class RequestProvider {
    public void getUpdatesForDevice(ZendeskCallback<RequestUpdates> callback) {
        callback.onSuccess(new RequestUpdates(new HashMap<>()));
    }
}
