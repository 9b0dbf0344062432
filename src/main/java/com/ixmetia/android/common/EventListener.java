package com.ixmetia.android.common;

import android.os.Bundle;

/**
 * Interface for reacting on modifications made to the data in the application.
 */
public interface EventListener {
    
    /**
     * Called by event dispatcher when any kind of event occurs. 
     * 
     * @param source - source object of the event
     * @param eventCode - code of the event that the listener handles
     * @param bundle - optional details about event, may be null
     */
    public void onEvent(Object source, int eventCode, Bundle bundle);
    
}
