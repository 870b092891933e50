package cn.xiaoneng.coreapi;

/**
 * Stand-in for XiaoNeng's chat parameters.
 */
public class ChatParamsBody {
    public int clickurltoshow_type;
}
