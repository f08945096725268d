/*
 * Receives work spec ids whose constraints became fully met or no longer met.
 */
package work;

import androidx.annotation.NonNull;

import java.util.List;

public interface WorkConstraintsCallback {
    void onConstraintsUnmet(@NonNull List<String> workSpecIds);
    void onConstraintsMet(@NonNull List<String> workSpecIds);
}
