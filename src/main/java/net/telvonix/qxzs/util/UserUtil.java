/*
 * Converts JSON arrays of objects with "id" and "name" into parallel id and name lists or
 * Participant lists. getUserid joins ids with commas. filterUser merges candidates into a
 * selection without repeating ids.
 */
package net.telvonix.qxzs.util;

import java.util.ArrayList;

import net.telvonix.qxzs.ui.plan_management.Participant;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 用户相关的Util
 * </pre>
 */
public class UserUtil {

    /**
     * 功能：将Json格式的字符串转换成ArrayList
     */
    public static void parseJsonArray2List(String s, ArrayList<String> selectuserid, ArrayList<String> selectusername) {
        // Malformed JSON or a missing key stops parsing. Entries already appended stay in the
        // lists, and the error is only printed.
        try {
            JSONArray jsonArray = new JSONArray(s);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String id = jsonObject.getString("id");
                String name = jsonObject.getString("name");
                selectuserid.add(id);
                selectusername.add(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能：将ArrayList内容拼接成字符串
     */
    public static String getUserid(ArrayList<String> selectuserid) {
        // ["a","b","c"] gives "a,b,c"; an empty list gives "".
        String userids = "";
        for (int i = 0; i < selectuserid.size(); i++) {
            if (i == 0) {
                userids = selectuserid.get(0);
            } else {
                userids += "," + selectuserid.get(i);
            }
        }
        return userids;
    }

    /**
     * 功能: 将Json格式的字符串转换成participant列表
     */
    public static  ArrayList<Participant> parseJsonArray2ParticipantList(String s) {
        ArrayList<Participant> participants = new ArrayList<>();
        // On a parse error, the participants read so far are returned; the result is never null.
        try {
            participants.clear();
            JSONArray jsonArray = new JSONArray(s);
            for (int i = 0; i < jsonArray.length(); i++) {
                Participant participant = new Participant();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                participant.setUserid(jsonObject.getString("id"));
                participant.setUsername(jsonObject.getString("name"));
                participants.add(participant);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return participants;
    }

    /**
     * 功能: 过滤参与人,不允许重复参与
     */
    public static void filterUser(ArrayList<String> fromuserid, ArrayList<String> fromusername, ArrayList<String> selectuserid, ArrayList<String> selectusername) {
        // fromusername is read at the same index as fromuserid, so it must be at least as long.
        // Adding a name with each id keeps the selection lists aligned. Example: from [1,2] with
        // selected [2] adds only 1. A repeated id in fromuserid is skipped once it has been added.
        for (int i = 0; i < fromuserid.size(); i++) {
            boolean flag = false;
            for (String s : selectuserid) {
                flag = fromuserid.get(i).equals(s);
                if (flag) {
                    break;
                }
            }
            if (!flag) {
                selectuserid.add(fromuserid.get(i));
                selectusername.add(fromusername.get(i));
            }
        }
    }
}
