/*
 * Displays a photo whose path arrives in the "imgPath" intent extra, scaled down to the screen
 * height, and lets the user apply one of three texture effects, save the result at full size, or
 * share it. At startup it decodes the image bounds, picks an integer sample size, decodes a
 * smaller bitmap and writes it to a fixed sample JPEG. Effect buttons copy that sample to a fixed
 * temp path and run a TextureFilter on a worker thread at the small size. Save runs only after an
 * effect is chosen: it copies the original file to a new timestamped file and filters it at full
 * size. The worker posts back to the UI thread to write the result, reload the preview from the
 * temp path and close the progress dialog. m_EffectedMode, m_IsRunForSave, m_ImagePath and
 * m_SourceBitmap are shared by the click handler, the worker and the posted runnable.
 */
package tas.SketchArt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import tas.ImagProcessing.Engine.EnumEffectMode;
import tas.ImagProcessing.Engine.ImageFilter;
import tas.ImagProcessing.Engine.TextureFilter;

public class AfterShotActivity extends Activity implements View.OnClickListener
{
	private ImageView m_ImgviewSave , m_ImgviewShare ,
                      m_ImgviewChalkboard, m_ImgviewCharcoal , m_ImgviewSketch;
	private ProgressDialog 	m_ProgDialog;
	private ImageView 		m_ImgviewSourceImage;
	private String 			m_ImageSourcePath;
	private Bitmap 			m_SourceBitmap;
	private int 			m_EffectedMode,mSampleSize;
	
	/**
	 * Fixed file that receives each preview-size effect result; the preview is always reloaded
	 * from it.
	 */
	public String m_TempImagePath;
	/**
	 * Downscaled source written at startup; it is the input for preview runs and what gets shared
	 * when no effect is chosen.
	 */
	private String m_sampledImagePath;
	/**
	 * Set by the worker to the file it just copied into; the filter is built with it and its
	 * result is written back over it.
	 */
	private String m_ImagePath = null;
	/**
	 * Set to true after any SaveImage call gets past compress and is never reset here.
	 */
	public boolean ISTempSaved;
	private BitmapFactory.Options m_Options;
	private DisplayMetrics 	m_metrics;
	/**
	 * Filled from the bounds-only decode and used as the filter's source size on save runs.
	 */
	private int 			m_OriginalImageWidth, m_OriginalImageHeight;
	/**
	 * Size of the sampled bitmap as actually decoded; used as the source size for preview runs and
	 * always passed as the sample size.
	 */
	private int 			m_SmallImageWidth, m_SmallImageHeight;
	/**
	 * The posted UI runnable reads this again after the filter finishes, and that value decides
	 * whether the saved notice appears.
	 */
	private boolean 		m_IsRunForSave;
	private Context m_Context;
	
	public class EffectData
	{
		public String ImagePath;
		public int EffectMode;
		public int SampleSize;
		public boolean IsSmall;
		public boolean IsForSave;

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Any setup failure, such as missing extras or an undecodable file (decodeFile returns
		// null, so getWidth throws), is logged and ends the activity.
		try
		{
			super.onCreate(savedInstanceState);
			m_Context = this;
			setContentView(R.layout.after_shot_activity);
			InitializeControls();
			// Must run before setSampleImage, which writes to m_sampledImagePath; without it that
			// path is null and the sample file is not written.
			setImagesPath();
			setSampleImage();
			m_ImgviewSourceImage.setImageBitmap(m_SourceBitmap);
			m_EffectedMode = EnumEffectMode.None;
		}
		catch (Exception ex)
		{
			Log.e("error", "errorHappen", ex);
			finish();
		}
	}

