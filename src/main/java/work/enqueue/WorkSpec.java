package work.enqueue;

/** Describes the work that {@link WorkEnqueuer} schedules. */
public class WorkSpec {
}
