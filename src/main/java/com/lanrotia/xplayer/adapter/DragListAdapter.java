/*
 * Adapts a cursor for DragSortListView. Drops reorder an index list through which row, item and id
 * lookups go, so the cursor itself is left in its own order.
 */
package com.lanrotia.xplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import com.lanrotia.xplayer.dragsortlist.DragSortListView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Shows a cursor's rows in an order the user changes by dragging, and keeps the rows' _id
 * values in that order.
 */
public class DragListAdapter extends SimpleCursorAdapter implements DragSortListView.DropListener {

    // mOrder.get(i) is the cursor position shown at list position i; mDragModel.get(i) its _id.
    private final ArrayList<Integer> mOrder = new ArrayList<Integer>();
    private final LinkedList<String> mDragModel = new LinkedList<String>();

    public DragListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        // A null or empty cursor leaves both lists empty. A cursor without an _id column makes
        // getColumnIndexOrThrow throw.
        if (c != null && c.moveToFirst()) {
            int idColumn = c.getColumnIndexOrThrow("_id");
            do {
                mOrder.add(c.getPosition());
                mDragModel.add(c.getString(idColumn));
            } while (c.moveToNext());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list position is mapped to a cursor position first, so rows draw in the dragged
        // order.
        return super.getView(mOrder.get(position), convertView, parent);
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(mOrder.get(position));
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(mOrder.get(position));
    }

    @Override
    public void drop(int from, int to) {
        // Removing and then inserting moves one entry: [0,1,2,3] with drop(0, 2) becomes
        // [1,2,0,3]. Both lists get the same move, so they stay aligned.
        mOrder.add(to, mOrder.remove(from));
        mDragModel.add(to, mDragModel.remove(from));
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy. Its order suits MySql.setNewPosition, which stores each
     * id's index as its position.
     */
    public LinkedList<String> getDragModel() {
        return mDragModel;
    }
}
