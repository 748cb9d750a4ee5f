// Stand-in for LeanCloud AVIMConversation: a group chat kept by the KitUtil stand-in (its id and member ids).
package com.avos.avoscloud.im.v2;

import java.util.ArrayList;
import java.util.List;

public class AVIMConversation {
    private final String conversationId;
    private final List<String> members = new ArrayList<String>();

    public AVIMConversation(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    /** The member ids; the list itself is changed when members join or leave. */
    public List<String> getMembers() {
        return members;
    }
}
