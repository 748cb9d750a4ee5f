/*
 * Binds the text views of an entry form to the String fields of a bean by matching each view's tag
 * to a field name. The Class constructor scans the bean's String fields and resolves views under
 * the root. It builds keyValueMap from each found tag to the field whose value the view shows,
 * redirecting NO/ID-suffixed tags to a matching NAM field when the bean has one. updateWithBean
 * pushes field values into visible views, and reflectViewToBean copies visible text back into
 * self-mapped fields. getValueAndEmptyHint reads a view and builds a required-field prompt from
 * its "_LABEL" companion view. Views are looked up through one tag cache, so a view found once is
 * reused until clear() empties it.
 */
package net.telvonix.qxzs.ui.workbill.util;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.telvonix.qxzs.R;

/**
 * 视图管理器：多用于普通录入界面
 */
public class ViewManager {
    /**
     * Cache of tag to view, filled lazily by getCachedView; only views that were actually found
     * are stored.
     */
    private ArrayMap<String,View> viewArrayMap = new ArrayMap<>();
    //key:view's tag value:bean's field which include view's value
    private Map<String,String> keyValueMap = new HashMap<>();
    //key:view's tag value:whether the tag's last part contains NO or ID
    private Map<String,Boolean> keyNoMap = new HashMap<>();

    private View contentView;//the view root
    /**
     * Set only by the Object constructor and handed back by getObject; no other method here reads
     * it.
     */
    private Object object;

    /**
     * contentView must be assigned before bindWithBean, because binding resolves every field name
     * through getCachedView, which searches contentView.
     */
    public ViewManager(View view,@NonNull Class clz){
        this.contentView = view;
        bindWithBean(clz);
    }

    /**
     * @param view 手机视图根视图
     * @param object bean
     */
    public ViewManager(View view,Object object){
        // No binding happens here, so keyValueMap stays empty and updateWithBean and
        // reflectViewToBean loop over nothing unless entries are added through getKeyValueMap.
        this.contentView = view;
        this.object = object;
    }

    //锁定内容显示区域
    public void blockAllChildView(ViewGroup contentView){
        // Recursion disables only leaf views; the ViewGroups themselves stay enabled.
        for(int i=0;i<contentView.getChildCount();i++){
            if(contentView.getChildAt(i) instanceof ViewGroup){
                blockAllChildView((ViewGroup)contentView.getChildAt(i));
            }else{
                contentView.getChildAt(i).setEnabled(false);
            }
        }
    }

