package com.talvetra.basemodel.apublic.base;

import android.content.Context;

/**
 * Callbacks that BasePresenter.requestData calls on the registered view.
 * Java, so that a Fragment's getContext() and an activity's getContext() both implement context.
 */
public interface BaseView {
    Context getContext();

    void loadDataSuccess(); //请求成功回调

    void onError();

    void showLoading();

    void onCompleted();
}
