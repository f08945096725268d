// Stand-in for the Zendesk Support SDK (zendesk.support.Support): initialised from Zendesk, gives the request provider.
package zendesk.support;

import zendesk.core.Zendesk;

public final class Support {
    public static final Support INSTANCE = new Support();
    private ProviderStore providers;

    private Support() {}

    public void init(Zendesk zendesk) {
        if (zendesk.isInitialized()) providers = new ProviderStore();
    }

    public boolean isInitialized() { return providers != null; }

    public ProviderStore provider() { return providers; }

    public static final class ProviderStore {
        private final RequestProvider requests = new RequestProvider();

        public RequestProvider requestProvider() { return requests; }
    }
}
