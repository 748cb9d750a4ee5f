/*
 * Holds a task observation record as public fields with getters and setters, plus two child lists,
 * surveys and advices, of SurveysBean and AdvicesBean. Both lists start empty rather than null, so
 * a new record can be filled by adding entries. getSurveyString and getAdviceString turn those
 * lists into JSON text with fastjson.
 */
package net.telvonix.qxzs.ui.tasksurvey.detail;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务观察：详情的返回，也是新增/编辑页提交的内容。观察内容和问题建议各以 JSON 数组提交。
 */
public class TaskSurveyDetailBean {
    /**
     * Read-only, with no setter, like applyname and applytime.
     */
    public String result;
    public String content;
    public String tasktype;
    public String tasktypeno;
    public String date;
    public String observer;
    public String presents;
    public String applyname;
    public String applytime;
    public String graveno;
    /**
     * Because the list starts empty, getSurveyString on a fresh record returns "[]" rather than
     * "null".
     */
    public List<SurveysBean> surveys = new ArrayList<>();
    public List<AdvicesBean> advices = new ArrayList<>();

    public String getResult() {
        return result;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTasktype() {
        return tasktype;
    }

    public void setTasktype(String tasktype) {
        this.tasktype = tasktype;
    }

    public String getTasktypeno() {
        return tasktypeno;
    }

    public void setTasktypeno(String tasktypeno) {
        this.tasktypeno = tasktypeno;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getObserver() {
        return observer;
    }

    public void setObserver(String observer) {
        this.observer = observer;
    }

    public String getPresents() {
        return presents;
    }

    public void setPresents(String presents) {
        this.presents = presents;
    }

    public String getApplyname() {
        return applyname;
    }

    public String getApplytime() {
        return applytime;
    }

    public String getGraveno() {
        return graveno;
    }

    public void setGraveno(String graveno) {
        this.graveno = graveno;
    }

    public List<SurveysBean> getSurveys() {
        return surveys;
    }

    public void setSurveys(List<SurveysBean> surveys) {
        // Replaces the list reference, so later changes to the caller's list appear in
        // getSurveyString.
        this.surveys = surveys;
    }

    public List<AdvicesBean> getAdvices() {
        return advices;
    }

    public void setAdvices(List<AdvicesBean> advices) {
        this.advices = advices;
    }

    /** 观察内容，如 [{"pkvalue":"","content":"…","dec":"…"}] */
    public String getSurveyString() {
        // fastjson writes each SurveysBean under the keys pkvalue, content and dec; by fastjson's
        // default a null field is left out, so a bean with only content "A" gives
        // [{"content":"A"}].
        return JSON.toJSONString(surveys);
    }

    /** 问题及建议，如 [{"pkvalue":"","summary":"…","advice":"…"}] */
    public String getAdviceString() {
        // Works like getSurveyString for AdvicesBean, with the keys pkvalue, summary and advice.
        return JSON.toJSONString(advices);
    }

    public static class SurveysBean {
        /**
         * pkvalue has a getter but no setter, so it is written directly through the field.
         */
        public String pkvalue;
        public String content;
        public String dec;

        public String getPkvalue() {
            return pkvalue;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDec() {
            return dec;
        }

        public void setDec(String dec) {
            this.dec = dec;
        }
    }

    public static class AdvicesBean {
        /**
         * As in SurveysBean, pkvalue is written directly through the field.
         */
        public String pkvalue;
        public String summary;
        public String advice;

        public String getPkvalue() {
            return pkvalue;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getAdvice() {
            return advice;
        }

        public void setAdvice(String advice) {
            this.advice = advice;
        }
    }
}
