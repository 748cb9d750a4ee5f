/*
 * Holds the fields of one detail record as plain strings, filled by fastjson from the service
 * reply and read back by the detail fragment's text views. Every field is kept as text, including
 * numeric-looking ones such as scale and distance, so values are displayed exactly as they arrived
 * with no parsing or formatting.
 */
package net.telvonix.qxzs.ui.grave_danger.detail;

public class BasicInfoBean {
  /**
   * result : success
   * dangername : 缺陷管理中心隐患事件（公用） 引用
   * location : sdfasdf
   * date : 2017-05-17
   * dangerate : 中
   * estimate : sssffff
   * scale : 30000.00
   * distance : 10000.00
   * deptname : 缺陷管理中心
   * deptid : 41002
   * dutyid : 16070009
   * dutyer
   */

  private String result;
  private String dangername;
  private String location;
  private String date;
  private String dangerate;
  private String estimate;
  private String scale;
  private String distance;
  private String deptname;
  /**
   * Department id kept alongside deptname; the fragment's setData shows only the name, never this
   * id.
   */
  private String deptid;
  /**
   * Read through getDutyid; the fragment displays dutyer and does not show this id.
   */
  private String dutyid;
  private String dutyer;

  public String getResult() {
    return result;
  }

  public void setResult(String result) {
    this.result = result;
  }

  public String getDangername() {
    return dangername;
  }

  public void setDangername(String dangername) {
    this.dangername = dangername;
  }

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public String getDangerate() {
    return dangerate;
  }

  public void setDangerate(String dangerate) {
    this.dangerate = dangerate;
  }

  public String getEstimate() {
    return estimate;
  }

  public void setEstimate(String estimate) {
    this.estimate = estimate;
  }

  public String getScale() {
    return scale;
  }

  public void setScale(String scale) {
    this.scale = scale;
  }

  public String getDistance() {
    return distance;
  }

  public void setDistance(String distance) {
    this.distance = distance;
  }

  public String getDeptname() {
    return deptname;
  }

  public void setDeptname(String deptname) {
    this.deptname = deptname;
  }

  public String getDeptid() {
    return deptid;
  }

  public void setDeptid(String deptid) {
    this.deptid = deptid;
  }

  /**
   * Getter and setter names match the JSON keys, which lets fastjson map a key such as dutyer onto
   * the field of the same name.
   */
  public String getDutyer() {
    return dutyer;
  }

  public void setDutyer(String dutyer) {
    this.dutyer = dutyer;
  }

  public String getDutyid() {
    return dutyid;
  }

  public void setDutyid(String dutyid) {
    this.dutyid = dutyid;
  }
}
