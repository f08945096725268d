package x3;

import androidx.annotation.NonNull;
import androidx.work.g_2;

public interface a_2 {

  /**
   * Both parameters are declared non-null, so callers must not pass null ids or status.
   */
  void b(@NonNull final String workId, @NonNull g_2 status);
  void a(@NonNull final String workId);
}
