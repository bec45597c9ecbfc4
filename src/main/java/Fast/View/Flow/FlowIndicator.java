package Fast.View.Flow;

/**
 	* The <code>FlowIndicator</code> interface is the most tiny public API you need to implement to
 	* create an indicator for a <code>ViewFlow</code>. You can easily create your own implementation
 	* for special needs and styles.
 	*/
public interface FlowIndicator extends ViewFlow.ViewSwitchListener
{

	/**
	 		* A given {@link ViewFlow} calls this to pass itself in for visualization.
	 		*/
	void setViewFlow(ViewFlow view);
	
	/**
	 		* The given {@link ViewFlow} calls this method when its scrolling position changes.
	 		* @param h horizontal scroll position
	 		* @param v vertical scroll position
	 		* @param oldh old scroll position horizontal
	 		* @param oldv old scroll position vertical
	 		*/
	void onScrolled( int h, int v, int oldh, int oldv );

}
