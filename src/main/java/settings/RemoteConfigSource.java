/*
 * Source of remote configuration that can be refreshed and read as longs.
 */
package settings;

public interface RemoteConfigSource {
    void refresh();
    long getLong(String key);
}
