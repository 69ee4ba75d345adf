/* Stand-in for Play Core's tasks (not served by a registry): told when a task completes. */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
