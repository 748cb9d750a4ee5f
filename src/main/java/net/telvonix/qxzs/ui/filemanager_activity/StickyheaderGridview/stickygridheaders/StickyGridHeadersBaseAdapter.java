/*
 * Adapter contract that groups list items under numbered headers, each reporting its item count
 * and building its own header view.
 */
package net.telvonix.qxzs.ui.filemanager_activity.StickyheaderGridview.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {
	int getNumHeaders();
	int getCountForHeader(int header);
	View getHeaderView(int position, View convertView, ViewGroup parent);
}
