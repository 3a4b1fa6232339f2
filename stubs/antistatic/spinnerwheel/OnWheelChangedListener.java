// Stand-in for the android-spinnerwheel library (not on any registry): the wheel's item-change callback.
package antistatic.spinnerwheel;

/**
 * Receives the old and new current item of a wheel each time it changes.
 */
public interface OnWheelChangedListener {
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
