package com.talvetra.basemodel.apublic.listener;

/**
 * A third-party authorization that succeeded. Java, so callers may take the strings as nullable or
 * not.
 */
public interface UmAuthListener {
    void authSuccess(String openId, String iconUrl, String name, String unionId);
}
