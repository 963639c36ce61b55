// Stand-in for the afinal framework's FinalActivity (view injection by @ViewInject).
package net.tsz.afinal;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * An Activity whose @ViewInject fields are bound each time a content view is set. A field whose
 * view is not in the layout stays null. A named handler that the class does not declare leaves the
 * view without that listener.
 */
public class FinalActivity extends Activity {
	private static final String TAG = "FinalActivity";

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initInjectedView(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initInjectedView(this);
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		super.setContentView(view, params);
		initInjectedView(this);
	}

	/** Binds the activity's @ViewInject fields to the views of its window. */
	public static void initInjectedView(Activity activity) {
		initInjectedView(activity, activity.getWindow().getDecorView());
	}

	/** Binds the @ViewInject fields of injectedSource to views found under sourceView. */
	public static void initInjectedView(Object injectedSource, View sourceView) {
		if (injectedSource == null || sourceView == null) {
			return;
		}
		for (Class<?> c = injectedSource.getClass(); c != null && c != FinalActivity.class
				&& c != Activity.class && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					injectField(injectedSource, sourceView, field, inject);
				}
			}
		}
	}

	private static void injectField(Object target, View sourceView, Field field, ViewInject inject) {
		View view = sourceView.findViewById(inject.id());
		if (view == null) {
			Log.w(TAG, "no view for field " + field.getName());
			return;
		}
		try {
			field.setAccessible(true);
			field.set(target, view);
		} catch (IllegalAccessException | IllegalArgumentException e) {
			Log.e(TAG, "cannot set field " + field.getName(), e);
			return;
		}
		setClick(target, view, inject.click());
		setLongClick(target, view, inject.longClick());
		if (view instanceof AdapterView) {
			setItemClick(target, (AdapterView<?>) view, inject.itemClick());
			setItemLongClick(target, (AdapterView<?>) view, inject.itemLongClick());
		}
	}

	private static void setClick(final Object target, View view, String name) {
		final Method m = findHandler(target, name, View.class);
		if (m != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					invoke(target, m, v);
				}
			});
		}
	}

	private static void setLongClick(final Object target, View view, String name) {
		final Method m = findHandler(target, name, View.class);
		if (m != null) {
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return Boolean.TRUE.equals(invoke(target, m, v));
				}
			});
		}
	}

	private static void setItemClick(final Object target, AdapterView<?> view, String name) {
		final Method m = findHandler(target, name, AdapterView.class, View.class, int.class, long.class);
		if (m != null) {
			view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					invoke(target, m, parent, v, position, id);
				}
			});
		}
	}

	private static void setItemLongClick(final Object target, AdapterView<?> view, String name) {
		final Method m = findHandler(target, name, AdapterView.class, View.class, int.class, long.class);
		if (m != null) {
			view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
					return Boolean.TRUE.equals(invoke(target, m, parent, v, position, id));
				}
			});
		}
	}

	/** Finds the named method with the given parameters on the target's class or a superclass. */
	private static Method findHandler(Object target, String name, Class<?>... params) {
		if (name == null || name.length() == 0) {
			return null;
		}
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, params);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		Log.w(TAG, "no handler method " + name + " on " + target.getClass().getName());
		return null;
	}

	/** Calls the handler. As in afinal, an exception from the handler is logged, not rethrown. */
	private static Object invoke(Object target, Method m, Object... args) {
		try {
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			Log.e(TAG, "handler " + m.getName() + " failed", e.getCause());
		} catch (IllegalAccessException e) {
			Log.e(TAG, "cannot call handler " + m.getName(), e);
		}
		return null;
	}
}
