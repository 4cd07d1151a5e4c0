/*
 * Declares platform operations, each taking a single string argument. getConfig alone returns a
 * result, also a string, while the rest report nothing back to the caller.
 */
package com.quanovex.usdk.sdk;

public interface IPlatformDelegate
{
    String getConfig(final String param);

    void login(final String param);

    void logout(final String param);

    void submitRoleInfo(final String param);

    void switchAccount(final String param);

    void exit(final String param);

    void pay(final String param);

    void openAppstoreComment(final String param);

    void playAd(final String param);

    void openUserCenter(final String param);

    void releaseSdkResource(final String param);
}
