// Stand-in for LeanCloud chatkit KitConstance: message texts the app shows.
package cn.leancloud.chatkit.kit;

public class KitConstance {
    public static final String KICK_MEMBER_NETWORK_UNSPPORT = "当前网络不支持企信，无法修改群组成员";
}
