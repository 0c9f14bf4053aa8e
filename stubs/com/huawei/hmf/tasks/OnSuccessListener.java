/*
 * Stand-in for OnSuccessListener of Huawei Mobile Services (com.huawei.hmf), which no registry
 * reachable here serves.
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
