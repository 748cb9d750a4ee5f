// Stand-in for LeanCloud chatkit NameValue: a name/value pair (common-language list entry).
package cn.leancloud.chatkit.kit;

public class NameValue {
    public String name;
    public String value;
}
