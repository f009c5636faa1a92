// Host stand-in: embeds activities in an ActivityGroup, which Robolectric does not do.
package stubs;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/**
 * Stands in for the embedding of activities that Robolectric's host does not do: a child is built
 * with the group as its parent and brought to resumed; a repeat start of the same class under the
 * same id delivers the intent to onNewIntent.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
	@RealObject
	private LocalActivityManager realManager;
	private final HashMap<String, ActivityController<? extends Activity>> children = new HashMap<>();

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		ActivityController<? extends Activity> child = children.get(id);
		if (child != null && child.get().getClass().getName().equals(intent.getComponent().getClassName())) {
			child.newIntent(intent);
			return child.get().getWindow();
		}
		Class<? extends Activity> type;
		try {
			type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
		child = Robolectric.buildActivity(type, intent);
		Activity parent = ReflectionHelpers.getField(realManager, "mParent");
		Shadows.shadowOf(child.get()).setParent(parent);
		child.create().start().postCreate(null).resume();
		// An earlier child under this id with another class is replaced but never destroyed here,
		// unlike Android's LocalActivityManager, which destroys the previous activity before
		// starting a different one.
		children.put(id, child);
		return child.get().getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> child = children.get(id);
		return child == null ? null : child.get();
	}
}
