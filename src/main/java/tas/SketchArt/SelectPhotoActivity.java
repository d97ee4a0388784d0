/*
 * Lets the user pick an image from the gallery or take one with the camera, turns the result into
 * a file path, and opens AfterShotActivity with that path when it ends in an accepted image
 * extension. A click on one of the two image views runs getFromGallery or getFromCamera, which
 * start another activity with a request code. onActivityResult passes both codes to
 * CallAfterSelectActivity, which uses getPath and CheckValidPath. The camera route only works if
 * getFromCamera ran first, because it stores the target URI in a field that the result handler
 * reads back.
 */
package tas.SketchArt;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

public class SelectPhotoActivity extends Activity implements View.OnClickListener 
{
	
	
	public static  String MY_PREFS = "MY_PREFS";

	/**
	 * The two request codes tell the result handler whether a gallery pick or a camera capture is
	 * coming back.
	 */
	private final static int SELECT_PICTURE=1;
	private final static int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE=0;
	
	/**
	 * Set from getPath for each result and then read by CheckValidPath, which needs it to be
	 * non-null.
	 */
	private String selectedImagePath=null;
	/**
	 * Set in getFromCamera before the camera opens, because the camera writes its picture to this
	 * URI and the result handler reads it from here, not from the returned intent.
	 */
	private Uri Camera_Image_URI;

	ImageView m_ImgvSelectFromGallery;
	ImageView m_ImgvSelectFromCamera;
	ImageView m_ImgvSelectActivityTitle;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
   	 	setContentView(R.layout.select_photo_activity);
   	 	// Must run before any UIEngine getter is used, since those getters return stored static
   	 	// values that are only set here.
   	 	UIEngine.Initialize(this);
   	 	
