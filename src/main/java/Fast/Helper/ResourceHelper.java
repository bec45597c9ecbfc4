/*
 * Looks up resource ids by name at runtime through Resources.getIdentifier, scoped to the app's
 * own package captured at construction. Each getter differs only in the resource type string it
 * passes. A name with no matching resource yields 0, so callers must check for it. For example,
 * getLayoutId("fast_helper_photohelper") gives the same id as R.layout.fast_helper_photohelper.
 */
package Fast.Helper;

import android.content.Context;

public class ResourceHelper
{
	private String PackageName="";
	private Context context;
	 
	public ResourceHelper(final Context context) {
		super();
		this.context = context;
		this.PackageName = context.getPackageName();
	}

	public int getLayoutId(final String name) {
        return this.context.getResources().getIdentifier(name, "layout", this.PackageName);
    }

    public int getAnimId(final String name) {
        return this.context.getResources().getIdentifier(name, "anim", this.PackageName);
    }

    public int getDrawableId(final String name) {
        return this.context.getResources().getIdentifier(name, "drawable", this.PackageName);
    }

    public int getStyleId(final String name) {
        return this.context.getResources().getIdentifier(name, "style", this.PackageName);
    }

    public int getId(final String name) {
        return this.context.getResources().getIdentifier(name, "id", this.PackageName);
    }
    
    public int getColorId(final String name) {
        return this.context.getResources().getIdentifier(name, "color", this.PackageName);
    }
    
    public int getArrayId(final String name) {
        return this.context.getResources().getIdentifier(name, "array", this.PackageName);
    }
     
}
