/*
 * Alias so that android.util.Log can be imported from this util package.
 */
package com.jalsarel.mygirlfriend.util

typealias Log = android.util.Log
