// Stand-in for LeanCloud chatkit ConversationListener: result of creating a group conversation.
package cn.leancloud.chatkit.kit;

import com.avos.avoscloud.im.v2.AVIMConversation;

public interface ConversationListener {
    void done(AVIMConversation conversation, Exception e);
}
