/*
 * Abstract class with no members. TfzPlatform.tfzSetRegisterListener accepts one and ignores it.
 */
package com.ralrirex.mobile;

public abstract class RegisterListener {
}
