/*
 * Declares two callbacks keyed by a work id, one also receiving foreground info.
 */
package x3;

import androidx.annotation.NonNull;
import androidx.work.ForegroundInfo;

public interface a_2 {

  void b(@NonNull final String workId, @NonNull ForegroundInfo status);
  void a(@NonNull final String workId);
}
