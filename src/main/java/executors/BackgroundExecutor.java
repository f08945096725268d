package executors;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The app's background executor: one worker thread that runs tasks in the order they are given. */
@Singleton
public class BackgroundExecutor implements Executor {
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "dpm-background");
        t.setDaemon(true);
        return t;
    });

    @Inject
    public BackgroundExecutor() {}

    @Override
    public void execute(Runnable task) {
        worker.execute(task);
    }
}