    public Object getObject() {
        return object;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Each tag is searched directly under the given view, bypassing the cache; tags with no
     * matching view are skipped and a null list does nothing.
     */
    public void unBlockView(View contentView, List<String> allowTags){
        if(allowTags!=null){
            for(String tag:allowTags){
                View view = contentView.findViewWithTag(tag);
                if(view!=null){
                    view.setEnabled(true);
                    // EditText is a TextView subclass, so it must be tested first to get the input
                    // prompt instead of the selection prompt.
                    if(view instanceof EditText){
                        ((EditText)view).setHint("请输入");
                    }else if(view instanceof TextView){
                        ((TextView)view).setHint("请选择");
                    }
                }
            }
        }
    }

    /**
     * Mirror of blockAllChildView: it enables every leaf view at any depth and leaves the
     * ViewGroups' own state untouched.
     */
    public void unBlockView(ViewGroup contentView){
        for(int i=0;i<contentView.getChildCount();i++){
            if(contentView.getChildAt(i) instanceof ViewGroup){
                unBlockView((ViewGroup)contentView.getChildAt(i));
            }else{
                contentView.getChildAt(i).setEnabled(true);
            }
        }
    }

    /**
     * 解锁指定tag的视图
     * @param allowTags
     */
    public void unBlockView(List<String> allowTags){
        unBlockView(contentView,allowTags);
    }

    public String[] getValueAndEmptyHint(String tag){
        // Defaults to treating the field as required.
        return getValueAndEmptyHint(tag,true);
    }

    public String[] getValueAndEmptyHint(String tag,boolean mustNotNull){
        return getValueAndEmptyHint(contentView,tag,mustNotNull);
    }

    /**
     * 获取视图中已填入内容和未填部分的提示
     * @param parentView 视图根节点
     * @param tag 视图的tag，需要结合tag_label获取名称
     * @param mustNotNull true时，如果为空则提示用户该区域必填
     * @return [视图填入的值，提示信息]如果参数 mustNotNull 为true且提示信息不为空则需要提示并阻断后续操作
     */
    public String[] getValueAndEmptyHint(View parentView, String tag, boolean mustNotNull){
        // Both entries stay empty when no view carries the tag or it is not a TextView, so the
        // caller sees no value and no prompt.
        String value = "",hintMessage = "";
        // The view comes from the cache rooted at contentView, while the label below is searched
        // under parentView.
        View view = getCachedView(tag);
        if(view!=null && view instanceof TextView){//if view exist
            value = ((TextView)view).getText().toString();//get view's value
            String tagLabel = getTagLabel(parentView,tag);//get NAME view below view's tag
            // The parent's background is used to flag the error, which assumes the parent is a
            // ViewGroup.
            ViewGroup parent = (ViewGroup)view.getParent();
            // Hidden views never produce a prompt, so fields the form has hidden cannot block
            // submission, and their background is left as it was.
            if(!view.isShown()){//if view not showed
                hintMessage = "";
            }else if(TextUtils.isEmpty(value) && mustNotNull){//if view is empty,hint it
                if(!TextUtils.isEmpty(tagLabel)){
                    // Example: a label view reading "Area(km)" yields tagLabel "Area", so an empty
                    // EditText gets the input prompt plus "Area" and a TextView gets the selection
                    // prompt plus "Area".
                    hintMessage = view instanceof EditText?"请输入"+tagLabel:"请选择"+tagLabel;
                }else{
                    hintMessage = "请将必填信息填写完整";
                }
                parent.setBackgroundResource(R.drawable.error_bg);
            }else{
                // Resource 0 removes any earlier error background once the field is filled or
                // optional.
                parent.setBackgroundResource(0);
            }
        }
        return new String[]{value,hintMessage};
    }

    /**
     * 更新视图bean displayField
     */
    public void updateWithBean(Object object){
        // Each bound tag whose TextView is shown receives the value of its mapped field, which may
        // be the NAM field rather than the tag's own field.
        for(String tag:keyValueMap.keySet()) {
            View v = getCachedView(tag);
            if (v != null && v instanceof TextView && v.isShown()) {//update all showed view
                String displayField = keyValueMap.get(tag);
                try{
                    // getDeclaredField only sees fields declared on the object's own class; a
                    // missing field throws, is printed, and just that tag is skipped.
                    Field field = object.getClass().getDeclaredField(displayField);
                    field.setAccessible(true);
                    Object ov = field.get(object);
                    // A null field value leaves the view's current text unchanged rather than
                    // clearing it.
                    if(ov!=null){
                        ((TextView)v).setText(ov.toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将界面上的所有有值的视图的tag以及内容传入bean中
     * @param object 反射传入，用户填充视图数据
     */
    public void reflectViewToBean(Object object){
        // Only tags mapped to themselves are written back. Example: if avo_area_ID maps to
        // avo_area_NAM, its view shows the name, and that text is not copied into avo_area_ID.
        for(String tag:keyValueMap.keySet()){
            View v = getCachedView(tag);
            if(v!=null && v instanceof TextView && v.isShown()){//取当前界面上显示的视图
                String displayField = keyValueMap.get(tag);//找到视图内容对应的bean属性
                if(tag.equals(displayField)){//如果是当前View 将内容给bean赋值
                    invokeSetMethod(object,displayField,((TextView)v).getText().toString());
                }
            }
        }
    }

    /**
     * 给反射bean属性赋值(如果beanfields没有则不赋值)
     * @param object:要反射赋值的bean
     * @param fieldName：要赋值的属性
     * @param fieldValue：属性值
     */
    public void invokeSetMethod(Object object,String fieldName,String fieldValue){
        // A null bean is ignored. Setting a String into a field of another type, or naming a field
        // that does not exist, throws; the exception is printed and the field is left as it was.
        if(object!=null){
            try{
                Field field = object.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(object,fieldValue);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * get view withTag
     * @param tag view's tag
     * @return view
     */
    public View getCachedView(String tag){
        // A miss searches contentView and caches only non-null results, so a tag with no view is
        // searched again on every call.
        View view = viewArrayMap.get(tag);
        if(view==null){
            view = contentView.findViewWithTag(tag);
            if(view!=null){
                viewArrayMap.put(tag,view);
            }
        }
        return view;
    }

    public Map<String, String> getKeyValueMap() {
        return keyValueMap;
    }

    public ArrayMap<String, View> getViewArrayMap() {
        return viewArrayMap;
    }

    /**
     * Only the view cache is emptied; keyValueMap keeps its bindings and views are found again on
     * the next lookup.
     */
    public void clear(){
        viewArrayMap.clear();
    }

    private void bindWithBean(Class clz){
        List<String> beanTags = new ArrayList<>();
        Field[] fields = clz.getDeclaredFields();
        // beanTags collects every String field name, even without a view, so a NAM field can be a
        // display target without a view of its own.
        for(Field field:fields){
            field.setAccessible(true);
            if(field.getType()==String.class){
                String name = field.getName();
                beanTags.add(name);
                View view = getCachedView(name);
                if(view!=null){//the view name must equals bean field name
                    keyValueMap.put(name,name);//put the value of yourView associate with this filed Name
                }
            }
        }
        // The puts inside this loop only replace values of existing keys, which does not
        // structurally modify the HashMap, so iterating its keySet here does not fail.
        for (String key : keyValueMap.keySet()) {
            // The suffix keeps the underscore. Example: for "avo_area_ID", lastIndex is 8, the
            // prefix is "avo_area" and the suffix "_ID" becomes "_NAM", giving "avo_area_NAM".
            // Keys without an underscore keep their self-mapping.
            int lastIndex = key.lastIndexOf("_");
            if(lastIndex>=0){
                String suffix = key.substring(lastIndex);
                String prefix = key.substring(0,lastIndex);
                boolean isNo = true;
                if(suffix.contains("NO")){//eg:avo_jmf_code_NO
                    suffix = suffix.replace("NO","NAM");
                }else if(suffix.contains("ID")){//eg:avo_area_ID
                    suffix = suffix.replace("ID","NAM");
                }else{
                    // For a key without NO or ID, such as "x_name", the candidate is "x_nameNAM"
                    // and isNo is false.
                    suffix +="NAM";
                    isNo = false;
                }
                keyNoMap.put(key,isNo);
                //first:check if the field with NO/ID replaced by NAM exists
                String value = prefix+suffix;
                if(beanTags.contains(value)){
                    keyValueMap.put(key,value);//keyValueMap.put(id,nam)
                }else{
                    // Fallback for NO/ID keys only: "x_NO" is tried as "x_NONAM". Other keys whose
                    // candidate field is missing keep mapping to themselves.
                    value = key+"NAM";
                    if(!isNo || !beanTags.contains(value)){
                        continue;
                    }
                    keyValueMap.put(key,value);
                }
            }
        }
    }

    /**
     * get the label text of the view tagged fieldName+"_LABEL", cut before "(" or ":"
     * @param contentView,view to search
     * @param fieldName: viewTag
     * @return: label of this view, empty if not found
     */
    public String getTagLabel(View contentView, String fieldName){
        // Returns an empty string when no label view exists or it is not a TextView.
        String name = "";
        String nameTag = fieldName+"_LABEL";
        View view = contentView.findViewWithTag(nameTag);
        if(view!=null && view instanceof TextView){
            name=((TextView)view).getText().toString();
            if (name!=null) {
                // "(" takes priority over ":". Example: "Area:(m)" is cut at the "(" to give
                // "Area:", while "Area:m" is cut at the ":" to give "Area".
                if (name.indexOf("(") > -1) {
                    name=name.substring(0,name.indexOf("("));//截取()
                }else if(name.indexOf(":")>-1){//截取:信息
                    name=name.substring(0,name.indexOf(":"));
                }
            }
        }
        return name;
    }

    private boolean specialTag(String value){
        return !TextUtils.isEmpty(value) && ("TEL_ID".equals(value) || "TTK_ID".equals(value)||value.endsWith("NOT"));
    }
}
