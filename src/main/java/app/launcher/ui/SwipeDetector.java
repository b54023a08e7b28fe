/*
 * Turns raw touch events into gestures. A fast, mostly vertical single-finger swipe reports 1 for
 * downward or 0 for upward, and the number of fingers is reported on release as 2 or 3 when two or
 * more were down. onTouchEvent must receive the whole event stream, starting at ACTION_DOWN. That
 * event records the start point and posts a delayed long-press message on the main thread. Leaving
 * the touch slop, adding a finger, lifting or cancelling removes that message again. A
 * VelocityTracker is created lazily for each gesture and recycled on up or reset.
 */
package app.launcher.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import util.MessageHandler;

public final class SwipeDetector {
    private static final int MSG_LONG_PRESS = 1;

    public final int touchSlopSquared;
    public final Handler handler;
    public final SwipeListener listener;
    public final int flingThreshold;
    public final int maxFlingVelocity;
    public final int longPressTimeout;
    public float downX;
    public float downY;
    public boolean tracking;
    public boolean ignoreUp;
    public boolean multiTouch;
    public int maxPointerCount;
    public VelocityTracker velocityTracker;
    public MotionEvent downEvent;
    public MotionEvent previousUp;

    public SwipeDetector(Context context, SwipeListener listener) {
        handler = new Handler(Looper.getMainLooper(), new MessageHandler(1, this));
        this.listener = listener;

        ViewConfiguration configuration = ViewConfiguration.get(context);
        int touchSlop = configuration.getScaledTouchSlop();
        // The slop is stored squared so it can be compared with the squared move distance without
        // a square root.
        touchSlopSquared = touchSlop * touchSlop;
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        float density = context.getResources().getDisplayMetrics().density;
        // The fling threshold is 700 dp per second turned into pixels; at density 2 that is 1400
        // px/s.
        flingThreshold = (int) (700.0F * density);

        longPressTimeout = ViewConfiguration.getLongPressTimeout();
    }

    public void reset() {
        handler.removeMessages(MSG_LONG_PRESS);

        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }

        tracking = false;
        ignoreUp = false;
        multiTouch = false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Both deltas are measured from the last ACTION_DOWN and truncated to whole pixels.
        int deltaX = (int) (x - downX);
        int deltaY = (int) (y - downY);
        boolean consume = false;

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;

                if (downEvent != null)
                    downEvent.recycle();

                // Events are recycled by the framework after dispatch, so a copy is kept; the
                // previous copy is recycled first.
                downEvent = MotionEvent.obtain(event);
                ignoreUp = false;
                tracking = true;
                multiTouch = false;
                maxPointerCount = 1;
                // Moving past the slop, adding a pointer, ACTION_UP and ACTION_CANCEL all remove
                // this message before it fires.
                handler.sendEmptyMessageDelayed(MSG_LONG_PRESS, longPressTimeout);
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                maxPointerCount = Math.max(maxPointerCount, event.getPointerCount());

                // A second finger marks the gesture as multi-touch, cancels the pending long press
                // and consumes the event.
                if (maxPointerCount > 1) {
                    multiTouch = true;
                    consume = true;
                    handler.removeMessages(MSG_LONG_PRESS);
                }

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Tracking stops once the finger leaves the slop circle; for example, with a slop
                // of 8 px a move of (6, 6) gives 72 ≤ 64 false, so it counts as a move.
                if (ignoreUp || !tracking || (deltaX * deltaX + deltaY * deltaY) <= touchSlopSquared)
                    break;

                tracking = false;
                handler.removeMessages(MSG_LONG_PRESS);
                break;
            }

            case MotionEvent.ACTION_UP: {
                // A copy of the up event is kept in previousUp, and the older copy is recycled.
                MotionEvent event2 = MotionEvent.obtain(event);
                boolean swiped = false;

                if (ignoreUp) {
                    ignoreUp = false;
                } else if (maxPointerCount == 2) {
                    listener.onGesture(2);
                } else if (maxPointerCount >= 3) {
                    listener.onGesture(3);
                } else if (!tracking && !multiTouch) {
                    // Velocity is in pixels per second, capped at the system maximum fling speed.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    // The zero check covers the case where the float division would give infinity,
                    // or NaN when deltaY is also 0; otherwise |dy/dx| must exceed 2.75, so (40,
                    // 120) gives 3 and passes, while (50, 120) gives 2.4 and fails.
                    float velocityY = Math.abs(velocityTracker.getYVelocity());
                    // Fast enough and mostly vertical
                    boolean fling = velocityY >= flingThreshold
                            && (deltaX == 0 || Math.abs((float) deltaY / deltaX) > 2.75F);

                    if (fling) {
                        swiped = true;
                        // Screen y grows downward, so a positive deltaY reports 1 and a negative
                        // one reports 0.
                        listener.onGesture(deltaY > 0 ? 1 : 0);
                    }
                }

                if (previousUp != null)
                    previousUp.recycle();

                previousUp = event2;

                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                // Only a recognised fling consumes the up event; gestures reported by finger count
                // do not.
                consume = swiped;

                handler.removeMessages(MSG_LONG_PRESS);
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // Cancelling recycles the tracker and clears the tracking flags, but keeps
                // downEvent and previousUp.
                reset();
                break;
            }
        }

        return consume;
    }
}
