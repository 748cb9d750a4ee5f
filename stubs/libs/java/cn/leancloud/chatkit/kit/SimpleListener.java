// Stand-in for LeanCloud chatkit SimpleListener: completion callback, e is null on success.
package cn.leancloud.chatkit.kit;

public interface SimpleListener {
    void done(Exception e);
}
