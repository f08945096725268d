// Stand-in for the Zendesk SDK (zendesk.configurations.Configuration).
package zendesk.configurations;

public interface Configuration {}
