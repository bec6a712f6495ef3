/*
 * Maps layout resource ids and root view tags to the generated binding classes for fourteen
 * layouts, as the androidx data binding DataBinderMapper for this module. A static SparseIntArray
 * turns each R.layout id into a local constant from 1 to 14, which getDataBinder switches on
 * before it checks the root view's tag string and builds the matching binding class. Layouts
 * missing from that table get null. getLayoutId does the reverse, from tag string to R.layout id,
 * through a nested holder map that is loaded on first use. convertBrIdToString maps BR ids to
 * names, and collectDependencies returns the library's base adapters mapper as its one dependency.
 */
package com.dradanex.screenrecorder;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dradanex.screenrecorder.databinding.ActivityEditVideoBindingImpl;
import com.dradanex.screenrecorder.databinding.ActivityPreviewVideoLayoutBindingImpl;
import com.dradanex.screenrecorder.databinding.ActivitySaveBindingImpl;
import com.dradanex.screenrecorder.databinding.FragmentAddMucicLayoutBindingImpl;
import com.dradanex.screenrecorder.databinding.FragmentChooseMusicBindingImpl;
import com.dradanex.screenrecorder.databinding.FragmentDetailsImageBindingImpl;
import com.dradanex.screenrecorder.databinding.FragmentMediaPermissionBindingImpl;
import com.dradanex.screenrecorder.databinding.FragmentSettingBindingImpl;
import com.dradanex.screenrecorder.databinding.FragmentSpeedLayoutBindingImpl;
import com.dradanex.screenrecorder.databinding.FragmentTrimLayoutBindingImpl;
import com.dradanex.screenrecorder.databinding.FragmentVideosBindingImpl;
import com.dradanex.screenrecorder.databinding.HomeFragmentLayoutBindingImpl;
import com.dradanex.screenrecorder.databinding.PermissionOnTopFragmentLayoutBindingImpl;
import com.dradanex.screenrecorder.databinding.ScreenFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1, not 0, because SparseIntArray.get returns 0 for a missing key. The check
   * in getDataBinder treats 0 as "not a layout of this module", so no constant may ever be 0.
   */
  private static final int LAYOUT_ACTIVITYEDITVIDEO = 1;

  private static final int LAYOUT_ACTIVITYPREVIEWVIDEOLAYOUT = 2;

  private static final int LAYOUT_ACTIVITYSAVE = 3;

  private static final int LAYOUT_FRAGMENTADDMUCICLAYOUT = 4;

  private static final int LAYOUT_FRAGMENTCHOOSEMUSIC = 5;

  private static final int LAYOUT_FRAGMENTDETAILSIMAGE = 6;

  private static final int LAYOUT_FRAGMENTMEDIAPERMISSION = 7;

  private static final int LAYOUT_FRAGMENTSETTING = 8;

  private static final int LAYOUT_FRAGMENTSPEEDLAYOUT = 9;

  private static final int LAYOUT_FRAGMENTTRIMLAYOUT = 10;

  private static final int LAYOUT_FRAGMENTVIDEOS = 11;

  private static final int LAYOUT_HOMEFRAGMENTLAYOUT = 12;

  private static final int LAYOUT_PERMISSIONONTOPFRAGMENTLAYOUT = 13;

  private static final int LAYOUT_SCREENFRAGMENT = 14;

  /**
   * Sized for the fourteen entries added below. Each key is an R.layout id and each value is one
   * of the local constants above.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(14);

  static {
    // Every layout with a binding needs an entry here, a case in the switch, and a tag entry in
    // InnerLayoutIdLookup. Without the entry here, getDataBinder returns null for that layout even
    // if its case exists.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_edit_video, LAYOUT_ACTIVITYEDITVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_preview_video_layout, LAYOUT_ACTIVITYPREVIEWVIDEOLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_save, LAYOUT_ACTIVITYSAVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_mucic_layout, LAYOUT_FRAGMENTADDMUCICLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_choose_music, LAYOUT_FRAGMENTCHOOSEMUSIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_details_image, LAYOUT_FRAGMENTDETAILSIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_media_permission, LAYOUT_FRAGMENTMEDIAPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_setting, LAYOUT_FRAGMENTSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_speed_layout, LAYOUT_FRAGMENTSPEEDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_trim_layout, LAYOUT_FRAGMENTTRIMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_videos, LAYOUT_FRAGMENTVIDEOS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_fragment_layout, LAYOUT_HOMEFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.permission_on_top_fragment_layout, LAYOUT_PERMISSIONONTOPFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.screen_fragment, LAYOUT_SCREENFRAGMENT);
  }

  /**
   * Builds the binding for a layout with a single root view. For example, R.layout.activity_save
   * maps to local id 3, and the view's tag must then equal "layout/activity_save_0" exactly to get
   * an ActivitySaveBindingImpl. Any other tag throws IllegalArgumentException, and a layout id
   * missing from the table returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId comes back as 0, so it skips the whole block and the method returns
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag is an error here, not a quiet null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The lookup table only produces values 1 to 14, and each of them has a case, so a positive
      // id always either returns a binding or throws.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYEDITVIDEO: {
          if ("layout/activity_edit_video_0".equals(tag)) {
            return new ActivityEditVideoBindingImpl(component, view);
          }
          // The message includes the tag that was received, so a mismatch shows which tag the view
          // actually carried.
          throw new IllegalArgumentException("The tag for activity_edit_video is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPREVIEWVIDEOLAYOUT: {
          if ("layout/activity_preview_video_layout_0".equals(tag)) {
            return new ActivityPreviewVideoLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_preview_video_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSAVE: {
          if ("layout/activity_save_0".equals(tag)) {
            return new ActivitySaveBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_save is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDMUCICLAYOUT: {
          if ("layout/fragment_add_mucic_layout_0".equals(tag)) {
            return new FragmentAddMucicLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_mucic_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHOOSEMUSIC: {
          if ("layout/fragment_choose_music_0".equals(tag)) {
            return new FragmentChooseMusicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_choose_music is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDETAILSIMAGE: {
          if ("layout/fragment_details_image_0".equals(tag)) {
            return new FragmentDetailsImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_details_image is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMEDIAPERMISSION: {
          if ("layout/fragment_media_permission_0".equals(tag)) {
            return new FragmentMediaPermissionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_media_permission is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTING: {
          if ("layout/fragment_setting_0".equals(tag)) {
            return new FragmentSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSPEEDLAYOUT: {
          if ("layout/fragment_speed_layout_0".equals(tag)) {
            return new FragmentSpeedLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_speed_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTRIMLAYOUT: {
          if ("layout/fragment_trim_layout_0".equals(tag)) {
            return new FragmentTrimLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_trim_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIDEOS: {
          if ("layout/fragment_videos_0".equals(tag)) {
            return new FragmentVideosBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_videos is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEFRAGMENTLAYOUT: {
          if ("layout/home_fragment_layout_0".equals(tag)) {
            return new HomeFragmentLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_fragment_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PERMISSIONONTOPFRAGMENTLAYOUT: {
          if ("layout/permission_on_top_fragment_layout_0".equals(tag)) {
            return new PermissionOnTopFragmentLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for permission_on_top_fragment_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SCREENFRAGMENT: {
          if ("layout/screen_fragment_0".equals(tag)) {
            return new ScreenFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for screen_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Variant for layouts with several root views. A null or empty array gives null. For a known
   * layout the first view's tag must still be non-null or a RuntimeException is thrown, but no
   * case builds a binding, so the method returns null whenever it does not throw.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root tag string to its R.layout id. For example,
   * "layout/fragment_videos_0" gives R.layout.fragment_videos. A null tag or an unknown tag gives
   * 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first access loads InnerLayoutIdLookup and runs its static initializer, so the map is
    // filled only when this method is first used.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Returns 0 for a missing key instead of unboxing the null, which would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Only id 0 has a name ("_all"). SparseArray.get returns null for any other id, and that null is
   * passed straight to the caller.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * The list holds exactly one mapper, the library's base adapters DataBinderMapperImpl, created
   * fresh on each call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class for the BR id-to-name table. Its static initializer runs the first time
   * convertBrIdToString reads sKeys.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holder class for tag-to-layout lookups. Each key must match, character for character, the tag
   * string that getDataBinder compares for the same layout, or getLayoutId returns 0 for that
   * layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(14);

    static {
      sKeys.put("layout/activity_edit_video_0", R.layout.activity_edit_video);
      sKeys.put("layout/activity_preview_video_layout_0", R.layout.activity_preview_video_layout);
      sKeys.put("layout/activity_save_0", R.layout.activity_save);
      sKeys.put("layout/fragment_add_mucic_layout_0", R.layout.fragment_add_mucic_layout);
      sKeys.put("layout/fragment_choose_music_0", R.layout.fragment_choose_music);
      sKeys.put("layout/fragment_details_image_0", R.layout.fragment_details_image);
      sKeys.put("layout/fragment_media_permission_0", R.layout.fragment_media_permission);
      sKeys.put("layout/fragment_setting_0", R.layout.fragment_setting);
      sKeys.put("layout/fragment_speed_layout_0", R.layout.fragment_speed_layout);
      sKeys.put("layout/fragment_trim_layout_0", R.layout.fragment_trim_layout);
      sKeys.put("layout/fragment_videos_0", R.layout.fragment_videos);
      sKeys.put("layout/home_fragment_layout_0", R.layout.home_fragment_layout);
      sKeys.put("layout/permission_on_top_fragment_layout_0", R.layout.permission_on_top_fragment_layout);
      sKeys.put("layout/screen_fragment_0", R.layout.screen_fragment);
    }
  }
}
