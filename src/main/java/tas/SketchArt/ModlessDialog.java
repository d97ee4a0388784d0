/*
 * A dialog with no title bar and a background color taken from resources. Touches outside it reach
 * the window behind, and that window is not dimmed. All of this is set up in the constructor,
 * before the dialog is shown.
 */
package tas.SketchArt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

public class ModlessDialog extends Dialog 
{ 
	public Window DialogWindow ;
	
	public ModlessDialog(Context context) 
	{
		super(context);  
				
		// requestWindowFeature must be called before any content is set, so it comes first.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		 
		DialogWindow = getWindow() ;
		   
		DialogWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.dialogBackGroundColor))) ;
			      			   
		// Allow background view to be functional with this Dialog out.
		DialogWindow.setFlags(
							   WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, 
							   WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
							);
		DialogWindow.clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND ) ;

	}  
}
