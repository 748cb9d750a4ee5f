/*
 * Builds the catalogue of app modules for a home grid and turns a module's url key into the screen
 * it opens. init fills one static map from node id to ModuleItem. It must run before
 * getInvalibleModule, getLocalModules or getAllModule, because all three read that map and hand
 * out, or change, the same shared instances. getInvalibleModule walks a server JSON tree of nodes,
 * keeps registered ids and every menu, copies server fields onto the items, and recurses into
 * sub-nodes to build menu thumbnails. startActivityWithUrl then picks a screen by exact string
 * match on an item's url key and falls back to a web view.
 */
package net.telvonix.qxzs.config;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.ModuleItem;
import net.telvonix.qxzs.http.util.request.DutyLogReqUtil;
import net.telvonix.qxzs.ui.Daily.DailyActivity;
import net.telvonix.qxzs.ui.Meeting.MeetingActivity;
import net.telvonix.qxzs.ui.StatBoard.StatBoardActivity;
import net.telvonix.qxzs.ui.approval.ApprovalHomeActivity;
import net.telvonix.qxzs.ui.businesstrip.BusinessTripActivity;
import net.telvonix.qxzs.ui.checkchange.list.CheckChangeListActivity;
import net.telvonix.qxzs.ui.checknotice.list.CheckNoticeListNewActivity;
import net.telvonix.qxzs.ui.checkrecord.list.CheckRecordListNewActivity;
import net.telvonix.qxzs.ui.civilyproduct.list.CivilyProductListActivity;
import net.telvonix.qxzs.ui.claim.ExpenseClaimActivity;
import net.telvonix.qxzs.ui.contact.ContactActivity;
import net.telvonix.qxzs.ui.credit.CreditStatisticsActivity;
import net.telvonix.qxzs.ui.defectmanager.DefectCountActivity;
import net.telvonix.qxzs.ui.defectmanager.DefectListActivity;
import net.telvonix.qxzs.ui.defectmanager.DefectQueryActivity;
import net.telvonix.qxzs.ui.device.DeviceActivity;
import net.telvonix.qxzs.ui.device.DeviceLedgerHomeActivity;
import net.telvonix.qxzs.ui.dng.list.DngListActivity;
import net.telvonix.qxzs.ui.document_search.list.DocumentManagerActivity;
import net.telvonix.qxzs.ui.dynamic.DynamicHomeActivity;
import net.telvonix.qxzs.ui.externalproject.ExternalProjectHomeActivity;
import net.telvonix.qxzs.ui.filemanager_activity.MainFolderActivity;
import net.telvonix.qxzs.ui.grave_event.list.GraveEventHomeActivity;
import net.telvonix.qxzs.ui.hr_holiday.HolidayQueryActivity;
import net.telvonix.qxzs.ui.hr_overwork.HROverWorkListActivity;
import net.telvonix.qxzs.ui.hr_salary.SalaryQueryActivity;
import net.telvonix.qxzs.ui.hr_trip.ui.TripListActivity;
import net.telvonix.qxzs.ui.jsmodule.JsModuleActivity;
import net.telvonix.qxzs.ui.leave.LeaveListActivity;
import net.telvonix.qxzs.ui.logistics.LogisticsHomeActivity;
import net.telvonix.qxzs.ui.maintainceexecute.MaintainExecuteListActivity;
import net.telvonix.qxzs.ui.material.material_checkstorage.MaterialCheckstorageActivity;
import net.telvonix.qxzs.ui.material.material_instorage.MaterialInstorageActivity;
import net.telvonix.qxzs.ui.material.material_instorage_analysis.MaterialInstorageAnalysisListActivity;
import net.telvonix.qxzs.ui.material.material_outstorage.MaterialOutstorageActivity;
import net.telvonix.qxzs.ui.material.material_outstorage_analysis.MaterialOutstorageAnalysisListActivity;
import net.telvonix.qxzs.ui.material.material_requirement.MaterialRequirementActivity;
import net.telvonix.qxzs.ui.material.material_returnstorage.MaterialReturnstorageActivity;
import net.telvonix.qxzs.ui.material.material_search.MaterialSearchActivity;
import net.telvonix.qxzs.ui.material.material_storage_analysis.MaterialStorageListActivity;
import net.telvonix.qxzs.ui.news.NewsActivity;
import net.telvonix.qxzs.ui.notice.NoticeActivity;
import net.telvonix.qxzs.ui.overwork.OverWorkListActivity;
import net.telvonix.qxzs.ui.plan_management.PlanHomeActivity;
import net.telvonix.qxzs.ui.print.PrintListActivity;
import net.telvonix.qxzs.ui.profile.ProfileActivity;
import net.telvonix.qxzs.ui.project.ProjectHomeActivity;
import net.telvonix.qxzs.ui.safecheck.SafeCheckHomeActivity;
import net.telvonix.qxzs.ui.scaffold.list.ScaffoldListActivity;
import net.telvonix.qxzs.ui.sign.SignHomeActivity;
import net.telvonix.qxzs.ui.studyonline.weekstudy.StudyOnlineHomeActivity;
import net.telvonix.qxzs.ui.task.list.TaskSuperviseListActivity;
import net.telvonix.qxzs.ui.tasksurvey.list.TaskSurveyListActivity;
import net.telvonix.qxzs.ui.trainbill.TrainBillListActivity;
import net.telvonix.qxzs.ui.vacation.VacationListActivity;
import net.telvonix.qxzs.ui.violation.ViolationActivity;
import net.telvonix.qxzs.ui.webview.WebViewActivity;
import net.telvonix.qxzs.ui.work.PeriodWorkListActivity;
import net.telvonix.qxzs.ui.work.WorkAnalysisActivity;
import net.telvonix.qxzs.ui.workbill.WorkBillListActivity;
import net.telvonix.qxzs.util.ThumbnailUtil;
import net.telvonix.qxzs.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members, so every caller in the process shares one map_id_modules and the
 * items inside it.
 */
