/*
 * Lists the plain files in the directory given by the "localfilepath" extra and lets the user tick
 * them, select or clear all, and delete the ticked ones after confirmation. rows holds one
 * FileEntity per file. chooseHashSet holds indices into rows, and each row's check field ("1" or
 * "0") mirrors whether its index is in the set. Because the indices are only valid for the current
 * rows, the set is cleared before the list is rebuilt from disk after a delete. The activity
 * finishes itself in onPause, so every visit starts with a fresh listing.
 */
package net.telvonix.qxzs.ui.profile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.FileEntity;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.filemanager_activity.LocalFileChooseListAdapter;
import net.telvonix.qxzs.ui.view.CustomProgressDialog;
import net.telvonix.qxzs.util.FileUtil;

/**
 * Serves as the click listener for the back, select-all and delete buttons, which are dispatched
 * by view id in onClick.
 */
public class LocalAPKDeleteActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout localapkdelete_rightContainer, localapkdelete_tool;
    private TextView localapkdelete_titleView;
    private ListView listView;
    private Button localapkdelete_backBtn, localapkdelete_all, localapkdelete_delete;
    private CustomProgressDialog progressDialog;
    /**
     * Contains files only; folder entries are built in initFileList but never added.
     */
    private List<FileEntity> rows = new ArrayList<FileEntity>();
    private LocalFileChooseListAdapter adapter;

    // 已经选择的
    private HashSet<Integer> chooseHashSet = new HashSet<Integer>();

    // 已经选择的
    private List<String> chooseList = new ArrayList<String>();

    private static final String MAINFOLDER = "0";
    private static int FOLDERCOUNT = 0;
    /**
     * deleteFileEntityList joins this value directly with a file name, so it must end with a
     * separator: "/x/apk/" + "a.apk" names the file, while "/x/apk" + "a.apk" does not.
     */
    private String localfilepath = "";
    private App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_apk_delete_activity_layout);
        app = (App) getApplication();
        localfilepath = getIntent().getStringExtra("localfilepath");
        Log.e("LocalFileChooseActivity", "当前localfilepath: " + localfilepath);
        initView();
        initFileList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen for any reason closes it, so a stale selection is never resumed.
        finish();
    }


    private void initFileList() {
        rows.clear();
        File file = new File(localfilepath);
        // A missing directory is created, so the screen shows an empty list rather than failing to
        // list.
        if (!file.exists()) {
            file.mkdirs();
        }
        File[] files = file.listFiles();
        // listFiles returns null when the path cannot be listed as a directory; the adapter is
        // then not bound or refreshed.
        if (files != null) {
            for (File filetemp : files) {
                FileEntity fileEntity = new FileEntity();
                fileEntity.filename = filetemp.getName();
                if (filetemp.isFile()) {
                    fileEntity.filetype = "file";
                    fileEntity.fileext = getfileext(fileEntity.filename);
                    fileEntity.filesize = FileUtil.getSize(filetemp);
                    fileEntity.modifytime = FileUtil.getModifyTime(filetemp);
                    // Every reloaded row starts unchecked, matching the cleared chooseHashSet.
                    fileEntity.check = "0";
                    rows.add(fileEntity);
                } else {
                    fileEntity.filetype = "folder";
                }
            }
            initListView(rows);
        }
    }

    /**
     * The regex captures the text after the last dot: "app.v2.apk" gives "apk", while "README" and
     * "archive." both give "".
     */
    private String getfileext(String filename) {
        Pattern p = Pattern.compile("\\.([^\\.]*)$");
        Matcher m = p.matcher(filename);
        if (m.find()) {
            return m.group(1);
        }
        return "";
    }


    private void initView() {

        localapkdelete_backBtn = (Button) findViewById(R.id.localapkdelete_backBtn);
        localapkdelete_backBtn.setOnClickListener(this);
        localapkdelete_titleView = (TextView) findViewById(R.id.localapkdelete_titleView);
        localapkdelete_titleView.setText(R.string.apk_manager);
        localapkdelete_rightContainer = (LinearLayout) findViewById(R.id.localapkdelete_rightContainer);
        localapkdelete_all = (Button) findViewById(R.id.localapkdelete_all);
        localapkdelete_all.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.localapkdelete_listview);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (rows.get(i).filetype.equals("file")) {
                    Log.e("listView", "ItemClick");
                    // The row's check field and the index set are flipped together, keeping the
                    // two in sync.
                    if (rows.get(i).check.equals("1")) {
                        rows.get(i).check = "0";
                        chooseHashSet.remove(i);
                    } else {
                        rows.get(i).check = "1";
                        chooseHashSet.add(i);
                    }
                    choosechange();
                }
            }
        });

        adapter = new LocalFileChooseListAdapter(this);

        localapkdelete_tool = (LinearLayout) findViewById(R.id.localapkdelete_tool);
        localapkdelete_delete = (Button) findViewById(R.id.localapkdelete_delete);
        localapkdelete_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.localapkdelete_backBtn:
                finish();
                break;
            case R.id.localapkdelete_all:
                // The button's label acts as the state. While it reads the "all" text, a tap
                // selects every row and relabels the button; otherwise the tap clears every row
                // and the set.
                if (localapkdelete_all.getText().toString().equals(getString(R.string.all))) {
                    int size = rows.size();
                    for (int i = 0; i < size; i++) {
                        rows.get(i).check = "1";
                        chooseHashSet.add(i);
                    }
                    localapkdelete_all.setText(getString(R.string.download_cancel));
                } else {
                    int size = rows.size();
                    for (int i = 0; i < size; i++) {
                        rows.get(i).check = "0";
                    }
                    chooseHashSet.clear();
                    localapkdelete_all.setText(getString(R.string.all));
                }
                choosechange();
                break;
            case R.id.localapkdelete_delete:
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.apk_manage_delete))
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Indices are turned into entities before any file is deleted or
                                // the list is rebuilt.
                                List<FileEntity> chooserows = getChooseList();
                                deleteFileEntityList(chooserows);
                                // indices refer to the old list, which is about to be reloaded
                                chooseHashSet.clear();
                                // Rebuilds rows from what is left on disk and rebinds the adapter.
                                initFileList();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .create().show();

                break;
            default:
                break;
        }
    }

    /**
     * Gives the list to the adapter and attaches it, replacing any earlier binding.
     */
    private void initListView(List<FileEntity> list) {
        adapter.setList(list);
        listView.setAdapter(adapter);
    }

    /**
     * The delete button is enabled only while at least one row is ticked; an empty selection also
     * resets the title. The adapter is notified last so the check marks are redrawn.
     */
    private void choosechange() {
        Log.e("chooseHashSet", chooseHashSet.toString());
        if (chooseHashSet.size() > 0) {
            localapkdelete_delete.setEnabled(true);
        } else {
            localapkdelete_titleView.setText(R.string.apk_manager);
            localapkdelete_delete.setEnabled(false);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Iteration follows the HashSet, so the order does not necessarily match row order.
     */
    private List<FileEntity> getChooseList() {
        List<FileEntity> resultList = new ArrayList<FileEntity>();
        for (int i : chooseHashSet) {
            resultList.add(rows.get(i));

            Log.e("LocalFileChooseActivity", "getChooseList :" + rows.get(i).filename);
        }
        return resultList;
    }

    private List<FileEntity> getChoosedFileList(List<FileEntity> fileEntities) {
        List<FileEntity> resultList = new ArrayList<FileEntity>();
        for (FileEntity fileEntity : fileEntities) {
            if (fileEntity.filetype.equals("file")) {
                resultList.add(fileEntity);

                Log.e("LocalFileChooseActivity", "getChoosedFileList :" + fileEntity.filename);
            }
        }
        return resultList;
    }

    private boolean isExitsFolder(List<FileEntity> fileEntities) {
        boolean result = false;
        for (FileEntity fileEntity : fileEntities) {
            if (fileEntity.filetype.equals("folder")) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Each target path is localfilepath + filename; the result of delete() is ignored and nothing
     * is reported per file.
     */
    private void deleteFileEntityList(List<FileEntity> fileEntities) {
        for (FileEntity fileEntity : fileEntities) {
            Log.e("fileEntity.filename", localfilepath + fileEntity.filename);
            new File(localfilepath + fileEntity.filename).delete();
        }
    }

}
