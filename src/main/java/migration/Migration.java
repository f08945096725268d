package migration;

import androidx.annotation.NonNull;

import h3.j_2;

/**
 * Subclasses carry a schema from startVersion to endVersion inside migrate.
 */
public abstract class Migration {
    public final int startVersion;
    public final int endVersion;

    public Migration(int startVersion, int endVersion) {
        this.startVersion = startVersion;
        this.endVersion = endVersion;
    }

    public abstract void migrate(@NonNull j_2 database);
}
