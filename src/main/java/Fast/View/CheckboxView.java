/*
 * An ImageView that acts as a checkbox by swapping between two drawable resources, one unchecked
 * and one checked; setCheckboxRes should be called before the state changes so both resource ids
 * are set.
 */
package Fast.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CheckboxView extends ImageView {

	private int defResId;
	private int selResId;
	private boolean selFlag = false;
	
	public CheckboxView(Context context) {
		super(context);
	}

	public CheckboxView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckboxView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shows the unchecked image but leaves selFlag as it is.
	 */
	public void setCheckboxRes(int defResId, int selResId) {
		this.defResId = defResId;
		this.selResId = selResId;
		this.setImageResource(this.defResId);
	}

	public void setCheckboxState(boolean selFlag) {
		this.selFlag = selFlag;
		if (this.selFlag) {
			this.setImageResource(this.selResId);
		} else {
			this.setImageResource(this.defResId);
		}
	}
	
	public boolean getCheckBoxState() {
		return this.selFlag;
	}
	
	public void setCheckboxToggle() {
		this.setCheckboxState(!selFlag);
	}
}
