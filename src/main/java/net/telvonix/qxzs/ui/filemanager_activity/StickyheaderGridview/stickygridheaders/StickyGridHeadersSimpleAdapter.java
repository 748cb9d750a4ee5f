/*
 * Adapter contract that tags each item position with a header id and builds the header view shown
 * for that position.
 */
package net.telvonix.qxzs.ui.filemanager_activity.StickyheaderGridview.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
	long getHeaderId(int position);
	View getHeaderView(int position, View convertView, ViewGroup parent);	
}
