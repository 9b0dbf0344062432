/*
 * While a sync task exists, cancelSync handles the toast and closing; without one, the listener
 * closes the dialog or activity through finishSync.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.view.View;

class SyncCancelListener implements View.OnClickListener {

		final SyncShowListener showListener;
		
		SyncCancelListener(SyncShowListener showListener) {
			this.showListener = showListener;
		}
		
		@Override
		public void onClick(View v) {
			if(showListener.owner.syncTask != null)
				showListener.owner.syncTask.cancelSync();
			else
				showListener.owner.finishSync();			
		
		}

	}