	private void setSampleImage() {
		// for max width
		
		Display display = getWindowManager().getDefaultDisplay(); 
    	int windowWidth = display.getWidth();			
		// Caps the preview width at the screen width minus UIEngine.convertDpiToPixels(77).
		int previewWidth = windowWidth - UIEngine.convertDpiToPixels(77);

		m_ImgviewSourceImage.setAdjustViewBounds(true);
		m_ImgviewSourceImage.setMaxWidth(previewWidth);

		m_ImageSourcePath =  getIntent().getExtras().getString("imgPath");

		m_Options = new BitmapFactory.Options();
		m_Options.inPurgeable=true;
		m_Options.inPreferredConfig=Bitmap.Config.RGB_565;
		// With inJustDecodeBounds set, the decode only fills outWidth and outHeight and returns
		// null, so m_SourceBitmap stays null until the second decode.
		m_Options.inJustDecodeBounds = true;

		m_SourceBitmap=BitmapFactory.decodeFile(m_ImageSourcePath,m_Options);
		m_OriginalImageWidth  = m_Options.outWidth ;
		m_OriginalImageHeight = m_Options.outHeight;
		
		m_metrics = new DisplayMetrics();
		
		getWindowManager().getDefaultDisplay().getMetrics(m_metrics);

		// resample image to fit into current screen  
     	double sampleSizeF =((double)m_Options.outHeight)/m_metrics.heightPixels;
     	
     	//to round to minimum integer value
     	int sampleSize = (int)Math.floor(sampleSizeF);
          	
     	if(sampleSize < 1)  
     		sampleSize = 1;
     	
    	m_Options.inSampleSize = sampleSize;
    	
    	mSampleSize = m_Options.inSampleSize;
		
		// The second decode reuses the same options, so it keeps RGB_565 and the chosen sample
		// size, but now returns pixels.
		m_Options.inJustDecodeBounds = false;
		
		m_SourceBitmap=BitmapFactory.decodeFile(m_ImageSourcePath,m_Options);

		m_SmallImageWidth = m_SourceBitmap.getWidth();
		m_SmallImageHeight = m_SourceBitmap.getHeight();
		
		// Written as a full path; failures are only printed, and the /SketchArt/Temp folder is not
		// created here.
		SaveImage(m_sampledImagePath, true, m_SourceBitmap);
	}

	/**
	 * The preview image also gets this listener, but onClick has no case for its id, so clicking
	 * it does nothing.
	 */
	private void InitializeControls() {
		m_ImgviewSave = findViewById(R.id.imgviewSaveImage);
		m_ImgviewSave.setOnClickListener(this);
		m_ImgviewShare = findViewById(R.id.imgviewShareImage);
		m_ImgviewShare.setOnClickListener(this);

		
		m_ImgviewChalkboard = findViewById(R.id.imgviewChalkboard);
		m_ImgviewChalkboard.setOnClickListener(this);
		m_ImgviewCharcoal = findViewById(R.id.imgviewCharcoal);
		m_ImgviewCharcoal.setOnClickListener(this);
		m_ImgviewSketch = findViewById(R.id.imgviewSketch);
		m_ImgviewSketch.setOnClickListener(this);
		
		m_ImgviewSourceImage = findViewById(R.id.imgviewSourceImage);
		m_ImgviewSourceImage.setOnClickListener(this);

	}

	private void setImagesPath() {
		String ApplicationFolder = Environment.getExternalStorageDirectory().toString() + "/SketchArt";
		m_TempImagePath = ApplicationFolder+"/Temp/SketchArt_EffectedImage.jpg";
		m_sampledImagePath = ApplicationFolder+"/Temp/SketchArt_SampleImage.jpg";
	}

	public void onClick(View v) 
	{
		try
		{
			switch (v.getId()) {
			case R.id.imgviewSaveImage:
				// Save does nothing until an effect is chosen; the flag stays true, but the next
				// effect click resets it to false.
				m_IsRunForSave = true;
				if(m_EffectedMode != EnumEffectMode.None)
					RunEffect();  
				break;
			case R.id.imgviewShareImage:
				shareImage();
				break;
            // Each effect button clears the save flag, so the run filters the sampled image for
            // preview only.
            case R.id.imgviewChalkboard :
    			m_IsRunForSave = false;
                m_EffectedMode=EnumEffectMode.Chalkboard;
                RunEffect();
                break;
            case R.id.imgviewSketch  :
    			m_IsRunForSave = false;
                m_EffectedMode=EnumEffectMode.SketchGray;
                RunEffect();
                break;
            case R.id.imgviewCharcoal  :
    			m_IsRunForSave = false;
                m_EffectedMode=EnumEffectMode.Charcoal;
                RunEffect();
                break;
			}
		}
		catch(Exception excep)
		{
			excep.printStackTrace();
		}
	}
	
