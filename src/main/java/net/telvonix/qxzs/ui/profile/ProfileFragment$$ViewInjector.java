/*
 * Binds ProfileFragment's widgets and click handlers to its inflated layout. inject looks up each
 * id through the Finder, casts it and stores it in the fragment's matching field, then attaches
 * listeners that forward to the fragment's handler methods. reset clears those fields again. The
 * fragment calls inject from onCreateView and reset from onDestroyView. The description string
 * passed with each id names the field or method in the error the Finder raises when a required
 * view is missing.
 */
package net.telvonix.qxzs.ui.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.telvonix.qxzs.R;

/**
 * T is bounded by ProfileFragment so the fragment's package-private fields and handler methods can
 * be written and called directly from this same package.
 */
public class ProfileFragment$$ViewInjector<T extends ProfileFragment> implements ButterKnife.Injector<T> {
  /**
   * source is the root view passed from onCreateView. The single local view is reused for every
   * lookup, so each listener must be attached before the next findRequiredView overwrites it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_avatar_view, "field 'avatarView'");
    // castView checks the found view against the field's declared type, here ImageView, and
    // reports a mismatch using the same description text.
    target.avatarView = finder.castView(view, R.id.profile_avatar_view, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.profile_username_view, "field 'userNameView'");
    target.userNameView = finder.castView(view, R.id.profile_username_view, "field 'userNameView'");
    view = finder.findRequiredView(source, R.id.profile_position_view, "field 'userPosition'");
    target.userPosition = finder.castView(view, R.id.profile_position_view, "field 'userPosition'");
    view = finder.findRequiredView(source, R.id.msg_tongzhi, "field 'msg' and method 'onNotifySettingClick'");
    target.msg = finder.castView(view, R.id.msg_tongzhi, "field 'msg'");
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // finished, so a fast double tap opens the notification settings screen only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onNotifySettingClick();
        }
      });
    view = finder.findRequiredView(source, R.id.version_history, "field 'version_history' and method 'onVersionHistoryClick'");
    target.version_history = finder.castView(view, R.id.version_history, "field 'version_history'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onVersionHistoryClick();
        }
      });
    view = finder.findRequiredView(source, R.id.app_update, "field 'appUpdate' and method 'onCheckUpdateClick'");
    target.appUpdate = finder.castView(view, R.id.app_update, "field 'appUpdate'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCheckUpdateClick();
        }
      });
    view = finder.findRequiredView(source, R.id.app_help, "field 'app_help' and method 'onHelpClick'");
    target.app_help = finder.castView(view, R.id.app_help, "field 'app_help'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onHelpClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.about_telvonix, "field 'telvonix' and method 'aboutLu'");
    target.telvonix = finder.castView(view, R.id.about_telvonix, "field 'telvonix'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.aboutLu();
        }
      });
    view = finder.findRequiredView(source, R.id.chageHeadPic, "field 'chageHeadPic'");
    // chageHeadPic is declared as a plain View, so no cast is needed.
    target.chageHeadPic = view;
    view = finder.findRequiredView(source, R.id.fragment_profile_changePwdLyt, "field 'fragment_profile_changePwdLyt' and method 'onClick'");
    target.fragment_profile_changePwdLyt = finder.castView(view, R.id.fragment_profile_changePwdLyt, "field 'fragment_profile_changePwdLyt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // All three rows share onClick and pass the clicked view along, so the fragment tells
          // them apart by switching on its id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.log_share_layout, "field 'logShareLayout' and method 'onClick'");
    target.logShareLayout = finder.castView(view, R.id.log_share_layout, "field 'logShareLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.fragment_profile_scanDownloadLyt, "field 'fragmentProfileScanDownloadLyt' and method 'onClick'");
    target.fragmentProfileScanDownloadLyt = finder.castView(view, R.id.fragment_profile_scanDownloadLyt, "field 'fragmentProfileScanDownloadLyt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_profile_credit_num, "field 'tv_profile_credit_num'");
    target.tv_profile_credit_num = finder.castView(view, R.id.tv_profile_credit_num, "field 'tv_profile_credit_num'");
    // app_credit has no field of its own; only its tap and long-press listeners are attached.
    view = finder.findRequiredView(source, R.id.app_credit, "method 'onCreditClick' and method 'onCreditLongClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCreditClick();
        }
      });
    // The handler's boolean is passed straight back, so returning true consumes the long press and
    // the normal click does not also fire.
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(
          android.view.View p0
        ) {
          return target.onCreditLongClick();
        }
      });
    // Logout and the avatar row bind handlers only, which is why reset has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.login_out, "method 'onLogoutClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onLogoutClick();
        }
      });
    view = finder.findRequiredView(source, R.id.profile_avatar_layout, "method 'onAvatarClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onAvatarClick();
        }
      });
  }

  /**
   * Only the fields set in inject are nulled; listeners stay on the old views. Async callbacks in
   * the fragment check these fields for null to detect that the view is gone.
   */
  @Override public void reset(T target) {
    target.avatarView = null;
    target.userNameView = null;
    target.userPosition = null;
    target.msg = null;
    target.version_history = null;
    target.appUpdate = null;
    target.app_help = null;
    target.tvVersion = null;
    target.telvonix = null;
    target.chageHeadPic = null;
    target.fragment_profile_changePwdLyt = null;
    target.logShareLayout = null;
    target.fragmentProfileScanDownloadLyt = null;
    target.tv_profile_credit_num = null;
  }
}
