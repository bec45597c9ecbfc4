package Fast.Helper;

import android.content.Context;

public class ResourceHelper
{
	private String PackageName="";
	private Context paramContext;
	 
	public ResourceHelper(final Context paramContext) {
		super();
		this.paramContext = paramContext;
		this.PackageName = paramContext.getPackageName();
	}

	public int getLayoutId(final String paramString) {
        return this.paramContext.getResources().getIdentifier(paramString, "layout", this.PackageName);
    }

    public int getAnimId(final String paramString) {
        return this.paramContext.getResources().getIdentifier(paramString, "anim", this.PackageName);
    }

    public int getDrawableId(final String paramString) {
        return this.paramContext.getResources().getIdentifier(paramString, "drawable", this.PackageName);
    }

    public int getStyleId(final String paramString) {
        return this.paramContext.getResources().getIdentifier(paramString, "style", this.PackageName);
    }

    public int getId(final String paramString) {
        return this.paramContext.getResources().getIdentifier(paramString, "id", this.PackageName);
    }
    
    public int getColorId(final String paramString) {
        return this.paramContext.getResources().getIdentifier(paramString, "color", this.PackageName);
    }
    
    public int getArrayId(final String paramString) {
        return this.paramContext.getResources().getIdentifier(paramString, "array", this.PackageName);
    }
     
}
