/*
 * Applies one of six per-pixel effects by decoding the source file at full resolution and passing
 * the bitmap, together with the filter itself, to a native routine. Run recycles any previous
 * bitmap and then its switch picks the routine. Every handled case sets inSampleSize to 1 before
 * decoding, so it never inherits a subsample left on the shared options. The result stays in
 * m_SourceBitmap for getResultImage.
 */
package tas.ImagProcessing.Engine;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class SinglePixelFilter extends ImageFilter
{

	 public SinglePixelFilter(String sourceBitmapFilePath , Resources resources)
	 {
		 super(sourceBitmapFilePath,resources);   
	 }
	
	
	private static native int applyOnePixelFilter(Bitmap rootBitmap, ImageFilter myFilter);
	private static native int hot(Bitmap rootBitmap, SinglePixelFilter myFilter);
	private static native int posterize(Bitmap rootBitmap, SinglePixelFilter myFilter);
	private static native int contrast(Bitmap rootBitmap, SinglePixelFilter myFilter);
	private static native int enhanceColors(Bitmap rootBitmap, SinglePixelFilter myFilter);
	private static native int edgeDetection(Bitmap rootBitmap, SinglePixelFilter myFilter);
	private static native int sharpen(Bitmap rootBitmap, SinglePixelFilter myFilter);
	 
	
	
	  public void Run(Boolean isSmall ,int type)
	  {	 
		  
		  IsSmall = isSmall;
		  
		  if(m_SourceBitmap!=null)
		  {
			  // Frees the previous result before a new full-size decode, so two full images are
			  // not held at once. This also happens for codes the switch does not handle.
			  m_SourceBitmap.recycle();
			  
			  System.gc();
		  }
			  
		  
			  switch (type)
			  {
			    				   
		    
				   
			    case EnumEffectMode.WarmSun:          
			    	
			    	ApplyWarmSunFilter();
			    	
			      break;
			      
			    case EnumEffectMode.Posterize:
			    	
			    	ApplyPosterizeFilter();
			    	
			      break;
			      
			    case  EnumEffectMode.Sharpen:
				    	
			    	ApplySharpenFilter();
				    	
			      break;
			    case EnumEffectMode.EnhanceColors:
				    	
			    	ApplyEnhanceColorsFilter();
				    	
			      break;  
			      
			    case EnumEffectMode.EdgeDetection:
			    	
			    	ApplyEdgeDetectionFilter();
			    	
			      break;  
			    case EnumEffectMode.Contrast:
			    	
			    	ApplyContrastFilter();
			    	
			      break;
			    }
			      
			    
			    
			    
			    
	  }
	  
	  
	  private void ApplyWarmSunFilter()
	  {
		  
		  option.inSampleSize =1;
			 
			    
			 LoadBitmap();
			 
			 // The native routine receives both the bitmap and this filter object, so it can reach
			 // the filter's fields as well.
			 hot(m_SourceBitmap, this);
			   
	  }
	  
	  
	  private void ApplyPosterizeFilter()
	  {
		  option.inSampleSize =1;
		  
		  LoadBitmap();			  
		  posterize(m_SourceBitmap, this);
	  }
	  
	  
	  
	  private void ApplyContrastFilter()
	  {
		  option.inSampleSize =1;
		 
		  LoadBitmap();
		
		  contrast(m_SourceBitmap, this);
				  
	  }
	  
	  
	  private void ApplyEnhanceColorsFilter()
	  {
		  option.inSampleSize =1;
		  
		  LoadBitmap();			  
		  enhanceColors(m_SourceBitmap, this);
	  }
	  
	 
	  private void ApplyEdgeDetectionFilter()
	  {
		  option.inSampleSize =1;
		 
		  LoadBitmap();
		  edgeDetection(m_SourceBitmap, this);
		  
	  }
	  
	    private void ApplySharpenFilter()
	  {
	    	  option.inSampleSize =1;

	    	  LoadBitmap();
	    	  sharpen(m_SourceBitmap, this);
	  }
	  
	  private void LoadBitmap(){
		  // Decodes with the shared options, so the caller must set inSampleSize before calling
		  // this.
		  m_SourceBitmap = BitmapFactory.decodeFile(m_SourceBitmapFilePath, option);
		  System.gc();
	  }
	  
	  
}
