/*
 * Lists the installed apps that accept an ACTION_SEND of a given MIME type, and sends the file or
 * text straight to the app the user taps. newInstance packs the path, type and title into
 * arguments. onCreate reads them back, queries the package manager and fills three parallel lists:
 * package names, icons and labels. onCreateView binds a grid adapter that reads those lists by
 * position, and a tapped icon sends text when a title was given and a file stream otherwise.
 */
package com.dorvania.z13.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvania.z13.activity.CameraApplication;
import com.xiaomi.xy.sportscamera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareMoreFragment extends DimPanelFragment implements View.OnClickListener {
    private GridView gridView;
    private ShareMoreFragment.AppAdapter appAdapter;

    // 包名
    private List<String> packageNames = new ArrayList<>();
    // APP名称
    private List<String> appLabels = new ArrayList<>();
    // APP图标
    private List<Drawable> appIcons = new ArrayList<>();
    private PackageManager manager;

    private String filePath;
    private String fileType;
    private String urlTitle;

    /**
     * These three argument keys must match the ones onCreate reads; the title also decides, in the
     * click handler, whether text or a file is sent.
     */
    public static ShareMoreFragment newInstance(String file, String type, String title) {
        ShareMoreFragment fragment = new ShareMoreFragment();
        Bundle arguments = new Bundle();
        arguments.putString("file_path", file);
        arguments.putString("file_type", type);
        arguments.putString("url_title", title);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Wraps the path in a file Uri passed as EXTRA_STREAM and limits the intent to one package;
     * the chooser title is empty.
     */
    private void shareImage(String shareTypy, String packageName, String path) {
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        share_intent.setType(shareTypy);
        Uri imageUri = Uri.fromFile(new File(path));
        share_intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        share_intent.setPackage(packageName);
        startActivity(Intent.createChooser(share_intent, ""));
    }

    /**
     * Sends the title and the path joined by a newline as EXTRA_TEXT; for example, title "Hi" and
     * path "a.mp4" give "Hi\na.mp4".
     */
    private void shareText(String shareTypy, String packageName, String path) {
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        share_intent.setType(shareTypy);
        share_intent.putExtra(Intent.EXTRA_TEXT, urlTitle + "\n" + path.toString());
        share_intent.setPackage(packageName);
        startActivity(Intent.createChooser(share_intent, ""));
    }

    class AppItemHolder {
        public Button logoButton;
        public TextView nameView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_share_more;
    }

    /**
     * Both lookups throw NameNotFoundException for a package that is not installed; onCreate
     * catches the exception for each package.
     */
    public Drawable getAppIcon( String packageName ) throws PackageManager.NameNotFoundException
    {
        return manager.getApplicationInfo( packageName, 0 ).loadIcon( manager ) ;
    }

    public String getAppLabel( String packageName ) throws PackageManager.NameNotFoundException
    {
        return manager.getApplicationInfo( packageName, 0 ).loadLabel( manager ).toString() ;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            filePath = getArguments().getString("file_path");
            fileType = getArguments().getString("file_type");
            urlTitle = getArguments().getString("url_title");
        }
        // The query uses the same action and MIME type that shareImage and shareText later send
        // with, so each listed app matched that intent.
        manager = getActivity().getPackageManager();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType(fileType);


        // 通过查询获得所有ResolveInfo对象.
        List<ResolveInfo> resInfos = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
        // One app can expose several send activities, so a package already in packageNames is
        // skipped, keeping one cell per app.
        for (ResolveInfo resInfo : resInfos) {
            String packageName = resInfo.activityInfo.packageName;

            // In the China version, packages whose names contain any of four listed substrings are
            // also left out.
            if(CameraApplication.instance.isChinaVersion()) {
                if(!packageName.contains("sina") && !packageName.contains("com.xiaomi.channel") &&
                        !packageName.contains("com.qzone") && !packageName.contains("tencent") &&
                        !packageNames.contains(packageName)) {
                    packageNames.add(packageName);
                    // A failed icon or label lookup is logged, and the loop goes on to the next
                    // app.
                    try {
                        appIcons.add(getAppIcon(packageName));
                        appLabels.add(getAppLabel(packageName));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if(!packageNames.contains(packageName)) {
                    packageNames.add(packageName);
                    try {
                        appIcons.add(getAppIcon(packageName));
                        appLabels.add(getAppLabel(packageName));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        gridView = (GridView) view.findViewById(R.id.gridView);
        appAdapter = new AppAdapter(getActivity());
        gridView.setAdapter(appAdapter);
        // The grid is sized to two thirds of the display height; for example, a 1920-pixel display
        // gives 1280.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getActivity().getWindowManager().getDefaultDisplay().getHeight() * 2 / 3);
        gridView.setLayoutParams(lp);
        return view;
    }

    private class AppAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public AppAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The icon list sets the number of cells; getView reads the label and the package name
            // at the same position.
            return appIcons.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; taps are handled by each cell's button, not through the
            // grid.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AppItemHolder holder;
            if (convertView == null) {
                holder = new AppItemHolder();
                convertView = inflater.inflate(R.layout.item_share_grid, parent, false);
                holder.logoButton = (Button) convertView.findViewById(R.id.packageLogo);
                holder.nameView = (TextView) convertView.findViewById(R.id.packageName);
                convertView.setTag(holder);
            } else {
                holder = (AppItemHolder) convertView.getTag();
            }

            Drawable appIcon = appIcons.get(position);
            holder.logoButton.setBackground(appIcon);
            // A new listener is made on each bind and captures this position, so a recycled cell
            // sends to the app it now shows.
            holder.logoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty title selects text sending; a null or empty title sends the file
                    // as a stream.
                    if(urlTitle != null && !urlTitle.equals("")) {
                        shareText(fileType, packageNames.get(position), filePath);
                    } else {
                        shareImage(fileType, packageNames.get(position), filePath);
                    }
                }
            });
            holder.nameView.setText(appLabels.get(position));
            return convertView;
        }
    }
}
