/*
 * Contract for objects that can produce a Bitmap when given a Context.
 */
package Fast.Image;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
    public Bitmap getBitmap(Context context);
}
