/*
 * Base filter that holds the working bitmap, its source path, the shared decode options and the
 * size fields that subclasses use when they decode, scale and pass bitmaps to the
 * ImageProcessingEngine native library. Callers set the path, sizes and sample factors, call Run,
 * which subclasses override, and then read the result from getResultImage. Several methods here
 * replace m_SourceBitmap and recycle the old bitmap first, so a reference taken earlier from
 * getResultImage becomes unusable after the next load.
 */
package tas.ImagProcessing.Engine;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

public class ImageFilter implements IImageFilter 
{
	
	
	protected String m_SourceBitmapFilePath;
	protected Resources m_Resources;
	protected Bitmap m_SourceBitmap=null;
	protected int sourceWidth;
	protected int sourceHeight;
	protected int sampleWidth;
	protected int sampleHeight;
	protected int sampleSize;
	protected int smallSampleSize;
	protected Bitmap frameBitmap =null;
	protected boolean IsSmall;
	protected Activity m_ParentActivity;
	/**
	 * Subclasses change inSampleSize on these shared options, and the new value carries into later
	 * decodes until something resets it.
	 */
	protected BitmapFactory.Options option;
	protected final int FROYO = 8;
	protected int API_LEVEL ;
	protected int filterID =0;
	
	protected static native int allocImageOLD(Bitmap rootBitmap, ImageFilter myFilter);
	protected static native byte[] allocArray();
	protected static native int allocImage(Bitmap rootBitmap, int[] bitmapPixels); 
	protected static native int putPixelsFromBuffer(Bitmap rootBitmap, int[] bitmapPixels);
	static {
	   // Loaded once when the class initializes, before any of the native methods above can be
	   // called.
	   System.loadLibrary("ImageProcessingEngine");
	}
	
	
	
	/**
	 * Constructor
	 * @param sourceBitmapFilePath path of the source image file
	 * @param resources resources used to load texture drawables
	 */
	public ImageFilter(String sourceBitmapFilePath , Resources resources )
	{
		m_SourceBitmapFilePath = sourceBitmapFilePath;
		
		API_LEVEL = Integer.valueOf(Build.VERSION.SDK);
		 
		m_Resources = resources;
		
		option =new BitmapFactory.Options();
		option.inPurgeable = true;
		// RGB_565 stores 2 bytes per pixel with no alpha, so an 800 by 600 decode takes 960,000
		// bytes instead of 1,920,000 for ARGB_8888.
		option.inPreferredConfig = Bitmap.Config.RGB_565;
	    option.inSampleSize =1;
		
	}
	
	/**
	 * Sets the parent activity.
	 * @param parentActivity the parent activity
	 */
	public void setParentActivity(Activity parentActivity)
	{
		this.m_ParentActivity = parentActivity;
	}
	
	public  void setSourceBitmapPath (String sourceBitmapFilePath)
	{
				
		m_SourceBitmapFilePath = sourceBitmapFilePath;
	}
	
	
	public  void setSourceBitmap(Bitmap sourceBitmap)
	{
		m_SourceBitmap = sourceBitmap;
		
		// Source dimensions are taken from the bitmap here, and the subclasses scale filtered
		// results back up to them.
		sourceWidth = m_SourceBitmap.getWidth();
		sourceHeight = m_SourceBitmap.getHeight();

	}
	
		public  Bitmap getResultImage (){
		
		 return m_SourceBitmap;
		}
		

		public  Bitmap safeJBitmapResize()
		{
			return m_SourceBitmap;
		}
		
		 
		 public  Bitmap loadJBitmap()
		 {
			 
			 
			 // m_SourceBitmap is recycled before decoding, so it must be non-null here. Only
			 // inSampleSize is copied from the shared options, so the reload uses whatever
			 // sampling a subclass left there.
			 m_SourceBitmap.recycle();
			 System.gc();
			 
			 BitmapFactory.Options options =new BitmapFactory.Options();
			 options.inPurgeable = true;
			 options.inPreferredConfig = Bitmap.Config.RGB_565;
			 options.inSampleSize = option.inSampleSize;

			  m_SourceBitmap = BitmapFactory.decodeFile(m_SourceBitmapFilePath, options);
			 
			 
			 return m_SourceBitmap;
		 }
		 
		 public  Bitmap loadThirdJBitmap()
		 {
			 
			 
			 String thirdBitmapFilePath="/sdcard/rrr/b5/laurenziana0EV.jpg";
			 m_SourceBitmap.recycle();
			 System.gc();
			 
			 m_SourceBitmap = BitmapFactory.decodeFile(thirdBitmapFilePath, option);
			 
			 
			 return m_SourceBitmap;
		 }
		 
		 
		 public void setSourceWidth(int pWidth)
		 {
			 sourceWidth = pWidth;
		 }
		 
		 public void setSourceHeight(int pHeight)
		 {
			 sourceHeight = pHeight;
		 }
		 	
		 public void setSampleWidth(int pWidth)
		 {
			 sampleWidth = pWidth;
		 }
		 
		 public void setSampleHeight(int pHeight)
		 {
			 sampleHeight = pHeight;
		 }
		 
		 
		 public void setSourceSampleSize(int sampleSize)
		 {
			 this.sampleSize = sampleSize;
		 }
		 
		 public void setSmallSampleSize (int smallSampleSize)
		 {
			 this.smallSampleSize = smallSampleSize;
		 }
		 
		 public void recycleJBitmap(Bitmap bitmap)
		 {
			 bitmap.recycle();
		 }
		 
		 
		 public void getJBitmapRows(Bitmap bitmap ,int[] rows,int startY , int height)
		 {
			 // rows needs at least width*height ints, with a stride of one full row. For example,
			 // 800 wide by 10 rows needs 8000 ints. If startY+height exceeds the bitmap height,
			 // getPixels throws.
			 bitmap.getPixels(rows , 0, bitmap.getWidth(),0,startY ,bitmap.getWidth() ,height);
		 }
		 
		 public void setJBitmapRows(int[] rows,int startY , int height)
		 {
			 // setPixels needs m_SourceBitmap to be mutable, which createMutableJBitmap provides.
			 // rows uses the same layout as in getJBitmapRows.
			 m_SourceBitmap.setPixels(rows , 0, m_SourceBitmap.getWidth(),0,startY ,m_SourceBitmap.getWidth() ,height);
		 }
		 
		 public int getJBitmapWidth(Bitmap bitmap)
		 {
			 return bitmap.getWidth();
		 }
		 
		 public int getJBitmapHeight(Bitmap bitmap)
		 {
			 return bitmap.getHeight();
		 }
		 
		 public void createMutableJBitmap()
		 {
			 // The dimensions are read before the old bitmap is recycled. The replacement is a
			 // blank mutable bitmap of the same size in RGB_565.
			 int width  = m_SourceBitmap.getWidth();
			 int height = m_SourceBitmap.getHeight();
			 
			 m_SourceBitmap.recycle();
			 System.gc();
			 
			 m_SourceBitmap = Bitmap.createBitmap( width, height, Bitmap.Config.RGB_565);
		 }
		 
		 public void sourceEqualsFrame()
		 {
			 
			 // Both fields then refer to one bitmap with no copy made, so recycling either one
			 // releases both.
			 m_SourceBitmap = frameBitmap;
		 }
		 
		 
		 
		/**
		 * Does nothing here; SinglePixelFilter and TextureFilter override it.
		 */
		public void Run(Boolean isSmall ,int type) 
		{
			
		}
		
		   
}