		initControls();
		// Creates the SketchArt and SketchArt/Temp folders under the external storage root if they
		// are not there yet.
		CreateApplicationFolders();

	}
	
	private void CreateApplicationFolders()
	{
		String path = Environment.getExternalStorageDirectory().toString();
		File mainAppDir = new File(path + "/SketchArt");
		 
		if(!mainAppDir.exists()) //make folder for application 
		{
			// mkdir makes only the last folder in a path, so the SketchArt folder has to exist
			// before Temp is created below it.
			mainAppDir.mkdir();
	   	}
		
		File tempFolder = new File(path + "/SketchArt/Temp");
		
		if(!tempFolder.exists())  // make temp folder for application
		{
			tempFolder.mkdir();
	   	}

	}
	
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.menuItem_about:
	            ShowAbout();
	            break;
	        case R.id.menuItem_Feedback:
	            FeedBack();
	            break;
	        default:
	            break;
	    }

	    // Returns true for every item, unknown ids included, so every selection counts as handled.
	    return true;
	}
	
	private void ShowAbout()
	{
		String url = "http://www.studio-app.example";
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);

	}
	
	private void FeedBack()
	{
		 Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		 
            // The message/rfc822 type limits the chooser to apps that can send email.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { "feedback@studio-app.example" });
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
            // The body leaves blank lines for the user to write in, followed by the Android
            // release and the Build fields that describe the device.
            emailIntent.putExtra(Intent.EXTRA_TEXT,
            		"Write your feedback here: \n\n\n" +
            				"\n\n\n" +
            				"\n\n\n" +
            				"\n\n\n"+
            				"\n\n\n" +
            				Build.VERSION.RELEASE+"\n"+ 
            				"device model : "+Build.MODEL+"\n" +
            				"build ID  : "+Build.DISPLAY+"\n"+
            				"industrial design : "+Build.DEVICE+"\n"+
            				"underlying board : "+Build.BOARD+"\n"+
            				
            				"brand  : "+Build.BRAND+"\n"+
            				
            				"CPU type : "+Build.CPU_ABI+"\n"+
            				"FINGERPRINT : "+Build.FINGERPRINT+"\n" +
            				"ID : "+Build.ID+"\n" +
            				
            				"MANUFACTURER : "+Build.MANUFACTURER+"\n" +
            				"PRODUCT : "+Build.PRODUCT+"\n"+
            				"TAGS : "+Build.TAGS+"\n" +
            				" type of build : "+Build.TYPE +"\n"	
            		);
        startActivity(Intent.createChooser(emailIntent, "Select email application."));

	}
	
 	private void initControls() 
	{
 		m_ImgvSelectFromGallery = this.findViewById(R.id.imgvSelectFromGallery);
 		// The activity is the listener for both views, and onClick tells them apart by view id.
 		m_ImgvSelectFromGallery.setOnClickListener(this);
 		
 		m_ImgvSelectFromCamera = this.findViewById(R.id.imgvSelectFromCamera);
 		m_ImgvSelectFromCamera.setOnClickListener(this);
		
	}
	

	
	private void getFromCamera()
	{    
	    ContentValues values = new ContentValues();
	    values.put(MediaStore.Images.Media.TITLE,"new-photo-name.jpg");
	    values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
	    // Adding an empty MediaStore row first gives a content URI for the camera app to write the
	    // full image into through EXTRA_OUTPUT.
	    Camera_Image_URI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Camera_Image_URI);

		startActivityForResult(intent,CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);

	} 
	
	private void getFromGallery()
	{

		Intent intent=new Intent();
		intent.setType("image/*");

		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent,"Select Picture"),SELECT_PICTURE);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{         
		// Only the two codes from this activity are handled, and both go to the same method, which
		// tells them apart again.
		switch(requestCode)
	    	{
				case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
				case SELECT_PICTURE:
					CallAfterSelectActivity( requestCode,  resultCode,  data);
					break;
	    	}
	 }
	
	
	private void CallAfterSelectActivity(int requestCode, int resultCode, Intent data) 
	{
		try
		{
			if (resultCode == RESULT_OK)
			{

				Uri selectedImageUri=null;

				// A null data intent on the gallery path throws here. The catch below shows the
				// same toast as a result with no path.
				if(requestCode==CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE)
					selectedImageUri=Camera_Image_URI;
				else
					selectedImageUri = data.getData();
	
				// A null result here leads to the failure toast below, not to an exception.
				selectedImagePath = getPath(selectedImageUri);
	
		                                 

				if(selectedImagePath!=null)
				{
					// For example, "/sdcard/DCIM/a.jpg" becomes "/SDCARD/DCIM/A.JPG" and passes,
					// while "b.jpeg" ends in "JPEG", not "JPG", and goes to the toast.
					if(CheckValidPath())
					{
						Intent intent = new Intent();
						intent.setClass(SelectPhotoActivity.this,AfterShotActivity.class);
						// AfterShotActivity gets the path under the key "imgPath".
						intent.putExtra("imgPath", selectedImagePath);
				        startActivity(intent);
					}
					else
					{
						Toast.makeText(SelectPhotoActivity.this, "Cannot get image from the selected program, please use another one or use the default gallery",Toast.LENGTH_LONG).show();
					}
	
				}
				else
				{
					Toast.makeText(SelectPhotoActivity.this, "Cannot get image from the selected program, please use another one or use the default gallery",Toast.LENGTH_LONG).show();
				}
		            
			}
			else if(resultCode==RESULT_CANCELED) 
			{
				Toast.makeText(SelectPhotoActivity.this, "Picture was not taken", Toast.LENGTH_SHORT).show();            
			}
			else
			{
				Toast.makeText(SelectPhotoActivity.this, "Picture was not taken", Toast.LENGTH_SHORT).show();               
			}
		}
		catch (Exception e)
		{
			Toast.makeText(SelectPhotoActivity.this, "Cannot get image from the selected program, please use another one or use the default gallery",Toast.LENGTH_LONG).show();
		}
		
	}
	

	
	private Boolean CheckValidPath()
	{
		// Relies on the caller having checked selectedImagePath for null.
		String tempString=selectedImagePath.toUpperCase();
		
		// The test checks only the end of the string, without the dot and ignoring case, so a path
		// ending in "xpng" passes as well.
		if(!tempString.endsWith("JPG") && !tempString.endsWith("PNG") && !tempString.endsWith("BMP") && !tempString.endsWith("GIF"))
		{
			return false;
		}
		
		return true;
	}
		
		

	
	
	
	public String getPath(Uri uri) 
	{
		  String path=null;
		try{

		  String[] projection = { MediaStore.Images.Media.DATA };
        
		    // Asks for only the DATA column, which holds the file path for MediaStore images.
		    Cursor cursor = managedQuery(uri, projection, null, null, null);
		        if(cursor!=null)
		        {
		            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		            // The return of moveToFirst is not checked, so if the cursor is empty,
		            // getString throws and the empty catch makes the method return null.
		            cursor.moveToFirst();
		            path= cursor.getString(column_index);
		        }
		        else
		        {
		        	// no media cursor (e.g. a file manager), fall back to the raw URI path
		        	path= uri.getPath();
		        }

			}
			catch (Exception e)
			{
			}

    // Null if the query threw before path was set.
    return path;
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.imgvSelectFromGallery:
			getFromGallery();
			break;
		case R.id.imgvSelectFromCamera:
			getFromCamera();
			break;
		}
	}	

	
}
