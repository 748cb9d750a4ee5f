package net.telvonix.qxzs.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.leancloud.chatkit.kit.ModuleJumpInterface;
import cn.leancloud.chatkit.kit.NoticeMsgItem;

import net.telvonix.qxzs.ui.Daily.DailyDetailActivity;
import net.telvonix.qxzs.ui.Meeting.MeetingDetailActivity;
import net.telvonix.qxzs.ui.approval.ApprovalDetailActivity_new;
import net.telvonix.qxzs.ui.checkchange.detail.CheckChangeDetailActivity;
import net.telvonix.qxzs.ui.checknotice.detail.CheckNoticeDetailNewActivity;
import net.telvonix.qxzs.ui.checkrecord.detail.CheckRecordDetailActivity;
import net.telvonix.qxzs.ui.civilyproduct.info.CivilyProductInfoActivity;
import net.telvonix.qxzs.ui.coporationmanager.WorkWithDetailActivity;
import net.telvonix.qxzs.ui.defectmanager.DefectDetailActivity;
import net.telvonix.qxzs.ui.dng.info.DngInfoActivity;
import net.telvonix.qxzs.ui.dynamic.DynamicDetailActivity;
import net.telvonix.qxzs.ui.grave_event.detail.GraveEventDetailActivity;
import net.telvonix.qxzs.ui.notice.NoticeActivity;
import net.telvonix.qxzs.ui.plan_management.PlanDetailActivity;
import net.telvonix.qxzs.ui.scaffold.detail.ScaffoldDetailActivity;
import net.telvonix.qxzs.ui.studyonline.weekpractice.WeekPracticeDoneActivity;
import net.telvonix.qxzs.ui.studyonline.weekpractice.WeekPracticeNotDoneActivity;
import net.telvonix.qxzs.ui.studyonline.weekstudy.StudyOnlineDetailActivity;
import net.telvonix.qxzs.ui.task.TaskDetailActivity;
import net.telvonix.qxzs.ui.vacation.VacationDetailActivity;
import net.telvonix.qxzs.ui.violation.ViolationInfoActivity;
import net.telvonix.qxzs.util.SplitUtil;
import net.telvonix.qxzs.util.ToastUtil;

import org.json.JSONObject;

//后台通知回调,这里和下面的是回调跳转activity
public class NotificationOpenHelper implements ModuleJumpInterface {


    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static NotificationOpenHelper openHelper;

    public static NotificationOpenHelper getInstance() {
        if (openHelper == null) {
            openHelper = new NotificationOpenHelper();
        }
        return openHelper;
    }


    /**
     * Private, so the only way to get an instance is through getInstance.
     */
    private NotificationOpenHelper() {

    }

