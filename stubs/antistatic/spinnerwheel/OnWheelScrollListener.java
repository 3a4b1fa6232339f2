// Stand-in for the android-spinnerwheel library (not on any registry): the wheel's drag start/end callback.
package antistatic.spinnerwheel;

/**
 * Told when the user starts and stops dragging a wheel.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(AbstractWheel wheel);

	void onScrollingFinished(AbstractWheel wheel);
}
