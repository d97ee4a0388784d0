/*
 * Holds one entry's text, a boxed byte value and an image id.
 */
package tas.SketchArt;

public class DialogItem 
{
	public String 		Text ;
	public Byte 		Value;
	public int    		ImageID;
	
	public DialogItem()
	{
		
	}
	public DialogItem(String itemName,Byte itemValue , int imageId)
	{
		Text = itemName ;
		Value = itemValue ;
		ImageID = imageId;
	}
}
