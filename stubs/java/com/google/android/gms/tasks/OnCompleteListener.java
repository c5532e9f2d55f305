// Stand-in for Play services' tasks (not served by any registry): the listener the app passes to a Task.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
