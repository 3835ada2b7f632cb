/*
 * Receives WeChat callbacks: the WeChat API held by the application object parses the launching
 * intent and calls back onReq or onResp. Each response is turned into a LoginEvent posted on the
 * app's EventBus before the activity closes.
 */
package com.zalvetec.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zalvetec.app.ZalvetecApplication;
import com.zalvetec.app.base.EventBus;
import com.zalvetec.app.ui.login.auth.LoginEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZalvetecApplication.Companion.getWxApi().handleIntent(this.getIntent(),this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the newest delivery.
        setIntent(intent);
        ZalvetecApplication.Companion.getWxApi().handleIntent(intent,this);
    }

    /**
     * 微信发送的请求将回调到onReq方法
     */
    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * 发送到微信请求的响应结果
     */
    @Override
    public void onResp(BaseResp resp) {
        if(resp==null) return;
        LoginEvent loginEvent;
        // Every event carries 3 first; the second value is 2 for denied or cancelled, 1 with the
        // auth code on success, and 0 for any other error code.
        if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED || resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            loginEvent=new LoginEvent(3, 2, null);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            SendAuth.Resp authResp = (SendAuth.Resp)resp;
            loginEvent=new LoginEvent(3, 1, authResp.code);
        } else {
            loginEvent=new LoginEvent(3, 0, null);
        }
        EventBus.Companion.post(loginEvent);
        finish();
    }
}
