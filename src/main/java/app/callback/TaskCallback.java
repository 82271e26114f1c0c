package app.callback;

/**
 * Request lifecycle; MessageHandler maps message codes onto these.
 */
public interface TaskCallback {
    //指在开始请求之前
    void onStart();
    //指在请求成功被成功执行完后
    void onSuccess(Object result);
    //指在请求过程中的发生异常时
    void onError(Object result);
    //请求失败
    void onFailure(Object result);
    //超时
    void onTimeout(Object result);
    //取消
    void onCancelled(Object result);
    //复位
    void reset ();
}
