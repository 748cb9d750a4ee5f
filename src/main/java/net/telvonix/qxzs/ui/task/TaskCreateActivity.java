/*
 * Builds and submits a task form: onCreate fills fixed category and urgency lists, wires the
 * views, and in edit mode copies fields from a TaskDetailEntity or a PlanInfoBean into them. The
 * project and person pickers are started with startActivityForResult, and onActivityResult merges
 * what they return into the shared selectuseridresult and selectuserid lists through
 * UserUtil.filterUser. The header's submit text validates the form, may first create a chat group
 * for the participants and executor, and then POSTs everything to addNewTask. A success response
 * stores pkValue, tblname and pgmid, which uploadImage and then startWorkFlow use in that order.
 */
package net.telvonix.qxzs.ui.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.leancloud.chatkit.kit.ConversationListener;
import cn.leancloud.chatkit.kit.KitConstance;
import cn.leancloud.chatkit.kit.KitUtil;
import cn.leancloud.chatkit.kit.SimpleListener;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.config.AppConfig;
import net.telvonix.qxzs.entity.AttachEntity;
import net.telvonix.qxzs.entity.SortUser;
import net.telvonix.qxzs.entity.TaskDetailEntity;
import net.telvonix.qxzs.ui.approval.WorkFlowUtil;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.plan_management.PlanInfoBean;
import net.telvonix.qxzs.ui.task.list.TaskSuperviseListActivity;
import net.telvonix.qxzs.ui.view.CustomProgressDialog;
import net.telvonix.qxzs.ui.view.DateChooseView;
import net.telvonix.qxzs.ui.view.ExpandGridView;
import net.telvonix.qxzs.ui.view.HeaderLayout;
import net.telvonix.qxzs.ui.view.ImageLayout;
import net.telvonix.qxzs.ui.view.SelectPersonActivity;
import net.telvonix.qxzs.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.qxzs.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.qxzs.util.HttpUtils.HttpUtils;
import net.telvonix.qxzs.util.UserUtil;
import net.telvonix.qxzs.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All form state lives in fields, and the activity itself is the click listener for the layout
 * rows registered in initView, dispatched by view id in onClick.
 */
