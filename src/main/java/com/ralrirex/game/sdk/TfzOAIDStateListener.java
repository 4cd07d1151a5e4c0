/*
 * Reports, as a single boolean, whether fetching the OAID succeeded.
 */
package com.ralrirex.game.sdk;

public interface TfzOAIDStateListener {
    void OnOAIDResult(boolean isGetOAIDSuccess);
}
