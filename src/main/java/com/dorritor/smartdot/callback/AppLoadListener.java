/*
 * Declares no methods; an empty interface in the callback package.
 */
package com.dorritor.smartdot.callback;

public interface AppLoadListener {

}
