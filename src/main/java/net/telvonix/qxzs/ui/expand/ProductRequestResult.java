/*
 * Holds the safety production statistics result as string fields with getters and setters, plus
 * four nested types: key/value targets, name/style run entries, and a safe-work block made of a
 * title, a remark and content rows. Only SafeWorkBean and ContentRowsBean implement Serializable.
 * That is what lets ProducationOverviewSafeWorkActivity.goActivity put a SafeWorkBean into an
 * Intent extra and read it back in onCreate. The outer result, TargetValuesBean and RunStylesBean
 * are not Serializable and cannot be passed that way.
 */
package net.telvonix.qxzs.ui.expand;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description ：安全生产统计数据  实体类
 * <br>
 */

public class ProductRequestResult {

    /**
     * Every scalar field is a String, so any parsing or formatting of these values is left to the
     * code that reads them.
     */
    private String result;
    private String safetyProductionDay;
    private String FDL_YTD;
    private String FDL_MTH;
    private String FDL_YR;
    private String FDL_YTD_LOW;
    private String FDL_MTH_LOW;
    private String FDL_YR_LOW;
    private String FDL_YTD_Z;
    private String FDL_MTH_Z;
    private String FDL_YR_Z;
    private String FDL_ZJH;
    /**
     * These start as null, unlike SafeWorkBean.contentrows, so a reader must check them before
     * iterating or opening the safe-work screen.
     */
    private List<TargetValuesBean> targetValues;
    private List<RunStylesBean> runStyles;
    private SafeWorkBean safework;

    /**
     * Returns the held instance itself; the safe-work screen receives it through an Intent extra.
     */
    public SafeWorkBean getSafework() {
        return safework;
    }

    public void setSafework(SafeWorkBean safework) {
        this.safework = safework;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getSafetyProductionDay() {
        return safetyProductionDay;
    }

    public void setSafetyProductionDay(String safetyProductionDay) {
        this.safetyProductionDay = safetyProductionDay;
    }

    public String getFDL_YTD() {
        return FDL_YTD;
    }

    public void setFDL_YTD(String FDL_YTD) {
        this.FDL_YTD = FDL_YTD;
    }

    public String getFDL_MTH() {
        return FDL_MTH;
    }

    public void setFDL_MTH(String FDL_MTH) {
        this.FDL_MTH = FDL_MTH;
    }

    public String getFDL_YR() {
        return FDL_YR;
    }

    public void setFDL_YR(String FDL_YR) {
        this.FDL_YR = FDL_YR;
    }

    public String getFDL_YTD_LOW() {
        return FDL_YTD_LOW;
    }

    public void setFDL_YTD_LOW(String FDL_YTD_LOW) {
        this.FDL_YTD_LOW = FDL_YTD_LOW;
    }

    public String getFDL_MTH_LOW() {
        return FDL_MTH_LOW;
    }

    public void setFDL_MTH_LOW(String FDL_MTH_LOW) {
        this.FDL_MTH_LOW = FDL_MTH_LOW;
    }

    public String getFDL_YR_LOW() {
        return FDL_YR_LOW;
    }

    public void setFDL_YR_LOW(String FDL_YR_LOW) {
        this.FDL_YR_LOW = FDL_YR_LOW;
    }

    public String getFDL_YTD_Z() {
        return FDL_YTD_Z;
    }

    public void setFDL_YTD_Z(String FDL_YTD_Z) {
        this.FDL_YTD_Z = FDL_YTD_Z;
    }

    public String getFDL_MTH_Z() {
        return FDL_MTH_Z;
    }

    public void setFDL_MTH_Z(String FDL_MTH_Z) {
        this.FDL_MTH_Z = FDL_MTH_Z;
    }

    public String getFDL_YR_Z() {
        return FDL_YR_Z;
    }

    public void setFDL_YR_Z(String FDL_YR_Z) {
        this.FDL_YR_Z = FDL_YR_Z;
    }

    public String getFDL_ZJH() {
        return FDL_ZJH;
    }

    public void setFDL_ZJH(String FDL_ZJH) {
        this.FDL_ZJH = FDL_ZJH;
    }

    public List<TargetValuesBean> getTargetValues() {
        return targetValues;
    }

    public void setTargetValues(List<TargetValuesBean> targetValues) {
        this.targetValues = targetValues;
    }

    public List<RunStylesBean> getRunStyles() {
        return runStyles;
    }

    public void setRunStyles(List<RunStylesBean> runStyles) {
        this.runStyles = runStyles;
    }

    /**
     * A plain key/value pair of strings; nothing here checks or converts either part.
     */
    public static class TargetValuesBean {

        private String targetKey;
        private String targetVal;

        public String getTargetKey() {
            return targetKey;
        }

        public void setTargetKey(String targetKey) {
            this.targetKey = targetKey;
        }

        public String getTargetVal() {
            return targetVal;
        }

        public void setTargetVal(String targetVal) {
            this.targetVal = targetVal;
        }
    }

    /**
     * Pairs a name with a style string; no code in this class interprets the style.
     */
    public static class RunStylesBean {

        private String name;
        private String style;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }
    }

    /**
     * Sent whole as an Intent extra, so every object it reaches, including each row in
     * contentrows, must be Serializable or the send fails.
     */
    public static class SafeWorkBean implements Serializable {

        private String title;
        private String remark;
        /**
         * Starts as an empty ArrayList, so a bean whose setter was never called returns an empty
         * list rather than null, and the list screen shows zero rows.
         */
        private List<ContentRowsBean> contentrows = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * May be null or empty; the safe-work screen then shows "无" in its place.
         */
        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * Returns the live list rather than a copy, and the activity hands this same list to its
         * adapter.
         */
        public List<ContentRowsBean> getContentrows() {
            return contentrows;
        }

        /**
         * The list given here is serialized along with the bean, so it must itself be
         * Serializable, as ArrayList is.
         */
        public void setContentrows(List<ContentRowsBean> contentrows) {
            this.contentrows = contentrows;
        }

    }

    /**
     * One row of the safe-work block; ProducationSafeWorkListAdapter shows contentdes prefixed
     * with the row's 1-based position.
     */
    public static class ContentRowsBean implements Serializable {

        private String contentdes;
        private String contentremark;

        public String getContentdes() {
            return contentdes;
        }

        public void setContentdes(String contentdes) {
            this.contentdes = contentdes;
        }

        public String getContentremark() {
            return contentremark;
        }

        public void setContentremark(String contentremark) {
            this.contentremark = contentremark;
        }

    }
}
