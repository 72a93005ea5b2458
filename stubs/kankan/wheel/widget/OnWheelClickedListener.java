/*
 * Stand-in for the kankan wheel widget library, which no package registry serves: written for
 * this project from what make.java calls.
 */
package kankan.wheel.widget;

/** Told which item of a wheel was tapped. */
public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
