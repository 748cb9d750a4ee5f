/*
 * Turns server JSON replies into typed beans with fastjson. Most public methods pass the text to
 * one of two private parse helpers, which return null whenever fastjson throws, so callers test
 * for null instead of catching. Generic list results go through a TypeReference so their element
 * types are kept. getFieldOption instead reads a raw object and builds a FieldOptionBean by hand
 * from one key per requested field.
 */
package net.telvonix.qxzs.util.ActionUtil;

import cn.leancloud.chatkit.kit.NameValue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.entity.ActivityListResult;
import net.telvonix.qxzs.entity.AddEventReturnInfo;
import net.telvonix.qxzs.ui.approval.HistoryOpinionListResp;
import net.telvonix.qxzs.ui.hr_overwork.bean.HROverWorkListBean;
import net.telvonix.qxzs.ui.hr_overwork.bean.HROverWorkReferenceValue;
import net.telvonix.qxzs.ui.hr_salary.SalaryDetailBean;
import net.telvonix.qxzs.ui.hr_trip.bean.AddTripRequestResult;
import net.telvonix.qxzs.ui.hr_trip.bean.HROutWorkCzResult;
import net.telvonix.qxzs.ui.hr_trip.bean.HROutWorkInfoResult;
import net.telvonix.qxzs.ui.hr_trip.bean.HRTripListBean;
import net.telvonix.qxzs.ui.hr_vaction.bean.HRVacReferenceValue;
import net.telvonix.qxzs.ui.hr_vaction.bean.HRVacationDetailResult;
import net.telvonix.qxzs.ui.hr_vaction.bean.HRVactionListBean;
import net.telvonix.qxzs.ui.maintainceexecute.AlarmSearchResult;
import net.telvonix.qxzs.ui.maintainceexecute.CreateWorksheetResult;
import net.telvonix.qxzs.ui.maintainceexecute.MaintainExecuteResult;
import net.telvonix.qxzs.util.responseBean.AddNewEvectionBean;
import net.telvonix.qxzs.util.responseBean.AddOverWorkBean;
import net.telvonix.qxzs.util.responseBean.AttachListResp;
import net.telvonix.qxzs.util.responseBean.EvectionDetailBean;
import net.telvonix.qxzs.util.responseBean.FieldOptionBean;
import net.telvonix.qxzs.util.responseBean.MyEvectionListBean;
import net.telvonix.qxzs.util.responseBean.NameValueBean;
import net.telvonix.qxzs.util.responseBean.NoteListBean;
import net.telvonix.qxzs.util.responseBean.OverWorkInfo;
import net.telvonix.qxzs.util.responseBean.OverWorkListBean;
import net.telvonix.qxzs.util.responseBean.VacationDetailBean;
import net.telvonix.qxzs.util.responseBean.VacationListBean;
import net.telvonix.qxzs.util.responseBean.WorkWithBean;
import net.telvonix.qxzs.util.responseBean.WorkWithCommResp;

/**
 * 服务端返回的解析：无法解析时返回 null
 */
public class JsonParseUtil {

