/*
 * Runs the four-tab home screen: a ViewPager of tab pages, a bottom bar that highlights the
 * current tab, a normal toolbar and a multi-selection toolbar, and a record button that starts or
 * stops recording through the application's service. initViews wires everything once: it takes the
 * service if it is already bound, registers this fragment for its time and stop callbacks, builds
 * the tab arrays, toolbars and pager, and loads ads. Tab changes go from the bottom buttons
 * through setCurrentItem to onPageSelected, which closes multi-selection, sets the select-all
 * item's visibility and moves the highlight. The IBaseListener callbacks swap between the two
 * toolbars and set the selected-item count.
 */
package com.dradanex.screenrecorder.fragment.recoredfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.libcore.admob.MyAdmobBanner;
import com.example.libcore.admob.MyNativeLoadedList;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dradanex.screenrecorder.MyApplication;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.activity.MainActivity;
import com.dradanex.screenrecorder.adapter.TabViewPagerAdapter;
import com.dradanex.screenrecorder.base.BaseStatusBarFragment;
import com.dradanex.screenrecorder.base.BaseTabFragment;
import com.dradanex.screenrecorder.databinding.HomeFragmentLayoutBinding;
import com.dradanex.screenrecorder.helper.KeyboardUtil;
import com.dradanex.screenrecorder.listener.IBaseListener;
import com.dradanex.screenrecorder.service.IServiceCallback;
import com.dradanex.screenrecorder.service.IServiceListener;
import com.dradanex.screenrecorder.service.RecordService;
import com.dradanex.screenrecorder.utils.HNativeAdUtils;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class HomeFragment extends BaseStatusBarFragment implements IBaseListener, View.OnClickListener, IServiceCallback, MyApplication.IServiceConnectedListener {
    private HomeFragmentLayoutBinding binding;
    private TabViewPagerAdapter adapter;
    private IServiceListener iServiceListener;
    /**
     * Indexed by pager position, like textList, iconNormal and iconSelected, so updateSelectedView
     * relies on all four arrays having the adapter's page order.
     */
    private ImageView[] iconList;
    private TextView[] textList;
    /**
     * Read from the arguments in initViews and used once in setupViewPager to choose the starting
     * tab.
     */
    private boolean isOpenSettingTab = false;


    private final int[] iconNormal = new int[]{
            R.drawable.ic_video_camera,
            R.drawable.ic_camera,
            R.drawable.ic_edit,
            R.drawable.ic_settings,
    };

    private final int[] iconSelected = new int[]{
            R.drawable.ic_video_camera_selected,
            R.drawable.ic_camera_selected,
            R.drawable.ic_edit_selected,
            R.drawable.ic_settings_selected,
    };

    /**
     * The highlighted tab; updateSelectedView reads it as the previous tab before overwriting it,
     * and getTab and getBaseTabFragment use it as the current page.
     */
    private int mIndexSelected = 0;

    public static HomeFragment newInstance(boolean openSetting) {
        Bundle bundle = new Bundle();
        // initViews reads this key back, so a HomeFragment made without newInstance has no
        // arguments to read.
        bundle.putBoolean("action_open_setting", openSetting);

        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.home_fragment_layout, container, false);
        return binding.getRoot();
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.white);
        isOpenSettingTab = getArguments().getBoolean("action_open_setting");

        // This is null when the service is not bound yet; onServiceConnected then does the same
        // registration later.
        iServiceListener = ((MyApplication) requireActivity().getApplication()).getService();
        if (iServiceListener != null) {
            iServiceListener.setServiceCallback(this);
            iServiceListener.requestCheckRecording(this);
        }
        ((MyApplication) requireContext().getApplicationContext()).setIServiceConnectedListener(this);
        iconList = new ImageView[]{
                binding.iconVideo, binding.iconCamera, binding.iconEdit, binding.iconSetting
        };
        textList = new TextView[]{
                binding.textVideo, binding.textCamera, binding.textEdit, binding.textSetting
        };
        binding.btnVideo.setOnClickListener(this);
        binding.btnPhoto.setOnClickListener(this);
        binding.btnEdit.setOnClickListener(this);
        binding.btnSetting.setOnClickListener(this);

        // setupViewPager has to come after the icon and text arrays, because its
        // updateSelectedView indexes them, and after initToolbar, because onPageSelected looks up
        // item_check_all in the inflated menu.
        initToolbar();
        initToolbarEdit();
        setupViewPager();

        loadNativeAd();
        loadBannerAd();

        binding.btnRecord.setOnClickListener(this);
        // Every handled event returns true, so the view's own touch handling, and with it the
        // click listener set just above, does not run; the press scale and the record toggle both
        // happen here, with the toggle on ACTION_UP.
        binding.btnRecord.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                binding.btnRecord.setScaleX(0.9f);
                binding.btnRecord.setScaleY(0.9f);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                binding.btnRecord.setScaleX(1f);
                binding.btnRecord.setScaleY(1f);

                if (iServiceListener != null) {
                    // The listener is cast to RecordService so its isRecording flag and recorder
                    // methods can be reached.
                    RecordService service = (RecordService) iServiceListener;
                    // Stopping needs both the service flag and the visible timer; for example, if
                    // isRecording is true but the timer is hidden, the button asks for a new
                    // recording instead.
                    if (service.isRecording && binding.viewTimeRecord.getVisibility() == View.VISIBLE) {
                        service.stopRecorder();
                    } else {
                        service.onRequestRecord();
                    }
                }

                return true;
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture only restores the scale and never toggles recording.
                binding.btnRecord.setScaleX(1f);
                binding.btnRecord.setScaleY(1f);
                return true;
            }

            return false;
        });
    }

    @Override
    public void onServiceConnected() {
        // Acts only if initViews found no service, so the callback is not registered twice.
        if (iServiceListener == null) {
            iServiceListener = ((MyApplication) requireContext().getApplicationContext()).getService();
            iServiceListener.setServiceCallback(this);
            iServiceListener.requestCheckRecording(this);
            // The activity could not start the service (notification, ball) before it was bound.
            ((MainActivity) requireActivity()).checkPermission();
        }
    }

    @Override
    public void onDestroy() {
        // The application keeps one listener; a Home that is gone lets go of it, so a later
        // connection does not reach this detached fragment.
        ((MyApplication) requireContext().getApplicationContext()).setIServiceConnectedListener(null);
        super.onDestroy();
    }

    @Override
    public void updateTimeRecording(long time) {
        // Called with the elapsed recording time, which RecordService formats for the timer text.
        binding.tvTimeRecord.setText(RecordService.getDateFromMillisAuto(time));
    }

    @Override
    public void onStopRecord() {
        binding.viewTimeRecord.setVisibility(View.GONE);
    }

    @Override
    public void onResultCheckRecording(boolean isRecording) {
        // The timer's visibility is also the second condition the record button checks before it
        // stops recording.
        binding.viewTimeRecord.setVisibility(isRecording ? View.VISIBLE : View.GONE);
    }

    private void loadBannerAd() {
        FrameLayout adContainerView = findViewById(R.id.layout_banner_ad);

        MyAdmobBanner
                .init(requireActivity(), adContainerView)
                .setAdUnitId(getString(R.string.admob_banner_id))
                .loadAd();

    }

    private void loadNativeAd() {
        // Shows only the first preloaded native ad; with an empty list the ad view stays unfilled.
        List<UnifiedNativeAd> unifiedNativeAds = MyNativeLoadedList.getInstance().getAll();
        if (unifiedNativeAds.size() > 0) {
            UnifiedNativeAdView adView = findViewById(R.id.ad_view);
            HNativeAdUtils.populateNativeAdView(unifiedNativeAds.get(0), adView);
        }
    }

    @Override
    public void onUpdateUIPermissionGranted() {

    }


    public Fragment getTab() {
        // Returns null when the selected index is past the adapter's last page; for example, 3
        // with a count of 3.
        if (mIndexSelected > adapter.getCount() - 1) {
            return null;
        }
        return adapter.getItem(mIndexSelected);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions gets this fragment so it can send the grant or denial results back.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void initToolbar() {
        binding.toolbar.inflateMenu(R.menu.home_menu);
        binding.toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.item_check_all) {
                KeyboardUtil.hideKeyboard(requireActivity());
                Fragment fragment = getTab();
                // Multi-selection starts only on a tab page that is a BaseTabFragment and is
                // attached.
                if (fragment instanceof BaseTabFragment && fragment.isAdded()) {
                    ((BaseTabFragment) fragment).showMultiSelection();
                }
            }
            // Returning false leaves the menu click not consumed.
            return false;
        });
    }

    private void initToolbarEdit() {
        binding.toolbarEdit.inflateMenu(R.menu.edit_home);
        binding.toolbarEdit.setNavigationOnClickListener(v -> closeMultiSelection());
        binding.toolbarEdit.setOnMenuItemClickListener(item -> {
            // Each edit action goes to the current tab page; a page that is not a BaseTabFragment
            // ignores them.
            BaseTabFragment fragment = getBaseTabFragment();
            if (fragment != null) {
                switch (item.getItemId()) {
                    case R.id.select_all_btn:
                        fragment.selectAll();
                        break;
                    case R.id.share_btn:
                        fragment.shareMultiSelection();
                        break;
                    case R.id.delete_btn:
                        fragment.deleteMultiSelection();
                        break;
                }
            }
            return false;
        });

        // Starts hidden; updateEnableMultiSelection shows it and closeMultiSelection hides it
        // again.
        binding.toolbarEdit.setVisibility(View.GONE);
    }

    private void updateSelectedView(int index) {
        // Resets the old tab first, then highlights the new one; for example, going from 0 to 2
        // leaves icon 0 normal at scale 1 and icon 2 selected at scale 1.2, then sets
        // mIndexSelected to 2. If index equals the old one, the reset is undone by the highlight.
        iconList[mIndexSelected].setImageResource(iconNormal[mIndexSelected]);
        textList[mIndexSelected].setTextColor(getResources().getColor(R.color.colorIconUnSelected));
        iconList[mIndexSelected].setScaleX(1);
        iconList[mIndexSelected].setScaleY(1);

        textList[mIndexSelected].setScaleX(1);
        textList[mIndexSelected].setScaleY(1);

        iconList[index].setImageResource(iconSelected[index]);
        textList[index].setTextColor(getResources().getColor(R.color.colorIconSelected));
        iconList[index].setScaleX(1.2f);
        iconList[index].setScaleY(1.2f);

        textList[index].setScaleX(1.2f);
        textList[index].setScaleY(1.2f);

        mIndexSelected = index;
    }

    public BaseTabFragment getBaseTabFragment() {
        Fragment fragment = adapter.getItem(mIndexSelected);
        if (fragment instanceof BaseTabFragment) {
            return (BaseTabFragment) fragment;
        }
        return null;
    }

    private void clearMultiSelection() {
        Fragment fragment = adapter.getItem(mIndexSelected);
        if (fragment instanceof BaseTabFragment) {
            ((BaseTabFragment) fragment).clearMultiSelection();
        }
    }

    private void setupViewPager() {
        // With the four tabs of the bottom bar, an offscreen limit of 3 keeps every page alive
        // while another is shown.
        adapter = new TabViewPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        binding.viewpager.setAdapter(adapter);
        binding.viewpager.setOffscreenPageLimit(3);
        binding.viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any multi-selection is ended before the tab changes, so the edit toolbar never
                // stays open over a different page.
                closeMultiSelection();
                switch (position) {
                    case TabViewPagerAdapter.TAB_VIDEO:
                    case TabViewPagerAdapter.TAB_PHOTO:
                        binding.toolbar.getMenu().findItem(R.id.item_check_all).setVisible(true);
                        break;
                    // Tabs 2 and 3 hide the select-all menu item. The floating-ball state is
                    // rechecked only when the page is a SettingFragment already added: opened on
                    // the settings tab, the page is selected before the pager adds it, and it
                    // checks the state itself once added.
                    case TabViewPagerAdapter.TAB_SETTING:
                    case TabViewPagerAdapter.TAB_EDIT:
                        Fragment fragment = adapter.getItem(position);
                        if (fragment instanceof SettingFragment && fragment.isAdded()) {
                            ((SettingFragment) fragment).checkStateFloatingBall();
                        }
                        binding.toolbar.getMenu().findItem(R.id.item_check_all).setVisible(false);
                        break;
                }

                // Moves the bottom bar highlight for taps and swipes alike, since both reach this
                // listener.
                updateSelectedView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The highlight is set directly as well, because setCurrentItem does not fire
        // onPageSelected when the item is already current, as TAB_VIDEO is at start.
        if (isOpenSettingTab) {
            binding.viewpager.setCurrentItem(TabViewPagerAdapter.TAB_SETTING);
            updateSelectedView(TabViewPagerAdapter.TAB_SETTING);
        } else {
            binding.viewpager.setCurrentItem(TabViewPagerAdapter.TAB_VIDEO);
            updateSelectedView(TabViewPagerAdapter.TAB_VIDEO);
        }
    }

    @Override
    public void onCloseMultiSelection() {
        closeMultiSelection();
    }

    @Override
    public void updateMultiFileSelected(int totalItem) {
        // The title shows only the count of selected items.
        binding.toolbarEdit.setTitle(totalItem + "");
    }


    public void closeMultiSelection() {
        // Resets the count, clears the selection in the current tab, and brings back the white
        // status bar and the normal toolbar.
        binding.toolbarEdit.setTitle("0");
        clearMultiSelection();
        setStatusBarColor(R.color.white);
        binding.toolbar.setVisibility(View.VISIBLE);
        binding.toolbarEdit.setVisibility(View.GONE);
    }

    @Override
    public void updateEnableMultiSelection() {
        // The reverse of closeMultiSelection: a multi-select status bar colour and the edit
        // toolbar in place of the normal one.
        setStatusBarColor(R.color.colorMultiSelect);
        binding.toolbar.setVisibility(View.GONE);
        binding.toolbarEdit.setVisibility(View.VISIBLE);
    }

    public boolean isMultiSelection() {
        // False when the current page is not a BaseTabFragment.
        BaseTabFragment fragment = getBaseTabFragment();
        if (fragment != null) {
            return fragment.isMultiSelection();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only changes the page; the highlight and toolbar state follow through onPageSelected.
        // The record button has no case here.
        switch (v.getId()) {
            case R.id.btn_photo:
                binding.viewpager.setCurrentItem(TabViewPagerAdapter.TAB_PHOTO);
                break;
            case R.id.btn_video:
                binding.viewpager.setCurrentItem(TabViewPagerAdapter.TAB_VIDEO);
                break;
            case R.id.btn_edit:
                binding.viewpager.setCurrentItem(TabViewPagerAdapter.TAB_EDIT);
                break;
            case R.id.btn_setting:
                binding.viewpager.setCurrentItem(TabViewPagerAdapter.TAB_SETTING);
                break;
        }
    }
}
