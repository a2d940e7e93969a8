/*
 * Declares enqueuing work described by a WorkSpec under a UUID, returning a valueless async
 * result.
 */
package work.enqueue;

import android.content.Context;

import java.util.UUID;

public interface WorkEnqueuer {
    public abstract async.AsyncResult<Void> enqueue(Context context, UUID uuid, WorkSpec workSpec);
}
