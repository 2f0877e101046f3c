package unnamed;

/**
 * Tasks in this package call onFailure with an FtpError such as ConnectError.FAILED.
 */
public interface Callback<T> {
    /**
     * 执行成功后的回调方法
     * @param data 带回的数据
     */
    void onSuccess(T data);

    /**
     * 执行失败后的回调方法
     */
    void onFailure(FtpError e);
}
