// Stand-in for the Unity game's activity (the host program is not rebuilt): it does only the host's part.
// It hands Usdk the callback and prints each result as the game would receive it, forwards its lifecycle,
// back key, permission and activity results to Usdk, and makes the host calls given to call().
package com.ralrirex.stub.host;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.quanovex.usdk.sdk.IUsdkCallBack;
import com.quanovex.usdk.sdk.Usdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameActivity extends Activity
{
    /** Every result the game received, as "Code json". */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this)); // where the Unity player's view would be
        Usdk.setCallBack(new IUsdkCallBack()
        {
            @Override
            public void onCallBack(UsdkCallBackErrorCode code, String json)
            {
                String line = code + " " + json;
                received.add(line);
                System.out.println("[Game] " + line);
            }
        });
        Usdk.onCreate(this, savedInstanceState);
    }

    /** A host call: login, logout, pay, submitRoleInfo, switchAccount, openUserCenter, playAd, exit, back. */
    public void call(String name, String param)
    {
        switch (name)
        {
            case "login": Usdk.login(param); break;
            case "logout": Usdk.logout(param); break;
            case "pay": Usdk.pay(param); break;
            case "submitRoleInfo": Usdk.submitRoleInfo(param); break;
            case "switchAccount": Usdk.switchAccount(param); break;
            case "openUserCenter": Usdk.openUserCenter(param); break;
            case "playAd": Usdk.playAd(param); break;
            case "exit": Usdk.exit(param); break;
            case "back": onBackPressed(); break;
            default: System.out.println("[Game] unknown call " + name);
        }
    }

    @Override
    protected void onStart(){ super.onStart(); Usdk.onStart(); }

    @Override
    protected void onRestart(){ super.onRestart(); Usdk.onRestart(); }

    @Override
    protected void onResume(){ super.onResume(); Usdk.onResume(); }

    @Override
    protected void onPause(){ Usdk.onPause(); super.onPause(); }

    @Override
    protected void onStop(){ Usdk.onStop(); super.onStop(); }

    @Override
    protected void onDestroy(){ Usdk.onDestroy(); super.onDestroy(); }

    @Override
    protected void onNewIntent(Intent intent){ super.onNewIntent(intent); Usdk.onNewIntent(intent); }

    @Override
    protected void onSaveInstanceState(Bundle outState){ super.onSaveInstanceState(outState); Usdk.onSaveInstanceState(outState); }

    @Override
    public void onConfigurationChanged(Configuration newConfig){ super.onConfigurationChanged(newConfig); Usdk.onConfigurationChanged(newConfig); }

    @Override
    public void onBackPressed(){ Usdk.onBackPressed(); }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Usdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Usdk.onActivityResult(requestCode, resultCode, data);
    }
}