    /**
     * Any exception thrown while parsing, such as for malformed text, is swallowed and reported as
     * null.
     */
    private static <T> T parse(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same as the Class overload, but the TypeReference carries generic arguments that a Class
     * object loses to erasure, so nested elements are built as the right beans.
     */
    private static <T> T parse(String json, TypeReference<T> type) {
        try {
            return JSON.parseObject(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 返回中每个 "表@@字段" 键下是该字段的选项，按请求顺序放入 fields
     */
    @SuppressWarnings("unchecked")
    public static FieldOptionBean getFieldOption(String json, String[] tables, String[] fields) {
        // A reply that fails to parse ends the call with null before any field is read.
        JSONObject object = parse(json, JSONObject.class);
        if (object == null) return null;
        FieldOptionBean bean = new FieldOptionBean();
        // A missing "result" key leaves this null.
        bean.result = object.getString("result");
        // One slot per requested table. Tables and fields are paired by index, so fields must be
        // at least as long as tables or the loop throws ArrayIndexOutOfBoundsException.
        bean.fields = new ArrayList[tables.length];
        for (int i = 0; i < tables.length; i++) {
            // Example: tables {"T1"} and fields {"F1"} read key "T1@@F1"; an array value comes
            // back as its JSON text.
            String options = object.getString(tables[i] + "@@" + fields[i]);
            // This parse is outside the helpers' try, so an exception from it reaches the caller.
            List<NameValueBean> list = options == null ? null : JSON.parseArray(options, NameValueBean.class);
            // A missing key or a null parse gives an empty list, so every slot is non-null;
            // copying turns fastjson's List into the ArrayList type the array holds.
            bean.fields[i] = list == null ? new ArrayList<NameValueBean>() : new ArrayList<>(list);
        }
        return bean;
    }

    public static AddNewEvectionBean addNewEvection(String json) {
        return parse(json, AddNewEvectionBean.class);
    }

    public static MyEvectionListBean getMyEvectionList(String json) {
        return parse(json, MyEvectionListBean.class);
    }

    public static EvectionDetailBean getEvectionInfo(String json) {
        return parse(json, EvectionDetailBean.class);
    }

    public static VacationListBean getVacationList(String json) {
        return parse(json, VacationListBean.class);
    }

    public static VacationDetailBean getVacationInfo(String json) {
        return parse(json, VacationDetailBean.class);
    }

    public static NoteListBean noteList(String json) {
        return parse(json, NoteListBean.class);
    }

    public static AddOverWorkBean addNewOVW(String json) {
        return parse(json, AddOverWorkBean.class);
    }

    public static OverWorkListBean getOverWorkList(String json) {
        return parse(json, OverWorkListBean.class);
    }

    public static OverWorkInfo getOverWorkInfo(String json) {
        return parse(json, OverWorkInfo.class);
    }

    public static WorkWithBean getWorkWithDetail(String json) {
        return parse(json, WorkWithBean.class);
    }

    public static WorkWithCommResp getWorkWithCommand(String json) {
        return parse(json, WorkWithCommResp.class);
    }

    public static AttachListResp parseAttachList(String json) {
        return parse(json, AttachListResp.class);
    }

    public static HistoryOpinionListResp getWorkFlowAttach(String json) {
        return parse(json, HistoryOpinionListResp.class);
    }

    /**
     * The reply must be a top-level JSON array; as in the helpers, any parse exception gives null.
     */
    public static List<NameValue> getCommLangList(String json) {
        try {
            return JSON.parseArray(json, NameValue.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static HROutWorkInfoResult parseToHROutWorkInfoResult(String json) {
        return parse(json, HROutWorkInfoResult.class);
    }

    public static HROutWorkCzResult parseToHROutWorkCzResult(String json) {
        return parse(json, HROutWorkCzResult.class);
    }

    public static AddTripRequestResult parseToAddTripRequestResult(String json) {
        return parse(json, AddTripRequestResult.class);
    }

    public static ActivityListResult<HRTripListBean> parseToHRTripListResult(String json) {
        // The anonymous subclass keeps ActivityListResult's element type at runtime, so the list
        // holds HRTripListBean objects rather than untyped JSON objects.
        return parse(json, new TypeReference<ActivityListResult<HRTripListBean>>() {});
    }

    public static HRVacReferenceValue parseToHRVAcReferenceValue(String json) {
        return parse(json, HRVacReferenceValue.class);
    }

    public static ActivityListResult<HRVactionListBean> parseToHRVacationListResult(String json) {
        // Same TypeReference approach, with HRVactionListBean as the element type.
        return parse(json, new TypeReference<ActivityListResult<HRVactionListBean>>() {});
    }

    public static HRVacationDetailResult parseToHRVacationDetailResult(String json) {
        return parse(json, HRVacationDetailResult.class);
    }

    public static SalaryDetailBean parseToSalaryDetailBean(String json) {
        return parse(json, SalaryDetailBean.class);
    }

    public static AddEventReturnInfo parseToAddEventReturnInfo(String json) {
        return parse(json, AddEventReturnInfo.class);
    }

    public static HROverWorkReferenceValue parseToHROverWorkReferenceValue(String json) {
        return parse(json, HROverWorkReferenceValue.class);
    }

    public static ActivityListResult<HROverWorkListBean> parseToHROverWorkListResult(String json) {
        // Same approach for the overtime list.
        return parse(json, new TypeReference<ActivityListResult<HROverWorkListBean>>() {});
    }

    public static MaintainExecuteResult parseToYFXWHList(String json) {
        return parse(json, MaintainExecuteResult.class);
    }

    public static AlarmSearchResult parseToYFXWHInitSearch(String json) {
        return parse(json, AlarmSearchResult.class);
    }

    public static CreateWorksheetResult createYFXWHWorkSheet(String json) {
        return parse(json, CreateWorksheetResult.class);
    }

    /**
     * Same body as createYFXWHWorkSheet: the execute reply is read into the same
     * CreateWorksheetResult shape.
     */
    public static CreateWorksheetResult executeYFXWH(String json) {
        return parse(json, CreateWorksheetResult.class);
    }
}
