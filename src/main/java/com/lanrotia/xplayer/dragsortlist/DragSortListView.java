/*
 * Reorders rows live. A press that starts on a row's drag handle is taken away from the children,
 * and each move onto another row calls drop on the adapter, when it is a DropListener, and makes
 * that row the dragged one. mDragPos is the state the three touch methods share; INVALID_POSITION
 * means no drag is running.
 */
package com.lanrotia.xplayer.dragsortlist;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lanrotia.xplayer.R;

/**
 * A ListView whose rows can be dragged to a new place by their R.id.drag_handle view.
 * Touching elsewhere scrolls and clicks as usual.
 */
public class DragSortListView extends ListView {

    /** Told each time the dragged row passes onto another row. */
    public interface DropListener {
        void drop(int from, int to);
    }

    private int mDragPos = INVALID_POSITION;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDragPos = handleRowAt((int) ev.getX(), (int) ev.getY());
            if (mDragPos != INVALID_POSITION) {
                // Intercepting the down event sends the whole gesture to onTouchEvent, so the row
                // gets no click and the list does not scroll.
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPos == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Moving from row 2 past row 3 to row 4 calls drop(2, 3) and then drop(3, 4),
                // because mDragPos follows the row. If the adapter is not a DropListener, the
                // gesture is still consumed and nothing moves.
                if (pos != INVALID_POSITION && pos != mDragPos && getAdapter() instanceof DropListener) {
                    ((DropListener) getAdapter()).drop(mDragPos, pos);
                    mDragPos = pos;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragPos = INVALID_POSITION;
                break;
        }
        return true;
    }

    /** The position of the row whose drag handle is at (x, y), or INVALID_POSITION. */
    private int handleRowAt(int x, int y) {
        int pos = pointToPosition(x, y);
        if (pos == INVALID_POSITION) {
            return INVALID_POSITION;
        }
        // Child views are indexed from the first visible row: with row 10 at the top, position 12
        // is child 2.
        View row = getChildAt(pos - getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(R.id.drag_handle);
        if (handle == null) {
            return INVALID_POSITION;
        }
        Rect r = new Rect();
        handle.getDrawingRect(r);
        // The handle's own rect is moved into list coordinates so it can be compared with the
        // touch point.
        offsetDescendantRectToMyCoords(handle, r);
        return r.contains(x, y) ? pos : INVALID_POSITION;
    }
}
