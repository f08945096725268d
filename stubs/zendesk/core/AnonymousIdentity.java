// Stand-in for the Zendesk core SDK (zendesk.core.AnonymousIdentity): an anonymous identity (its name and email go nowhere).
package zendesk.core;

public final class AnonymousIdentity implements Identity {
    private AnonymousIdentity() {}

    public static final class Builder {
        public Builder withNameIdentifier(String name) { return this; }

        public Builder withEmailIdentifier(String email) { return this; }

        public Identity build() { return new AnonymousIdentity(); }
    }
}
