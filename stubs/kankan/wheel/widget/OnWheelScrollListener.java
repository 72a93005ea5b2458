/*
 * Stand-in for the kankan wheel widget library, which no package registry serves: written for
 * this project from what make.java calls.
 */
package kankan.wheel.widget;

/** Told when a wheel starts and finishes scrolling. */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
