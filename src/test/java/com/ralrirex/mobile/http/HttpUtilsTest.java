/*
 * Sends real requests through HttpUtils and checks how answers reach the caller. Answers are
 * parsed into the given bean class and reported through onSuccess even when the server refuses the
 * request. A second check builds a signed GET with HttpClient directly and reads its parsed reply.
 */
package com.ralrirex.mobile.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.Gson;
import com.ralrirex.mobile.config.UrlConstant;
import com.ralrirex.mobile.http.Processor.HttpCallResult;
import com.ralrirex.mobile.http.account.HttpClient;
import com.ralrirex.mobile.model.ConfigBean;
import com.ralrirex.mobile.model.LoginBean;
import com.ralrirex.stub.JobTest;

import org.junit.Test;

public class HttpUtilsTest extends JobTest
{
    /**
     * Set by the callback and polled by await; reset to null before each post so an earlier answer
     * cannot end the wait.
     */
    private String result;

    // HttpUtils -> UrlRequestTask -> HttpClient -> the server stand-in, and back into the bean
    private <B> B post(String body, Class<B> bean, String expected)
    {
        // A one-element array lets the anonymous callback hand the bean back to this method.
        Object[] answer = new Object[1];
        result = null;
        HttpUtils.getInstance().post(UrlConstant.url, body, new IHttpCallBack()
        {
            @Override
            public <T> void onSuccess(String uri, T data)
            {
                answer[0] = data;
                // The uri is the path that answered, so the expected text checks both the outcome
                // and the endpoint.
                result = "success " + uri;
            }

            @Override
            public <T> void onFailed(String uri, T data)
            {
                answer[0] = data;
                result = "failed " + uri;
            }
        }, bean);
        await("answer", () -> result != null);
        assertEquals(expected, result);
        // bean.cast throws ClassCastException if the callback passed anything but the requested
        // bean class.
        return bean.cast(answer[0]);
    }

    @Test
    public void answeredIntoTheBean()
    {
        server.config().addProperty("login_swift", "0");
        ConfigBean bean = post(ReqMsgUtil.getInstance().config("1.0", "0", "0"), ConfigBean.class, "success /sdk/config");
        assertEquals(0, bean.getStatus());
        assertEquals("0", bean.getConfig().getLogin_swift());
    }

    @Test
    public void refusedWithTheServersMessage()
    {
        // A refused login is still a transport success; the refusal lies in the bean's nonzero
        // status and its message.
        LoginBean bean = post(ReqMsgUtil.getInstance().login("nobody", "secret"), LoginBean.class, "success /login");
        assertEquals("Account does not exist", bean.getMsg());
        assertNotEquals(0, bean.getStatus());
    }

    @Test
    public void getCarriesItsDataInTheQuery()
    {
        // buildSignedUrl returns two values: the first is the request URL, and the second is
        // passed on as request's last argument.
        String[] signed = HttpClient.buildSignedUrl(UrlConstant.url);
        HttpCallResult answer = new HttpClient().request(signed[0], ReqMsgUtil.getInstance().config("1.0", "0", "0"), "GET", signed[1]);
        assertEquals(200, answer.getState());
        assertEquals(0, new Gson().fromJson(answer.getResult(), ConfigBean.class).getStatus());
    }
}
