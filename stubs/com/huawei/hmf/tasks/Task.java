/*
 * Stand-in for Task of Huawei Mobile Services (com.huawei.hmf), which no registry reachable here
 * serves: a task that is already complete, with its result.
 */
package com.huawei.hmf.tasks;

public class Task<TResult> {

    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        listener.onSuccess(result);
        return this;
    }
}
