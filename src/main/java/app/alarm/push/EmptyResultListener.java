/*
 * Abstract ResponseHandler.ResultCallback base that adds no members of its own.
 */
package app.alarm.push;

import com.taltalia.bell.entity.ResponseHandler;

abstract class EmptyResultListener implements ResponseHandler.ResultCallback {
}
