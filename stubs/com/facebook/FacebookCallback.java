// Stand-in for the Facebook SDK's result callback: not the real library.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onError(String message);
}
