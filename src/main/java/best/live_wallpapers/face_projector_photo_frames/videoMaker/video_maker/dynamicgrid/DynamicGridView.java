/*
 * The drag is driven by shared fields: hoverCell (a snapshot of the lifted cell) marks that a drag
 * is running, hoverBounds holds where it is drawn, draggedItemId names the lifted item, and
 * lastX/lastY hold the previous touch point. onTouchEvent moves the snapshot and asks
 * moveToCellUnderFinger to reorder; layoutChildren hides whichever child shows the lifted item;
 * dispatchDraw paints the snapshot over the children. A drag ends on finger up, while edit mode
 * itself lasts until stopEditMode.
 */
package best.live_wallpapers.face_projector_photo_frames.videoMaker.video_maker.dynamicgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import grid.DynamicGridAdapterInterface;

/**
 * A GridView with an edit mode. startEditMode lifts the cell at a position; while the finger
 * moves, the lifted cell follows it, and each time it is over another cell the adapter (a
 * DynamicGridAdapterInterface with stable ids) moves the lifted item there. Lifting the finger
 * drops it.
 */
public class DynamicGridView extends GridView {
    /**
     * Marks that no item is lifted; it matches no item as long as the adapter never uses -1 as an
     * id.
     */
    private static final long INVALID_ID = -1;

    /** The screen that hosts the grid. */
    public interface GridInterface {
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public interface OnDropListener {
        void onActionDrop();
    }

    private OnDragListener dragListener;
    private OnDropListener dropListener;
    private boolean editMode;
    /**
     * Kept as an id rather than a position, because every reorder shifts the lifted item's
     * position.
     */
    private long draggedItemId = INVALID_ID;
    /**
     * Non-null exactly while a drag runs; onTouchEvent, layoutChildren and dispatchDraw all test
     * it.
     */
    private BitmapDrawable hoverCell;
    private Rect hoverBounds;
    /**
     * Previous touch point in view coordinates, used for move deltas and for finding the cell
     * under the finger.
     */
    private float lastX;
    private float lastY;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterface(GridInterface screen) {
    }

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    public void setOnDropListener(OnDropListener listener) {
        dropListener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * If the position is not among the laid-out children, edit mode is still turned on, but no
     * cell is lifted and the drag listener is not called.
     */
    public void startEditMode(int position) {
        editMode = true;
        // Child index is the adapter position minus the first visible position: position 7 with
        // first visible 4 is child 3.
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (cell == null) {
            return;
        }
        draggedItemId = getAdapter().getItemId(position);
        hoverBounds = new Rect(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
        // Math.max(1, …) keeps createBitmap from getting a zero size, which it rejects, for a cell
        // not yet measured.
        Bitmap image = Bitmap.createBitmap(Math.max(1, cell.getWidth()), Math.max(1, cell.getHeight()), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(image));
        hoverCell = new BitmapDrawable(getResources(), image);
        hoverCell.setBounds(hoverBounds);
        // The real cell is hidden so that only the floating snapshot is seen at that place.
        cell.setVisibility(INVISIBLE);
        if (getParent() != null) {
            // Stops an enclosing scroll parent from taking over the gesture while an item is
            // lifted.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (dragListener != null) {
            dragListener.onDragStarted(position);
        }
        invalidate();
    }

    public void stopEditMode() {
        editMode = false;
        endDrag();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * Clears the drag and shows every child again, including the one hidden in layoutChildren.
     */
    private void endDrag() {
        hoverCell = null;
        draggedItemId = INVALID_ID;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (hoverCell != null) {
                    // The snapshot moves by the finger's change since the last event: a move from
                    // (100, 200) to (130, 190) shifts it by (30, -10).
                    hoverBounds.offset((int) (event.getX() - lastX), (int) (event.getY() - lastY));
                    hoverCell.setBounds(hoverBounds);
                    lastX = event.getX();
                    lastY = event.getY();
                    moveToCellUnderFinger();
                    invalidate();
                    // The move is consumed so that GridView does not scroll while an item is being
                    // dragged.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (hoverCell != null) {
                    // Children are shown again before the drop listener runs, so it sees the grid
                    // in its final state.
                    endDrag();
                    if (dropListener != null) {
                        dropListener.onActionDrop();
                    }
                    return true;
                }
                break;
        }
        // Downs, moves without a lifted item and every other event get normal GridView handling.
        return super.onTouchEvent(event);
    }

    private void moveToCellUnderFinger() {
        // The target is the cell under the finger point, not under the snapshot's centre.
        int target = pointToPosition((int) lastX, (int) lastY);
        int dragged = positionOf(draggedItemId);
        DynamicGridAdapterInterface adapter = (DynamicGridAdapterInterface) getAdapter();
        // Nothing moves while the finger is over a gap, over the lifted item's own cell, or over a
        // cell the adapter refuses.
        if (target == INVALID_POSITION || dragged == INVALID_POSITION || target == dragged || !adapter.canReorder(target)) {
            return;
        }
        adapter.reorder(dragged, target);
        if (dragListener != null) {
            dragListener.onDragPositionsChanged(dragged, target);
        }
    }

    /**
     * Linear scan over all adapter items, done on every move event while a drag runs.
     */
    private int positionOf(long itemId) {
        for (int i = 0; i < getCount(); i++) {
            if (getAdapter().getItemId(i) == itemId) {
                return i;
            }
        }
        return INVALID_POSITION;
    }

    /** After the adapter moved items, the cell now showing the lifted item stays hidden. */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            // The adapter position of child i is the first visible position plus i.
            boolean lifted = hoverCell != null && getAdapter().getItemId(getFirstVisiblePosition() + i) == draggedItemId;
            getChildAt(i).setVisibility(lifted ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so that the snapshot appears above all of them.
        super.dispatchDraw(canvas);
        if (hoverCell != null) {
            hoverCell.draw(canvas);
        }
    }
}