public class Modules {

	/**
	 * Maps node id to module item; init fills it and the lookups read it. The same ModuleItem
	 * objects are returned by several methods, so a field written in one place (nodeNam,
	 * badgeCount, rtNum, isMenu) shows up in every list holding that item. The field is
	 * package-private, so other classes in this package can reach it directly.
	 */
	static HashMap<String, ModuleItem> map_id_modules = new HashMap<>();

	/**
	 * Registers each built-in module under its own nodeId, so a key and its item can't drift
	 * apart. Calling init again replaces every entry with a new instance, and lists built earlier
	 * keep the old objects.
	 */
	public static void init(Context context) {
		App application = (App) context.getApplicationContext();
		// Each entry pairs a server node id, a label, an icon resource and the url key that
		// startActivityWithUrl matches on. A new module needs an entry here and a branch there, or
		// its key falls through to the web view.
		ModuleItem bgsp_1 = new ModuleItem("MBOAG00001", "流程审批",
				R.drawable.bgsp, "approval");
		map_id_modules.put(bgsp_1.nodeId, bgsp_1);

		ModuleItem xwzx_11 = new ModuleItem("MBOAG00011", "新闻中心",
				R.drawable.module_gg, "news");
		map_id_modules.put(xwzx_11.nodeId, xwzx_11);

		ModuleItem rcgl_12 = new ModuleItem("MBOAG00012", "管理看板",
				R.drawable.module_glkb, "stat_board");
		map_id_modules.put(rcgl_12.nodeId, rcgl_12);

		ModuleItem bgsq_2 = new ModuleItem("MBOAG00002", "出差申请",
				R.drawable.module_ccsq, "businesstripapply");
		map_id_modules.put(bgsq_2.nodeId, bgsq_2);

		ModuleItem qjsq_3 = new ModuleItem("MBOAG00003", "请假申请",
				R.drawable.module_qjsq, "leave");
		map_id_modules.put(qjsq_3.nodeId, qjsq_3);

		ModuleItem fybx_4 = new ModuleItem("MBOAG00004", "费用报销",
				R.drawable.module_bxsq, "fybx");
		map_id_modules.put(fybx_4.nodeId, fybx_4);

		ModuleItem hygl_5 = new ModuleItem("MBOAG00005", "会议管理",
				R.drawable.module_hygl, "meeting");
		map_id_modules.put(hygl_5.nodeId, hygl_5);

		ModuleItem kqgl_6 = new ModuleItem("MBOAG00006", "考勤管理",
				R.drawable.module_kqgl, "sign");
		map_id_modules.put(kqgl_6.nodeId, kqgl_6);

		ModuleItem rcgl_7 = new ModuleItem("MBOAG00007", "日程安排",
				R.drawable.module_rcgl, "dynamic");
		map_id_modules.put(rcgl_7.nodeId, rcgl_7);

		ModuleItem bggl_8 = new ModuleItem("MBOAG00008", "汇报管理",
				R.drawable.module_bggl, "daily");
		map_id_modules.put(bggl_8.nodeId, bggl_8);

		ModuleItem rwgl_9 = new ModuleItem("MBOAG00009", "任务管理",
				R.drawable.module_rwgl, "eventmanager");
		map_id_modules.put(rwgl_9.nodeId, rwgl_9);

		ModuleItem jhgl_10 = new ModuleItem("MBOAG00010", "计划管理",
				R.drawable.module_jhgl, "planmanager");
		map_id_modules.put(jhgl_10.nodeId, jhgl_10);

		ModuleItem wdgl = new ModuleItem("MBOAG00013", "文件管理",
				R.drawable.module_wdgl, "filemanager");
		map_id_modules.put(wdgl.nodeId, wdgl);

		// The "ty" entry is keyed by its url key rather than a server id. getAllModule leaves it
		// out of its result, and getInvalibleModule builds fresh "ty" items for menus instead of
		// using this one.
		ModuleItem ty = new ModuleItem("ty", "通用菜单", R.drawable.module_tytb,
				"ty");
		map_id_modules.put(ty.nodeId, ty);

		// Ids need not share a prefix; only exact equality with the nodeId in the server rows
		// matters for lookup.
		ModuleItem txl_20 = new ModuleItem("MBMOG00017", "通讯录",
				R.drawable.module_txl, "contact");
		map_id_modules.put(txl_20.nodeId, txl_20);

		ModuleItem zzrz = new ModuleItem("MBMEG00001", "值长日志",
				R.drawable.module_zzrz, "dutylog");
		map_id_modules.put(zzrz.nodeId, zzrz);

		ModuleItem qxgl = new ModuleItem("MBMEG00002", "缺陷管理",
				R.drawable.module_qxgl, "defect_manager");
		map_id_modules.put(qxgl.nodeId, qxgl);

		ModuleItem qxcx = new ModuleItem("MBMEG00003", "缺陷查询",
				R.drawable.module_qxcx, "defect_search");
		map_id_modules.put(qxcx.nodeId, qxcx);

		ModuleItem qxfx = new ModuleItem("MBMEG00004", "缺陷分析",
				R.drawable.module_qxfx, "defect_analysis");
		map_id_modules.put(qxfx.nodeId, qxfx);

		// The work bill entries from here on share one icon; their url keys choose the extras
		// passed to WorkBillListActivity in startActivityWithUrl.
		ModuleItem gzp_st = new ModuleItem("MBMEG00005", "电气第一种工作票",
				R.drawable.module_gzp, "dqbill_first");
		map_id_modules.put(gzp_st.nodeId, gzp_st);

		ModuleItem gzp_nd = new ModuleItem("MBMEG00006", "电气第二种工作票",
				R.drawable.module_gzp, "dqbill_second");
		map_id_modules.put(gzp_nd.nodeId, gzp_nd);

		ModuleItem rmzxg = new ModuleItem("MBMEG00007", "热力机械工作票",
				R.drawable.module_gzp, "rj_bill");
		map_id_modules.put(rmzxg.nodeId, rmzxg);

		ModuleItem rkzxg = new ModuleItem("MBMEG00008", "热控工作票",
				R.drawable.module_gzp, "rk_bill");
		map_id_modules.put(rkzxg.nodeId, rkzxg);

		ModuleItem gzlxd = new ModuleItem("MBMEG00009", "工作联系单",
				R.drawable.module_gzp, "gz_bill");
		map_id_modules.put(gzlxd.nodeId, gzlxd);

		ModuleItem dhp_st = new ModuleItem("MBMEG00012", "一级动火票",
				R.drawable.module_gzp, "dh_billst");
		map_id_modules.put(dhp_st.nodeId, dhp_st);

		ModuleItem dhp_nd = new ModuleItem("MBMEG00013", "二级动火票",
				R.drawable.module_gzp, "dh_billnd");
		map_id_modules.put(dhp_nd.nodeId, dhp_nd);

		ModuleItem material_instorage = new ModuleItem("MBMTG00001", "物资入库",
				R.drawable.module_wzrk, "material_instorage");
		map_id_modules.put(material_instorage.nodeId, material_instorage);

		ModuleItem material_outstorage = new ModuleItem("MBMTG00002", "物资出库",
				R.drawable.module_wzck, "material_outstorage");
		map_id_modules.put(material_outstorage.nodeId, material_outstorage);

		ModuleItem material_returnstorage = new ModuleItem("MBMTG00003",
				"物资返库", R.drawable.module_wzfk, "material_returnstorage");
		map_id_modules.put(material_returnstorage.nodeId, material_returnstorage);

		ModuleItem material_checkstorage = new ModuleItem("MBMTG00004",
				"物资盘点", R.drawable.module_wzpd, "material_checkstorage");
		map_id_modules.put(material_checkstorage.nodeId, material_checkstorage);

		ModuleItem material_search = new ModuleItem("MBMTG00005", "物资查询",
				R.drawable.module_wzcx, "material_search");
		map_id_modules.put(material_search.nodeId, material_search);

		ModuleItem material_instorage_analysis = new ModuleItem("MBMTG00006",
				"入库分析", R.drawable.module_rkfx,
				"material_instorage_analysis");
		map_id_modules.put(material_instorage_analysis.nodeId,
				material_instorage_analysis);

		ModuleItem material_outstorage_analysis = new ModuleItem("MBMTG00007",
				"出库分析", R.drawable.module_ckfx,
				"material_outstorage_analysis");
		map_id_modules.put(material_outstorage_analysis.nodeId,
				material_outstorage_analysis);

		ModuleItem material_storage_analysis = new ModuleItem("MBMTG00008",
				"库存分析", R.drawable.module_kcfx, "material_storage_analysis");
		map_id_modules.put(material_storage_analysis.nodeId,
				material_storage_analysis);

		ModuleItem material_requirement = new ModuleItem("MBMTG00009", "需求跟踪",
				R.drawable.module_xqgz, "material_requirement");

		map_id_modules.put(material_requirement.nodeId, material_requirement);

		// zbfx is routed to JsModuleActivity with no extras.
		ModuleItem zbfx = new ModuleItem("MBCMG00001", "指标分析",
				R.drawable.module_zbfx, "zbfx");

		map_id_modules.put(zbfx.nodeId, zbfx);
		ModuleItem jbsq = new ModuleItem("MBOAG00014", "加班申请",
				R.drawable.module_jbsq, "jbsq");
		map_id_modules.put(jbsq.nodeId, jbsq);
		ModuleItem hr_trip = new ModuleItem("MBHRG00001", "人资出差申请",
				R.drawable.module_ccsq, "hr_ccsq");
		map_id_modules.put(hr_trip.nodeId, hr_trip);
		ModuleItem hr_vacation = new ModuleItem("MBHRG00002", "人资休假申请",
				R.drawable.module_qjsq, "hr_xjsq");
		map_id_modules.put(hr_vacation.nodeId, hr_vacation);
		ModuleItem hr_overwork = new ModuleItem("MBHRG00003", "人资加班申请",
				R.drawable.module_jbsq, "hr_jbsq");
		map_id_modules.put(hr_overwork.nodeId, hr_overwork);
		ModuleItem hr_salary = new ModuleItem("MBHRG00004", "薪资查询",
				R.drawable.module_xzcx, "hr_xzcx");
		map_id_modules.put(hr_salary.nodeId, hr_salary);
		ModuleItem hr_holiday = new ModuleItem("MBHRG00005", "假期查询",
				R.drawable.module_jqcx, "hr_jqcx");
		map_id_modules.put(hr_holiday.nodeId, hr_holiday);
		ModuleItem device = new ModuleItem("MBMCG00011", "手机设备管理",
				R.drawable.module_sjsbgl, "device");
		map_id_modules.put(device.nodeId, device);
		ModuleItem work_analysis = new ModuleItem("MBMEG00010", "定期工作分析",
				R.drawable.limit_analy, "work_analysis");
		map_id_modules.put(work_analysis.nodeId, work_analysis);
		ModuleItem work_query = new ModuleItem("MBMEG00011", "定期工作查询",
				R.drawable.limit_query, "work_query");
		map_id_modules.put(work_query.nodeId, work_query);
		ModuleItem maintainexecute = new ModuleItem("MBMEG00014", "预防性维护",
				R.drawable.module_maintainexecute, "maintainexecute");
		map_id_modules.put(maintainexecute.nodeId, maintainexecute);

		ModuleItem dng = new ModuleItem("MBMEG00017", "隐患整改单",
				R.drawable.module_dng, "dng");
		map_id_modules.put(dng.nodeId, dng);
		// This url key contains a space and must stay equal, character for character, to the
		// "Break rules" branch in startActivityWithUrl.
		ModuleItem break_rules = new ModuleItem("MBMEG00016", "违章管理",
				R.drawable.module_wzgl, "Break rules");
		map_id_modules.put(break_rules.nodeId, break_rules);
		ModuleItem document_search = new ModuleItem("MBMEG00018", "文件查询",
				R.drawable.module_wjcx, "document_search");
		map_id_modules.put(document_search.nodeId, document_search);
		ModuleItem notice = new ModuleItem("MBOAG00015", "通知",
				R.drawable.module_tz, "notice");
		map_id_modules.put(notice.nodeId, notice);
		// sdevice and person do not get screens of their own; startActivityWithUrl sends both
		// through NoticeActivity.jumpNoticeActivity.
		ModuleItem sdevice = new ModuleItem("MBMEG00019", "特种设备",
				R.drawable.module_tzsb, "sdevice");
		map_id_modules.put(sdevice.nodeId, sdevice);
		ModuleItem person = new ModuleItem("MBMEG00020", "特种人员",
				R.drawable.module_tzry, "person");
		map_id_modules.put(person.nodeId, person);
		ModuleItem civilyProduct = new ModuleItem("MBMEG00022", "文明生产管理",
				R.drawable.module_wmscgl, "civilyProduct");
		map_id_modules.put(civilyProduct.nodeId, civilyProduct);

		ModuleItem grave_event = new ModuleItem("MBOAG00016", "重大事项到场签到",
				R.drawable.module_zdsxdcqd, "grave_event");
		map_id_modules.put(grave_event.nodeId, grave_event);

		ModuleItem task_survey = new ModuleItem("MBOAG00017", "任务观察",
				R.drawable.module_rwgc, "task_survey");
		map_id_modules.put(task_survey.nodeId, task_survey);

		ModuleItem checkPlan = new ModuleItem("MBOAG00018", "安全检查整改",
				R.drawable.module_aqjcjh, "checkChange");
		map_id_modules.put(checkPlan.nodeId, checkPlan);

		ModuleItem checkNotice = new ModuleItem("MBOAG00019", "安全检查通知",
				R.drawable.module_aqjctz, "checkNotice");
		map_id_modules.put(checkNotice.nodeId, checkNotice);

		ModuleItem checkRecord = new ModuleItem("MBOAG00020", "安全检查记录",
				R.drawable.module_aqjcjl, "checkRecord");
		map_id_modules.put(checkRecord.nodeId, checkRecord);

		ModuleItem train = new ModuleItem("MBMEG00021", "岗前安全培训",
				R.drawable.module_gqaqpx, "train");
		map_id_modules.put(train.nodeId, train);

		ModuleItem blackmerchant = new ModuleItem("MBMEG00023", "承包商黑名单",
				R.drawable.module_cbshmd, "blackmerchant");
		map_id_modules.put(blackmerchant.nodeId, blackmerchant);

		ModuleItem blackstaff = new ModuleItem("MBMEG00024", "施工人员黑名单",
				R.drawable.module_sgryhmd, "blackstaff");
		map_id_modules.put(blackstaff.nodeId, blackstaff);

		ModuleItem staff = new ModuleItem("MBMEG00025", "施工人员信息",
				R.drawable.module_sgryxx, "staff");
		map_id_modules.put(staff.nodeId, staff);

		ModuleItem duty = new ModuleItem("MBOAG00021", "签到", R.drawable.module_xqgz,
				"duty");
		map_id_modules.put(duty.nodeId, duty);

		ModuleItem safetool = new ModuleItem("MBMEG00026", "安全工器具",
				R.drawable.module_maintainexecute, "safetool");
		map_id_modules.put(safetool.nodeId, safetool);

		ModuleItem trainrecord = new ModuleItem("MBMEG00027", "安全培训记录",
				R.drawable.module_jhgl, "trainrecord");
		map_id_modules.put(trainrecord.nodeId, trainrecord);

		ModuleItem studyonline = new ModuleItem("MBMEG00028", "在线学习",
				R.drawable.module_educationtraining, "studyonline");
		map_id_modules.put(studyonline.nodeId, studyonline);

		ModuleItem deviceledger = new ModuleItem("MBMEG00029", "设备台账",
				R.drawable.module_elc, "deviceledger");
		map_id_modules.put(deviceledger.nodeId, deviceledger);

		ModuleItem scaffold = new ModuleItem("MBMEG00030", "脚手架",
				R.drawable.module_jsj, "scaffold");
		map_id_modules.put(scaffold.nodeId, scaffold);
		ModuleItem merchant = new ModuleItem("MBMEG00031", "承包商信息",
				R.drawable.module_txl, "merchant");
		map_id_modules.put(merchant.nodeId, merchant);
		ModuleItem creditstatistics = new ModuleItem("MBMEG00032", "积分统计",
				R.drawable.module_creditstatistics, "creditstatistics");
		map_id_modules.put(creditstatistics.nodeId, creditstatistics);
		ModuleItem externalproject = new ModuleItem("MBMEG00033", "外委工程项目",
				R.drawable.module_externalproject, "externalproject");
		map_id_modules.put(externalproject.nodeId, externalproject);
		ModuleItem safecheck = new ModuleItem("MBMEG00034", "安全检查",
				R.drawable.module_aqjcjl, "safecheck");
		// Last registration. The map holds one entry per distinct nodeId, so a repeated id would
		// silently replace the earlier item.
		map_id_modules.put(safecheck.nodeId, safecheck);

	}

