package grid;

/**
 * What a reorderable grid asks of its adapter: the column count, whether a cell may be moved, and
 * the move itself.
 */
public interface DynamicGridAdapterInterface {
    /**
     * Moves the cell at originalPosition to newPosition in the adapter's order.
     */
    void reorder(int originalPosition, int newPosition);

    int getColumnCount();

    boolean canReorder(int position);
}
