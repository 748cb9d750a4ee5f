// Stand-in for LeanCloud chatkit ModuleJumpInterface: opens the screen a notice message points to.
package cn.leancloud.chatkit.kit;

import android.content.Context;

public interface ModuleJumpInterface {
    void startActivityWithModuleid(Context context, NoticeMsgItem noticeMsgItem);
}
