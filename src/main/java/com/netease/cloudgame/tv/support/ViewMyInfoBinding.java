/*
 * Binds the views of the LayoutIds.viewMyInfo layout to typed fields, so callers can reach them
 * without repeated lookups. inflate adds the layout to a parent and passes that parent to bind.
 * bind looks up each required view by id in a fixed order and stops at the first one not found,
 * throwing a NullPointerException that names its resource. Only when every lookup succeeds does
 * bind call the private constructor, which stores the found views in public final fields; getRoot
 * returns the view that bind was given.
 */
package com.netease.cloudgame.tv.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.android.cloudgame.commonui.view.BaseButton;
import com.netease.android.cloudgame.commonui.view.IconTextView;

public final class ViewMyInfoBinding implements ViewBinding {

  /**
   * Holds the view passed to bind. After inflate this is the parent container, not a view created
   * by the inflation, so getRoot returns that container.
   */
  @NonNull
  private final View rootView;

  /**
   * Every view field is final and marked non-null, because bind builds an instance only after each
   * lookup has returned a view.
   */
  @NonNull
  public final BaseButton btnUserSetting;

  @NonNull
  public final BaseButton gotoMobilePay;

  @NonNull
  public final BaseButton gotoPcPay;

  @NonNull
  public final IconTextView mobileFreeVipName;

  @NonNull
  public final TextView mobileFreeVipTime;

  @NonNull
  public final IconTextView mobileRightBlurayQualityActive;

  /**
   * A ConstraintLayout Group draws nothing itself; visibility set on it is applied to every view
   * it references, so this one field controls several views at once.
   */
  @NonNull
  public final Group mobileRightInactiveGroup;

  @NonNull
  public final IconTextView mobileRightMultiPurposeActive;

  @NonNull
  public final IconTextView mobileRightNoLimitTimeActive;

  @NonNull
  public final IconTextView mobileRightQuickQueueActive;

  @NonNull
  public final TextView mobileRightValidTag;

  @NonNull
  public final IconTextView mobileUltimateVipName;

  @NonNull
  public final TextView mobileUltimateVipTime;

  @NonNull
  public final IconTextView mobileVipName;

  @NonNull
  public final TextView mobileVipTime;

  @NonNull
  public final TextView pcCoinsInfo;

  @NonNull
  public final IconTextView pcCoinsName;

  @NonNull
  public final IconTextView pcDiskName;

  @NonNull
  public final TextView pcDiskTime;

  @NonNull
  public final IconTextView pcRightBlurayQualityActive;

  @NonNull
  public final IconTextView pcRightBlurayQualityTopInactive;

  @NonNull
  public final Group pcRightInactiveGroup;

  @NonNull
  public final IconTextView pcRightMultiPurposeActive;

  @NonNull
  public final IconTextView pcRightQuickQueueActive;

  @NonNull
  public final IconTextView pcRightQuickQueueTopInactive;

  @NonNull
  public final TextView pcRightValidTag;

  @NonNull
  public final IconTextView pcVipName;

  @NonNull
  public final TextView pcVipTime;

  @NonNull
  public final TextView viewMobileInfoFreeTime;

  @NonNull
  public final TextView viewMobileInfoFreeTimeInfo;

  @NonNull
  public final TextView viewMobileInfoFreeTimeTips;

  /**
   * This is the only field typed as a plain ImageView; bind fills it from the lookup of
   * IconIds.imageView.
   */
  @NonNull
  public final ImageView viewMyInfoAvatar;

  @NonNull
  public final TextView viewMyInfoPhone;

  @NonNull
  public final TextView viewPcInfoFreeTime;

  @NonNull
  public final TextView viewPcInfoFreeTimeInfo;

  @NonNull
  public final TextView viewPcInfoFreeTimeTips;

