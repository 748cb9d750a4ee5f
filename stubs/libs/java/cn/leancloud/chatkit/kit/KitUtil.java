// Stand-in for LeanCloud chatkit KitUtil: a local chat service keeping group conversations in memory; nobody signs in to it.
package cn.leancloud.chatkit.kit;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.avos.avoscloud.im.v2.AVIMConversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class KitUtil {
    private static final String TAG = "KitUtil";
    private static final KitUtil INSTANCE = new KitUtil();

    /** Receives the picked people instead of an activity result, while set. */
    public MethodPoint methodPoint;

    private final Map<String, AVIMConversation> conversations = new HashMap<String, AVIMConversation>();

    public interface MethodPoint {
        void done(MemberCheckParamer paramer);
    }

    public static KitUtil getInstance() {
        return INSTANCE;
    }

    /** The local chat service is always reachable. */
    public boolean isConnect() {
        return true;
    }

    /** Id of the signed-in chat user; the app never signs in, so null. */
    public String getCurrentId() {
        return null;
    }

    public void loginOut(Context context, SimpleListener listener) {
        if (listener != null) {
            listener.done(null);
        }
    }

    /** Avatars come from chat user profiles, which this stand-in has none of: the view is left as it is. */
    public void setAvatar(Context context, String userId, ImageView imageView) {
    }

    /** The conversation with this id (known after creation, or taken as existing when first named). */
    public synchronized AVIMConversation translate2Conversation(String conversationId) {
        AVIMConversation conversation = conversations.get(conversationId);
        if (conversation == null) {
            conversation = new AVIMConversation(conversationId);
            conversations.put(conversationId, conversation);
        }
        return conversation;
    }

    public synchronized void createGroupConverSavation(Context context, List<String> members, String name,
                                                       Map<String, Object> attributes, boolean unique,
                                                       ConversationListener listener) {
        AVIMConversation conversation = translate2Conversation(UUID.randomUUID().toString().replace("-", ""));
        join(conversation, members);
        Log.i(TAG, "group " + conversation.getConversationId() + " \"" + name + "\" " + attributes + " members " + members);
        listener.done(conversation, null);
    }

    public synchronized void addMembers(AVIMConversation conversation, List<String> members, SimpleListener listener) {
        join(conversation, members);
        listener.done(null);
    }

    private static void join(AVIMConversation conversation, List<String> members) {
        for (String member : members) {
            if (!conversation.getMembers().contains(member)) {
                conversation.getMembers().add(member);
            }
        }
    }

    public synchronized void kickMembers(AVIMConversation conversation, List<String> members, SimpleListener listener) {
        conversation.getMembers().removeAll(members);
        listener.done(null);
    }

    /** There is no chat screen here: the request is logged. */
    public void chatByConversation(Context context, AVIMConversation conversation) {
        Log.i(TAG, "chat " + conversation.getConversationId() + " members " + conversation.getMembers());
    }
}
