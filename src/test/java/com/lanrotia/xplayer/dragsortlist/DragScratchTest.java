package com.lanrotia.xplayer.dragsortlist;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrotia.xplayer.R;
import com.lanrotia.xplayer.adapter.DragListAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DragScratchTest {

    private DragSortListView list;
    private FrameLayout root;
    private long downTime;

    private DragListAdapter setUp() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        MatrixCursor c = new MatrixCursor(new String[]{"_id", "track_name"});
        c.addRow(new Object[]{11L, "a"});
        c.addRow(new Object[]{22L, "b"});
        c.addRow(new Object[]{33L, "c"});
        root = new FrameLayout(a);
        View v = LayoutInflater.from(a).inflate(R.layout.fragment_list_drag, root, false);
        root.addView(v);
        list = (DragSortListView) v.findViewById(R.id.grid);
        DragListAdapter ad = new DragListAdapter(a, R.layout.row_video_drag, c, new String[]{"track_name"}, new int[]{R.id.title}, 0);
        list.setAdapter(ad);
        a.setContentView(root);
        layout();
        return ad;
    }

    private void layout() {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private Rect rect(View child) {
        Rect r = new Rect();
        child.getDrawingRect(r);
        list.offsetDescendantRectToMyCoords(child, r);
        return r;
    }

    private void send(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
        layout();
    }

    private String title(int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void dragHandleOfRow0ToRow2() {
        DragListAdapter ad = setUp();
        assertEquals(3, list.getChildCount());
        Rect h = rect(list.getChildAt(0).findViewById(R.id.drag_handle));
        System.out.println("row heights " + list.getChildAt(0).getHeight() + " handle " + h);
        send(MotionEvent.ACTION_DOWN, h.centerX(), h.centerY());
        Rect r1 = rect(list.getChildAt(1));
        send(MotionEvent.ACTION_MOVE, h.centerX(), r1.centerY());
        Rect r2 = rect(list.getChildAt(2));
        send(MotionEvent.ACTION_MOVE, h.centerX(), r2.centerY());
        send(MotionEvent.ACTION_UP, h.centerX(), r2.centerY());
        assertEquals(Arrays.asList("22", "33", "11"), ad.getDragModel());
        assertEquals("b", title(0));
        assertEquals("c", title(1));
        assertEquals("a", title(2));
        assertEquals(11L, list.getItemIdAtPosition(2));
    }

    @Test
    public void jumpStraightToRow2() {
        DragListAdapter ad = setUp();
        Rect h = rect(list.getChildAt(0).findViewById(R.id.drag_handle));
        Rect r2 = rect(list.getChildAt(2));
        send(MotionEvent.ACTION_DOWN, h.centerX(), h.centerY());
        send(MotionEvent.ACTION_MOVE, h.centerX(), r2.centerY());
        send(MotionEvent.ACTION_UP, h.centerX(), r2.centerY());
        assertEquals(Arrays.asList("22", "33", "11"), ad.getDragModel());
    }

    @Test
    public void touchOnTitleDoesNotDrag() {
        DragListAdapter ad = setUp();
        Rect t = rect(list.getChildAt(0).findViewById(R.id.title));
        Rect r2 = rect(list.getChildAt(2));
        send(MotionEvent.ACTION_DOWN, t.centerX(), t.centerY());
        send(MotionEvent.ACTION_MOVE, t.centerX(), r2.centerY());
        send(MotionEvent.ACTION_UP, t.centerX(), r2.centerY());
        assertEquals(Arrays.asList("11", "22", "33"), ad.getDragModel());
        assertEquals("a", title(0));
    }
}