  /**
   * Private, so bind is the only way to create an instance. Arguments arrive in the order bind
   * performs its lookups, which is not the order of the field declarations above.
   */
  private ViewMyInfoBinding(@NonNull View rootView, @NonNull BaseButton firstButton,
      @NonNull BaseButton secondButton, @NonNull BaseButton thirdButton,
      @NonNull IconTextView firstIcon, @NonNull TextView titleText,
      @NonNull IconTextView secondIcon, @NonNull IconTextView spareIcon1,
      @NonNull Group firstGroup, @NonNull IconTextView thirdIcon,
      @NonNull IconTextView spareIcon2, @NonNull IconTextView fourthIcon,
      @NonNull IconTextView spareIcon3, @NonNull IconTextView fifthIcon,
      @NonNull IconTextView spareIcon4, @NonNull TextView subtitleText,
      @NonNull IconTextView sixthIcon, @NonNull TextView valueText,
      @NonNull IconTextView seventhIcon, @NonNull TextView labelText, @NonNull TextView hintText,
      @NonNull IconTextView eighthIcon, @NonNull IconTextView ninthIcon,
      @NonNull TextView captionText, @NonNull IconTextView tenthIcon,
      @NonNull IconTextView spareIcon5, @NonNull IconTextView eleventhIcon,
      @NonNull Group secondGroup, @NonNull IconTextView twelfthIcon,
      @NonNull IconTextView spareIcon6, @NonNull IconTextView thirteenthIcon,
      @NonNull IconTextView spareIcon7, @NonNull IconTextView fourteenthIcon,
      @NonNull TextView detailText, @NonNull IconTextView fifteenthIcon, @NonNull TextView footerText,
      @NonNull TextView extraText, @NonNull TextView noteText, @NonNull TextView moreText,
      @NonNull LinearLayout spareLayout1, @NonNull ImageView imageView, @NonNull TextView bodyText,
      @NonNull ConstraintLayout spareLayout2, @NonNull LinearLayout spareLayout3,
      @NonNull TextView summaryText, @NonNull TextView statusText, @NonNull TextView infoText,
      @NonNull LinearLayout spareLayout4) {
    this.rootView = rootView;
    this.btnUserSetting = firstButton;
    this.gotoMobilePay = secondButton;
    this.gotoPcPay = thirdButton;
    // Assignment is by position and the parameter names differ from the field names. If two
    // arguments of the same type are swapped in bind, the code still compiles but wires views to
    // the wrong fields, so check this table whenever the order changes.
    this.mobileFreeVipName = firstIcon;
    this.mobileFreeVipTime = titleText;
    this.mobileRightBlurayQualityActive = secondIcon;
    this.mobileRightInactiveGroup = firstGroup;
    this.mobileRightMultiPurposeActive = thirdIcon;
    this.mobileRightNoLimitTimeActive = fourthIcon;
    this.mobileRightQuickQueueActive = fifthIcon;
    this.mobileRightValidTag = subtitleText;
    this.mobileUltimateVipName = sixthIcon;
    this.mobileUltimateVipTime = valueText;
    this.mobileVipName = seventhIcon;
    this.mobileVipTime = labelText;
    this.pcCoinsInfo = hintText;
    this.pcCoinsName = eighthIcon;
    this.pcDiskName = ninthIcon;
    this.pcDiskTime = captionText;
    this.pcRightBlurayQualityActive = tenthIcon;
    this.pcRightBlurayQualityTopInactive = eleventhIcon;
    this.pcRightInactiveGroup = secondGroup;
    this.pcRightMultiPurposeActive = twelfthIcon;
    this.pcRightQuickQueueActive = thirteenthIcon;
    this.pcRightQuickQueueTopInactive = fourteenthIcon;
    this.pcRightValidTag = detailText;
    this.pcVipName = fifteenthIcon;
    this.pcVipTime = footerText;
    this.viewMobileInfoFreeTime = extraText;
    this.viewMobileInfoFreeTimeInfo = noteText;
    this.viewMobileInfoFreeTimeTips = moreText;
    this.viewMyInfoAvatar = imageView;
    this.viewMyInfoPhone = bodyText;
    this.viewPcInfoFreeTime = summaryText;
    this.viewPcInfoFreeTimeInfo = statusText;
    this.viewPcInfoFreeTimeTips = infoText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The two-argument LayoutInflater.inflate attaches the inflated layout to a non-null parent, so
   * callers get no choice about attaching. Because the parent is then bound, the lookups also
   * search any children the parent already had.
   */
  @NonNull
  public static ViewMyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check is needed because @NonNull is not enforced at runtime. Failing here,
    // before anything is inflated, gives an error that names the parameter.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(LayoutIds.viewMyInfo, parent);
    // bind receives the parent, so every id is resolved across the parent's whole subtree.
    return bind(parent);
  }

