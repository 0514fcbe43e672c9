package com.prilelor.roomhopper.com;

import android.net.http.AndroidHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * Sends an XML body by POST and returns the response body as a string.
 */
public class HttpManager
{
	/**
	 * Returns null on any failure. A new client is made and closed on every call. The system
	 * property roomhopper.server, when set (for example http://127.0.0.1:8089), replaces the
	 * scheme and host of the uri.
	 */
	public static String getData(String uri, String resquestXml) 
	{
		String server = System.getProperty("roomhopper.server");
		if (server != null) uri = uri.replaceFirst("^[a-z]+://[^/]+", server);
		AndroidHttpClient client = AndroidHttpClient.newInstance("AndroidAgent");
 
		HttpPost resquest = new HttpPost(uri);
	
		try 
		{
			StringEntity se = new StringEntity(resquestXml, "UTF-8");
			se.setContentType("text/xml");
			resquest.setEntity(se);
			
			HttpResponse response = client.execute(resquest);
			return EntityUtils.toString(response.getEntity());
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
		}
		finally
		{
			client.close();
		}
		
		return null;
	}
}
