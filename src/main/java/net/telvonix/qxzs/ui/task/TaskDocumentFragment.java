/*
 * Platform Fragment that inflates a document view and asks its AttachmentShowView_new to load the
 * attachments for the table name and key given in the arguments.
 */
package net.telvonix.qxzs.ui.task;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.view.AttachmentShowView_new;

/**
 * 任务文档：表 tablename 中主键为 pkvalue 的附件
 */
public class TaskDocumentFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_document, container, false);
        AttachmentShowView_new attachments = (AttachmentShowView_new) view.findViewById(R.id.task_document_attachments);
        // The arguments must be set with both keys; loading starts again each time the view is
        // recreated.
        attachments.getAttachList(getArguments().getString("tablename"), getArguments().getString("pkvalue"));
        return view;
    }
}
