/*
 * Stands in for a game: on creation it builds params with game id "1001", initialises the SDK with
 * them, asks for a login, and prints the username or a failure line from the callback.
 */
package com.cs.example;

import android.app.Activity;
import android.os.Bundle;

import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;

/**
 * 示例游戏：初始化 SDK 后调用登录，打印 SDK 的回调
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameParams params = new GameParams();
        params.setGameId("1001");
        CSGameSDK.defaultSDK().init(this, params);
        // When the login completes through LoginDialog, success arrives with status 1 and
        // LoginResponse.getInstance(), whose inner data supplies the username printed here.
        CSGameSDK.defaultSDK().login(this, new CSCallback<LoginResponse>() {
            @Override
            public void onSuccess(int status, LoginResponse data) {
                System.out.println("游戏收到登录成功: " + data.getData().getUsername());
            }

            @Override
            public void onFailure() {
                System.out.println("游戏收到登录失败");
            }
        });
    }
}
