/*
 * Wraps a row's root view, handing it to BaseView and keeping it in convertView for listeners.
 */
package Fast.Adapter;

import Fast.Activity.BaseView;

import android.content.Context;
import android.view.View;

public class ViewHolder extends BaseView {
    public View convertView;

    public ViewHolder(Context CurrContext, View CurrView) {
        super(CurrContext,CurrView);
        convertView = CurrView;
    }
}