	/**
	 * Rebuilds a menu item's thumbnail from its children's icons, in child order; non-menu items
	 * are left unchanged. For a menu whose three children have imageIds a, b and c, the array
	 * passed on is [a, b, c].
	 */
	public static void createThumbnail(ModuleItem moduleItem) {
		// subModules must be set whenever isMenu is true, or the size() call below throws a
		// NullPointerException.
		if (moduleItem.isMenu) {
			int[] ids = new int[moduleItem.subModules.size()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = moduleItem.subModules.get(i).imageId;
			}
			// Takes no context parameter and relies on App.ctx being set by the time it runs.
			moduleItem.thumbnail = ThumbnailUtil.createThumbnailByResIds(
					App.ctx, ids);
		}
	}

	/**
	 * Opens the screen for a module's url key. Branches are tested top to bottom and the first
	 * exact, case-sensitive match wins; an unmatched key is treated as a web address. url must not
	 * be null, because the first test calls equals on it.
	 */
	public static void startActivityWithUrl(Context context, String url) {
		// Opens the file manager at its root: folder number "0", the platform separator as path,
		// "/" as path number, and ownercreatefolder and permission both "0".
		if(url.equals("filemanager")){
			Intent mIntent = new Intent(context, MainFolderActivity.class);
			mIntent.putExtra("folderno", "0");
			mIntent.putExtra("foldername", "文档管理");
			mIntent.putExtra("filepath", File.separator);
			mIntent.putExtra("filepathno", "/");
			mIntent.putExtra("ownercreatefolder", "0");
			mIntent.putExtra("permission", "0");
			context.startActivity(mIntent);
		}else if (url.equals("filemanager")) {
			Intent mIntent = new Intent(context, MainFolderActivity.class);
			mIntent.putExtra("folderno", "0");
			mIntent.putExtra("foldername", "文档管理");
			mIntent.putExtra("filepath", File.separator);
			mIntent.putExtra("filepathno", "/");
			mIntent.putExtra("ownercreatefolder", "0");
			mIntent.putExtra("permission", "0");
			context.startActivity(mIntent);
		} else if (url.equals("dynamic")) {
			Intent intent = new Intent(context, DynamicHomeActivity.class);
			context.startActivity(intent);
		} else if (url.equals("daily")) {
			Intent intent = new Intent(context, DailyActivity.class);
			context.startActivity(intent);
		} else if (url.equals("meeting")) {
			Intent intent = new Intent(context, MeetingActivity.class);
			context.startActivity(intent);
		}else if (url.equals("logistics")){
			Intent intent = new Intent(context, LogisticsHomeActivity.class);
			context.startActivity(intent);
		} else if (url.equals("news")) {
			Intent intent = new Intent(context, NewsActivity.class);
			context.startActivity(intent);
		} else if (url.equals("eventmanager")) {
			Intent intent = new Intent(context, TaskSuperviseListActivity.class);
			context.startActivity(intent);

		} else if (url.equals("planmanager")) {
			Intent intent = new Intent(context, PlanHomeActivity.class);
			context.startActivity(intent);

		} else if (url.equals("businesstripapply")) {
			Intent intent = new Intent(context, BusinessTripActivity.class);
			context.startActivity(intent);
		} else if (url.equals("leave")) {
			Intent intent = new Intent(context, VacationListActivity.class);
			context.startActivity(intent);

		} else if ("print".equals(url)) {
			context.startActivity(new Intent(context, PrintListActivity.class));
		} else if (url.equals("dynamics1")) {
			Intent intent = new Intent(context, LeaveListActivity.class);
			context.startActivity(intent);
		} else if (url.equals("travelfee")) {
			// travel fee has no screen; nothing is opened
		} else if (url.equals("approval")) {
			// The approval home screen gets its mode through the static ApprovalHomeActivity.type,
			// not an intent extra. That is why it is written as 0 here, just before the start
			// request; other code may have left a different value in it.
			Intent intent = new Intent(context, ApprovalHomeActivity.class);
			ApprovalHomeActivity.type = 0;
			context.startActivity(intent);
		} else if (url.equals("fybx")) {
			Intent intent = new Intent(context, ExpenseClaimActivity.class);
			context.startActivity(intent);
		} else if (url.equals("bggl")) {
			Intent intent = new Intent(context, ExpenseClaimActivity.class);
			context.startActivity(intent);
		} else if (url.equals("project")) {
			Intent intent = new Intent(context, ProjectHomeActivity.class);
			context.startActivity(intent);
		} else if ("sign".equals(url)) {
			Intent intent = new Intent(context, SignHomeActivity.class);
			context.startActivity(intent);
		} else if ("stat_board".equals(url)) {
			Intent intent = new Intent(context, StatBoardActivity.class);
			context.startActivity(intent);
		} else if ("contact".equals(url)) {
			Intent intent = new Intent(context, ContactActivity.class);
			context.startActivity(intent);
		} else if ("myspace".equals(url)) {
			Intent intent = new Intent(context, ProfileActivity.class);
			context.startActivity(intent);
		} else if ("dutylog".equals(url)) {
			// The duty log key opens no screen here. It creates a DutyLogReqUtil with the caller's
			// context, and initOrgOrLog decides what follows.
			DutyLogReqUtil reqUtil = new DutyLogReqUtil(context);
			reqUtil.initOrgOrLog();

		} else if ("defect_manager".equals(url)) {
			Intent intent = new Intent(context, DefectListActivity.class);
			context.startActivity(intent);
		}else if ("defect_analysis".equals(url)) {
			Intent intent = new Intent(context, DefectCountActivity.class);
			context.startActivity(intent);
		}else if ("defect_search".equals(url)) {
			Intent intent = new Intent(context, DefectQueryActivity.class);
			context.startActivity(intent);
		}  else if ("material_instorage".equals(url)) {
			Intent intent = new Intent(context, MaterialInstorageActivity.class);
			context.startActivity(intent);

		} else if ("material_outstorage".equals(url)) {
			Intent intent = new Intent(context, MaterialOutstorageActivity.class);
			context.startActivity(intent);

		} else if ("material_returnstorage".equals(url)) {
			Intent intent = new Intent(context,
					MaterialReturnstorageActivity.class);
			context.startActivity(intent);

		} else if ("material_checkstorage".equals(url)) {
			Intent intent = new Intent(context,
					MaterialCheckstorageActivity.class);
			context.startActivity(intent);

		} else if ("material_search".equals(url)) {
			Intent intent = new Intent(context, MaterialSearchActivity.class);
			context.startActivity(intent);

		} else if ("material_instorage_analysis".equals(url)) {
			Intent intent = new Intent(context,
					MaterialInstorageAnalysisListActivity.class);
			context.startActivity(intent);

		} else if ("material_outstorage_analysis".equals(url)) {
			Intent intent = new Intent(context,
					MaterialOutstorageAnalysisListActivity.class);
			context.startActivity(intent);
		} else if ("material_storage_analysis".equals(url)) {
			Intent intent = new Intent(context,
					MaterialStorageListActivity.class);
			context.startActivity(intent);
		} else if ("material_requirement".equals(url)) {
			Intent intent = new Intent(context,
					MaterialRequirementActivity.class);
			context.startActivity(intent);
		} else if ("dqbill_first".equals(url)) {
			Intent intent = new Intent(context, WorkBillListActivity.class);
			intent.putExtra("ttkTyp", "DQ1");
			intent.putExtra("PGMID", "B1WOM51010");
			// The label is read through the caller's context, so it comes from that context's
			// resources.
			intent.putExtra("billTyp", context.getString(R.string.electric_1st));
			context.startActivity(intent);
		} else if ("dqbill_second".equals(url)) {
			Intent intent = new Intent(context, WorkBillListActivity.class);
			intent.putExtra("ttkTyp", "DQ2");
			intent.putExtra("PGMID", "B1WOM51011");
			intent.putExtra("billTyp", context.getString(R.string.electric_2nd));
			context.startActivity(intent);

		} else if ("rj_bill".equals(url)) {
			Intent intent = new Intent(context, WorkBillListActivity.class);
			intent.putExtra("ttkTyp", "RJ1");
			intent.putExtra("PGMID", "B1WOM51012");
			intent.putExtra("billTyp", context.getString(R.string.RJ1));
			context.startActivity(intent);

		} else if ("rk_bill".equals(url)) {
			Intent intent = new Intent(context, WorkBillListActivity.class);
			intent.putExtra("ttkTyp", "RK1");
			intent.putExtra("PGMID", "B1WOM51014");
			intent.putExtra("billTyp", context.getString(R.string.RK1));
			context.startActivity(intent);
		} else if ("gz_bill".equals(url)) {
			Intent intent = new Intent(context, WorkBillListActivity.class);
			intent.putExtra("ttkTyp", "RJ2");
			intent.putExtra("PGMID", "B1WOM51013");
			intent.putExtra("billTyp", context.getString(R.string.RJ2));
			context.startActivity(intent);
		} else if ("dh_billst".equals(url)) {
			// The two dh keys go through TrainBillListActivity.gotoTrainBillList with a label, a
			// type code and a program id. For example, "dh_billnd" passes DH2 and B1WOM51031.
			TrainBillListActivity.gotoTrainBillList(context,
					context.getString(R.string.first_dhp_sht),
					"DH1",
					"B1WOM51030");
		} else if ("dh_billnd".equals(url)) {
			TrainBillListActivity.gotoTrainBillList(context,
					context.getString(R.string.second_dhp_sht),
					"DH2",
					"B1WOM51031");
		} else if ("zbfx".equals(url)) {
			context.startActivity(new Intent(context, JsModuleActivity.class));
		} else if ("jbsq".equals(url)) {
			context.startActivity(new Intent(context, OverWorkListActivity.class));
		} else if ("hr_ccsq".equals(url)) {
			context.startActivity(new Intent(context, TripListActivity.class));
		} else if ("hr_xjsq".equals(url)) {
			// This is fully qualified because the VacationListActivity imported from the vacation
			// package is already used for the "leave" key; this one comes from hr_vaction.
			context.startActivity(new Intent(context, net.telvonix.qxzs.ui.hr_vaction.ui.VacationListActivity.class));
		} else if ("hr_xzcx".equals(url)) {
			context.startActivity(new Intent(context, SalaryQueryActivity.class));
		} else if ("hr_jqcx".equals(url)) {
			context.startActivity(new Intent(context, HolidayQueryActivity.class));
		} else if ("hr_jbsq".equals(url)) {
			context.startActivity(new Intent(context, HROverWorkListActivity.class));
		} else if ("device".equals(url)) {
			Intent intent = new Intent(context, DeviceActivity.class);
			context.startActivity(intent);
		} else if ("work_analysis".equals(url)) {
			Intent intent = new Intent(context, WorkAnalysisActivity.class);
			context.startActivity(intent);
		} else if ("deviceledger".equals(url)) {
			context.startActivity(new Intent(context, DeviceLedgerHomeActivity.class));
		} else if ("work_query".equals(url)) {
			// work_query reuses PeriodWorkListActivity with the extra issearch set to the string
			// "1", not a boolean.
			Intent intent = new Intent(context, PeriodWorkListActivity.class);
			intent.putExtra("issearch", "1");
			context.startActivity(intent);
		} else if ("maintainexecute".equals(url)) {
			Intent intent = new Intent(context, MaintainExecuteListActivity.class);
			context.startActivity(intent);
		} else if ("dng".equals(url)) {
			context.startActivity(new Intent(context, DngListActivity.class));
		} else if ("Break rules".equals(url)) {
			Intent intent = new Intent(context, ViolationActivity.class);
			context.startActivity(intent);
		} else if ("document_search".equals(url)) {
			context.startActivity(new Intent(context,
					DocumentManagerActivity.class));
		} else if ("notice".equals(url)) {
			// These keys all open NoticeActivity through jumpNoticeActivity. The second argument
			// is not always the url key: "sdevice" sends "device" and "merchant" sends
			// "merchant/123".
			NoticeActivity.jumpNoticeActivity(context, "notice");
		} else if ("sdevice".equals(url)) {
			NoticeActivity.jumpNoticeActivity(context, "device");
		} else if ("person".equals(url)) {
			NoticeActivity.jumpNoticeActivity(context, "person");
		} else if ("safetool".equals(url)) {
			NoticeActivity.jumpNoticeActivity(context, "safetool");
		} else if ("train".equals(url)) {
			NoticeActivity.jumpNoticeActivity(context, "train");
		} else if ("blackmerchant".equals(url)) {
			NoticeActivity.jumpNoticeActivity(context, "blackmerchant");
		} else if ("blackstaff".equals(url)) {
			NoticeActivity.jumpNoticeActivity(context, "blackstaff");
		} else if ("staff".equals(url)) {
			NoticeActivity.jumpNoticeActivity(context, "staff");
		} else if ("duty".equals(url)) {
			NoticeActivity.jumpNoticeActivity(context, "duty");
		} else if ("trainrecord".equals(url)) {
			NoticeActivity.jumpNoticeActivity(context, "trainrecord");
		} else if ("merchant".equals(url)) {
			NoticeActivity.jumpNoticeActivity(context, "merchant/123");
		} else if ("checkChange".equals(url)) {
			context.startActivity(new Intent(context,
					CheckChangeListActivity.class));
		} else if ("checkNotice".equals(url)) {
			context.startActivity(new Intent(context,
					CheckNoticeListNewActivity.class));
		} else if ("checkRecord".equals(url)) {
			context.startActivity(new Intent(context,
					CheckRecordListNewActivity.class));
		} else if ("grave_event".equals(url)) {
			context.startActivity(new Intent(context,
					GraveEventHomeActivity.class));
		} else if ("task_survey".equals(url)) {
			context.startActivity(new Intent(context,
					TaskSurveyListActivity.class));
		} else if ("civilyProduct".equals(url)) {
			context.startActivity(new Intent(context,
					CivilyProductListActivity.class));
		} else if ("studyonline".equals(url)) {
			context.startActivity(new Intent(context,
					StudyOnlineHomeActivity.class));
		} else if ("scaffold".equals(url)) {
			context.startActivity(new Intent(context,
					ScaffoldListActivity.class));
		} else if ("creditstatistics".equals(url)) {
			context.startActivity(new Intent(context,
					CreditStatisticsActivity.class));
		} else if ("externalproject".equals(url)) {
			context.startActivity(new Intent(context,
					ExternalProjectHomeActivity.class));
		} else if ("safecheck".equals(url)) {
			context.startActivity(new Intent(context,
					SafeCheckHomeActivity.class));
		} else {
			// Any other key, including an empty string, goes to Utils.goActivityWithParam for
			// WebViewActivity with the names "param" and "url". A new module key with no branch
			// above ends up here.
			Utils.goActivityWithParam(context, WebViewActivity.class, "param",
					"url", url);
		}
	}

