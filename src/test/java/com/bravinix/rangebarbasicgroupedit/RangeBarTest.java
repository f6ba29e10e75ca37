/*
 * Drives a vertical RangeBar with touch events on an 80 by 400 px view, with the test acting as
 * every listener and logging each callback as text. Index 18 sits on the upper thumb (09:00) and
 * index 36 on the lower thumb (18:00), at 30 minutes per tick. The tests check that a drag snaps
 * to ticks and moves one thumb, that the upper thumb cannot pass the lower one, that a touch
 * between the thumbs or on a disabled bar starts nothing, and that indices past the last tick are
 * refused.
 */
package com.bravinix.rangebarbasicgroupedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RangeBarTest implements RangeBar.OnTouchStart, RangeBar.OnTouchMove, RangeBar.OnTouchRelease,
        RangeBar.OnRangeBarChangeListener {

    private RangeBar bar;
    /**
     * Callback log as "kind thumb left right"; the test compares the whole sequence.
     */
    private final List<String> events = new ArrayList<>();

    /** A work-hours bar as WorkhoursDays sets it up: 72 ticks of 30 minutes, 09:00 to 18:00. */
    @Before
    public void setUp() {
        bar = new RangeBar(RuntimeEnvironment.getApplication(), null);
        bar.measure(View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 80, 400);
        bar.setOnTouchStart(this);
        bar.setOnTouchMove(this);
        bar.setOnTouchRelease(this);
        bar.setOnRangeBarChangeListener(this);
        // The tick count is set before the indices, because indices are checked against it: with
        // 72 ticks the last index is 71.
        bar.setTickCount(72);
        bar.setThumbIndices(18, 36);
        bar.setTime(time(18), time(36), false);
    }

    /** Along the bar: 40 px kept at each end (mdpi), 71 gaps between ticks. */
    private static float tickY(int index) {
        // The bar spans 400 - 2 * 40 = 320 px; for example, tickY(18) = 40 + 18 * 320 / 71 ≈
        // 121.1.
        return 40 + index * 320f / 71;
    }

    private static String time(int index) {
        // Each index is 30 minutes: time(40) = 1200 minutes = 20:00. The % 24 wraps index 48 to
        // 00:00.
        return String.format("%02d:%02d", index * 30 / 60 % 24, index * 30 % 60);
    }

    private boolean touch(int action, float y) {
        // x = 40 is the middle of the 80 px width.
        return bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 40, y, 0));
    }

    @Test
    public void draggingTheLowerThumbMovesTheEndOfTheRange() {
        // Two pixels off the tick is still close enough to grab the lower thumb.
        touch(MotionEvent.ACTION_DOWN, tickY(36) + 2);
        touch(MotionEvent.ACTION_MOVE, tickY(38));
        touch(MotionEvent.ACTION_MOVE, tickY(40) + 1);
        touch(MotionEvent.ACTION_UP, tickY(40) + 1);

        assertEquals(18, bar.getUpperIndex());
        assertEquals(40, bar.getLowerIndex());
        assertEquals("09:00", bar.getUpperText());
        assertEquals("20:00", bar.getLowerText());
        // Each tick reached fires a change and then a move. The down reports a start only, and the
        // up a release.
        assertEquals("[start lower 18 36, change lower 18 38, move lower 18 38, change lower 18 40, "
                + "move lower 18 40, release lower 18 40]", events.toString());
        // Drawing is expected to complete without an exception.
        bar.draw(new Canvas()); // ConnectingLine finds its arrow bitmaps and caption size
    }

    @Test
    public void theUpperThumbStopsAtTheLowerOne() {
        touch(MotionEvent.ACTION_DOWN, tickY(18));
        // Dragged far past the lower thumb, the upper one stops on the lower one's index.
        touch(MotionEvent.ACTION_MOVE, tickY(60));
        touch(MotionEvent.ACTION_UP, tickY(60));

        assertEquals(36, bar.getUpperIndex());
        assertEquals(36, bar.getLowerIndex());
    }

    @Test
    public void aDisabledBarOrATouchAwayFromTheThumbsStartsNoDrag() {
        // Index 27 lies between the thumbs, so the down is not taken and dispatch returns false.
        assertFalse(touch(MotionEvent.ACTION_DOWN, tickY(27)));
        bar.setEnabled(false);
        assertFalse(touch(MotionEvent.ACTION_DOWN, tickY(18)));
        // With no drag under way, a move changes nothing and logs nothing.
        touch(MotionEvent.ACTION_MOVE, tickY(10));
        assertEquals(18, bar.getUpperIndex());
        assertEquals("[]", events.toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void indicesPastTheLastTickAreRefused() {
        bar.setThumbIndices(44, 72);
    }

    @Override
    public void touchStart(RangeBar rangeBar, String thumb, int left, int right) {
        events.add("start " + thumb + " " + left + " " + right);
    }

    @Override
    public void touchMove(RangeBar rangeBar, String thumb, int left, int right, float y) {
        events.add("move " + thumb + " " + left + " " + right);
    }

    @Override
    public void touchRelease(RangeBar rangeBar, String thumb, int left, int right) {
        events.add("release " + thumb + " " + left + " " + right);
    }

    /** As the screens do: the captions follow the indices. */
    @Override
    public void onIndexChangeListener(RangeBar rangeBar, int left, int right, float y, String thumb) {
        events.add("change " + thumb + " " + left + " " + right);
        // Setting the captions here keeps getLowerText in step with the indices; "20:00" in the
        // first test comes from this call.
        rangeBar.setTime(time(left), time(right), false);
    }
}
