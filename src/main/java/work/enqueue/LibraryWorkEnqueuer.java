/*
 * Declares enqueuing work under a UUID with androidx.work input data, returning a valueless async
 * result.
 */
package work.enqueue;

import android.content.Context;

import java.util.UUID;

public interface LibraryWorkEnqueuer {
    public abstract async.AsyncResult<Void> enqueue(Context context, UUID uuid, androidx.work.Data inputData);
}
