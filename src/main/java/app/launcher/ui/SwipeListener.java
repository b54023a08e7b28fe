package app.launcher.ui;

/** Receives the gestures SwipeDetector recognises. */
public interface SwipeListener {
    /** 0 swipe up, 1 swipe down, 2 two-finger tap, 3 three-finger tap. */
    void onGesture(int gesture);
}
