/* Stand-in for Google Play services Tasks (com.google.android.gms.tasks), written from its callers in org.cocos2dx.plugin. */
package com.google.android.gms.tasks;

/**
 * A finished task: it holds its result or the exception it failed with.
 */
public class Task<TResult> {

    private final TResult mResult;
    private final Exception mException;

    public Task(TResult result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    /**
     * Throws the failure when it is of type, otherwise wrapped in a RuntimeException.
     */
    public <X extends Throwable> TResult getResult(Class<X> type) throws X {
        if (mException != null) {
            if (type.isInstance(mException)) {
                throw type.cast(mException);
            }
            throw new RuntimeException(mException);
        }
        return mResult;
    }
}
