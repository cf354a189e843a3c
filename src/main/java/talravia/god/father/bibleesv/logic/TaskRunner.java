/*
 * Holds a single-thread executor, so work handed to it runs one task after another; the field
 * stays null until init is called.
 */
package talravia.god.father.bibleesv.logic;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work one task at a time. init creates the worker.
 */
public class TaskRunner {
    private ExecutorService executor;

    public void init() {
        executor = Executors.newSingleThreadExecutor();
    }
}
