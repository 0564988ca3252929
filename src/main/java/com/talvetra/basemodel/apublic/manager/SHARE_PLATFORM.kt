/*
 * Share destinations, with ALL as an extra value beside the four platforms.
 */
package com.talvetra.basemodel.apublic.manager

enum class SHARE_PLATFORM {
    WECHAT, QQ, WECATE_CIRCLE, SINA, ALL
}
