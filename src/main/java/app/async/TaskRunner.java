package app.async;

import androidx.annotation.WorkerThread;

@WorkerThread
public interface TaskRunner {

    /**
     * Task executed in the {@link TaskRunner}.
     */
    interface Task<T> {

        T call();

    }

    /**
     * Executes the {@link Task} and returns its result.
     *
     * @param task to execute.
     *
     * @return the result of the {@link Task} execution.
     */
    <T> T execute(Task<T> task);

}
