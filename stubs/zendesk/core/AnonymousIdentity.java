// Stand-in for the Zendesk core SDK (zendesk.core.AnonymousIdentity): an identity with optional name and email.
package zendesk.core;

public final class AnonymousIdentity implements Identity {
    public final String name, email;

    private AnonymousIdentity(String name, String email) { this.name = name; this.email = email; }

    public static final class Builder {
        private String name, email;

        public Builder withNameIdentifier(String name) { this.name = name; return this; }

        public Builder withEmailIdentifier(String email) { this.email = email; return this; }

        public Identity build() { return new AnonymousIdentity(name, email); }
    }
}
