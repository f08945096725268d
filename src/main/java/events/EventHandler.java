/*
 * Defines the callback that receives an event name and its optional string parameters.
 */
package events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public interface EventHandler {
    void handle(@NonNull String event, @Nullable Map<String, String> params);
}
