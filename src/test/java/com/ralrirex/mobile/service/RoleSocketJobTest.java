/*
 * Follows roles and the session socket through the game's submitRoleInfo calls. Created and
 * entered roles reach the server, and entering starts a bound socket service that pings the
 * server; pay notices, kick-outs and the anti-addiction dialog then arrive over that socket.
 * bindSessionSocket plays the system's part of bindService, so it has to come after the enter
 * submission that requests the service.
 */
package com.ralrirex.mobile.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrirex.mobile.config.UrlConstant;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.info.UserExtraDataStore;
import com.ralrirex.mobile.model.CommonBean;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;
import com.ralrirex.stub.JobTest;
import com.ralrirex.stub.host.GameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;

public class RoleSocketJobTest extends JobTest
{
    @Test
    public void rolesReachTheServerAndEnteringOpensTheSessionSocket()
    {
        startGame();
        String user = loginName();
        submit("2", "1");
        // Creating a role (type 2) leaves the server's copy at level 0 even though af_level says
        // 1; entering (type 3) then sets it to the submitted 5.
        await("created role", () -> "0".equals(level(user)));
        submit("3", "5");
        await("entered role", () -> "5".equals(level(user)));
        bindSessionSocket(user);

        // Type 4 puts the new level straight into UserExtraDataStore, which is checked on the next
        // line.
        submit("4", "6");
        assertEquals("6", UserExtraDataStore.getInstance().getUserExtraData().getRoleLevel());
        game.call("submitRoleInfo", "{\"role_name\":\"Hero\",\"uid\":\"r1\",\"data_type\":\"3\",\"gold\":\"10\"}");

        pastTapGuard();
        game.call("pay", "{\"payAmount\":600,\"gameTradeNo\":\"t1\",\"productId\":\"gems\",\"productName\":\"Gems\",\"additionalParams\":\"\"}");
        await("order", () -> server.lastOrderId() != null);
        // Paying the order on the server sends a notice back that the SDK records as pay_times and
        // pay_amount; the payAmount of 600 is recorded as 6.0.
        server.payOrder(server.lastOrderId());
        await("order notice recorded", () -> "1".equals(SpHelperUtil.getInstance(game).get("pay_times", "0")));
        assertEquals("6.0", SpHelperUtil.getInstance(game).get("pay_amount", ""));
        // Creating and entering the same uid leave a single role, not two.
        assertEquals(1, server.roles(user).size());
        assertEquals("5", level(user)); // a level-up stays local; the JSON without af_level was refused
    }

    @Test
    public void kickOutLogsTheGameOut()
    {
        startGame();
        String user = loginName();
        submit("3", "5");
        bindSessionSocket(user);
        // The kick travels over the session socket bound just before, which is why binding has to
        // come first.
        assertEquals(1, server.kick(user, false));
        awaitCallback("LogoutFinish");
    }

    @Test
    public void realNamedMinorIsStoppedByTheAntiAddictionDialog()
    {
        server.config().addProperty("force_adult_verify", "1");
        startGame();
        String user = loginName();
        boolean[] certified = new boolean[1];
        // The year part is the current year minus ten, so the identity stays a minor's whatever
        // year the test runs in.
        String minor = "110101" + (Calendar.getInstance().get(Calendar.YEAR) - 10) + "01010013";
        HttpUtils.getInstance().post(UrlConstant.url, ReqMsgUtil.getInstance().certification("Li Lei", minor), new IHttpCallBack()
        {
            @Override
            public <T> void onSuccess(String uri, T data){ certified[0] = ((CommonBean) data).getStatus() == 0; }

            @Override
            public <T> void onFailed(String uri, T data){ }
        }, CommonBean.class);
        await("real name", () -> certified[0]);
        pastTapGuard();
        game.call("login", "");
        // LoginSuccess callbacks are counted until there are two, one for each login.
        await("login again", () -> GameActivity.received.stream().filter(s -> s.startsWith("LoginSuccess ")).count() == 2);
        submit("3", "5");
        bindSessionSocket(user);

        // The wait only ends on a shown dialog that has a content_tv view, so any other dialog
        // shown meanwhile does not end it.
        await("anti-addiction dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(game, "content_tv")) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(game.getString(ResUtil.getStringId(game, "tfz_str_nonage_tip")),
                ((TextView) dialog.findViewById(ResUtil.getId(game, "content_tv"))).getText().toString());
        // Clicking left_tv is what leads to the logout that the next line waits for.
        dialog.findViewById(ResUtil.getId(game, "left_tv")).performClick();
        awaitCallback("LogoutFinish");
    }

    /** The system's part of bindService: the bound service is created and bound; then waits for its first ping. */
    private void bindSessionSocket(String user)
    {
        Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric records the SDK's bind request as a started service, and that request must
        // name TfzConnectSocketService.
        assertEquals(TfzConnectSocketService.class.getName(), bind.getComponent().getClassName());
        Robolectric.buildService(TfzConnectSocketService.class, bind).create().bind();
        // A ping recorded by the server under this user shows the socket is connected and
        // identified.
        await("session socket ping", () -> server.pings(user) > 0);
    }

    private String level(String user)
    {
        Map<String, JsonObject> roles = server.roles(user);
        // Reads role_level of the first role only; returns null until the server holds a role for
        // the user.
        return roles.isEmpty() ? null : roles.values().iterator().next().get("role_level").getAsString();
    }

    private void submit(String type, String level)
    {
        game.call("submitRoleInfo", "{\"role_name\":\"Hero\",\"uid\":\"r1\",\"data_type\":\"" + type
                + "\",\"af_level\":\"" + level + "\",\"gold\":\"10\"}");
    }

    /** Logs in the plainest way (the game's login call, agreeing); returns the account name. */
    private String loginName()
    {
        login();
        // last_username is saved by the login, so it names the account now logged in.
        return SpHelperUtil.getInstance(game).get("last_username", "");
    }
}
