/*
 * Builds layered effects by chaining native routines on a bitmap decoded from the source file,
 * then swapping in a texture drawable and applying it. Run recycles the previous bitmap and
 * dispatches on the effect code. When IsSmall is false, the sketch, charcoal and chalkboard paths
 * decode subsampled by sampleSize and end by scaling up to sourceWidth by sourceHeight, so the
 * size and sample fields must be set before Run. SaveBitmap writes intermediate results over the
 * source file, and later steps reload them from there.
 */
package tas.ImagProcessing.Engine;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.FileOutputStream;

import tas.SketchArt.R;

public class TextureFilter extends ImageFilter
{
   
	public TextureFilter(String filePath, Resources resources) {
		super(filePath, resources);
		
		// Starts with full-resolution decoding. The paths that subsample reset this to 1 before
		// they return.
		option.inSampleSize =1;
		
	}
	
	
	private static native int applyTexture(Bitmap rootBitmap, TextureFilter myFilter);
	private static native int autoBinarize(Bitmap rootBitmap, TextureFilter MyFilter);
	private static native int invert(Bitmap rootBitmap, TextureFilter myFilter);
	private static native int compareDivideDst(int mode,Bitmap rootBitmap, TextureFilter MyFilter);
	private static native int addNoise(Bitmap rootBitmap, TextureFilter myFilter);
	private static native int HDR2(Bitmap rootBitmap, TextureFilter myFilter);
	private static native int HDR3(Bitmap rootBitmap, TextureFilter myFilter);
	private static native int vintage(Bitmap rootBitmap, TextureFilter myFilter);
	private static native int invertGray(Bitmap rootBitmap, TextureFilter myFilter);
	
	public void Run(Boolean isSmall ,int type)
	 {	 
		   
		 IsSmall = isSmall;
		 
		if(m_SourceBitmap!=null)
		  {
			
				  // Frees the previous result before the next decode, so only one large bitmap is
				  // kept alive.
				  m_SourceBitmap.recycle();
				  System.gc();
		  }   
					  
		   switch (type)  
		   {
		    
		      case EnumEffectMode.Rainbow:
			      
		    	
		    	  ApplyRainbowFilter();
			
			     break;	    
					  
		      case EnumEffectMode.Vignette:
				      
		        
		    	  ApplyVignetteFilter();
			
			     break;
			
		      case EnumEffectMode.Crumple:
			      
		        
		    	  ApplyCrumpleFilter();
			
			     break;
			     
			      				
		        
		      case EnumEffectMode.HDR2:
		      
		        
		    	  ApplyHDR2Filter();
			
			     break;
			     
			  case EnumEffectMode.HDR3:
					    	  
					 ApplyHDR3Filter();
					 break;
					    	  
		        
		      
		      case EnumEffectMode.SketchGray:
			      
		        
		    	  ApplySketchGrayFilter();
			
			     break;
		      
		        
		      case EnumEffectMode.Charcoal:
			      
		        
		    	  ApplyCharcoalFilter();
			
			     break;
			      
		      case EnumEffectMode.Chalkboard:
			      
		        
		    	  ApplyChalkboardFilter();
			
			     break;
			    
			    case EnumEffectMode.Vintage:
			    	
				     ApplyVintageFilter();
				     break;
			    	
		   } 
	 }
	 
	 
	 
	 
	 private void ApplySketchGrayFilter()	
	   { 
		   
		  
		  // A small run keeps the current inSampleSize. A full run decodes at 1/sampleSize per
		  // side, so a sampleSize of 4 turns 2000 by 1500 into 500 by 375.
		  if(!IsSmall)
		  {
		    option.inSampleSize =sampleSize;
		  }  
			  
		    m_SourceBitmap = BitmapFactory.decodeFile(m_SourceBitmapFilePath, option);
		    System.gc();
			  
			  
		     autoBinarize(m_SourceBitmap, this);
		     // Mode 0 is used here, while the charcoal and vintage paths pass 1.
		     compareDivideDst(0,m_SourceBitmap, this);
		     
		    
		      if(!IsSmall)
		      {
			    
		    	  option.inSampleSize = 1;
		    	  // Brings the sampled result back to the source dimensions; in the example above,
		    	  // 500 by 375 scales up to 2000 by 1500.
		    	  m_SourceBitmap = Bitmap.createScaledBitmap(m_SourceBitmap, sourceWidth, sourceHeight, true);
		    	  System.gc();
		      }
	   } 
	 
	
	  
