package tas.SketchArt;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class SavedNotificationDialog extends ModlessDialog 
{
	public static String MY_PREFS = "MY_PREFS" ;


	public SavedNotificationDialog(Context context) 
	{
		super(context);
		
	}
	
   	/**
   	 * Runs on the Timer's thread, not the UI thread.
   	 */
   	TimerTask timerTask = new TimerTask()
   	{
   		 public void run() 
   		 {
 			dismiss(); 
   		 }
   	};
   	
   	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		try
		{
			super.onCreate(savedInstanceState);
		   
			this.setContentView(R.layout.notification_dialog) ;
			
			Timer timer = new Timer();
			// The dialog closes itself 750 ms after it is created.
			timer.schedule(timerTask, 750);

		}
		catch (Exception exe) 
		{  
			Log.e("Error","Error in Creating dialog" , exe);
		}
	}
	
}
