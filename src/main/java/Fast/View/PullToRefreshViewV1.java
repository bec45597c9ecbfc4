/*
 * Exposes PullToRefreshViewV2 under another class name, adding only the three standard view
 * constructors, which pass straight to it.
 */
package Fast.View;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshViewV1 extends PullToRefreshViewV2 {

    public PullToRefreshViewV1(Context context) {
        super(context);
    }

    public PullToRefreshViewV1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshViewV1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
