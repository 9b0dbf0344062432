/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ixmetia.android.mydiary.controller;

class Placeholder {}
