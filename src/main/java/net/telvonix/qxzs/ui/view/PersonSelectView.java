/*
 * Compound view that shows a titled grid of chosen people, lets the user add people through
 * SelectPersonActivity, and lets them remove people from the grid. personList is the list behind
 * the grid adapter. Each method here that changes it notifies the adapter and calls updateUI,
 * which writes the count into the title and hides the grid when it is empty. The add icon starts
 * the picker on the hosting Activity, so the view's context must be an Activity, and that Activity
 * must forward onActivityResult here. Duplicates are filtered with contains, which relies on
 * SortUser's equals.
 */
package net.telvonix.qxzs.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.SortUser;
import net.telvonix.qxzs.util.PixelUtils;
import net.telvonix.qxzs.util.UploadDownloadUtil;
import net.telvonix.qxzs.util.Utils;

public class PersonSelectView extends LinearLayout {
	private TextView titleText;
	private ImageView addIcon;
	private ExpandGridView expandGridView;
	private String title;
	/**
	 * Public and mutable: a host holding several of these views can give each a distinct code, and
	 * onActivityResult ignores any other code.
	 */
	public int REQUEST_CODE = 12345;
	private int limit = 8;
	public List<SortUser> personList = new ArrayList<SortUser>();
	public MyGridAdapter gridAdapter;

	/**
	 * The other constructors delegate here, so initView runs once and before initEvent, which
	 * needs the addIcon and expandGridView that initView finds.
	 */
	public PersonSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
		initEvent();
	}

	public PersonSelectView(Context context) {
		this(context, null);
	}

	public PersonSelectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setTitle(String title) {
		this.title = title;
		titleText.setText(title);
	}

	/**
	 * Replaces the contents rather than the list object, so the adapter keeps the same reference;
	 * passing null clears the grid.
	 */
	public void setPersonList(List<SortUser> beanList) {
		personList.clear();
		if (beanList != null) {
			personList.addAll(beanList);
		}
		gridAdapter.notifyDataSetChanged();
		updateUI();
	}

	public void addPersonList(List<SortUser> beanList) {
		if (beanList != null) {
			for (int i = 0; i < beanList.size(); i++) {
				// contains uses SortUser equality, so people already shown are skipped.
				if (!personList.contains(beanList.get(i))) {
					personList.add(beanList.get(i));
				}
			}
			gridAdapter.notifyDataSetChanged();
			updateUI();
		}
	}

	public void addPerson(SortUser sortUser) {
		if (sortUser != null && !personList.contains(sortUser)) {
			personList.add(sortUser);
			gridAdapter.notifyDataSetChanged();
			updateUI();
		}
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setEditable(boolean isEditable) {
		if (isEditable) {
			addIcon.setVisibility(VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space in the layout, unlike GONE.
			addIcon.setVisibility(INVISIBLE);
		}
		// Redraw is needed because each cell's delete control copies addIcon's visibility in
		// getView.
		gridAdapter.notifyDataSetChanged();
		updateUI();
	}

	public void updateUI() {
		// With title "A" and three people this reads A：(共3个); the count is the only format
		// argument.
		titleText.setText(String.format(Locale.getDefault(), title + "：(共%1$d个)", personList.size()));
		expandGridView.setVisibility(personList.size() == 0 ? GONE : VISIBLE);
	}

	private void initView() {
		View rootView = inflate(getContext(), R.layout.layout_person_view_add, null);
		titleText = (TextView) rootView.findViewById(R.id.view_attachment_add_titleText);
		addIcon = (ImageView) rootView.findViewById(R.id.view_attachment_add_add);
		expandGridView = (ExpandGridView) rootView.findViewById(R.id.view_attachment_add_gridView);
		// The adapter field is assigned inside the same expression that installs it, before the
		// first updateUI.
		expandGridView.setAdapter(gridAdapter = new MyGridAdapter(getContext()));

		addView(rootView);
		// The grid starts hidden because the list is empty.
		updateUI();
	}

	private void initEvent() {
		addIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getContext(), SelectPersonActivity.class);
				intent.putExtra("type", 2);
				// The picker title is 选择人员 when no title is set, otherwise 选择 followed by the
				// title.
				intent.putExtra("title", TextUtils.isEmpty(title) ? "选择人员" : ("选择" + title));
				((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE);
			}
		});

		expandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
			// Ids and names are paired by index, so both lists must be present and names must have
			// at least as many entries as ids.
			Bundle bundle = data.getExtras();
			ArrayList<String> userids = bundle.getStringArrayList("userids");
			ArrayList<String> usernames = bundle.getStringArrayList("usernames");
			if (userids != null && usernames != null) {
				for (int i = 0; i < userids.size(); i++) {
					SortUser sortUser = new SortUser();
					sortUser.setUserId(userids.get(i));
					sortUser.setUserName(usernames.get(i));
					if (!personList.contains(sortUser)) {
						personList.add(sortUser);
					}
				}
				gridAdapter.notifyDataSetChanged();
				updateUI();
			}
		}
	}

	/**
	 * 【确定是否删除 xxx】
	 */
	public static String getTip_delete(Context context, String insertStr) {
		return "确定删除" + insertStr + "吗?";
	}

	private class MyGridAdapter extends BaseAdapter {
		private Context context;
		private AbsListView.LayoutParams layoutParams;

		public MyGridAdapter(Context context) {
			this.context = context;
			// Four square cells across the window, less 14 dp padding on each side: a 1080 px
			// window with 28 dp as 84 px gives (1080 - 84) / 4 = 249 px.
			int itemWidth = (Utils.getWindowWidth() - PixelUtils.dp2px(14 * 2)) / 4;
			layoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
		}

		@Override
		public int getCount() {
			return personList == null ? 0 : personList.size();
		}

		@Override
		public SortUser getItem(int position) {
			return personList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new cell and ignores convertView, so every listener below
			// belongs to this position's entry.
			View view = LayoutInflater.from(context).inflate(R.layout.layout_view_person_select_grid_item, null);
			CircleImageView avatarImage = (CircleImageView) view
					.findViewById(R.id.view_person_select_grid_item_avatarImage);
			TextView nameText = (TextView) view.findViewById(R.id.view_person_select_grid_item_nameText);
			View deleteView = view.findViewById(R.id.view_person_select_grid_item_delete);
			// The delete control is visible exactly when the add icon is, which ties removal to
			// the editable state.
			deleteView.setVisibility(addIcon.getVisibility());

			final SortUser sortUser = personList.get(position);
			UploadDownloadUtil.loadAvatar(App.ctx, avatarImage, sortUser.getUserId());
			nameText.setText(sortUser.getUserName());

			deleteView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The message is built from the entry at position at click time, for name X
					// reading 确定删除X吗?
					new AlertDialog.Builder(getContext())
							.setMessage(getTip_delete(context, personList.get(position).getUserName()))
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									// The entry bound to this cell is removed by object, so a
									// shifted or already removed entry is not affected. The notify
									// rebinds later entries with their new positions.
									if (personList.remove(sortUser)) {
										gridAdapter.notifyDataSetChanged();
										updateUI();
									}
								}
							}).setNegativeButton("取消", null).create().show();
				}
			});
			return view;
		}
	}
}
