/*
 * Nests three callback contracts: progress reporting, completion with an int and result, and the
 * task body.
 */
package com.synerex.delegate;

public interface IAsyncTask {
    interface setOnUpdateProcess {
        boolean onUpdateProcess(Object obj);

        void updateFileLength(int i);
    }

    interface setOnCompeteTask {
        void onComplete(int i, Object obj);
    }

    interface Task {
        Object executeTask(Object obj);
    }
}
