// Stand-in for Forge's ParallelDispatchEvent: setup events whose enqueued work runs after the listeners.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class ParallelDispatchEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();

    /**
     * Queued work runs only when runEnqueuedWork is called; Forge runs it on the main thread after
     * the parallel listeners finish.
     */
    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        work.add(() -> {
            try {
                runnable.run();
                future.complete(null);
            } catch (RuntimeException | Error e) {
                future.completeExceptionally(e);
                throw e;
            }
        });
        return future;
    }

    /** Runs the queued work in the order it was queued (the launcher calls this after posting); returns how much ran. */
    public int runEnqueuedWork() {
        List<Runnable> queued = new ArrayList<>(work);
        work.clear();
        for (Runnable r : queued) r.run();
        return queued.size();
    }
}
