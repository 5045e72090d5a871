// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: @ViewInject field injection.
// Each field annotated @ViewInject(id) in the target's class and its own superclasses (up to the
// android./java. classes) gets the view found by that id in the activity or the given root view.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity, null);
	}

	/** For a fragment or a view holder: views are looked up in root. */
	public static void inject(Object target, View root) {
		inject(target, null, root);
	}

	private static void inject(Object target, Activity activity, View root) {
		for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = activity != null ? activity.findViewById(inject.value())
						: root.findViewById(inject.value());
				if (view == null) {
					continue;
				}
				if (!field.getType().isInstance(view)) {
					throw new IllegalStateException("@ViewInject " + c.getName() + "." + field.getName()
							+ ": view is a " + view.getClass().getName());
				}
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private static boolean isFrameworkClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
	}
}
