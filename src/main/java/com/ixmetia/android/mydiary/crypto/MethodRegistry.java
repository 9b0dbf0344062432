/*
 * Holds security methods keyed by name and picks a default among them; the subclasses add lookups
 * by name.
 */
package com.ixmetia.android.mydiary.crypto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MethodRegistry<T extends SecurityMethod> {
  protected Map<String, T> methods;
  private String defaultId;
  
  public MethodRegistry() {
    methods = new HashMap<String, T>();
    defaultId = null;
  }
  
  public void register(T securitymethod) {
    // A second method with the same name replaces the first.
    methods.put(securitymethod.getName(), securitymethod);
  }

  
  // Picks the available method with the highest id and caches its name.
  public String getDefaultId() {
    // Once set, the cached name survives later register calls; while no method is available it
    // stays null and the search reruns on the next call.
    if (defaultId == null) {
      ArrayList arraylist = new ArrayList(methods.values());
      Collections.sort(arraylist, new MethodIdComparator(this));
      Iterator iterator = arraylist.iterator();
      
      SecurityMethod securitymethod;
      do {
        if (!iterator.hasNext())
          return defaultId;
        securitymethod = (SecurityMethod)iterator.next();
      } while (!securitymethod.isAvailable());
        defaultId = securitymethod.getName();
    }
    return defaultId;
  }
}
