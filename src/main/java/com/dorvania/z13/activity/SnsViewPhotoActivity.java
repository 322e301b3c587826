/*
 * A pager over a list of photos passed in the intent, with a title that shows the current photo as
 * "n/total" and a share button. getIntentData reads the list and start position and builds the
 * pager before onCreate sets the title. MyPagerChangeListener keeps position and the title in step
 * with swipes, and onClick shares the photo at that position through a ShareVideoFragment shown in
 * a dim panel.
 */
package com.dorvania.z13.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.module.AppInfo;
import com.dorvania.z13.sns.PhotoViewPagerAdapter;
import com.dorvania.z13.sns.ShareVideoFragment;
import com.dorvania.z13.sns.bean.PicInfo;
import com.xiaomi.xy.sportscamera.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

import org.apache.commons.io.IOUtils;

public class SnsViewPhotoActivity extends BaseActivity implements View.OnClickListener {
    private ArrayList<PicInfo> photoList;//图片
    private ViewPager photoViewPager;//viewpager
    private int total;
    private ImageView imageShare;
    //当前显示第几张图片
    private long position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_photo_viewpager_activity);
        // This has to come before setTitle, since total and position are set here.
        getIntentData();
        // The numbers add before the string is joined, so position 0 with total 5 gives "1/5".
        setTitle(position + 1 + "/" + total);
        setupLeftBackButton();
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{AppInfo.APP_BG_START_COLOR, Color.BLACK});
        getWindow().getDecorView().setBackgroundDrawable(gd);

        imageShare = (ImageView) findViewById(R.id.imgbtn_share);
        imageShare.setOnClickListener(this);
    }



    /**
     * 获取viewpager
     */
    public void initViewPager() {
        photoViewPager = (ViewPager) findViewById(R.id.viewpagephoto);
        photoViewPager.setAdapter(new PhotoViewPagerAdapter(this, photoList));
        // Opens on the photo given by the "position" extra, or 0 when that extra is absent.
        photoViewPager.setCurrentItem((int) position);
        photoViewPager.setOnPageChangeListener(new MyPagerChangeListener());
    }

    /**
     * 获取ImageView控件
     */
    public void getImageView() {
        initViewPager();
    }

    /**
     * viewpager滑动事件
     */
    class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pagerPosition) {
            position = pagerPosition;
            SnsViewPhotoActivity.this.setTitle((position + 1) + "/" + total);
        }

    }

    /**
     * intent获取数据
     */
    public void getIntentData() {
        photoList = new ArrayList<PicInfo>();
        // The intent's list replaces the empty one just created. The "photo" extra must be
        // present, since size() is read from it next.
        photoList = (ArrayList<PicInfo>) getIntent().getSerializableExtra("photo");
        position = getIntent().getIntExtra("position", 0);
        total = photoList.size();
        getImageView();
    }

    @Override
    public void onClick(View v) {

        // Shares whichever photo the pager shows at the moment of the click, passed as an "image"
        // type with its URL.
        String url = photoList.get((int) position).getPicUrl();
        Bundle args = new Bundle();
        args.putString("type", "image");
        args.putString("imageurl", url);
        ShareVideoFragment shareFragment = (ShareVideoFragment)ShareVideoFragment.instantiate(this,ShareVideoFragment.class.getName(),args);
        DimPanelFragment.showPanel(this,shareFragment);
    }

    private File copyFile(File oldFile) {
        File file = null;
        try {
            String path = Environment.getExternalStorageDirectory() + "/tmp/";
            file =new File(path);
            if(!file.exists()){
                file.mkdir();
            }
            // nextInt can be negative, so names can look like tmp-42.jpg as well as tmp42.jpg.
            String videoImageFilePath = path+"tmp"+new Random().nextInt()+".jpg";
            FileOutputStream fos = new FileOutputStream(videoImageFilePath);
            FileInputStream fis = new FileInputStream(oldFile);
            IOUtils.copy(fis,fos);
            fis.close();
            fos.close();
            } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

}
