/*
 * An empty internal class with no members or behavior.
 */
package app.stub

internal class PlaceholderStub
