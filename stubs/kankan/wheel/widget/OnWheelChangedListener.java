/*
 * Stand-in for the kankan wheel widget library, which no package registry serves: written for
 * this project from what make.java calls.
 */
package kankan.wheel.widget;

/** Told each time a wheel's current item changes. */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
