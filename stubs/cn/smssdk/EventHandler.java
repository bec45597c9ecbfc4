// Stand-in for the SMSSDK's EventHandler (cn.smssdk): the callback a screen subclasses; nothing registers it.
package cn.smssdk;

public class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
