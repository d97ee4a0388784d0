/*
 * A modeless notice that shows the notification_dialog layout and closes itself 750 ms after
 * onCreate. The timer is created in onCreate, and its task dismisses the dialog and then cancels
 * the timer, ending its thread.
 */
package tas.SketchArt;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class SavedNotificationDialog extends ModlessDialog 
{
	public static String MY_PREFS = "MY_PREFS" ;
	private Timer timer;


	public SavedNotificationDialog(Context context) 
	{
		super(context);
		
	}
	
   	TimerTask timerTask = new TimerTask()
   	{
   		 public void run() 
   		 {
 			dismiss(); 
			// Ends the timer's thread once the dialog has closed.
			timer.cancel();
   		 }
   	};
   	
   	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		try
		{
			super.onCreate(savedInstanceState);
		   
			this.setContentView(R.layout.notification_dialog) ;
			
			timer = new Timer();
			// Runs once, 750 ms after creation; a failure here is only logged.
			timer.schedule(timerTask, 750);

		}
		catch (Exception exe) 
		{  
			Log.e("Error","Error in Creating dialog" , exe);
		}
	}
	
}
