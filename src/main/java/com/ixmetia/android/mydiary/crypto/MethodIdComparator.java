/*
 * Orders SecurityMethod objects by descending method id for sorting.
 */
package com.ixmetia.android.mydiary.crypto;

import java.util.Comparator;

class MethodIdComparator implements Comparator {
  
  final MethodRegistry registry;
  
  MethodIdComparator(MethodRegistry registry) {
    this.registry = registry;
  }
  
  public int compare(Object obj, Object obj1) {
    return compareIds((SecurityMethod)obj, (SecurityMethod)obj1);
  }
  
  public int compareIds(SecurityMethod securitymethod, SecurityMethod securitymethod1) {
    // Negating Integer.compareTo reverses the order: ids 1 and 3 give -1, which is negated to 1,
    // so 3 sorts first.
    return -securitymethod.getMethodId().compareTo(securitymethod1.getMethodId());
  }
}