	/**
	 * Turns a JSON array of server nodes into module items. A row is kept when its nodeId is
	 * registered in map_id_modules or its isMenu is "Y"; other rows are skipped. For example, a
	 * row with nodeId "MBOAG00011", isMenu "N", badgeCount "2" and empty rtNum, followed by a row
	 * with an unregistered id and isMenu "N", yields one item. That item is the shared news entry,
	 * now with badgeCount 2 and its rtNum untouched.
	 */
	public static List<ModuleItem> getInvalibleModule(JSONArray rows, boolean root) {
		List<ModuleItem> modules = new ArrayList<ModuleItem>();
		// One try covers the whole loop, so the first bad row ends the walk and the rows added so
		// far are returned. A failure inside subNodes is caught by the nested call and only cuts
		// short that menu's children.
		try {
			for (int i = 0; i < rows.length(); i++) {
				JSONObject item = rows.getJSONObject(i);
				// org.json getString throws when nodeId or isMenu is missing, and the catch below
				// then ends the loop.
				if (map_id_modules.containsKey(item.getString("nodeId"))
						|| item.getString("isMenu").equals("Y")) {
					ModuleItem moduleItem;
					if (item.getString("isMenu").equals("Y")) {
                        // Menu items are always new objects, never the shared map entry, even when
                        // the menu's nodeId is also registered. The first matching case picks the
                        // icon. YGZZ and any unlisted code get nodeId "ty", the other listed codes
                        // keep their own code as nodeId, and every menu gets url key "ty".
                        switch (item.optString("nodeId")){
                            case "YGZZ":
                                moduleItem = new ModuleItem("ty", "通用菜单",
                                        R.drawable.module_ygzz, "ty");
                                break;
                            case "SZYD":
                                moduleItem = new ModuleItem("SZYD", "通用菜单",
                                        R.drawable.module_gzp, "ty");
                                break;
                            case "TZGG":
                                moduleItem = new ModuleItem("TZGG", "通用菜单",
                                        R.drawable.module_gzp, "ty");
                                break;

                            case "TZSB":
                                moduleItem = new ModuleItem("TZSB", "通用菜单",
                                        R.drawable.module_gzp, "ty");
                                break;

                            case "AQJC":
                                moduleItem = new ModuleItem("AQJC", "通用菜单",
                                        R.drawable.module_xtbg, "ty");
                                break;

                            case "PXGL":
                                moduleItem = new ModuleItem("PXGL", "通用菜单",
                                        R.drawable.module_qxgl, "ty");
                                break;

                            case "XCGK":
                                moduleItem = new ModuleItem("XCGK", "通用菜单",
                                        R.drawable.module_gylgl, "ty");
                                break;

                            case "XCGL":
                                moduleItem = new ModuleItem("XCGL", "通用菜单",
                                        R.drawable.module_gylgl, "ty");
                                break;
                            default:
                                moduleItem = new ModuleItem("ty", "通用菜单",
                                        R.drawable.module_tytb, "ty");
                                break;
                        }
					} else {
						// Non-menu rows reuse the registered instance. The fields written below
						// therefore change the map entry itself and every list holding it,
						// including lists returned by earlier calls.
						moduleItem = map_id_modules.get(item
								.getString("nodeId"));
					}

					moduleItem.nodeNam = item.getString("nodeNam");
					// badgeCount must be a decimal integer string. An empty or non-numeric value
					// throws NumberFormatException, which the outer catch turns into an early
					// return.
					moduleItem.badgeCount = Integer.parseInt(item
							.getString("badgeCount"));
					// When rtNum is empty, the item keeps its earlier rtNum. For a shared entry
					// that may be the 3 written by getAllModule or a value from an earlier
					// response.
					if (!TextUtils.isEmpty(item.getString("rtNum"))) {
						moduleItem.rtNum = Long.parseLong(item
								.getString("rtNum"));
					}
					moduleItem.modId = item.getString("modId");
					// isMenu is read from the row again, so a shared item's flag is reset each
					// time; for a non-menu row it becomes false.
					moduleItem.isMenu = item.getString("isMenu")
							.equals("Y");
					if (moduleItem.isMenu) {
						// root is false here, so local modules are appended only once, at the top
						// level. The recursive call always returns a list, even after a partial
						// failure, so a menu that reaches this point never keeps a null
						// subModules.
						moduleItem.subModules = getInvalibleModule(
								item.getJSONArray("subNodes"), false);
						// This builds the thumbnail the same way createThumbnail does, from the
						// children's imageIds in order. An empty subNodes array passes an empty
						// array.
						int[] ids = new int[moduleItem.subModules.size()];
						for (int j = 0; j < ids.length; j++) {
							ids[j] = moduleItem.subModules.get(j).imageId;
						}
						moduleItem.thumbnail = ThumbnailUtil
								.createThumbnailByResIds(App.ctx, ids);
					}

					// Items are added in row order. A registered id listed twice adds the same
					// object twice, and both copies hold the later row's values.
					modules.add(moduleItem);
				}

			}
		} catch (Exception e) {
			// Errors are only printed, so callers cannot tell a partial list from a complete one.
			e.printStackTrace();
		}
		// When AppConfig.module_net_local is set, root calls append the locally configured modules
		// after the server ones.
		if (root && AppConfig.module_net_local) {
			modules.addAll(getLocalModules());
		}

		return modules;
	}

