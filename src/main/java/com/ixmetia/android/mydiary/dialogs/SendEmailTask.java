/*
 * Generates a six-digit code on a background thread, stores it in DiaryStore, asks WebClient for a
 * sending URL and posts the e-mail there. The result goes to whichever SendEmailDialog is attached
 * when the task ends, and is kept for getResult. The request field holds the current HttpPost, so
 * cancelSend can abort it from another thread.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixmetia.android.common.Logger;
import com.ixmetia.android.common.WebClient;
import com.ixmetia.android.mydiary.MyDiaryApp;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.crypto.DiaryStore;

import java.security.SecureRandom;

import org.apache.http.client.methods.HttpPost;

class SendEmailTask extends AsyncTask<Void, Void, Boolean> {

	final SendEmailDialog owner;
	private boolean result;
	private String packageName;
	private MyDiaryApp app;
	HttpPost request;
	
	public SendEmailTask(SendEmailDialog owner, MyDiaryApp app) {
		this.owner = owner;
		this.app = app;
		this.packageName = app.getPackageName();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return sendInBackground(params);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		deliverResult(result);
	}
	
	private void generateOneTimeCode() {
		
        String oneTimeCode = "";
        SecureRandom random = new SecureRandom();
        // Six SecureRandom digits, each 0 to 9, so codes run from 000000 to 999999 and keep their
        // leading zeros.
        for (int i = 0; i < 6; i++) {
            oneTimeCode += String.valueOf(random.nextInt(10));
        }
        DiaryStore.setRecoveryOneTimeCode(oneTimeCode);
        Logger.logDebug("Generated one-time code");		
	}
	
	private String createRequest() {
		request = new HttpPost(WebClient.SERVICE_URL);
		// An empty result means there is no URL, and sendInBackground then reports failure without
		// sending.
		return WebClient.requestUrl(request, packageName, "1");
	}
	
	private boolean sendEmail(String url) {
		boolean result = false;
		
		try {
			// Replaces the request from createRequest, so an abort now targets this one.
			request = new HttpPost(url);
		} catch (IllegalArgumentException e) {
			// Invalid URL
			return result;
		}
		
		// Send the e-mail. The texts come from the app, because the dialog may be replaced by a new
		// one while this runs.
		result = WebClient.sendEmail(request, packageName, app.getString(R.string.app_name), DiaryStore.getRecoveryOneTimeCode(), app.getString(R.string.one_time_code), DiaryStore.getRecoveryEmailAddress()); 
		
		return result;
	}
	
	protected Boolean sendInBackground(Void... params) {

		// Generate the code and get the sending URL
	    generateOneTimeCode();
	    String url = createRequest();
		
		// Send code
	    if(TextUtils.isEmpty(url)) {
	        return false;
	    }
	    return sendEmail(url);
	}
	
	protected void deliverResult(Boolean result) {
		this.result = result;
		
		// Don't notify listener while paused 
		if (SendEmailDialog.instance != null && !SendEmailDialog.instance.isPaused()) 
			SendEmailDialog.instance.showResult(result);
	}
	
	public boolean getResult() {
		return result;
	}
	
	public void cancelSend() {	
		// Abort the request on a separate thread
		Thread cancelThread = new Thread(new SendEmailAbortRunnable(this));
		cancelThread.start();
		// If the task has not finished, AsyncTask calls onCancelled instead of onPostExecute, so
		// no result is delivered.
		cancel(true);
	}
	
}
