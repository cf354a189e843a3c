/*
 * Watches a touch stream for taps: onTouch records the down position, and on the matching up
 * checks elapsed time and distance before calling the ShowNavigationListener. The down flag ties
 * each up to a preceding down, and a cancel clears it so a cancelled gesture never counts.
 */
package talravia.god.father.bibleesv.fragments.gesture;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import talravia.god.father.bibleesv.TouchUtils;

/**
 * Tells a tap from a scroll, swipe or long press: a touch that goes up within tapRadius dp of where
 * it went down, before a long press would begin, is a tap, and a tap asks the listener to show the
 * navigation.
 */
public class TouchHandler {

    /** Asked to show the navigation after a tap. */
    public interface ShowNavigationListener {
        void onShowNavigation();
    }

    /** In dp, as TouchUtils.isWithinRadius measures. */
    private final float tapRadius = 10;

    private ShowNavigationListener listener;
    private float downX;
    private float downY;
    /**
     * True only between a down and the next up or cancel.
     */
    private boolean down = false;

    public void setListener(ShowNavigationListener listener) {
        this.listener = listener;
    }

    /**
     * The view is not used and may be null. Always returns false, so the touch is not consumed.
     */
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                down = true;
                break;
            case MotionEvent.ACTION_UP:
                // Uses the event's own timestamps, so a finger held past the long-press timeout is
                // not a tap even if it never moved.
                boolean shortPress = event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout();
                if (down && shortPress && TouchUtils.isWithinRadius(downX, downY, event.getX(), event.getY(), tapRadius)) {
                    if (listener != null) {
                        listener.onShowNavigation();
                    }
                }
                // Cleared after every up, so a later up without a new down is ignored.
                down = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                down = false;
                break;
            default:
        }
        return false;
    }
}
