package com.synerex.delegate;

import com.synerex.util.DataAsyncTask;

/**
 * Receives the result of a DataAsyncTask on the UI thread, with the command that produced it.
 */
public interface DataDelegate {
    void oncompleteData(DataAsyncTask.COMMAND command, Object result);
}