  /**
   * Each lookup writes its id to id before it searches. When a lookup fails, the break leaves the
   * labeled block with id still naming the missing view. The return inside the block is the only
   * success path, so the code after the block runs only on failure.
   */
  @NonNull
  public static ViewMyInfoBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that its last value can still be read on the error
    // path after the break.
    int id;
    missingId: {
      id = IconIds.firstButton;
      // ViewBindings.findChildViewById searches the descendants of rootView and returns null when
      // none has the id. The result is cast to the declared type on assignment, so an id bound to
      // a different widget class throws ClassCastException, not the missing-view error.
      BaseButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = IconIds.secondButton;
      BaseButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = IconIds.thirdButton;
      BaseButton thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = IconIds.firstIcon;
      IconTextView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = IconIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        // Lookups run in sequence and stop at the first miss. If the view for IconIds.titleText
        // were absent, the first four lookups would succeed and the fifth would break out; the
        // message would name the titleText resource, and no later id would be checked.
        break missingId;
      }

      id = IconIds.secondIcon;
      IconTextView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = IconIds.spareIcon1;
      IconTextView spareIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (spareIcon1 == null) {
        break missingId;
      }

      // firstGroup becomes mobileRightInactiveGroup. A Group is a real view with an id in the
      // hierarchy, so it must be present like any widget.
      id = IconIds.firstGroup;
      Group firstGroup = ViewBindings.findChildViewById(rootView, id);
      if (firstGroup == null) {
        break missingId;
      }

      id = IconIds.thirdIcon;
      IconTextView thirdIcon = ViewBindings.findChildViewById(rootView, id);
      if (thirdIcon == null) {
        break missingId;
      }

      id = IconIds.spareIcon2;
      IconTextView spareIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (spareIcon2 == null) {
        break missingId;
      }

      id = IconIds.fourthIcon;
      IconTextView fourthIcon = ViewBindings.findChildViewById(rootView, id);
      if (fourthIcon == null) {
        break missingId;
      }

      id = IconIds.spareIcon3;
      IconTextView spareIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (spareIcon3 == null) {
        break missingId;
      }

      id = IconIds.fifthIcon;
      IconTextView fifthIcon = ViewBindings.findChildViewById(rootView, id);
      if (fifthIcon == null) {
        break missingId;
      }

      id = IconIds.spareIcon4;
      IconTextView spareIcon4 = ViewBindings.findChildViewById(rootView, id);
      if (spareIcon4 == null) {
        break missingId;
      }

      id = IconIds.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = IconIds.sixthIcon;
      IconTextView sixthIcon = ViewBindings.findChildViewById(rootView, id);
      if (sixthIcon == null) {
        break missingId;
      }

      id = IconIds.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = IconIds.seventhIcon;
      IconTextView seventhIcon = ViewBindings.findChildViewById(rootView, id);
      if (seventhIcon == null) {
        break missingId;
      }

      id = IconIds.labelText;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = IconIds.hintText;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // The views stored from here through footerText go to the pc-prefixed fields; pcCoinsInfo is
      // filled from hintText, found just above. The constructor's assignment table shows the exact
      // pairing.
      id = IconIds.eighthIcon;
      IconTextView eighthIcon = ViewBindings.findChildViewById(rootView, id);
      if (eighthIcon == null) {
        break missingId;
      }

      id = IconIds.ninthIcon;
      IconTextView ninthIcon = ViewBindings.findChildViewById(rootView, id);
      if (ninthIcon == null) {
        break missingId;
      }

      id = IconIds.captionText;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = IconIds.tenthIcon;
      IconTextView tenthIcon = ViewBindings.findChildViewById(rootView, id);
      if (tenthIcon == null) {
        break missingId;
      }

