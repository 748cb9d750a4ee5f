package net.telvonix.qxzs.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.leancloud.chatkit.cache.LCIMConversationItemCache;

import net.telvonix.qxzs.config.AppConfig;

/**
 * 应用图标角标管理类
 *  @介绍: 控制未处理的待办文件数量和未读取的消息数
 */
public class AppShortCutCount {

    private Context context;
    private SharedPreferences sharepreferences;
    private SharedPreferences.Editor editor;
    /**
     * getInstance keeps the first context it is given. Every instance reads and writes the same
     * "shortcut" preferences file.
     */
    private static AppShortCutCount appShortCutCount = null;
    public static final String SHORTCUT = "shortcut";
    public static final String SHORTCUT_MSG= "shortcut_message";
    public static final String SHORTCUT_HH= "shortcut_leancloud";

    public static final String SHORTCUT_ALL= "shortcut_all";


    public AppShortCutCount(Context mcontext) {
        context = mcontext;
        sharepreferences = context.getSharedPreferences(SHORTCUT, context.MODE_PRIVATE);
        editor = sharepreferences.edit();
    }
    public static synchronized AppShortCutCount getInstance(Context context){
        if (appShortCutCount == null){
            appShortCutCount = new AppShortCutCount(context);
        }
        return appShortCutCount;
    }
    //获得存储空间的数量
    public int getShortcutNumByKey(String key){
        int value = 0;
        //不用乐聊时 强制将乐聊的消息数取为0
        if (!AppConfig.leancloud && key.equals(SHORTCUT_HH)){
            return 0;
        }
        // Reading the chat key first refreshes it from the chat cache's unread count.
        if (key.equals(SHORTCUT_HH)){
            updateAVShortcut();
        }
        value = sharepreferences.getInt(key, 0);

        return value;
    }
    //获得工作待办和消息读取总和 需存入存储空间获取
    public int getShortcutNum(){
        // Recomputes SHORTCUT_ALL as chat + message counts before reading it, which overwrites any
        // value stored there directly.
        setShortcutNum();
        Log.i("AppShortCutCount", "getShortcutNum: " + sharepreferences.getInt(SHORTCUT_ALL, 0));
        return getShortcutNumByKey(SHORTCUT_ALL);
    }
    //更新指定的key字段
    public void updateShortcut(String key,int newvalue){
        Log.e("","----updateShortcut: "+newvalue);
        // commit writes synchronously, so the value is on disk before the next read.
        editor.putInt(key, newvalue);
        editor.commit();
    }


    //获取未读消息和工作待办数量 将值存入存储空间
    public void setShortcutNum(){
        String shortCuthh = SHORTCUT_HH;
        int nhh = getShortcutNumByKey(shortCuthh);
        String shortCutmsg = SHORTCUT_MSG;
        int nmsg = getShortcutNumByKey(shortCutmsg);
        editor.putInt(SHORTCUT_ALL, nhh+nmsg);
        editor.commit();
    }
    //获得工作待办和消息读取总和+1
    public int incrementShortcut(){
        Log.i("AppShortCutCount", "incrementShortcut: " + sharepreferences.getInt(SHORTCUT_ALL, 0));
        editor.putInt(SHORTCUT_ALL,getShortcutNum()+1);
        editor.commit();
        return getShortcutNum();
    }

    /**
     * 获取乐聊未读消息数目,存入存储空间
     */
    public void updateAVShortcut() {
        if (AppConfig.leancloud){
            int num = LCIMConversationItemCache.getInstance().getUnreadCount();
            updateShortcut(SHORTCUT_HH, num);
        }
    }
}
