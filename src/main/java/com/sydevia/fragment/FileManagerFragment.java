/*
 * Lets the user browse device storage in one or two swipeable pages and pick a file whose name
 * ends with a given suffix. newInstance packs the start path and suffix into arguments.
 * onViewCreated then finds the views, and loadArguments builds the page list, resolves the storage
 * roots by SDK level and attaches the pager, in that order because each step reads fields set by
 * the one before. The title bar text is the current selection: folder taps, file taps and back
 * navigation all rewrite it, and confirmSelection passes that text to the FileSelectListener taken
 * from the host in onAttach.
 */
package com.sydevia.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import filelist.ItemClickListener;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseListFragment;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.FileManagerListLayout;
import com.sydevia.widget.IndicatorView;

import java.io.File;
import java.util.ArrayList;

import androidx.viewpager.widget.PagerAdapter;

public class FileManagerFragment extends BaseListFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    public ViewPager viewPager;
    public IndicatorView indicatorView;

    /**
     * Callback for the host activity, which gets the chosen path. onAttach keeps the host as
     * listener only when the attached context implements this interface.
     */
    public interface FileSelectListener {
        void onFileSelected(String path);
    }

    /**
     * internalPath and externalPath hold the directory each storage page currently shows. Folder
     * taps and back() update them, and setupViewPager reads them to build the adapters.
     */
    public String internalPath = null;
    public ItemClickListener internalAdapter = null;
    public ItemClickListener externalAdapter = null;
    public String externalPath = null;
    /**
     * Holds one FileManagerListLayout per entry of pathList, at matching indexes. The pager
     * adapter hands out these same views instead of inflating new ones.
     */
    public ArrayList<View> pageViews = new ArrayList<>();
    /**
     * Page titles, which also set the page count: one or two entries, depending on SDK level and
     * storage permission.
     */
    public ArrayList<String> pathList;
    public FileSelectListener listener;
    public Button okButton;
    public XTitleBar titleBar;

    public String fileSuffix;

    /**
     * Serves the prebuilt pageViews. instantiateItem adds the stored view for a position and
     * returns that view as the page key, destroyItem removes it, and isViewFromObject therefore
     * compares by identity. getCount is 0 until initPageViews has built pathList.
     */
    public class FilePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pathList == null ? 0 : pathList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pathList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Stores the arguments under "cur_path" and "file_suffix", the keys that loadArguments reads
     * back.
     */
    public static FileManagerFragment newInstance(String currentPath, String fileSuffix) {
        Bundle args = new Bundle();
        args.putString("cur_path", currentPath);
        args.putString("file_suffix", fileSuffix);
        FileManagerFragment filemanFragment = new FileManagerFragment();
        filemanFragment.setArguments(args);
        return filemanFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnTouchListener(new View.OnTouchListener() {//消费触摸事件，防止穿透到下层视图
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // bindViews must run before loadArguments, because the methods loadArguments calls write
        // to titleBar, okButton, viewPager and indicatorView.
        bindViews(view);
        loadArguments();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.xm_ui_lib_filemanager, null);
    }

    @Override
    public void onAttach(Context context) {
        if (context instanceof FileSelectListener) {
            listener = (FileSelectListener) context;
        }
        super.onAttach(context);
    }

    public final void closeFragment(View view) {
        this.getActivity().onBackPressed();
    }

    /**
     * Points the page's list at the adapter for its storage and sets the matching title. With one
     * page, the SDK level decides: Q and above uses the internal adapter, older versions the
     * external one. With two pages, position 0 is external and position 1 is internal. Then an
     * adapter with no entries, such as an empty folder, hides the list and shows the placeholder
     * image instead.
     */
    public final void updateTabContent(int position) {
        FileManagerListLayout listLayout = (FileManagerListLayout) pageViews.get(position);
        ListView listView = listLayout.getListView();
        ImageView imageView = listLayout.getImageView();
        if (pathList != null && pathList.size() == 1) {//只有一个路径, 外部或内部存储器
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//内部存储器
                titleBar.setTitleText(internalPath);
                listView.setAdapter(internalAdapter);
            } else {//外部存储器
                titleBar.setTitleText(externalPath);
                listView.setAdapter(externalAdapter);
            }
        } else if (pathList != null && pathList.size() == 2) {
            if (position == 0) {
                //external
                titleBar.setTitleText(externalPath);
                listView.setAdapter(externalAdapter);
            } else if (position == 1) {
                //internal
                titleBar.setTitleText(internalPath);
                listView.setAdapter(internalAdapter);
            }
        }
        if (listView.getAdapter().getCount() == 0) {
            listView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves the storage roots. Above Q with all-files access, both roots are set and
     * setupViewPager sets the title later. In every other case only the root of the single page is
     * set and shown. On Q and above internalPath is replaced by MyApplication.rootDir, so
     * the "cur_path" argument is kept only below Q.
     */
    public final void initStoragePaths() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {//API30
            if (Environment.isExternalStorageManager()) {
                // Appending "" turns the returned File into its path string.
                externalPath = Environment.getExternalStorageDirectory() + "";
                internalPath = MyApplication.rootDir + "";
            } else {
                internalPath = MyApplication.rootDir + "";
                titleBar.setTitleText(internalPath);
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {//API29
            internalPath = MyApplication.rootDir + "";
            titleBar.setTitleText(internalPath);
        } else {
            externalPath = Environment.getExternalStorageDirectory() + "";
            titleBar.setTitleText(externalPath);
        }


    }

    /**
     * Order matters here: initPageViews fills pathList and pageViews, initStoragePaths fills the
     * path fields, and setupViewPager builds the adapters from both.
     */
    public final void loadArguments() {
        Bundle arguments = getArguments();
        String path = arguments.getString("cur_path");
        internalPath = path;
        String suffix = arguments.getString("file_suffix");
        fileSuffix = suffix;
        initPageViews();
        initStoragePaths();
        setupViewPager();
        // The OK button starts enabled only when StringUtils.isStringNULL holds for fileSuffix.
        // Otherwise it stays disabled until onItemClick sees a tap on a file with a matching
        // ending.
        okButton.setEnabled(StringUtils.isStringNULL(fileSuffix));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the listener cleared after super, a later confirmSelection calls nothing on the
        // host and only closes.
        listener = null;
    }

    /**
     * Page order follows the same SDK checks as initStoragePaths, so index 0 is external whenever
     * external storage is listed. For example, API 30 with all-files access gives [External,
     * Internal], and API 29 gives only [Internal]. pageViews is appended to, not reset, so each
     * index of pathList lines up with the view at that index.
     */
    public final void initPageViews() {
        pathList = new ArrayList<>();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {//API30
            if (Environment.isExternalStorageManager()) {
                pathList.add(FunSDK.TS("TR_External_Storage"));
                pathList.add(FunSDK.TS("TR_Internal_Storage"));
            } else {
                pathList.add(FunSDK.TS("TR_Internal_Storage"));
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {//API29
            pathList.add(FunSDK.TS("TR_Internal_Storage"));
        } else {
            pathList.add(FunSDK.TS("TR_External_Storage"));
        }
        for (int i = 0; i < pathList.size(); i++) {
            FileManagerListLayout listView = new FileManagerListLayout(getContext());
            listView.getListView().setOnItemClickListener(this);
            listView.getListView().setTag(i);//设置listView的tag，用于区分内部存储器和外部存储器
            pageViews.add(listView);
        }
    }


    /**
     * Handles the title bar's left button. It takes the current page's adapter, uses its
     * getCurrentPath as the path to show and disables OK, since a folder is never a valid
     * selection. It stores the path in the field chosen by the list's tag, refreshes the
     * empty-state image and then calls onBackPressed on the host. Nothing happens when the list
     * has no adapter yet.
     */
    public final void back() {
        int currentItem = viewPager.getCurrentItem();
        FileManagerListLayout listLayout = (FileManagerListLayout) viewPager.getChildAt(currentItem);
        ListView listView = listLayout.getListView();
        ItemClickListener adapter = (ItemClickListener) listView.getAdapter();
        if (adapter != null) {
            String parentPath = adapter.backToParent();
            okButton.setEnabled(false);//父路径一律无效
            if (!StringUtils.isStringNULL(parentPath)) {
                titleBar.setTitleText(parentPath);
            }
            if (listView.getTag() instanceof Integer) {
                Integer place = (Integer) listView.getTag();
                if (place == 1) {//返回，是内部存储器
                    internalPath = parentPath;
                } else if (place == 0) {//返回，是外部存储器
                    if (pathList.size() == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        internalPath = parentPath;//返回，是内部存储器
                    } else {
                        externalPath = parentPath;
                    }
                }
                ImageView imageView = listLayout.getImageView();
                int count = adapter.getCount();
                if (count == 0) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
            getActivity().onBackPressed();
        }
    }

    /**
     * Finds every view the fragment writes to later. The left title button runs back(), and both
     * OK and Cancel go through onClick.
     */
    public final void bindViews(View view) {
        titleBar = (XTitleBar) view.findViewById(R.id.xb_file_manager);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                back();
            }
        });

        okButton = (Button) view.findViewById(R.id.xm_ui_lib_ok);
        okButton.setOnClickListener(this);
        view.findViewById(R.id.xm_ui_lib_cancel).setOnClickListener(this);
        viewPager = (ViewPager) view.findViewById(R.id.vp_filemanager);
        indicatorView = (IndicatorView) view.findViewById(R.id.indicator_view);
    }

    /**
     * Returns early if pathList was never built. One page hides the indicator and creates only the
     * adapter for the storage that page shows. Two pages show the indicator, start with the
     * external title and create both adapters. The listener's onPageSelected refreshes the tab for the
     * given index, and the closing updateTabContent(0) fills the first page with an adapter
     * created just above.
     */
    public final void setupViewPager() {
        if (pathList == null) return;
        FilePagerAdapter fragmentPagerAdapter = new FilePagerAdapter();
        viewPager.setAdapter(fragmentPagerAdapter);
        indicatorView.setupWithViewPager(viewPager);
        if (pathList.size() == 1) {
            indicatorView.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                internalAdapter = new ItemClickListener(getContext(), internalPath);
                titleBar.setTitleText(internalPath);
            } else {
                externalAdapter = new ItemClickListener(getContext(), externalPath);
                titleBar.setTitleText(externalPath);
            }
        } else if (pathList.size() == 2) {//external + internal
            indicatorView.setVisibility(View.VISIBLE);
            titleBar.setTitleText(externalPath);
            externalAdapter = new ItemClickListener(getContext(), externalPath);
            internalAdapter = new ItemClickListener(getContext(), internalPath);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                updateTabContent(i);
            }
        });
        updateTabContent(0);
    }

    /**
     * Sends the title text as the chosen path and then closes in every case. OK is enabled only by
     * a matching file tap, which put that file's path in the title, or at start when fileSuffix
     * counts as null.
     */
    public final void confirmSelection(View v) {
        if (listener != null) {
            listener.onFileSelected(titleBar.getTitleText());
        }
        closeFragment(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_ui_lib_cancel:
                closeFragment(v);
                break;
            case R.id.xm_ui_lib_ok:
                confirmSelection(v);
                break;
            default:
                break;

        }
    }

    /**
     * A tap on a file must match fileSuffix. With suffix ".bin", tapping ".../fw.bin" puts that
     * path in the title, marks the row and enables OK, while ".../a.txt" only shows a toast. A tap
     * on a directory disables OK, shows the directory's path and stores it in the field chosen by
     * the list's tag. An item whose path counts as null is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemClickListener adapter = (ItemClickListener) parent.getAdapter();
        String originPath = adapter.getItemPath(position);
        if (StringUtils.isStringNULL(originPath)) return;
        File selectedFile = new File(originPath);
        if (!selectedFile.isDirectory()) {
            //是文件
            if (StringUtils.isStringNULL(fileSuffix) || originPath.endsWith(fileSuffix)) {//后缀匹配
                titleBar.setTitleText(originPath);
                adapter.setSelectedItem(position);
                okButton.setEnabled(true);
            } else {
                Toast.makeText(getContext(), FunSDK.TS("TR_Local_Upgrade_Tip"), Toast.LENGTH_LONG).show();
            }
        } else {
            //是目录
            okButton.setEnabled(false);//目录一律无效
            String currentPath = adapter.openItem(position);
            if (!StringUtils.isStringNULL(currentPath)) {
                titleBar.setTitleText(currentPath);
                if (parent.getTag() instanceof Integer) {
                    Integer place = (Integer) parent.getTag();
                    if (place == 1) {
                        internalPath = currentPath;//内部储存器
                    } else if (place == 0) {
                        if (pathList.size() == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            internalPath = currentPath;//内部储存器
                        } else {
                            externalPath = currentPath;//外部储存器
                        }
                    }
                    // The tag is also the index into pageViews, so the image toggled is the one on
                    // the page that was tapped.
                    ImageView imageView = ((FileManagerListLayout) pageViews.get(place)).getImageView();
                    int count = adapter.getCount();
                    if (count == 0) {
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