      // Every id in this block is required, because any null aborts the whole bind. An optional
      // view would have to be looked up outside the missingId chain.
      id = IconIds.spareIcon5;
      IconTextView spareIcon5 = ViewBindings.findChildViewById(rootView, id);
      if (spareIcon5 == null) {
        break missingId;
      }

      id = IconIds.eleventhIcon;
      IconTextView eleventhIcon = ViewBindings.findChildViewById(rootView, id);
      if (eleventhIcon == null) {
        break missingId;
      }

      id = IconIds.secondGroup;
      Group secondGroup = ViewBindings.findChildViewById(rootView, id);
      if (secondGroup == null) {
        break missingId;
      }

      id = IconIds.twelfthIcon;
      IconTextView twelfthIcon = ViewBindings.findChildViewById(rootView, id);
      if (twelfthIcon == null) {
        break missingId;
      }

      id = IconIds.spareIcon6;
      IconTextView spareIcon6 = ViewBindings.findChildViewById(rootView, id);
      if (spareIcon6 == null) {
        break missingId;
      }

      id = IconIds.thirteenthIcon;
      IconTextView thirteenthIcon = ViewBindings.findChildViewById(rootView, id);
      if (thirteenthIcon == null) {
        break missingId;
      }

      id = IconIds.spareIcon7;
      IconTextView spareIcon7 = ViewBindings.findChildViewById(rootView, id);
      if (spareIcon7 == null) {
        break missingId;
      }

      id = IconIds.fourteenthIcon;
      IconTextView fourteenthIcon = ViewBindings.findChildViewById(rootView, id);
      if (fourteenthIcon == null) {
        break missingId;
      }

      id = IconIds.detailText;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = IconIds.fifteenthIcon;
      IconTextView fifteenthIcon = ViewBindings.findChildViewById(rootView, id);
      if (fifteenthIcon == null) {
        break missingId;
      }

      id = IconIds.footerText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = IconIds.extraText;
      TextView extraText = ViewBindings.findChildViewById(rootView, id);
      if (extraText == null) {
        break missingId;
      }

      id = IconIds.noteText;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = IconIds.moreText;
      TextView moreText = ViewBindings.findChildViewById(rootView, id);
      if (moreText == null) {
        break missingId;
      }

      // Layout containers must exist just like the leaf views. A missing container fails bind even
      // if its children are present.
      id = IconIds.spareLayout1;
      LinearLayout spareLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (spareLayout1 == null) {
        break missingId;
      }

      id = IconIds.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = IconIds.bodyText;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      // Typed as ConstraintLayout, so the view with this id must be a ConstraintLayout or a
      // subclass for the cast to succeed.
      id = IconIds.spareLayout2;
      ConstraintLayout spareLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (spareLayout2 == null) {
        break missingId;
      }

      id = IconIds.spareLayout3;
      LinearLayout spareLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (spareLayout3 == null) {
        break missingId;
      }

      id = IconIds.summaryText;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = IconIds.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = IconIds.infoText;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      // This is the last required lookup. When it succeeds, control reaches the return below and
      // the failure code after the block does not run.
      id = IconIds.spareLayout4;
      LinearLayout spareLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (spareLayout4 == null) {
        break missingId;
      }

      // Arguments must keep the order of the constructor's parameter list, which matches the order
      // of the lookups above.
      return new ViewMyInfoBinding(rootView, firstButton, secondButton, thirdButton,
          firstIcon, titleText, secondIcon, spareIcon1,
          firstGroup, thirdIcon, spareIcon2, fourthIcon,
          spareIcon3, fifthIcon, spareIcon4, subtitleText,
          sixthIcon, valueText, seventhIcon, labelText,
          hintText, eighthIcon, ninthIcon, captionText,
          tenthIcon, spareIcon5, eleventhIcon, secondGroup,
          twelfthIcon, spareIcon6, thirteenthIcon, spareIcon7,
          fourteenthIcon, detailText, fifteenthIcon, footerText,
          extraText, noteText, moreText, spareLayout1,
          imageView, bodyText, spareLayout2, spareLayout3,
          summaryText, statusText, infoText, spareLayout4);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message. It
    // throws Resources.NotFoundException if the id has no resource name, and that exception would
    // replace the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only after a break, so id names the view that was absent, and the caller gets no
    // partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
