// Stand-in for LeanCloud chatkit LCIMConversationItemCache: unread message count of the chat stand-in.
package cn.leancloud.chatkit.cache;

public class LCIMConversationItemCache {
    private static final LCIMConversationItemCache INSTANCE = new LCIMConversationItemCache();

    public static LCIMConversationItemCache getInstance() {
        return INSTANCE;
    }

    /** The chat stand-in receives no messages, so nothing is ever unread. */
    public int getUnreadCount() {
        return 0;
    }
}