public class TaskCreateActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Project number sent as projectno; it stays empty until the project picker returns or edit
	 * mode copies taskDetailEntity.projectno.
	 */
	private String projectselectno = "";
	private TextView taskcreate_category;
    private RelativeLayout taskcreate_category_layout;
    private TextView taskcreate_eventdegree;
	private RelativeLayout taskcreate_eventdegree_layout;
	private TextView taskcreate_projectname;
	private RelativeLayout taskcreate_projectname_layout;
    private TextView taskcreate_eventmanager;
	private RelativeLayout taskcreate_eventmanager_layout;
    private TextView taskcreate_checker;
    private RelativeLayout taskcreate_checker_layout;
	private HeaderLayout mHeaderLayout;
	private TextView taskcreate_endtime;
	private RelativeLayout taskcreate_endtime_layout;
	private EditText taskcreate_expendtime;
	private ExpandGridView taskcreate_eventparticipant_gridview;
	private ExpandGridView taskcreate_survey_gridview;
	private EventCreateParticipantAdapter eventCreateParticipantAdapter;
	private EventCreateSurveyAdapter eventCreateSurveyAdapter;
	private LinearLayout taskcreate_projectdetail_layout;
	private RelativeLayout taskcreate_starttime_layout;
	private TextView taskcreate_starttime;
	private EditText taskcreate_content;
    private EditText taskcreate_quality;
    private EditText taskcreate_product;
	private CustomProgressDialog progressDialog;
	private App app;
	private ImageLayout imageLayout;
	private RelativeLayout taskcreate_creategroup_layout;
	private CheckBox taskcreate_creategroup;
	/**
	 * The category lists are parallel: the label at index i in eventcategoryList belongs to the
	 * code at index i in eventcategoryNo, and the chosen code is kept in eventcategorySelectno.
	 */
	private ArrayList<String> eventcategoryList = new ArrayList<String>();
	private ArrayList<String> eventcategoryNo = new ArrayList<String>();
	private String eventcategorySelectno = "";

	/**
	 * The urgency lists follow the same index pairing, and the chosen code is sent as taskdegree.
	 */
	private ArrayList<String> eventdegreeList = new ArrayList<String>();
	private ArrayList<String> eventdegreeNo = new ArrayList<String>();
	private String eventdegreeSelectno = "";

	private SpinerPopWindow eventcategorySpinerPopWindow = null;
	private SpinerPopWindow eventdegreeSpinerPopWindow = null;

	private ArrayList<String> selectavuser = new ArrayList<String>();
	
	
	
	/**
	 * Request code for ProjectDetailSelectActivity, matched in onActivityResult together with
	 * type.
	 */
	private static final int REQUEST_PROJECT = 0;
	
	
	/**
	 * Raw picks from SelectPersonActivity before filtering: executor and checker picks are
	 * appended here, while a participant pick replaces both lists with the ones the picker
	 * returns.
	 */
	ArrayList<String> selectuseridresult = new ArrayList<String>();
    ArrayList<String> selectusernameresult = new ArrayList<String>();
	/**
	 * Filtered participant ids and names shown by the grid and sent as participants; deleteUIUser
	 * removes the same position from both, so they must stay index-aligned.
	 */
	private ArrayList<String> selectuserid = new ArrayList<String>();
	private ArrayList<String> selectusername = new ArrayList<String>();

	/**
	 * Attachments parsed from an edit-mode task's JSON and shown by the survey grid.
	 */
	public ArrayList<AttachEntity> surveyList = new ArrayList<AttachEntity>();

	private String taskno = "";
	
	/**
	 * Executor id sent as execuserid; getCheckedUsers also appends it to every member list given
	 * to the chat group.
	 */
	private String eventmanagerid = "";
    private String checkerid = "";
	/**
	 * Starts as "1" and is replaced by the cloud status of the picked executor.
	 */
	private String eventmanagerCloudSta = "1";

	/**
	 * Pending picker mode: 1 for a single executor or checker, 2 for participants; it is passed to
	 * SelectPersonActivity as type and reset to 0 after a REQUEST_CONTACT result.
	 */
	private int activitytype =0;

	private static final int REQUEST_CONTACT = 1;

	/**
	 * Separate request code so a checker result is told apart from an executor result, since both
	 * use activitytype 1.
	 */
	private static final int REQUEST_CHECK_CONTACT = 225;

	/**
	 * Last toast shown, kept so onPause and addNewEvent can cancel it before it lingers.
	 */
	private Toast myToast = null;
	private boolean exit = false;

	/**
	 * Table name handed to the image upload together with pkValue.
	 */
	private String tableNam = "TSTMFMST";
	/**
	 * Key returned by addNewTask; the image upload and the workflow both need it, so it must be
	 * set before uploadImage runs.
	 */
	private String pkValue = "";
	private String tblname;//流程表名
	private String pgmid;//流程id
	
	/**
	 * True only when the "edit" extra is set; only then are TaskDetailEntity and PlanInfoBean read
	 * from the intent.
	 */
	private boolean edit = false;
	private boolean hasgroup = false;
	/**
	 * Existing task being edited; a non-empty groupid means a chat group already exists, so
	 * participant changes must also go through conversation.
	 */
	private TaskDetailEntity taskDetailEntity = null;
	private PlanInfoBean planInfoBean = null;
	/**
	 * Sent as plandetailno; empty unless the form was opened from a PlanInfoBean.
	 */
	private String plandetailno = "";
	/**
	 * Chat conversation for the task's group; while it is null, adding or removing members of an
	 * existing group is refused with a toast.
	 */
	private AVIMConversation conversation;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taskcreate_activity_layout);
		
		app = (App) getApplication();
		
		Intent intent = this.getIntent();
		edit = intent.getBooleanExtra("edit", false);
		if(edit){
			taskDetailEntity = (TaskDetailEntity) intent.getParcelableExtra("TaskDetailEntity");
			planInfoBean = (PlanInfoBean) intent.getParcelableExtra("PlanInfoBean");
		}
		// Must run before initSpinnerdata, which fills both drop-downs from the lists this builds.
		parseFieldOptionResponse();

		// getFileArrayList appends to surveyList, so the list is emptied first.
		surveyList.clear();
		hasgroup = false;
		initHeaderView();
		// initView must come before the edit branch, because it creates the views and adapters
		// that branch writes into.
		initView();
		initSpinnerdata();
		
		if(edit){
			if(taskDetailEntity != null){
				taskno = taskDetailEntity.taskno;
				taskcreate_content.setText(taskDetailEntity.taskcontent);
				// Keeps the first ten characters, the same yyyy-MM-dd length that initView writes;
				// the stored times must have at least ten characters or substring throws.
				taskcreate_starttime.setText(taskDetailEntity.taskstarttime.substring(0, 10));
				taskcreate_endtime.setText(taskDetailEntity.taskendtime.substring(0, 10));
				taskcreate_expendtime.setText(taskDetailEntity.taskhours);
				if(!TextUtils.isEmpty(taskDetailEntity.groupid)){
					taskcreate_creategroup.setChecked(true);
					// With a group already present, the row is locked so the checkbox stays
					// checked and submit will not try to create a second group.
					taskcreate_creategroup_layout.setEnabled(false);
					taskcreate_creategroup_layout.setClickable(false);
					// Resolves the conversation now so later member additions and removals can
					// reach the group.
					setConversation(taskDetailEntity.groupid);
				}
				taskcreate_quality.setText(taskDetailEntity.taskquality);
				taskcreate_product.setText(taskDetailEntity.taskresult);
				getFileArrayList(taskDetailEntity.attachments);
				eventCreateSurveyAdapter.setList(surveyList);
				taskcreate_survey_gridview.setAdapter(eventCreateSurveyAdapter);
				// Category and urgency are restored by code as well as label, so a resubmit
				// without touching the drop-downs still sends the stored codes.
				eventcategorySelectno = taskDetailEntity.taskcategoryno;
				taskcreate_category.setText(taskDetailEntity.taskcategory);
				taskcreate_projectdetail_layout.setVisibility(View.VISIBLE);
				projectselectno = taskDetailEntity.projectno;
				taskcreate_projectname.setText(taskDetailEntity.projectname);
				eventdegreeSelectno =  taskDetailEntity.taskdegreeno;
				taskcreate_eventdegree.setText(taskDetailEntity.taskdegree);
				UserUtil.parseJsonArray2List(taskDetailEntity.participants, selectuserid , selectusername );
				eventCreateParticipantAdapter.setList(selectuserid, selectusername);
				taskcreate_eventparticipant_gridview.setAdapter(eventCreateParticipantAdapter);
			}else if(planInfoBean != null){
				plandetailno = planInfoBean.detailplanno;
				taskcreate_content.setText(planInfoBean.plancontent);
				// Plan dates are shown as given, without the ten-character trim used for tasks.
				taskcreate_starttime.setText(planInfoBean.startdate);
				taskcreate_endtime.setText(planInfoBean.enddate);
				UserUtil.parseJsonArray2List(planInfoBean.participants, selectuserid , selectusername );
				eventCreateParticipantAdapter.setList(selectuserid, selectusername);
				taskcreate_eventparticipant_gridview.setAdapter(eventCreateParticipantAdapter);
			}
		}
	}
	
	/**
	 * Turns a stored group id into a conversation through KitUtil and keeps it for member changes.
	 */
	public void setConversation(String groupid){
		conversation = KitUtil.getInstance().translate2Conversation(groupid);
	}
	
	/**
	 * Parses a JSON array of attachment objects into AttachEntity entries marked filetype "file";
	 * getString throws on any missing key, and the empty catch then stops parsing, keeping only
	 * the entries added before the failing one.
	 */
	private void getFileArrayList(String json)
	{
		try
		{
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++)
			{
				AttachEntity eventSurveyEntity = new AttachEntity();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				eventSurveyEntity.fileno = jsonObject.getString("fileno");
				eventSurveyEntity.filename = jsonObject.getString("filename");
				eventSurveyEntity.fileext = jsonObject.getString("fileext");
				eventSurveyEntity.filesize = jsonObject.getString("filesize");
				eventSurveyEntity.modifytime = jsonObject.getString("modifytime");
				eventSurveyEntity.ownerid = jsonObject.getString("ownerid");
				eventSurveyEntity.iscopy = jsonObject.getString("iscopy");
				eventSurveyEntity.filetype = "file";
				surveyList.add(eventSurveyEntity);
			}
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Mode passed to ProjectDetailSelectActivity; onClick always sets it to 0, and only mode 0 is
	 * handled when the result comes back.
	 */
	int type;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Image picker results are forwarded first, whatever the request code, so ImageLayout sees
		// every result before the other branches run.
		imageLayout.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PROJECT && resultCode == Activity.RESULT_OK)
		{
			Bundle bundle = data.getExtras();
			if (type == 0)
			{
				projectselectno = bundle.getString("selectno");
				taskcreate_projectname.setText(bundle.getString("selectname"));
			}
		}
		else if (requestCode == REQUEST_CONTACT && resultCode == Activity.RESULT_OK)
		{
			Bundle bundle = data.getExtras();
			// The executor picker is started with ReturnObject true, so it returns SortUser
			// objects and only the first is used; appending the executor to the raw lists also
			// makes them show up as a participant after filtering.
			if (activitytype == 1)
			{
				ArrayList<SortUser> users =  bundle.getParcelableArrayList("users") ;
				eventmanagerid = users.get(0).getUserId();
				taskcreate_eventmanager.setText(users.get(0).getUserName());
				eventmanagerCloudSta = users.get(0).getCloudSta();
				selectuseridresult.add(eventmanagerid);
				selectusernameresult.add(taskcreate_eventmanager.getText().toString());
				addSelectPerson();
			}
			else if (activitytype == 2)
			{
				// A participant pick replaces the raw lists wholesale instead of appending to
				// them.
				selectuseridresult = bundle.getStringArrayList("userids");
				selectusernameresult = bundle.getStringArrayList("usernames");
				// When the task already has a group, the new people are added to the chat group
				// first, with the executor appended by getCheckedUsers, and the grid is updated
				// only if that call succeeds.
				if(edit && taskDetailEntity != null && !TextUtils.isEmpty(taskDetailEntity.groupid)){
					if(conversation == null){
						Utils.toast(KitConstance.KICK_MEMBER_NETWORK_UNSPPORT);
					}else{
						if(progressDialog == null)
				   			progressDialog = new CustomProgressDialog(this);
				   		progressDialog.show("正在向群组添加人员，请稍侯…");
						KitUtil.getInstance().addMembers(conversation, getCheckedUsers(selectuseridresult), new SimpleListener() {
							@Override
							public void done(Exception e) {
								progressDialog.dismiss();
								if(e != null){
									Utils.toast("添加人员失败");
								}else{
									addSelectPerson();
								}
							}
						});
					}
				}else {
					addSelectPerson();
				}
			}
			// Reset so a later result cannot be routed with a stale picker mode.
			activitytype = 0;
		}
		else if (requestCode == REQUEST_CHECK_CONTACT && resultCode == Activity.RESULT_OK)
		{
			Bundle bundle = data.getExtras();
			// The checker follows the executor's pattern: the first SortUser is taken and appended
			// to the raw lists so the checker also appears among participants.
			if (activitytype == 1)
			{
				ArrayList<SortUser> users =  bundle.getParcelableArrayList("users") ;
				checkerid = users.get(0).getUserId();
				taskcreate_checker.setText(users.get(0).getUserName());
				selectuseridresult.add(checkerid);
				selectusernameresult.add(taskcreate_checker.getText().toString());
				addSelectPerson();
			}
		}
	}
	/**
	 * Funnels the raw picks through UserUtil.filterUser into the displayed lists, then refreshes
	 * the grid adapter with them.
	 */
	private void addSelectPerson(){
		UserUtil.filterUser(selectuseridresult,selectusernameresult,selectuserid,selectusername);
		eventCreateParticipantAdapter.setList(selectuserid, selectusername);
	}
	
	private void initHeaderView()
	{
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showTitle("任务下达");
		mHeaderLayout.showLeftBackButton();
		mHeaderLayout.isShowRightText(true);
		mHeaderLayout.setRightText("提交");
		// Submit runs only after validation passes; a group is created only when the box is
		// checked and the task has no group yet, otherwise the task is sent with an empty groupid.
		mHeaderLayout.setRightTextListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				if(ennableAddNewEvent()){
					if(taskcreate_creategroup.isChecked() && (taskDetailEntity == null || TextUtils.isEmpty(taskDetailEntity.groupid))){
						createGroup(taskcreate_content.getText().toString());
					}else{
						addNewEvent("");
					}
				}
			}
		});
	}

	private void initView()
	{
		taskcreate_content = (EditText) findViewById(R.id.taskcreate_content);

		taskcreate_starttime_layout = (RelativeLayout) findViewById(R.id.taskcreate_starttime_layout);
		taskcreate_starttime = (TextView) findViewById(R.id.taskcreate_starttime);
		taskcreate_starttime_layout.setOnClickListener(this);

		// Start defaults to today and end to the next day; Calendar.add rolls the month and year
		// over, so the last day of a month gives the first of the next.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		taskcreate_starttime.setText(simpleDateFormat.format(calendar.getTime()));
		
		taskcreate_endtime_layout = (RelativeLayout) findViewById(R.id.taskcreate_endtime_layout);
		taskcreate_endtime = (TextView) findViewById(R.id.taskcreate_endtime);
		taskcreate_endtime_layout.setOnClickListener(this);
		calendar.add(Calendar.DATE, 1);
		taskcreate_endtime.setText(simpleDateFormat.format(calendar.getTime()));
		
		taskcreate_expendtime = (EditText) findViewById(R.id.taskcreate_expendtime);
		
		taskcreate_eventparticipant_gridview = (ExpandGridView) findViewById(R.id.taskcreate_eventparticipant_gridview);
		eventCreateParticipantAdapter = new EventCreateParticipantAdapter(this);
		eventCreateParticipantAdapter.setList(selectuserid, selectusername);
		taskcreate_eventparticipant_gridview.setAdapter(eventCreateParticipantAdapter);

		taskcreate_category_layout = (RelativeLayout) findViewById(R.id.taskcreate_category_layout);
		taskcreate_category_layout.setOnClickListener(this);
		taskcreate_category = (TextView) findViewById(R.id.taskcreate_category);
		
		taskcreate_projectdetail_layout = (LinearLayout) findViewById(R.id.taskcreate_projectdetail_layout);
		taskcreate_projectname_layout = (RelativeLayout) findViewById(R.id.taskcreate_projectname_layout);
		taskcreate_projectname_layout.setOnClickListener(this);
		taskcreate_projectname = (TextView) findViewById(R.id.taskcreate_projectname);
		
		taskcreate_eventdegree_layout = (RelativeLayout) findViewById(R.id.taskcreate_eventdegree_layout);
		taskcreate_eventdegree_layout.setOnClickListener(this);
		taskcreate_eventdegree = (TextView) findViewById(R.id.taskcreate_eventdegree);
		
		taskcreate_eventmanager_layout = (RelativeLayout) findViewById(R.id.taskcreate_eventmanager_layout);
		taskcreate_eventmanager_layout.setOnClickListener(this);
		taskcreate_eventmanager = (TextView) findViewById(R.id.taskcreate_eventmanager);

		taskcreate_checker_layout = (RelativeLayout) findViewById(R.id.taskcreate_checker_layout);
		taskcreate_checker_layout.setOnClickListener(this);
		taskcreate_checker = (TextView) findViewById(R.id.taskcreate_checker);
		
		taskcreate_eventparticipant_gridview = (ExpandGridView) findViewById(R.id.taskcreate_eventparticipant_gridview);
		eventCreateParticipantAdapter = new EventCreateParticipantAdapter(this);
		eventCreateParticipantAdapter.setList(selectuserid, selectusername);
		taskcreate_eventparticipant_gridview.setAdapter(eventCreateParticipantAdapter);
		// the last grid cell (index == participant count) is the "add" button
		taskcreate_eventparticipant_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				if (position == selectuserid.size())
				{
					Intent intent =  new Intent();
					// Set before launch so onActivityResult routes the REQUEST_CONTACT result to
					// the participant branch.
					activitytype = 2;
					intent.setClass(TaskCreateActivity.this, SelectPersonActivity.class);
					intent.putExtra("type", activitytype);
					intent.putExtra("title", "选择参与人");
					// The result arrives in the same branch as the executor pick and is told apart
					// only by activitytype being 2.
					startActivityForResult(intent, REQUEST_CONTACT);
				}
			}
		});

		taskcreate_eventparticipant_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
				// Long press on the trailing add cell is ignored; any other cell offers deletion,
				// and in group mode only when a conversation exists.
				if(pos != selectuserid.size()){
					if(edit && taskDetailEntity != null && !TextUtils.isEmpty(taskDetailEntity.groupid)){
						if(conversation == null){
							Utils.toast(KitConstance.KICK_MEMBER_NETWORK_UNSPPORT);
						}else{
							showDeleteDialog(pos, true);
						}
					}else {
						showDeleteDialog(pos, false);
					}
				}
				return false;
			}
		});
		


        taskcreate_quality = (EditText) findViewById(R.id.taskcreate_quality);
        taskcreate_product = (EditText) findViewById(R.id.taskcreate_product);


		taskcreate_creategroup_layout = (RelativeLayout) findViewById(R.id.taskcreate_creategroup_layout);
		taskcreate_creategroup_layout.setOnClickListener(this);
		taskcreate_creategroup = (CheckBox) findViewById(R.id.taskcreate_creategroup);
		imageLayout = (ImageLayout) findViewById(R.id.imageLayout);
		imageLayout.init(this);
	}

	/**
	 * Confirms by name before removing; isChat decides whether the person is kicked from the chat
	 * group before being removed from the grid.
	 */
	private void showDeleteDialog(final int pos, final boolean isChat){
		new AlertDialog.Builder(this).setMessage("是否删除" + selectusername.get(pos) + "?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface pDialog, int pWhich) {
						if(isChat){
							deleteChatUser(pos);
						}else {
							deleteUIUser(pos);
						}
					}
				}).setNegativeButton("取消", null).create().show();
	}

	/**
	 * The position is captured when the dialog is shown, and the grid entry is removed only after
	 * the group kick succeeds, so the grid never shows fewer people than the group.
	 */
	private void deleteChatUser(final int pos){
		if(progressDialog == null)
			progressDialog = new CustomProgressDialog(this);
		progressDialog.show("正在删除人员，请稍侯…");
		KitUtil.getInstance().kickMembers(conversation, Arrays.asList(selectuserid.get(pos)), new SimpleListener() {
			@Override
			public void done(Exception e) {
				progressDialog.dismiss();
				if(e != null){
					Utils.toast("删除人员失败");
				}else{
					deleteUIUser(pos);
				}
			}
		});
	}

	/**
	 * Removes the same index from both displayed lists; the raw selectuseridresult lists are left
	 * as they are.
	 */
	private void deleteUIUser(int pos){
		selectuserid.remove(pos);
		selectusername.remove(pos);
		eventCreateParticipantAdapter.setList(selectuserid, selectusername);
		Utils.toast("删除人员成功");
	}
	
	/**
	 * Cancels any pending toast so it does not outlive the screen, and closes the activity when
	 * exit is set.
	 */
	protected void onPause()
	{
		super.onPause();
		if (myToast != null)
		{
			myToast.cancel();
		}
		if (exit)
		{
			finish();
		}
	}

	public void onClick(View view)
	{
		Log.e("onClick", "Click");
		Intent intent = new Intent();
		switch (view.getId())
		{
		case R.id.taskcreate_starttime_layout:
			DateChooseView.pickDate(this, taskcreate_starttime);
			break;
		case R.id.taskcreate_endtime_layout:
			DateChooseView.pickDate(this, taskcreate_endtime);
			break;
		case R.id.taskcreate_category_layout:
			if (eventcategorySpinerPopWindow != null)
			{
				Log.e("Click", "eventcategorySpinerPopWindow");
				eventcategorySpinerPopWindow.setWidth(taskcreate_category.getWidth());
				eventcategorySpinerPopWindow.showAsDropDown(taskcreate_category);
			}
			break;
		case R.id.taskcreate_projectname_layout:
			// The project picker needs a category first, because the chosen category code is
			// passed to it as sublogTyp.
			if (TextUtils.isEmpty(eventcategorySelectno))
			{
				myToast = Toast.makeText(this, "请先选择任务类型", Toast.LENGTH_SHORT);
				myToast.show();
			}
			else
			{
				type = 0;
				intent.setClass(this, ProjectDetailSelectActivity.class);
				intent.putExtra("title", "项目列表");
				intent.putExtra("type", type);
				intent.putExtra("sublogTyp", eventcategorySelectno);
				startActivityForResult(intent, REQUEST_PROJECT);
			}

			break;
		case R.id.taskcreate_eventmanager_layout:
			// Executor and checker both use picker mode 1; only the request code tells their
			// results apart.
			activitytype = 1;
			intent.setClass(this, SelectPersonActivity.class);
			intent.putExtra("type", activitytype);
			intent.putExtra("title", "选择执行人");
			intent.putExtra("ReturnObject",true);
			startActivityForResult(intent, REQUEST_CONTACT);
			break;
		case R.id.taskcreate_checker_layout:
			activitytype = 1;
			intent.setClass(this, SelectPersonActivity.class);
			intent.putExtra("type", activitytype);
			intent.putExtra("title", "选择验收人");
			intent.putExtra("ReturnObject",true);
			startActivityForResult(intent, REQUEST_CHECK_CONTACT);
			break;
		case R.id.taskcreate_eventdegree_layout:
			if (eventdegreeSpinerPopWindow != null)
			{
				eventdegreeSpinerPopWindow.setWidth(taskcreate_eventdegree.getWidth());
				eventdegreeSpinerPopWindow.showAsDropDown(taskcreate_eventdegree);
			}
			break;
		case R.id.taskcreate_creategroup_layout:
			// The whole row toggles the checkbox; for a task that already has a group, onCreate
			// disabled this row.
			taskcreate_creategroup.setChecked(!taskcreate_creategroup.isChecked());
			break;
		}
	}

	private void initSpinnerdata()
	{
		// Both drop-downs start with index 0 as the current item, and each selection writes the
		// label to its text view and the paired code to its SelectNo field.
		eventcategorySpinerPopWindow = new SpinerPopWindow(this);
		eventcategorySpinerPopWindow.refreshData(eventcategoryList, 0);
		eventcategorySpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener()
		{
			public void onItemClick(View view, int pos)
			{
				if ((pos >= 0) && (pos <= eventcategoryList.size()))
				{
					taskcreate_category.setText(eventcategoryList.get(pos));
					eventcategorySelectno = eventcategoryNo.get(pos);
					// the first category ("其他") has no project selection
					taskcreate_projectname_layout.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
				}
			}
		});

		this.eventdegreeSpinerPopWindow = new SpinerPopWindow(this);
		this.eventdegreeSpinerPopWindow.refreshData(this.eventdegreeList, 0);
		this.eventdegreeSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener()
		{
			public void onItemClick(View view, int pos)
			{
				if ((pos >= 0) && (pos <= TaskCreateActivity.this.eventdegreeList.size()))
				{
					TaskCreateActivity.this.taskcreate_eventdegree.setText(TaskCreateActivity.this.eventdegreeList.get(pos));
					TaskCreateActivity.this.eventdegreeSelectno = TaskCreateActivity.this.eventdegreeNo.get(pos);
				}
			}
		});
	}

	/**
	 * Creates the group only when the chat kit is connected and AppConfig.leancloud is on;
	 * otherwise the task is still submitted, just with no group id.
	 */
	private void createGroup(String groupName){
		if(KitUtil.getInstance().isConnect() && AppConfig.leancloud){
			if(progressDialog == null)
				progressDialog = new CustomProgressDialog(this);
			progressDialog.show("正在创建群组...");
			Map attr = new HashMap();
			attr.put("bstype", "task");
			// Members are the displayed participants plus the executor, and the group is tagged
			// with bstype "task" as an attribute.
			KitUtil.getInstance().createGroupConverSavation(TaskCreateActivity.this, getCheckedUsers(selectuserid), groupName, attr, false, new ConversationListener() {
				@Override
				public void done(AVIMConversation avimConversation, Exception e) {
					progressDialog.dismiss();
					if(e != null)
						createGroupFailure();
					else {
						conversation = avimConversation;
						hasgroup = true;
						// The new conversation's id becomes the task's groupid, so the group and
						// task are linked in the single addNewTask request.
						addNewEvent(conversation.getConversationId());
					}
				}
			});
		}else{
			createGroupFailure();
		}
	}

	/**
	 * A failed or skipped group creation still submits the task, with an empty groupid.
	 */
	private void createGroupFailure(){
		addNewEvent("");
	}

	// the given users plus the executor
	public List<String> getCheckedUsers(List<String> userids){
		// Builds a new list, so the caller's list is left unchanged; eventmanagerid is appended as
		// it is, even while still empty.
		List<String> tempid = new ArrayList<String>();
		tempid.addAll(userids);
		tempid.add(eventmanagerid);
		return tempid;
	}
	
	/**
	 * Sends the form as POST body parameters to addNewTask: dates as the displayed yyyy-MM-dd
	 * text, category fields by their selected codes, and participants joined by
	 * UserUtil.getUserid.
	 */
	private void addNewEvent(String groupid)
	{
		if (myToast != null)
		{
			myToast.cancel();
		}
        if(progressDialog == null)
        	progressDialog = new CustomProgressDialog(this);
		progressDialog.show("正在提交任务...");
		progressDialog.show();
		HttpUtils httpUtils = new HttpUtils();
		// Base request parameters come from the application object, and the form fields are added
		// on top of them.
		RequestParams params = app.getParams_2();
		params.addBodyParameter("taskcontent",taskcreate_content.getText().toString());
		params.addBodyParameter("taskstarttime",taskcreate_starttime.getText().toString());
		params.addBodyParameter("taskendtime",taskcreate_endtime.getText().toString());
		params.addBodyParameter("taskhours",taskcreate_expendtime.getText().toString());
		params.addBodyParameter("taskdegree",eventdegreeSelectno);
		params.addBodyParameter("projectno",projectselectno);
		params.addBodyParameter("taskquality",taskcreate_quality.getText().toString());
		params.addBodyParameter("taskresult",taskcreate_product.getText().toString());
		params.addBodyParameter("execuserid",eventmanagerid);
		params.addBodyParameter("taskcheckerid",checkerid);
		params.addBodyParameter("groupid",groupid);
		params.addBodyParameter("participants",UserUtil.getUserid(selectuserid));
		params.addBodyParameter("plandetailno",plandetailno);

		httpUtils.send(HttpRequest.HttpMethod.POST,app.getUrl("addNewTask"), params,new RequestCallBack<String>()
		{
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				progressDialog.dismiss();
				String result = responseInfo.result;
				Log.e("result", "response = " + result);
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					// optString returns an empty string for a missing key, so result2 is never
					// null and equals() cannot throw here.
					String result2 = jsonObject.optString("result");
					pkValue = jsonObject.optString("pkValue");
					tblname = jsonObject.optString("tblname");
					pgmid = jsonObject.optString("pgmid");
					if(result2.equals("success"))
					{
						 // Sets a static flag on the list screen, then moves on to image upload;
						 // failures stop here with a toast and the form stays open for another
						 // try.
						 TaskSuperviseListActivity.fresh = true;
						 uploadImage();
					}
					else 
					{
						myToast = Toast.makeText(TaskCreateActivity.this, "提交失败", Toast.LENGTH_SHORT);
						myToast.show();
					}
				}
				catch(Exception e)
				{
					Log.e("result", "addNewEvent 解析失败");
					myToast = Toast.makeText(TaskCreateActivity.this, "提交失败", Toast.LENGTH_SHORT);
					myToast.show();
				}
			}

			public void onFailure(HttpException e, String msg)
			{
				progressDialog.dismiss();
				myToast = Toast.makeText(TaskCreateActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
				myToast.show();
			}
		});
	}

	/**
	 * Checks content, start date, end date, executor and checker in that order and stops at the
	 * first empty one with a toast; category, urgency and project are not required.
	 */
	private boolean ennableAddNewEvent()
	{
		boolean result = true;
		
		if(taskcreate_content.getText().toString().trim().equals(""))
		{
			myToast = Toast.makeText(TaskCreateActivity.this, "请输入任务内容", Toast.LENGTH_SHORT);
			myToast.show();
			result = false;
		}
		else if (taskcreate_starttime.getText().toString().trim().equals(""))
		{
			myToast = Toast.makeText(TaskCreateActivity.this, "请选择开始时间", Toast.LENGTH_SHORT);
			myToast.show();
			result = false;
		}
		else if(taskcreate_endtime.getText().toString().trim().equals(""))
		{
			myToast = Toast.makeText(TaskCreateActivity.this, "请选择结束时间", Toast.LENGTH_SHORT);
			myToast.show();
			result = false;
		}
		else if(taskcreate_eventmanager.getText().toString().trim().equals(""))
		{
			myToast = Toast.makeText(TaskCreateActivity.this, "请选择执行人", Toast.LENGTH_SHORT);
			myToast.show();
			result = false;
		}
		else if(taskcreate_checker.getText().toString().trim().equals(""))
		{
			myToast = Toast.makeText(TaskCreateActivity.this, "请选择验收人", Toast.LENGTH_SHORT);
			myToast.show();
			result = false;
		}
		return result;
	}
	