    @Override
    public void startActivityWithModuleid(Context context, NoticeMsgItem noticeMsgItem) {
        // moduleid selects the top-level branch and pgmId selects the branch inside the workflow
        // module.
        String moduleid = SplitUtil.getIdBy1(noticeMsgItem.mbProgramID);
        String pgmId = SplitUtil.getIdBy1(noticeMsgItem.programID);


        if(moduleid.equals("MBOAG00001"))//走流程的
        {
            // Both values default to empty strings, so the Intents below still receive them when
            // extras cannot be parsed; optString also returns an empty string for a missing key.
            String todoNo = "";
            String nodeSht = "";
            try {
                JSONObject jsonObject = new JSONObject(noticeMsgItem.extras);
                todoNo = jsonObject.optString("todoNo");
                nodeSht = jsonObject.optString("nodeSht");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Program ids are compared with the literal first, so a null pgmId matches nothing and
            // falls through to the generic screen. B1SFG61004 is matched on purpose but opens
            // nothing.
            if ("B1SFG10321".equals(pgmId)) {//违章录入
                ViolationInfoActivity.jumpAddViolationActivity(context, noticeMsgItem.pkValue, false);
            } else if ("B1SFM01032".equals(pgmId)) {//隐患排查
                DngInfoActivity.jumpAddDngActivity(context, noticeMsgItem.pkValue, false);
            } else if ("B1SFG61039".equals(pgmId)) {//运行规程变更
                CheckChangeDetailActivity.jumpCheckChangeDetailActivity(context, noticeMsgItem.pkValue, "");
            } else if ("B1SFM61008".equals(pgmId)) {//民企纳入安观管理
                CivilyProductInfoActivity.jumpAddCivilyProductActivity(context, noticeMsgItem.pkValue, false);
            } else if ("B1TSG20112".equals(pgmId)) {//生产改造缺陷整改
                // Reuses the task screen with type "0", like the MBOAG00009 branch below, and adds
                // the to-do number taken from extras.
                Intent intent = new Intent(context, TaskDetailActivity.class);
                intent.putExtra("no", noticeMsgItem.pkValue);
                intent.putExtra("type", "0");
                intent.putExtra("toDoListNo", todoNo);
                context.startActivity(intent);
            } else if ("B1SFG70058".equals(pgmId)) {//事故事件
                // NoticeActivity receives a path made of a prefix and the key; for example,
                // pkValue "123" gives "traininfo/123".
                NoticeActivity.jumpNoticeActivity(context, "traininfo/" + noticeMsgItem.pkValue);
            } else if ("B1SFG61023".equals(pgmId)) {//教育培训记录
                NoticeActivity.jumpNoticeActivity(context, "trainrecordInfo/" + noticeMsgItem.pkValue);
            } else if ("B1SFG61037".equals(pgmId)) {//安全检查通知单
                CheckNoticeDetailNewActivity.jumpCheckNoticeDetailActivity(context, noticeMsgItem.pkValue);
            } else if ("B1SFG61042".equals(pgmId)) {//脚手架其他作业单
                ScaffoldDetailActivity.jumpCheckChangeDetailActivity(context, noticeMsgItem.pkValue);
            } else if ("B1SFM61007".equals(pgmId)) {//安全检查记录表
                CheckRecordDetailActivity.jumpCheckRecordDetailActivity(context, noticeMsgItem.pkValue);
            } else if ("B1SFG61004".equals(pgmId)) {//安全检查計划
                //不跳转
            } else if ("B1OAG09518".equals(pgmId)) {//假期申请
                // The vacation screen takes its record key under the name vacateno.
                Intent intent = new Intent(context, VacationDetailActivity.class);
                intent.putExtra("vacateno", noticeMsgItem.pkValue);
                context.startActivity(intent);
            } else {
                // Any other program id gets a generic workflow screen: B1OAG10000 opens
                // WorkWithDetailActivity, and every other id opens ApprovalDetailActivity_new.
                Intent intent = new Intent();
                if ("B1OAG10000".equals(SplitUtil.getIdBy1(noticeMsgItem.programID))) {
                    intent.setClass(context, WorkWithDetailActivity.class);
                } else {
                    intent.setClass(context, ApprovalDetailActivity_new.class);
                }
                intent.putExtra("righttext", "");
                intent.putExtra("module", "NotificationOpenHelper");
                intent.putExtra("pgmId", SplitUtil.getIdBy1(noticeMsgItem.programID));
                intent.putExtra("tblNam", noticeMsgItem.dictblId);
                intent.putExtra("pkValue", noticeMsgItem.pkValue);
                intent.putExtra("currentnode", nodeSht);
                intent.putExtra("pgmNam", SplitUtil.getNameBy1(noticeMsgItem.programID));
                intent.putExtra("toDoListNo", todoNo);
                intent.putExtra("todo", true);
                context.startActivity(intent);
            }
        }else if ("MBOAG00015".equals(moduleid))// 新闻公告
        {
            // News notices open the same NoticeActivity as the workflow branches, with the prefix
            // "noticeinfo/".
            NoticeActivity.jumpNoticeActivity(context, "noticeinfo/"+noticeMsgItem.pkValue);
        }
        else if ("MBOAG00016".equals(moduleid))//恶性事件
        {
            // Grave events pass the key as graveno and a fixed type of "0".
            Intent intent= new Intent(context, GraveEventDetailActivity.class);
            intent.putExtra("graveno",noticeMsgItem.pkValue);
            intent.putExtra("type","0");
            context.startActivity(intent);
        }

        /*****************************************录播直播测试通知*************************************/
        else if ("MBWJXX61035".equals(moduleid)) {//直播
            // Live lessons (activity_type 2) and recorded lessons (activity_type 1) share
            // StudyOnlineDetailActivity and differ only in that value.
            Intent intent = new Intent(context, StudyOnlineDetailActivity.class);
            intent.putExtra("studyonlineno", noticeMsgItem.pkValue);
            intent.putExtra("activity_type", 2);
            context.startActivity(intent);
        } else if ("MBMZYX61035".equals(moduleid)) {//录播
            Intent intent = new Intent(context, StudyOnlineDetailActivity.class);
            intent.putExtra("studyonlineno", noticeMsgItem.pkValue);
            intent.putExtra("activity_type", 1);
            context.startActivity(intent);
        } else if ("MBMZYK00070".equals(moduleid)) {
            // testStatus has the form flag|score. For example, "Y|85" splits into ["Y","85"] and
            // opens the done screen with the score "85", and "N|0" opens the not-done screen. "Y|"
            // loses its trailing empty part in split, so it has one element and shows the error
            // toast.
            String testStatu = noticeMsgItem.testStatus;//标志|分数
            String[] split = testStatu.split("\\|");
            if(split.length==2){
                // Only the exact flag "Y" counts as done; any other flag, including "y", opens the
                // not-done screen.
                if(TextUtils.equals(split[0],"Y")){
                    WeekPracticeDoneActivity.goActivity(context,noticeMsgItem.pkValue,split[1]);
                }else {
                    WeekPracticeNotDoneActivity.goActivity(context,noticeMsgItem.pkValue);
                }
            }else{
                ToastUtil.shortToast(context,"后台返回格式错误\n"+"正确格式:标志|分数");
            }
        }
        else if(moduleid.equals("MBOAG00005")){//会议申请
            Intent intent = new Intent(context, MeetingDetailActivity.class);
            intent.putExtra("meetingno", noticeMsgItem.pkValue);
            context.startActivity(intent);
        }else if(moduleid.equals("MBOAG00007")){//动态
            Intent intent = new Intent(context, DynamicDetailActivity.class);
            intent.putExtra("no", noticeMsgItem.pkValue);
            context.startActivity(intent);
        }else if(moduleid.equals("MBOAG00008")){//日报
            Intent intent = new Intent(context, DailyDetailActivity.class);
            intent.putExtra("reportno", noticeMsgItem.pkValue);
            context.startActivity(intent);
        }else if(moduleid.equals("MBOAG00009")){//任务
            // The same task screen as the B1TSG20112 workflow branch, but no to-do number is sent.
            Intent intent = new Intent(context, TaskDetailActivity.class);
            intent.putExtra("no", noticeMsgItem.pkValue);
            intent.putExtra("type", "0");
            context.startActivity(intent);
        }else if(moduleid.equals("MBOAG00010")){//工作计划
            Intent intent = new Intent(context, PlanDetailActivity.class);
            intent.putExtra("planno", noticeMsgItem.pkValue);
            context.startActivity(intent);
        }
        else if(moduleid.equals("MBMEG00002")){//缺陷管理
            // Reads the same two extras keys as the workflow branch; if parsing fails, both values
            // stay empty.
            String todoNo = "";
            String nodeSht = "";
            try {
                JSONObject jsonObject = new JSONObject(noticeMsgItem.extras);
                nodeSht = jsonObject.optString("nodeSht");
                todoNo = jsonObject.optString("todoNo");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The defect screen takes the key as lim_NO and is always given the fixed className
            // "DefectListActivity".
            Intent intent = new Intent(context, DefectDetailActivity.class);
            intent.putExtra("lim_NO", noticeMsgItem.pkValue);
            intent.putExtra("todoNo", todoNo);
            intent.putExtra("nodeSht", nodeSht);
            intent.putExtra("className","DefectListActivity");
            context.startActivity(intent);
        }
    }

}
