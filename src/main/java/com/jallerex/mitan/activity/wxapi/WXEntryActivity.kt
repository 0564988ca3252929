/*
 * Inherits every behaviour from the Umeng WeChat callback activity and adds nothing.
 */
package com.jallerex.mitan.activity.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity() {}
