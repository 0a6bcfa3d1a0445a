// Stand-in for the Aisen framework (org.aisen.android, not served): an AsyncTask-like task run on
// an Executor. workInBackground runs there; progress and the result (onSuccess / onFailure) are
// delivered on the main thread, and nothing more is delivered once the task is cancelled.
package org.aisen.android.network.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

public abstract class WorkTask<Params, Progress, Result> {

    private volatile boolean cancelled;
    private FutureTask<Void> future;

    public abstract Result workInBackground(Params... params) throws TaskException;

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onSuccess(Result result) {
    }

    protected void onFailure(TaskException exception) {
    }

    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    onProgressUpdate(values);
                }
            }
        });
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        return future == null || future.cancel(mayInterruptIfRunning);
    }

    @SafeVarargs
    public final WorkTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        future = new FutureTask<>(new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    final Result result = workInBackground(params);
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess(result);
                        }
                    });
                } catch (final TaskException e) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            onFailure(e);
                        }
                    });
                }
                return null;
            }
        });
        executor.execute(future);
        return this;
    }

    private void deliver(final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callback.run();
                }
            }
        });
    }
}
