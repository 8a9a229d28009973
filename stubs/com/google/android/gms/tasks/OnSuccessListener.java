// Stand-in for the Play-services Tasks API's success listener. It is Java so that, as with the real
// SDK, a Kotlin lambda's result parameter is a platform type: Task<Void> hands it null.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
