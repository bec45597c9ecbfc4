/*
 * Ties a date picker dialog to a TextView. The dialog opens at the date parsed from the view's
 * text as yyyy-MM-dd, or at today when parsing fails. The chosen date is written back in the same
 * format before the listener is told.
 */
package Fast.Helper;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期选择辅助类
 *
 */
public class DatePickerHelper {
	private Context context;
	private TextView textView;

	public DatePickerHelper(Context context, TextView textView) {
		this.context = context;
		this.textView = textView;
	}

	/**
	 * 弹出日期选择框，初始值为控件上的日期（yyyy-MM-dd），否则为今天
	 */
	public void DatePickerDialog(final OnDatePickerListener listener) {
		Calendar calendar = Calendar.getInstance();
		// StrFormatToDate returns null for empty or unparsable text, which leaves the calendar at
		// the current date.
		Date date = DateTimeHelper.StrFormatToDate(textView.getText().toString(), "yyyy-MM-dd");
		if (date != null) {
			calendar.setTime(date);
		}
		new android.app.DatePickerDialog(context, new android.app.DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The dialog reports months starting from 0, hence the +1: monthOfYear 11 is
				// written as 12, and single digits are zero-padded, so day 5 becomes 05.
				String value = String.format(Locale.getDefault(), "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
				textView.setText(value);
				if (listener != null) {
					listener.onSelected(value);
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	public static interface OnDatePickerListener {
		void onSelected(String value);
	}
}
