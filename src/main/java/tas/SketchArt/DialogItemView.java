/*
 * A LinearLayout that inflates dialog_item_view into itself from either constructor, then looks up
 * its image and text children by id and exposes them through getters. Because the lookups run only
 * after inflation, the getters return null if the layout lacks those ids.
 */
package tas.SketchArt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogItemView extends LinearLayout 
{
	private ImageView m_ImgView = null;
	private TextView m_TextView = null;

    public ImageView getImageView() 
    {
            return m_ImgView ;
    }

    public TextView getTextView() 
    {
            return m_TextView ;
    }

    public DialogItemView(Context context) 
    {
    	super(context) ;

        this.Inflate() ;
    }

	public DialogItemView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		this.Inflate() ;
	}

	private void Inflate()
	{
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as root with attachToRoot true adds the inflated children directly to this
        // layout.
        inflater.inflate(R.layout.dialog_item_view, this, true);

        m_ImgView = findViewById(R.id.imgViewDialogItem) ;
        m_TextView = findViewById(R.id.txtViewDialogItem) ;
	}
}
