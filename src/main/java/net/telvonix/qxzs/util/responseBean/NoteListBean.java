/*
 * Before any parse, rows is an empty list while newprograms is null, so only rows can be read
 * without a null check.
 */
package net.telvonix.qxzs.util.responseBean;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.entity.NewsEntity;

/**
 * 新闻公告列表：栏目 newprograms 与本页 rows
 */
public class NoteListBean {
    public String result;
    public int total;
    public List<NameValueBean> newprograms;
    public List<NewsEntity> rows = new ArrayList<>();
}
