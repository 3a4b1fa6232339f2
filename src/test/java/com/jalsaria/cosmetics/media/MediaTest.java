package com.jalsaria.cosmetics.media;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaria.cosmetics.BackendTest;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.live.MeilyService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.rong.message.RongIMService;

/** Helpers of the media tests: the services' binders, a fragment host, list items laid out. */
public abstract class MediaTest extends BackendTest {

	/** Under Robolectric bindService hands over a null binder unless one is registered. */
	protected void registerBinders() {
		register(Robolectric.setupService(MeilyService.class));
		register(Robolectric.setupService(RongIMService.class));
	}

	private void register(Service service) {
		Application app = RuntimeEnvironment.getApplication();
		// keyed by the intent the screens bind with (by component name alone, the last one registered answers all)
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service.getClass()),
				new ComponentName(app, service.getClass()), service.onBind(null));
	}

	/** Adds the fragment to a plain host, as the tabs do, and makes it visible (its first load). */
	protected FragmentActivity host(Fragment fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		fragment.setUserVisibleHint(true);
		return host;
	}

	/** Lets pending answers arrive for a short while (for checks that something did NOT happen). */
	protected void settle() throws Exception {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** The text of the latest toast (ToastUtil shows its own view). */
	protected static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() != null) {
			TextView text = (TextView) toast.getView().findViewById(R.id.toast_textview);
			if (text != null) {
				return text.getText().toString();
			}
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** The first RecyclerView in the tree. */
	protected static RecyclerView findList(View view) {
		if (view instanceof RecyclerView) {
			return (RecyclerView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				RecyclerView found = findList(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Lays the list out on a phone-sized area and answers the item view at the adapter position. */
	protected static View itemAt(RecyclerView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 5000);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Every text shown under the view, joined by newlines. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		for (String t : visibleTexts(view)) {
			out.append(t).append('\n');
		}
		return out.toString();
	}
}
