// Stand-in for the Zendesk Support SDK (zendesk.support.CustomField): a ticket field id and its value.
package zendesk.support;

public final class CustomField {
    public final Long id;
    public final Object value;

    public CustomField(Long id, Object value) { this.id = id; this.value = value; }
}
