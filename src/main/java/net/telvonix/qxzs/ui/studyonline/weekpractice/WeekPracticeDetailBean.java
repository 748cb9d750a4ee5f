/*
 * Data model for a practice detail response: an outer object with a status and a list of question
 * rows, where each row carries its answer ids and its answer options. In the shown activity,
 * fastjson fills it by field name from the response body. The option fields isSelect and
 * type_answer are then set on the client, and the adapters read them to choose icons and colours.
 */
package net.telvonix.qxzs.ui.studyonline.weekpractice;

import java.util.List;

public class WeekPracticeDetailBean {

    public String result;
    public String msg;
    /**
     * One entry per question, in display order; the activity and the menu adapter both index into
     * this list by question position.
     */
    public List<RowsBean> rows;

    @Override
    public String toString() {
        return "WeekPracticeDetailBean{" +
                "result='" + result + '\'' +
                ", msg='" + msg + '\'' +
                ", rows=" + rows +
                '}';
    }

    public static class RowsBean {

        public String practiceno;
        public String content;
        public String issingle; //主要用来判断 该题是单选or多选 0为单选 1为多选
        public String mark;
        public String useranswername;
        /**
         * Comma-separated option ids, matched against the id part of each option's content by
         * splitting on ",".
         */
        public String useranswerid;
        public String correctanswername;
        public String correctanswerid; //正确答案
        public List<ChooseAnswerBean> chooseanswer;

        @Override
        public String toString() {
            return "RowsBean{" +
                    "practiceno='" + practiceno + '\'' +
                    ", content='" + content + '\'' +
                    ", issingle='" + issingle + '\'' +
                    ", mark='" + mark + '\'' +
                    ", useranswername='" + useranswername + '\'' +
                    ", useranswerid='" + useranswerid + '\'' +
                    ", correctanswername='" + correctanswername + '\'' +
                    ", correctanswerid='" + correctanswerid + '\'' +
                    ", chooseanswer=" + chooseanswer +
                    '}';
        }
    }

    public static class ChooseAnswerBean {
        /**
         * Expected as "id|name". The id before the "|" is matched against the answer ids, and the
         * name after it is what gets displayed.
         */
        public String content;
        public boolean isSelect; //该选项是否被选中
        /**
         * The activity writes -1 for every chosen option first and 1 for every correct one after,
         * so a chosen correct option ends at 1.
         */
        public int type_answer; //该选项的答案类型 0为 默认状态 1为 正确答案  -1 用户选出的错误答案

        @Override
        public String toString() {
            return "ChooseAnswerBean{" +
                    "content='" + content + '\'' +
                    ", isSelect=" + isSelect +
                    ", type_answer=" + type_answer +
                    '}';
        }
    }
}
