package mm.core.framework;

import android.app.Activity;

import mm.core.framework.base.IModule;

/**
 * @Description 聊天模块
 */
public interface IChatModule<T> extends IModule{
    /**
     * 创建一个对话页面
     * @param activity 发起者
     * @param t target 具体由接口实现类决定
     */
    void createTalk(Activity activity, T t);

    /**
     *
     * @param t target 具体由接口实现类决定
     */
    void updateChatDbAfterAddFriend(T t);
}
