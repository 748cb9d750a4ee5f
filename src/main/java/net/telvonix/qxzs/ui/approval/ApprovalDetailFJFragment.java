/*
 * Builds its view in code: an AttachmentShowView_new that loads the attachment list for the tblNam
 * and pkValue arguments.
 */
package net.telvonix.qxzs.ui.approval;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.telvonix.qxzs.ui.view.AttachmentShowView_new;

/**
 * 单据附件列表（参数 tblNam、pkValue）
 */
public class ApprovalDetailFJFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AttachmentShowView_new attachView = new AttachmentShowView_new(getActivity());
        // Arguments must be set, as ApprovalDetailFJActivity does, or getArguments() returns null
        // here.
        attachView.getAttachList(getArguments().getString("tblNam"), getArguments().getString("pkValue"));
        return attachView;
    }
}
