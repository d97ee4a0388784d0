/*
 * Holds values that are shared across the app, namely the resources, screen density and external
 * storage root, in static fields that Initialize fills from an activity. Until Initialize runs,
 * the getters return null, 0 or false. The class also reads an XML resource of Effect elements
 * into three lists that the caller passes in.
 */
package tas.SketchArt;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Environment;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UIEngine 
{
	
	 private static Resources m_Resources=null;
	 private static float m_Scale;
	 private static String m_DestinationPath;
	 private static Boolean m_IsInitialized=false;    

	 public static Boolean IsInitialized()
	 {
		 return m_IsInitialized;
	 }
	 
	 public static float getScale()
	 {
		 return m_Scale;
	 }
	 
	 public static Resources getSystemResource()
	 {
		 return m_Resources;
	 }

	 public static void Initialize(Activity mainActivity)
	 {
		 m_Resources = mainActivity.getResources();
		 m_Scale = m_Resources.getDisplayMetrics().density;
		 m_DestinationPath = Environment.getExternalStorageDirectory().toString();
		 m_IsInitialized=true;
	 }
		
	 public static String getDestinationPath()
	 {
		 return m_DestinationPath;
	 }
	 
	 public static int convertDpiToPixels(int dpiValue)  
	{
		// Adding 0.5 before the cast rounds positive results to the nearest whole number: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5, and 10 dp gives 15.5, which is cut to 15. The result is
		// 0 before Initialize.
		return ((int) (dpiValue * m_Scale + 0.5f));
	}
	 
	 /**
	  * Each Effect element adds one entry to each list in the same step, so index i in all three
	  * lists describes the same effect. The lists are not cleared, so a second call adds the
	  * entries again after the first set.
	  */
	 public  static void GetEffectsConfiguration(ArrayList<Integer> imageIdList,ArrayList<Integer> effectsList,ArrayList<String> effectsNames, int configFileID,Resources resource)
	 {
		 
		   XmlResourceParser xpp = resource.getXml(configFileID);
		 
		    try {
		        // The first next() moves past START_DOCUMENT before the loop starts.
		        xpp.next();
		        int eventType = xpp.getEventType();
		        while (eventType != XmlPullParser.END_DOCUMENT) 
		        {
		         if(eventType == XmlPullParser.START_TAG) 
		           { 
		             if(xpp.getName().equals("Effect"))
		             {
		            	// A missing imageID or value attribute gives 0, and a missing Text gives
		            	// null.
		            	int effectImageID = xpp.getAttributeResourceValue(null, "imageID", 0);
		               	int effectEnumValue = xpp.getAttributeIntValue(null, "value", 0);
		             	String effectName =     xpp.getAttributeValue(null, "Text");
		             
		             	imageIdList.add(effectImageID);
		             	effectsList.add(effectEnumValue);
		             	effectsNames.add(effectName);
		             }
		     
		           } 
		         
		         
		         eventType = xpp.next();
		       }//EOF: while loop
		     
		       }
		    catch (XmlPullParserException e) 
		       {
		         // A parse error ends the loop, and any effects already added stay in the lists.
		         e.printStackTrace();
		       }
		       catch (IOException e) 
		       {
		        e.printStackTrace();
		       }    
		   // Reached after a normal end and after either caught exception, since neither catch
		   // rethrows.
		   xpp.close();
		
	 }
}
