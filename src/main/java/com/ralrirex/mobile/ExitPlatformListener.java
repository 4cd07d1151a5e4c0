/*
 * Declares no methods. TfzPlatform.tfzSetOnExitPlatform accepts one but does nothing with it.
 */
package com.ralrirex.mobile;

public interface ExitPlatformListener {
}
