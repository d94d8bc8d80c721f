package com.ixvotec.game.update.http;

import com.ixvotec.download.core.AjaxCallBack;

/**
 * Results of an update download; the download's callbacks, as {@link AjaxCallBack}.
 */
public abstract class HttpCallBack<T> extends AjaxCallBack<T> {

    @Override
    public HttpCallBack<T> progress(boolean progress, int rate) {
        super.progress(progress, rate);
        return this;
    }
}