	  private void ApplyCharcoalFilter()
	  {
		  
		 
		  if(!IsSmall)
		  {
		     option.inSampleSize = sampleSize;
		  }
			 
		    m_SourceBitmap = BitmapFactory.decodeFile(m_SourceBitmapFilePath, option);
		    
		    System.gc();
			
		    autoBinarize(m_SourceBitmap, this);
		    compareDivideDst(1,m_SourceBitmap, this);
		     
		    
		    // Overwrites the source file with a quality-100 JPEG of the current bitmap, which
		    // LoadBitmap then reads back at inSampleSize 1. On a full run the file now holds the
		    // subsampled size, so the reloaded bitmap stays small.
		    SaveBitmap();
		    
		  
		  
		     option.inSampleSize = 1;
		     LoadBitmap();  
		     
		    vintage(m_SourceBitmap, this);
		    
		 
		     
		     // Saved again so that the file holds the vintage result before the bitmap is replaced
		     // by the texture.
		     SaveBitmap();
		     
		     
		     m_SourceBitmap.recycle();
		     System.gc();
		     
		     
		     // The age drawable is decoded with the shared options, which are now at inSampleSize
		     // 1.
		     m_SourceBitmap =BitmapFactory.decodeResource(m_Resources,R.drawable.age, option);
		     
		     // A small run scales the texture to the source size. A full run scales it to the
		     // sample size to match the subsampled image and scales up only at the end.
		     if(IsSmall)
		     {   
		    	
		     ApplyTexture();
		     
		     }
		     
		     else {
		    	 
		     ApplyOptimizedTexture();
		     }
		     
		     addNoise(m_SourceBitmap, this);
		    
		     
		     if(!IsSmall)
		     {
		    	 option.inSampleSize = 1;
		    	 m_SourceBitmap = Bitmap.createScaledBitmap(m_SourceBitmap, sourceWidth, sourceHeight, true);
		    	 System.gc();
		     }
		     
		     
		     
	  }
	  
	  
	  
	   
	  
	 private void ApplyHDR3Filter()
	   { 
				
			    String secondBitmapFilePath="/sdcard/rrr/b5/o.jpg";
			   		  
			    // Decodes a fixed external-storage file instead of m_SourceBitmapFilePath, using
			    // the shared options and whatever inSampleSize they hold.
			    m_SourceBitmap =  BitmapFactory.decodeFile(secondBitmapFilePath, option);
				   
				System.gc();
			   
				   HDR3(m_SourceBitmap, this);
	   }
	 
	  	 
	  
	 private void ApplyHDR2Filter()
	   { 
				
			    String secondBitmapFilePath="/sdcard/rrr/b5/o.jpg";
			   		  
				    m_SourceBitmap =  BitmapFactory.decodeFile(secondBitmapFilePath, option);
				   
			        System.gc();
			   
				    HDR2(m_SourceBitmap, this);
	   }
	 
	 
	  private void ApplyChalkboardFilter()
	   { 
		    
		   
		   if(!IsSmall)
		   {
			    option.inSampleSize =sampleSize;
		   } 
			  
			    m_SourceBitmap = BitmapFactory.decodeFile(m_SourceBitmapFilePath, option);
			    System.gc();
				  
			     autoBinarize(m_SourceBitmap, this);
			     compareDivideDst(0,m_SourceBitmap, this);
			     
			     // Unlike the charcoal path, noise is added before the save here, so the saved
			     // file includes it.
			     addNoise(m_SourceBitmap, this);
			     
			    SaveBitmap();
			     
				
			    option.inSampleSize = 1;
				  
				// The result is already saved on disk, so the in-memory bitmap can be freed before
				// the chalkboard texture is decoded.
				m_SourceBitmap.recycle();
				System.gc(); 
				  
				    
				m_SourceBitmap =BitmapFactory.decodeResource(m_Resources,R.drawable.inverted_chalkboard, option);
				  
				  
				if(IsSmall)
				{
				ApplyTexture();  
					  
				}	  
				else{
			    ApplyOptimizedTexture();
				}
			    
			    
			   invert(m_SourceBitmap,this);
			    
				  
			       
			    if(!IsSmall)
			    {
				     option.inSampleSize = 1;
				     m_SourceBitmap = Bitmap.createScaledBitmap(m_SourceBitmap, sourceWidth, sourceHeight, true);
				     System.gc();
			    }
 
	   } 
	 
	
	 
