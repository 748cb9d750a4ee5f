/*
 * Holds one scaffold request as public string fields: the using department and person in charge,
 * the dates, the work content, the location and size, the status and approval fields, and a list
 * of attachments. The add screen fills the fields above PK_VALUE and submits the object whole.
 */
package net.telvonix.qxzs.ui.scaffold;

import java.util.List;

import net.telvonix.qxzs.entity.AttachEntity;

/**
 * 脚手架申请明细Bean
 */
public class ScaffoldDetailBean {
	public String JSJ_CST;       //使用部门编号
	public String JSJ_CSTNAM;    //使用部门名称
	public String JSJ_USRNAM;    //负责人名字
	public String JSJ_USR;       //负责人编号
	public String SETUP_DTM;     //搭设日期
	public String USE_DTM;       //使用期限
	public String JSJ_CONTENT;   //工作内容
	public String JSJ_LOCALTION; //搭设地点
	public String JSJ_LONG;      //规格 长
	public String JSJ_WIDTH;     //规格 宽
	public String JSJ_HEIGHT;    //规格 高
	public String JSJ_ALTITUDE;  //临空高度

	/**
	 * The add screen never sets these fields or the ones below, so there they stay null.
	 */
	public String PK_VALUE;
	public String STATUS;
	public String EXTEND_DTM;  //重新展延期限
	public String ACCEPTORNAM; //验收人


	public String pgmid;
	public String result;
	public String tblnam;
	public String todolistno;
	public String evaltime;
	public String evalcontent;
	public String evaluser;
	public String evaluserid;
	public String evalusername;
	public List<AttachEntity> attach;

}
