package com.dalvilix.crt.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items show text. Subclasses give the count and the text of each item.
 * <p>
 * Items are made from a layout resource (itemResource) with the text put into its TextView
 * itemTextResource, or into the layout's root when that is NO_RESOURCE; without a layout (the
 * one-argument constructor) a plain TextView is made in code, centred, in the adapter's text
 * colour and size.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** Text view resource: the item is a TextView made in code */
	private static final int TEXT_VIEW_ITEM_RESOURCE = -1;
	/** No resource */
	protected static final int NO_RESOURCE = 0;

	private static final int TEXT_COLOR = 0xFF585858;
	private static final int DEFAULT_TEXT_SIZE = 24;

	private int textSize = DEFAULT_TEXT_SIZE;

	protected Context context;
	protected LayoutInflater inflater;

	protected int itemResourceId;
	protected int itemTextResourceId;

	private List<DataSetObserver> observers;

	/**
	 * The -1 marker makes getView build a TextView in code, and NO_RESOURCE makes that root view
	 * take the text.
	 */
	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/** Returns the text of the item at index. */
	protected abstract CharSequence getItemText(int index);

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/** Text size in sp. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An index outside the items gives null, which the wheel skips.
		if (index >= 0 && index < getItemsCount()) {
			if (convertView == null) {
				convertView = getView(itemResourceId, parent);
			}
			TextView textView = getTextView(convertView, itemTextResourceId);
			if (textView != null) {
				CharSequence text = getItemText(index);
				if (text == null) {
					// A null text is shown as empty, so a reused view never keeps an old label.
					text = "";
				}
				textView.setText(text);
				// Only views made in code are styled here; inflated layouts keep their own look.
				if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
					configureTextView(textView);
				}
			}
			return convertView;
		}
		return null;
	}

	/** A blank view that takes the place of a row before the first or after the last item. */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new View(context);
		}
		return convertView;
	}

	/** Sets the colour, size and look of a TextView item made in code. */
	protected void configureTextView(TextView view) {
		view.setTextColor(TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setLines(1);
		view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}

	private TextView getTextView(View view, int textResource) {
		TextView text = null;
		// When the root is not a TextView and no text id is set, no text is set.
		if (textResource == NO_RESOURCE && view instanceof TextView) {
			text = (TextView) view;
		} else if (textResource != NO_RESOURCE) {
			// The cast fails if the id names a view that is not a TextView.
			text = (TextView) view.findViewById(textResource);
		}
		return text;
	}

	private View getView(int resource, ViewGroup parent) {
		switch (resource) {
		case TEXT_VIEW_ITEM_RESOURCE:
			return new TextView(context);
		default:
			// Inflated without attaching, so parent only supplies the layout params; the wheel
			// draws the view itself.
			return inflater.inflate(resource, parent, false);
		}
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (observers == null) {
			observers = new ArrayList<DataSetObserver>();
		}
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observers != null) {
			observers.remove(observer);
		}
	}
}