	private void shareImage() 
	{
		try
		{
			String fileName ;
			
			// Falls back to the sampled copy when no effect has been applied yet.
			if(m_EffectedMode != EnumEffectMode.None)
				fileName = m_TempImagePath ;
			else
				fileName = m_sampledImagePath ;
			
			File file = new File(fileName);

			Intent msg = new Intent(Intent.ACTION_SEND);
			msg.setType("image/jpeg");
			
			msg.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			startActivity(Intent.createChooser(msg, "Share image"));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * If fullPath is true, targetPath is used as given; otherwise it is appended to the external
	 * /SketchArt folder and should start with a separator. The stream is flushed and closed in
	 * finally, even when compress throws.
	 */
	private void SaveImage(String targetPath , boolean fullPath, Bitmap image) 
	{
		FileOutputStream out = null ;
		

    	try
		{
    		String deviceFolder = Environment.getExternalStorageDirectory().toString();
    		File applicationFolder = new File(deviceFolder+"/SketchArt");
    		if (fullPath) {
    			out = new FileOutputStream (targetPath);
    		}
    		else {
    			out = new FileOutputStream (applicationFolder.getPath() + targetPath);
    		}

    		image.compress(Bitmap.CompressFormat.JPEG, 100, out);

    		ISTempSaved = true;

			//Refresh   
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,   
				     Uri.parse("file://" + Environment.getExternalStorageDirectory())));


		}catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			if(out != null) 
			{
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void RunEffect() {
		m_ProgDialog = ProgressDialog.show(m_Context, "", "please wait....", true);

		// Detaches the bitmap from the view before recycling it, so the view never draws a
		// recycled bitmap.
		m_ImgviewSourceImage.setImageBitmap(null);

		if(m_SourceBitmap != null){
			m_SourceBitmap.recycle();			
			System.gc();
		}

		new Thread(new Runnable() {
			public void run() 
			{
				ImageFilter filter = null;
				int w;
				int h;
				// A save run copies the full original into a new file and uses the original size;
				// a preview run copies the sample into the temp path and uses the small size.
				if (m_IsRunForSave){
					CopySourceImage();
					w = m_OriginalImageWidth;
					h = m_OriginalImageHeight;
				}
				else{
					CopySampleImage();
					w = m_SmallImageWidth;
					h = m_SmallImageHeight;
				}

				switch (m_EffectedMode)
				{
				case EnumEffectMode.SketchGray:
				case EnumEffectMode.Charcoal:
				case EnumEffectMode.Chalkboard:
					// All three modes build the same TextureFilter on the file just copied; the
					// mode is passed to Run.
					filter = new TextureFilter(m_ImagePath, m_Context.getResources());
					break;
				}
				
				filter.setParentActivity(AfterShotActivity.this);
				filter.setSourceBitmap(m_SourceBitmap);			
				filter.setSourceSampleSize(mSampleSize);			
				filter.setSourceWidth(w);					
				filter.setSourceHeight(h);				
				filter.setSampleWidth(m_SmallImageWidth);				
				filter.setSampleHeight(m_SmallImageHeight);

				// The first argument is true for preview runs and false for save runs.
				filter.Run(!m_IsRunForSave, m_EffectedMode);
				m_SourceBitmap=filter.getResultImage();

				// Posting to the view runs the save, recycle and view update on the UI thread.
				m_ImgviewSourceImage.post(new Runnable() {
					public void run() {

						// Overwrites the copied file: the temp file for previews, the timestamped
						// file for saves.
						SaveImage(m_ImagePath, true, m_SourceBitmap );
						m_SourceBitmap.recycle();  
						System.gc();

						// Decodes without options, so the reloaded bitmap uses the decoder
						// defaults. On a save run the temp file still holds the last preview
						// result.
						m_SourceBitmap = BitmapFactory.decodeFile(m_TempImagePath);
						m_ImgviewSourceImage.setImageBitmap(m_SourceBitmap);

						m_ProgDialog.dismiss();
						if (m_IsRunForSave)
							new SavedNotificationDialog(m_Context).show();

					}

				});
			}

			// The file name is SketchArt_ followed by the current milliseconds and _img.jpg. The
			// original bytes are copied unchanged before filtering.
			private void CopySourceImage() {
				long ImageTime = System.currentTimeMillis();
				String ImageName = "SketchArt_"+String.valueOf(ImageTime ) + "_img.jpg";
				File sourceImageFile = new File(m_ImageSourcePath);
				String ApplicationFolder = Environment.getExternalStorageDirectory().toString() + "/SketchArt";
				String Path = ApplicationFolder+"/"+ImageName;
				File DestinationFile = new File(Path);
				copyImages(sourceImageFile, DestinationFile);

				m_ImagePath = Path;
			}
			private void CopySampleImage() {

				File sampleImageFile = new File(m_sampledImagePath);
				File DestinationFile = new File(m_TempImagePath);
				copyImages(sampleImageFile ,DestinationFile);

				m_ImagePath = m_TempImagePath;
			}
		}
				).start();
	}



	/**
	 * Copies in 1 KB chunks until read reports end of stream. The streams are closed also when an
	 * exception occurs.
	 */
	void copyImages(File src, File dst) 
	{
		// Errors are only printed, so dst can be left partly written; an existing dst is truncated
		// when opened.
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst))
		{
	
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0)
			{
				out.write(buf, 0, len);
			}
		} 
		catch (Exception exce) {
				exce.printStackTrace();
		}
	}
}
