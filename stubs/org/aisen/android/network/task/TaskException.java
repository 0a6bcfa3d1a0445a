// Stand-in for the Aisen framework (org.aisen.android, not served): the failure of a WorkTask.
package org.aisen.android.network.task;

public class TaskException extends Exception {

    public TaskException(String message) {
        super(message);
    }
}
