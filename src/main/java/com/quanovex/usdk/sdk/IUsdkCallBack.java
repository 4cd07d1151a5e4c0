package com.quanovex.usdk.sdk;

/**
 * The callback the host game hands to Usdk.setCallBack: every SDK result comes back through it.
 */
public interface IUsdkCallBack
{
    enum UsdkCallBackErrorCode
    {
        InitSuccess,
        InitFail,
        LoginSuccess,
        LoginFail,
        LogoutFinish,
        PaySuccess,
        PayFail,
        PayCancel,
        LoadAdFail,
        PlayAdFail,
        PlayAdSuccess
    }

    /**
     * @param code result
     * @param json result data ("" when there is none)
     */
    void onCallBack(final UsdkCallBackErrorCode code, final String json);
}
