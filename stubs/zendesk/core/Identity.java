// Stand-in for the Zendesk core SDK (zendesk.core.Identity).
package zendesk.core;

public interface Identity {}
