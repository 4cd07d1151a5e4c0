/*
 * Declares five event-logging callbacks, each receiving a single string parameter whose format the
 * interface leaves open.
 */
package com.quanovex.usdk.sdk;

public interface IAppLogDelegate
{
    void logRegister(final String param);

    void logLogin(final String param);

    void logCreateRole(final String param);

    void logRoleLevelUp(final String param);

    void logPay(final String param);
}
