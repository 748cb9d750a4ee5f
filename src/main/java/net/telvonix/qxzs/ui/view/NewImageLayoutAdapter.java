/*
 * Feeds a photo grid from two lists, server files first and local paths after: positions below
 * docs.size() map to docs and the rest to paths. getView binds each cell's icon, name and actions
 * by position. slide gathers the grid's pictures into one list for the full-screen viewer. paths
 * and docs are the lists the grid's owner holds, so removals here show up there, and setPaths
 * swaps the list being shown.
 */
package net.telvonix.qxzs.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.entity.AttachEntity;
import net.telvonix.qxzs.entity.FileEntity;
import net.telvonix.qxzs.netfile.NetFileUtil;
import net.telvonix.qxzs.util.AttachmentUtil.PhotoSlideActivity;
import net.telvonix.qxzs.util.FileExtUtil;
import net.telvonix.qxzs.util.FileUtil;
import net.telvonix.qxzs.util.NewFileOpenUtil;

/**
 * Cells of the photo grids: the record's server files (docs) first, then the photos picked on the
 * device (paths). A tap on a picture shows the pictures one by one, on another file offers to open it; a long
 * press on a picked photo offers to remove it.
 */
public class NewImageLayoutAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Not final: setPaths replaces it, and the long-press removal edits whichever list it holds at
     * the time.
     */
    private List<String> paths;
    private final List<FileEntity> docs;
    private final int side;

    public NewImageLayoutAdapter(Context context, List<String> paths, List<FileEntity> docs) {
        this.context = context;
        this.paths = paths;
        this.docs = docs;
        // Cells are square and a fifth of the screen width: a 1080 px screen gives 216 px.
        side = context.getResources().getDisplayMetrics().widthPixels / 5;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return docs.size() + paths.size();
    }

    @Override
    public Object getItem(int position) {
        // With 2 docs and 3 paths, position 1 is docs[1] and position 3 is paths[1].
        return position < docs.size() ? docs.get(position) : paths.get(position - docs.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new cell is inflated on every call, so no earlier image or listener carries over.
        view = LayoutInflater.from(context).inflate(R.layout.image_layout_item, parent, false);
        view.setLayoutParams(new AbsListView.LayoutParams(side, AbsListView.LayoutParams.WRAP_CONTENT));
        ImageView icon = (ImageView) view.findViewById(R.id.image_layout_item_icon);
        icon.getLayoutParams().height = side;
        TextView name = (TextView) view.findViewById(R.id.image_layout_item_name);
        if (position < docs.size()) {
            final FileEntity doc = docs.get(position);
            name.setText(doc.filename);
            final boolean picture = FileExtUtil.isCanCompressPhotoFile(doc.fileext);
            // Pictures load from the server by file number, showing the extension's icon while
            // loading and on error; other files show only that icon.
            if (picture) {
                Glide.with(context).load(NetFileUtil.getUrlForNormalDownload(doc.fileno))
                        .placeholder(FileExtUtil.getExtIcon(doc.fileext)).error(FileExtUtil.getExtIcon(doc.fileext)).into(icon);
            } else {
                icon.setImageResource(FileExtUtil.getExtIcon(doc.fileext));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pictures open in the slideshow at this cell; other files go to the open-file
                    // dialog with the entry and its position.
                    if (picture) slide(position);
                    else NewFileOpenUtil.openFileDialog(context, doc, "attach", position);
                }
            });
        } else {
            final String path = paths.get(position - docs.size());
            name.setText(new File(path).getName());
            Glide.with(context).load(new File(path)).placeholder(FileExtUtil.getExtIcon(path))
                    .error(FileExtUtil.getExtIcon(path)).into(icon);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slide(position);
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new AlertDialog.Builder(context).setMessage("删除这张图片？")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes the first equal path from the live list, the same
                                    // list the owner reads.
                                    paths.remove(path);
                                    notifyDataSetChanged();
                                }
                            }).setNegativeButton("取消", null).show();
                    return true;
                }
            });
        }
        return view;
    }

    /** Shows the pictures of the grid one by one, from the one at position. */
    private void slide(int position) {
        ArrayList<AttachEntity> pictures = new ArrayList<AttachEntity>();
        int index = 0;
        for (int i = 0; i < getCount(); i++) {
            AttachEntity a = new AttachEntity();
            if (i < docs.size()) {
                a.fileno = docs.get(i).fileno;
                a.filename = docs.get(i).filename;
                a.fileext = docs.get(i).fileext;
            } else {
                a.filepath = paths.get(i - docs.size());
                a.filename = new File(a.filepath).getName();
                a.fileext = FileUtil.getfileext(a.filename);
            }
            // Only picture extensions enter the slideshow, and index is the tapped cell's place
            // among them. With docs a.pdf and b.jpg and path c.png, tapping c (position 2) gives
            // pictures b and c, with index 1. Tapping a non-picture leaves index at 0.
            if (!FileExtUtil.isCanCompressPhotoFile(a.fileext)) continue;
            if (i == position) index = pictures.size();
            pictures.add(a);
        }
        PhotoSlideActivity.goMyActivity(context, pictures, index);
    }
}
