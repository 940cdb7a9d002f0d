/*
 * Builds dialogs from the app's own layouts. Builder collects the title, message, buttons and list
 * items, and create inflates the message layout, or hands off to listcreate when items were set.
 * Both paths share bindCommon, which fills the title and wires each button to run its listener
 * with the dialog and the button's which value, then dismiss. A tap on a single-choice list keeps
 * the dialog open, while a tap on a plain list closes it.
 */
package com.employee.sfpm.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.employee.sfpm.R;

/**
 * The app's own dialog: a title, a message or a list, and up to two buttons. A button runs its
 * listener and then closes the dialog.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context);
		// Has to run before any content view is set, which create and listcreate do afterwards. It
		// drops the platform title so the layout's own title view is the only one.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private CharSequence[] items;
		/**
		 * -1 leaves no row checked, and the value is read only for single-choice lists.
		 */
		private int checkedItem = -1;
		private boolean singleChoice;
		private DialogInterface.OnClickListener itemListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		/** A plain list: a tap runs the listener and closes the dialog. */
		public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
			this.items = items;
			this.itemListener = listener;
			this.singleChoice = false;
			return this;
		}

		/** A list with one checked row: a tap checks it and runs the listener. */
		public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
				DialogInterface.OnClickListener listener) {
			// setItems and setSingleChoiceItems share these fields, so the later call wins. For
			// example, three items with checkedItem 5 check nothing, because listcreate only
			// checks an index from 0 to 2.
			this.items = items;
			this.checkedItem = checkedItem;
			this.itemListener = listener;
			this.singleChoice = true;
			return this;
		}

		/** The message dialog (layout mydailog); items set on the builder make it a list dialog. */
		public MyDialog create() {
			// Items make this a list dialog, so a message set alongside them is not shown.
			if (items != null) {
				return listcreate();
			}
			MyDialog dialog = new MyDialog(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.mydailog, null);
			bindCommon(dialog, layout);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			dialog.setContentView(layout);
			return dialog;
		}

		/** The list dialog (layout mylistdailog). */
		public MyDialog listcreate() {
			final MyDialog dialog = new MyDialog(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.mylistdailog, null);
			bindCommon(dialog, layout);
			ListView list = (ListView) layout.findViewById(R.id.lvListItem);
			// Lets listcreate be called directly with no items, which shows an empty list.
			CharSequence[] rows = items == null ? new CharSequence[0] : items;
			if (singleChoice) {
				list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				list.setAdapter(new ArrayAdapter<CharSequence>(context,
						R.layout.single_selection_list_item, R.id.ctvListItem, rows));
				if (checkedItem >= 0 && checkedItem < rows.length) {
					list.setItemChecked(checkedItem, true);
				}
			} else {
				list.setAdapter(new ArrayAdapter<CharSequence>(context,
						android.R.layout.simple_list_item_1, rows));
			}
			// The listener reads itemListener and singleChoice from the builder at tap time, not
			// when the dialog was made. The tapped position is passed on as which.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (itemListener != null) {
						itemListener.onClick(dialog, position);
					}
					if (!singleChoice) {
						dialog.dismiss();
					}
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}

		private void bindCommon(final MyDialog dialog, View layout) {
			TextView titleView = (TextView) layout.findViewById(R.id.title);
			titleView.setText(title);
			// A null title hides the view rather than leaving an empty line.
			titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
			bindButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
		}

		private void bindButton(final MyDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A button with no text is hidden and gets no click listener. A button with a null
			// listener still closes the dialog.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					// Dismisses after the listener, so the listener runs while the dialog is still
					// open.
					dialog.dismiss();
				}
			});
		}
	}
}
