package app.jaltarex;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import util.log.Logger2;

/** The recorder's executor refuses tasks only once shut down: such a task is dropped and logged. */
class RejectedTaskHandler implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
        Logger2.INSTANCE.error("WavRecorder", "Task rejected: " + task);
    }
}