private void uploadImage() {

        // With no images the save is reported and the workflow starts at once; otherwise images
        // are uploaded under pkValue and tableNam, and only a response containing "success" leads
        // to the workflow.
        if(imageLayout.getImagePaths().size()==0)
        {
            toast("保存成功");
            startWorkFlow();
        }
        else
        {
            showProgressDialog("正在上传图片...");
            imageLayout.upLoadImage(App.ctx.getUserId_2(), pkValue, tableNam, new ImageLayout.UploadResultListener() {
                @Override
                public void onResult(String result) {
                    closeProgressDialog();
                    if(result!=null)
                    {
                        if(result.contains("success"))
                        {
                            toast("保存成功");
                            startWorkFlow();
                        }
                        else
                        {
                            ImageUploadDialog();
                        }
                    }
                    else
                    {
                        // A null upload result gets the same retry dialog as a failed one.
                        ImageUploadDialog();
                    }
                }
            });
        }

    }
	private void startWorkFlow(){

		// The list screen's class name is passed to WorkFlowUtil along with pgmid, tblname and
		// pkValue from the addNewTask response.
		String clazz = TaskSuperviseListActivity.class.getName();
		WorkFlowUtil util = new WorkFlowUtil(this, mHeaderLayout, pgmid, tblname, pkValue, clazz, "");
		util.ShowCommandAndJump();
	}

	  /**
     * 照片上传失败提示框
     */
    private void ImageUploadDialog()
    {
        // "No" closes the screen without starting the workflow, while "Yes" runs uploadImage again
        // with the same pkValue, so only the images are resent, not the task.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        builder.setTitle("提示");
        builder.setMessage("照片上传失败是否重新上传?");
        builder.setNegativeButton("否", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                mHeaderLayout.isShowRightText(true);
                finish();
            }
        });

        builder.setPositiveButton("是", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                uploadImage();
            }
        });
        builder.create().show();

    }

	/**
	 * Fills the fixed option lists in parallel index order; category index 0 is the entry whose
	 * selection hides the project row in initSpinnerdata.
	 */
	private void parseFieldOptionResponse()
	{
		try
		{
			// Clearing first keeps the lists from growing if this runs more than once.
			eventcategoryNo.clear();
			eventcategoryList.clear();
			eventdegreeNo.clear();
			eventdegreeList.clear();

			eventcategoryNo.add("60");
			eventcategoryList.add("其他");
			eventcategoryNo.add("10");
			eventcategoryList.add("项目实施");
			eventcategoryNo.add("20");
			eventcategoryList.add("市场营销");
			eventcategoryNo.add("30");
			eventcategoryList.add("运维服务");
			eventcategoryNo.add("40");
			eventcategoryList.add("产品研发");
			eventcategoryNo.add("50");
			eventcategoryList.add("综合运营");
			eventdegreeNo.add("0");
			eventdegreeList.add("一般");
			eventdegreeNo.add("1");
			eventdegreeList.add("紧急");
			eventdegreeNo.add("2");
			eventdegreeList.add("督办");

		}
		catch(Exception e)
		{
		}
	}
}
