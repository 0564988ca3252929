package com.jallerex.mitan.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信分享、登录、授权的回调入口
 * 微信会回调应用包名下[wxapi]包中的WXEntryActivity类，所以这里继承友盟的微信回调类
 */
public class WXEntryActivity extends WXCallbackActivity {
}