	  private void ApplyVintageFilter()
	  {
		  
		   
		  
		    // No inSampleSize is set here, so this decode uses whatever value the shared options
		    // currently hold.
		    m_SourceBitmap = BitmapFactory.decodeFile(m_SourceBitmapFilePath, option);
		
		    System.gc();
			  
		     autoBinarize(m_SourceBitmap, this);
		     
		     compareDivideDst(1,m_SourceBitmap, this);
		     
		     SaveBitmap();
		     
		   
		     
		     option.inSampleSize = 1;
		     
		     LoadBitmap();
		     
		     
		     
		     vintage(m_SourceBitmap, this);
		     
		     SaveBitmap();
		     
		     m_SourceBitmap.recycle();
		     System.gc();
		     
		     
		     m_SourceBitmap =BitmapFactory.decodeResource(m_Resources,R.drawable.age, option);
		     // Always scales the texture to the full source size, whatever IsSmall is, and does
		     // not rescale the result afterward.
		     ApplyTexture();
		     addNoise(m_SourceBitmap, this);
		     
	  }
	  
	  
	  

	  private void ApplyRainbowFilter()
	   { 
			  
			    
			   ApplyTexture();  
	   } 	 
	  
	  
	   private void ApplyVignetteFilter()
	   { 
			
			   ApplyTexture();
	   } 
	   
	   private void ApplyCrumpleFilter()
	   { 
			
		
		   
		      // The crumple texture replaces the working bitmap before it is scaled to the source
		      // size.
		      m_SourceBitmap =BitmapFactory.decodeResource(m_Resources,R.drawable.cr, option);
		      ApplyTexture();
		      
	   } 
	   

	   // Scales the current bitmap to the source size and applies it as a texture natively
	   private void ApplyTexture()
	   { 
			
			   
			   // sourceWidth and sourceHeight must be set beforehand. The unscaled bitmap is not
			   // recycled here.
			   m_SourceBitmap = Bitmap.createScaledBitmap(m_SourceBitmap, sourceWidth, sourceHeight, true);
			   System.gc();
			   applyTexture(m_SourceBitmap, this);
	   }
	   
	   // Same as ApplyTexture, but scaled to the sample size
	   private void ApplyOptimizedTexture()
	   {
				
			   
			   // Uses sampleWidth and sampleHeight, so on a full run the texture matches the
			   // subsampled image only if those fields were set to the decoded size.
			   m_SourceBitmap = Bitmap.createScaledBitmap(m_SourceBitmap, sampleWidth, sampleHeight, true);
			   System.gc();
			   applyTexture(m_SourceBitmap, this); 
				
		}
	   
	   
	   
	   private void LoadBitmap(){
			  
			  
		     // Reads the source path again, which SaveBitmap may have just overwritten.
		     m_SourceBitmap = BitmapFactory.decodeFile(m_SourceBitmapFilePath, option);
			   System.gc();
		  }
	   
	   private void LoadThirdBitmap(){
		  
		   String thirdBitmapFilePath="/sdcard/rrr/b5/laurenziana0EV.jpg";

			  
			    m_SourceBitmap = BitmapFactory.decodeFile(thirdBitmapFilePath, option);
			   System.gc();
		  }
	   
	  
	  
	   
		
		private void SaveBitmap() 
		{
			
			try
			{
				  // Writes to the same path the filter decodes from, replacing the contents of the
				  // original file.
				  FileOutputStream out = new FileOutputStream(m_SourceBitmapFilePath);
				  // Quality 100 keeps the loss from each save low, but every save-and-reload cycle
				  // still re-encodes lossy JPEG data.
				  m_SourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out); 
				  out.close();
		    }
			catch (Exception e)
			{
					e.printStackTrace();
					// Runs on the filter's worker thread, so the toast goes to the parent activity's UI thread.
					m_ParentActivity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(m_ParentActivity, "error saving bitmap", 3).show();
						}
					});
		    }
			 
		}
		
		
		
		
		private void SaveAVGBitmap() 
		{
			
			try
			{
				  // Same steps as SaveBitmap, but the output goes to a fixed file instead of the
				  // source path.
				  FileOutputStream out = new FileOutputStream("/sdcard/AVGBitmap");
				  m_SourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out); 
				  out.close();
		    }
			catch (Exception e)
			{
					e.printStackTrace();
					// Runs on the filter's worker thread, so the toast goes to the parent activity's UI thread.
					m_ParentActivity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(m_ParentActivity, "error saving bitmap", 3).show();
						}
					});
		    }
			 
		}
	   
}
