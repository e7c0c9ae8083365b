/*
 * Handles push callbacks for this app by extending A_PushReceiver. handleFetchMessage posts the
 * message token to the app server and splits the decoded reply into subject and message. It stores
 * the pair through the messages content provider and posts a status-bar notification. The register
 * and unregister handlers keep the registration ID and the C2DM_APP_STATE flag in Preferences in
 * step with the app server. Each handler marks notifyIntent through its "EXTRA_KEY_INI" extra.
 */
package com.sybezo.regen;

import android.content.ContentValues;
import android.net.Uri;

import com.sybezo.regen.push.A_PushReceiver;
import com.sybezo.regen.push.Preferences;
import com.sybezo.regen.push.PushRegistration;
import com.sybezo.regen.push.db.A_DBContentProvider;
import com.sybezo.regen.push.db.DBConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class PushReceiver extends A_PushReceiver {
	/**
	 * The app server; the system property push.url points the app at another one.
	 */
	public static final String PUSH_URL = "https://push.example/pushservice.php";

	/**
	 * The sender string.
	 */
	public PushReceiver(){
		// Sender string handed to A_PushReceiver.
		super("push-sender@sender.example");
	}

	@Override
	protected void handleFetchMessage(String msgToken){
	HttpClient httpClient = new DefaultHttpClient();
	HttpPost httpPost = new HttpPost(System.getProperty("push.url", PUSH_URL));
 
	try{
		// The server gets three form fields: the action name, the app's package ID and the message
		// token.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("action","action_fetchmsg"));
		nameValuePairs.add(new BasicNameValuePair("appid", "com.sybezo.regen"));
		nameValuePairs.add(new BasicNameValuePair("msgtoken", msgToken));
 
		httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		HttpResponse response = httpClient.execute(httpPost);
 
		// The body is read as UTF-8 line by line, and each line gets "\n" back, so the result ends
		// with a newline.
		InputStreamReader is = new InputStreamReader(response.getEntity().getContent(),"UTF-8");
		BufferedReader reader = new BufferedReader(is);
		StringBuilder sb = new StringBuilder();
		String line = null;
		try{
		while ((line = reader.readLine()) != null){
		sb.append(line + "\n");
		}
		} catch (IOException e){
		// A read failure leaves as an unchecked exception, outside the IOException catch below,
		// while the finally block still closes the stream.
		throw new RuntimeException(e);
		} finally{
		try{
		is.close();
		} catch (IOException e){
		}
		}
 
		String result = sb.toString();
	        // The reply is decoded twice, so a doubly encoded "%2541" becomes "%41" and then "A".
	        result = URLDecoder.decode(URLDecoder.decode(result, "UTF-8"));   
 
		if(result != null){
		// expected format: subject:<subject>___:-:___message:<message>
		String[] resultParts = result.split("___:-:___");
		if(resultParts.length == 2){
		
		String subject = "";
		String message = "";
 
		String subString = resultParts[0];
		String msgString = resultParts[1];
		if(subString.contains("subject")){
		// The limit of 2 keeps later colons in the value, e.g. "subject:Hi___:-:___message:Bus 5:
		// late\n" gives subject "Hi" and message "Bus 5: late\n".
		String[] subParts = subString.split(":", 2);
		if(subParts.length == 2){
		subject = subParts[1];
		}
		}
		if(msgString.contains("message")){
		String[] msgParts = msgString.split(":", 2);
		if(msgParts.length == 2){
		message = msgParts[1];
		}
		}
		// The row is stored only if both parts are non-empty, with the token kept as the message
		// ID.
		if(subject.length() > 0 && message.length() > 0){
		Uri baseUri = A_DBContentProvider.createUri(DBConstants.AUTH_CONTENT_PROVIDER, DBConstants.TABLE_MESSAGES);
		ContentValues values = new ContentValues();
		values.put(DBConstants.COLUMN_SUBJECT, subject);
		values.put(DBConstants.COLUMN_MESSAGE, message);
		values.put(DBConstants.COLUMN_MESSAGEID, msgToken);
		getContentResolver().insert(baseUri, values);
		}
		createStatusBarNotification(subject);
		
		}
		}
 
		}catch (IOException e){
		e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();
	}

	
	
	@Override
	protected void handleError(String error){
		// The error text goes to C2DM_APP_INFO so it can be read later.
		Preferences.addPreference(context, "C2DM_APP_INFO", error);
		this.notifyIntent.putExtra("EXTRA_KEY_INI", "REG_ERROR");		
	}
	
	@Override
	protected void handleUnregister(String unregistered){
		// The ID is read before its key is removed so the app server can still be told which ID to
		// drop.
		String regID = Preferences.getRegistrationID(context);
		Preferences.removeKey(context, "C2DM_REGISTRATION_ID");
		Preferences.addPreference(context, "C2DM_APP_STATE", -1);

		// unregister
		PushRegistration.registerWithAppServer(context,regID, "unregister");
		this.notifyIntent.putExtra("EXTRA_KEY_INI", "STATE_CHANGED");
	}
	
	@Override
	protected void handleRegister(String registrationID){
		// registration succeeded
		String currenRegID = Preferences.getRegistrationID(context);
		boolean needsRegister = true;
		// Nothing is sent when the same ID is already stored with state 1. Otherwise any old ID is
		// unregistered at the app server, the state drops to -1, the new ID is saved and then
		// registered.
		if(currenRegID != null  && currenRegID.equals(registrationID) && Preferences.getValueAsInt(context, "C2DM_APP_STATE") == 1){
			needsRegister = false;
		}else{
			// remove current key - if exists
			if(currenRegID != null) {
				PushRegistration.registerWithAppServer(context,currenRegID, "unregister");
			}
			Preferences.addPreference(context, "C2DM_APP_STATE", -1);
			Preferences.addPreference(context, "C2DM_REGISTRATION_ID", registrationID);	
			Preferences.addPreference(context, "C2DM_APP_INFO", "Not registered with App-Server");	
		}
		if (needsRegister) {
			// register with app server			
			PushRegistration.registerWithAppServer(context,registrationID, "register");
			this.notifyIntent.putExtra("EXTRA_KEY_INI", "STATE_CHANGED");	
		}
	}
}
