/*
 * Aborts the task's current HTTP request, and does nothing when none has been created yet.
 */
package com.ixmetia.android.mydiary.dialogs;

class SendEmailAbortRunnable implements Runnable {

	final SendEmailTask task;
	
	SendEmailAbortRunnable(SendEmailTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		if (task.request != null)
			task.request.abort();			
	}

}
