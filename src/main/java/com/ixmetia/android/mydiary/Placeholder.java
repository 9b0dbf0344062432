/*
 * Empty final class with no members, state or behavior.
 */
package com.ixmetia.android.mydiary;

public final class Placeholder {
}
