package com.lorralix.easyhome.view.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel adapter showing the items of an array as text.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private Context context;
	private T[] items;
	private List<DataSetObserver> observers = new LinkedList<DataSetObserver>();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= items.length) {
			return null;
		}
		return getTextView(context, convertView, items[index].toString());
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	/**
	 * One wheel row: convertView when it is a TextView, else a new centred TextView, showing text.
	 */
	private static TextView getTextView(Context context, View convertView, CharSequence text) {
		TextView textView;
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			float density = context.getResources().getDisplayMetrics().density;
			textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			// Not setSingleLine: its horizontal scrolling draws a centred text off the detached view.
			textView.setMaxLines(1);
			textView.setMinHeight((int) (40 * density));
			// Without layout params a reused, already measured TextView fails in setText.
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		textView.setText(text);
		return textView;
	}
}
