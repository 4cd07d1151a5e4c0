/*
 * Handler that passes messages to a callback held only through a weak reference, so a queued
 * message does not keep the callback's owner alive. Messages arriving after the callback has been
 * collected are dropped.
 */
package com.ralrirex.mobile.ui.weight;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class HandlerUtil {
    public interface BaseHandlerCallBack {
        void handleMessageBack(Message msg);
    }

    //注意：Handler一定要声明为static的，否则会内存泄漏
    public static class BaseHandler extends Handler{
        //定义一个弱引用
        WeakReference<BaseHandlerCallBack> wr;
        public BaseHandler(BaseHandlerCallBack callBack){
            //将弱引用指向我们传进来的回调实例
            wr = new WeakReference<>(callBack);
        }

        public WeakReference<BaseHandlerCallBack> getWr() {
            return wr;
        }

        @Override
        public void handleMessage(Message msg) {
            //根据弱引用wr是否能够获取到回调实例
            BaseHandlerCallBack callBack = wr.get();
            if(callBack != null){
                //交给回调处理消息
                callBack.handleMessageBack(msg);
            }
        }

        /**
         * Same as the other constructor, but binds to the given looper instead of the current
         * thread's.
         */
        public BaseHandler(Looper looper, BaseHandlerCallBack callBack){
            super(looper);
            //将弱引用指向我们传进来的回调实例
            wr = new WeakReference<>(callBack);
        }
    }
}
