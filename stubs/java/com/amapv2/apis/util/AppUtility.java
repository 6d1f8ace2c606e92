/*
 * Stand-in for com.amapv2.apis.util.AppUtility, an outside helper that is not served.
 * Its callers (app/BaseActivity, app/LogoActivity, fragment/CrtFragment) use it to free memory
 * when a screen or a fragment's view goes away, followed by System.gc():
 * - clearObject sets to null the fields of the object, declared in its own classes (not in
 *   android.* or java.* classes), that hold a Drawable or a Bitmap, so that its images can be
 *   collected; view fields stay, since the app's timers and threads may still touch them;
 * - recycleViewGroupAndChildViews walks a view tree and takes the images off its ImageViews (and,
 *   when asked, the backgrounds of all its views). Bitmaps are not recycled, since a bitmap may be
 *   shared with the image cache or a resource.
 */
package com.amapv2.apis.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class AppUtility {

	public static void clearObject(Object obj) {
		if (obj == null) {
			return;
		}
		for (Class<?> c = obj.getClass(); c != null && !isPlatformClass(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
					continue;
				}
				Class<?> type = field.getType();
				if (Drawable.class.isAssignableFrom(type) || Bitmap.class.isAssignableFrom(type)) {
					try {
						field.setAccessible(true);
						field.set(obj, null);
					} catch (Exception e) {
						// a field that can't be written is left as it is
					}
				}
			}
		}
	}

	public static void recycleViewGroupAndChildViews(ViewGroup viewGroup, boolean recycleBitmap) {
		if (viewGroup == null) {
			return;
		}
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View child = viewGroup.getChildAt(i);
			if (child instanceof ViewGroup) {
				recycleViewGroupAndChildViews((ViewGroup) child, recycleBitmap);
			} else if (child instanceof ImageView) {
				((ImageView) child).setImageDrawable(null);
			}
			if (recycleBitmap) {
				child.setBackground(null);
			}
		}
		if (recycleBitmap) {
			viewGroup.setBackground(null);
		}
	}

	private static boolean isPlatformClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.")
				|| name.startsWith("androidx.");
	}
}
