/*
 * Repeating timer that calls a TickListener every interval milliseconds on the thread whose looper
 * created it. start posts a runnable that sends a message and then reposts itself, and the handler
 * turns each message into a tick. stop removes the pending runnable. The first tick comes one
 * interval after start, not immediately.
 */
package Fast.Helper;

import android.os.Handler;
import android.os.Message;

public class TimerHelper {
	
    private TickListener _TickListener;
	private int interval=1000;
	private boolean isRun=false;
	  
	public TimerHelper(int interval)
	{
		this.interval=  interval;
	}
	
	public void tick(TickListener  tickListener)
	{
		this._TickListener=tickListener;
	} 
 
	
	public void start()
	{
		isRun=true;
		// Each call posts its own chain of the runnable; stop removes all pending posts of it at
		// once.
		handler.postDelayed(runnable, interval);  
	}
	
	 
	
	public void stop()
	{
		isRun=false;
		handler.removeCallbacks(runnable);  
	}
	
	public boolean isRun()
	{
		return isRun;
	}
	 public static interface TickListener {  
        void tick();
	 }
	 
	 /**
	  * Created at field initialisation with the no-argument constructor, so it binds to the
	  * constructing thread's looper, and ticks run on that thread.
	  */
	 private Handler handler=new Handler(){
		 @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what==1) {
				if (_TickListener!= null) {
                	_TickListener.tick();
                }
			}
		}
	 };

		 
    private Runnable runnable = new Runnable() {
        public void run() {
        	Message msg=new Message();
        	msg.what=1;
        	handler.sendMessage(msg);
            // Reposting after sending keeps the loop alive until stop removes it; the interval is
            // reread each time.
            handler.postDelayed(this, interval);  //延迟运行
        }    
    };
    
     
}