	/**
	 * Looks up each id from AppConfig.modules_local, in that order. An id that init did not
	 * register gives a null element, so init must run first and the ids must match.
	 */
	public static List<ModuleItem> getLocalModules() {
		List<ModuleItem> modules = new ArrayList<ModuleItem>();
		for (String item : AppConfig.modules_local) {
			modules.add(Modules.map_id_modules.get(item));
		}
		return modules;
	}

	/**
	 * Returns every registered item except "ty". The order follows HashMap iteration, not
	 * registration order.
	 */
	public static List<ModuleItem> getAllModule() {
		List<ModuleItem> modules = new ArrayList<ModuleItem>();
		for (Map.Entry<String, ModuleItem> entry : map_id_modules.entrySet()) {
			ModuleItem item = entry.getValue();
			// Resets shared state: every registered item, "ty" included, gets badgeCount 0, rtNum
			// 3 and isMenu false. This overwrites values that getInvalibleModule set on the same
			// objects.
			item.badgeCount = 0;
			item.rtNum = 3;
			item.isMenu = false;
			if (!entry.getValue().nodeId.equals("ty"))
				modules.add(entry.getValue());
		}
		return modules;
	}

	/**
	 * Builds five new HR items on each call, in a fixed order, without reading or changing
	 * map_id_modules. Their url keys match the hr_ branches of startActivityWithUrl.
	 */
	public static List<ModuleItem> getHRModule() {
		List<ModuleItem> modules = new ArrayList<ModuleItem>();
		ModuleItem hr_trip = new ModuleItem("MBHRG00002", "人资出差申请",
				R.drawable.module_hr_ccgl, "hr_ccsq");
		modules.add(hr_trip);
		ModuleItem hr_vacation = new ModuleItem("MBHRG00003", "人资休假申请",
				R.drawable.module_hr_xjgl, "hr_xjsq");
		modules.add(hr_vacation);
		ModuleItem hr_overwork = new ModuleItem("MBHRG00004", "人资加班申请",
				R.drawable.module_hr_jbgl, "hr_jbsq");
		modules.add(hr_overwork);
		ModuleItem hr_salary = new ModuleItem("MBHRG00005", "薪资查询",
				R.drawable.module_hr_xzcx, "hr_xzcx");
		modules.add(hr_salary);
		ModuleItem hr_holiday = new ModuleItem("MBHRG00006", "假期查询",
				R.drawable.module_hr_jqcx, "hr_jqcx");
		modules.add(hr_holiday);
		return modules;
	}

}
