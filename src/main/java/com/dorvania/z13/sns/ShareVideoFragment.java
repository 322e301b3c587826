/*
 * Shows a dimmed panel of share buttons and sends either an image or a video to the chosen target,
 * picked by the "type" argument read in onCreate. onCreate copies the arguments into fields and
 * configures ShareSDK, onActivityCreated builds the shareText message from the current user, and
 * onClick routes each button id through doShareVideo or doShareImage to one builder. Builders
 * either fill a ShareParams object and hand it to a ShareSDK Platform with this fragment as
 * listener, or build an ACTION_SEND intent shown through a chooser. The panel is dismissed after
 * every click.
 */
package com.dorvania.z13.sns;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.fragment.ShareToMiliaoFragment;
import com.dorvania.z13.module.User;
import com.dorvania.z13.module.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.xy.sportscamera.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class ShareVideoFragment extends DimPanelFragment implements View.OnClickListener, PlatformActionListener {
	private View shareView;
	private String type;
	private String imageUrl;
	private Button weixin;
	private Button weixinMoments;
	private Button qqbtn;
	private Button mibtn;
	private Button btnQzone;
	private Button btnWeibo;
	private Button weixinCollect;
	/**
	 * Appended to the user's nickname to form both the title and the text of each SDK image share.
	 */
	private String txtString = "分享了一张图片";
	private Button btnMore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// type decides which arguments are read here and which dispatcher onClick uses; any value
		// other than image or video leaves the share fields unset, and clicks then only dismiss
		// the panel.
		type = getArguments().getString("type");
		if (type.equals("image")) {
			// The same imageurl key lands in imageUrl for images but in imagePath for videos, so
			// image builders read imageUrl and video builders read imagePath.
			imageUrl = getArguments().getString("imageurl");
		} else if (type.equals("video")) {
			mPlayUrl = getArguments().getString("video");
			content = getArguments().getString("content");
			imagePath = getArguments().getString("imageurl");
		}
		// The SDK and its connect and read timeouts are set up here, before any button can be
		// clicked, so every ShareSDK.getPlatform call in the builders runs after this.
		ShareSDK.initSDK(getActivity());
		ShareSDK.setConnTimeout(5000);
		ShareSDK.setReadTimeout(10000);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		shareView = inflater.inflate(R.layout.sns_share_video_fragment, null);
		weixin = (Button) shareView.findViewById(R.id.btnWeixin);
		weixin.setOnClickListener(this);
		weixinMoments = (Button) shareView.findViewById(R.id.btnWeixinMoments);
		weixinMoments.setOnClickListener(this);
		qqbtn = (Button) shareView.findViewById(R.id.btnQQ);
		qqbtn.setOnClickListener(this);
		mibtn = (Button) shareView.findViewById(R.id.btnMiChat);
		mibtn.setOnClickListener(this);
		btnQzone = (Button) shareView.findViewById(R.id.btnQzone);
		btnQzone.setOnClickListener(this);
		btnWeibo = (Button) shareView.findViewById(R.id.btnWeibo);
		btnWeibo.setOnClickListener(this);
		weixinCollect = (Button) shareView.findViewById(R.id.btnWXCollect);
		weixinCollect.setOnClickListener(this);
		btnMore = (Button) shareView.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);
		return shareView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreate, so content already holds the argument value (or the empty default
		// for images) when YYYY is replaced; mUser is kept because the image builders read the
		// nickname.
		mUser = UserManager.getInstance().getUser();
		user = mUser.toString();
		shareText = getString(R.string.share_sns_video_message);
		// String.replace swaps every occurrence: with nickname "Ann" and content "Surf", each XXX
		// in the template becomes "Ann" and each YYYY becomes "Surf".
		shareText = shareText.replace("XXX", mUser.getUserNickName());
		shareText = shareText.replace("YYYY", content);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (type.equals("video")) {
			// The same button ids map to different builders depending on type, so both switches
			// must be kept in step when a button is added.
			doShareVideo(id);
		} else if (type.equals("image")) {
			doShareImage(id);
		}
		// Called after the builder returns, so intents and SDK shares are already started when the
		// panel closes.
		dismiss();
	}

	private void doShareVideo(int id) {
		switch (id) {
		case R.id.btnWeixin:
			doShareWeixin2(Wechat.NAME);
			break;
		case R.id.btnWeibo:
			doShareWeibo();
			break;
		case R.id.btnQzone:
			doShareQZone();
			break;
		case R.id.btnQQ:
			doSystemShare("com.tencent.mobileqq");
			break;
		case R.id.btnWeixinMoments:
			doShareWeixinMoments(WechatMoments.NAME);
			break;
		case R.id.btnMiChat:
			// Instead of sharing directly, this opens a second panel that carries the video fields
			// along.
			chooseShareTarget();
			break;
		case R.id.btnWXCollect:
			doShareWXCollect(WechatFavorite.NAME);
			break;
		case R.id.btnMore:
			// Sends the play URL as plain text rather than the video file itself.
			doShareMoreVideo(mPlayUrl, "text/plain");
			break;
		}
	}

	private void doShareImage(int id) {
		switch (id) {
		case R.id.btnWeixin:
			doShareWeixinEmoji(Wechat.NAME);
			break;
		case R.id.btnWeibo:
			doShareWeiboImage();
			break;
		case R.id.btnQzone:
			doShareQZoneImage();
			break;
		case R.id.btnQQ:
			doSystemShareImage("com.tencent.mobileqq");
			break;
		case R.id.btnWeixinMoments:
			doShareWeixinImage(WechatMoments.NAME);
			break;
		case R.id.btnMiChat:
			doSystemShareImage("com.xiaomi.channel");
			break;
		case R.id.btnWXCollect:
			doShareWeixinCollect(WechatFavorite.NAME);
			break;
		case R.id.btnMore:
			doShareMoreImage(imageUrl, "image/jpeg");
			break;
		}
	}

	/**
	 * This builder, doShareWeixinImage and doShareWeixinCollect fill identical params and differ
	 * only in the platform name passed in; imageUrl serves as both the link and the picture.
	 */
	private void doShareWeixinEmoji(String platform) {
		WechatFavorite.ShareParams sp = new WechatFavorite.ShareParams();
		sp.setShareType(4);
		sp.setTitle(mUser.getUserNickName() + txtString);
		sp.setText(mUser.getUserNickName() + txtString);
		sp.setUrl(imageUrl);
		sp.setImageUrl(imageUrl);
		Platform plat = ShareSDK.getPlatform(platform);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}

	private void doShareWeixinImage(String platform) {
		WechatFavorite.ShareParams sp = new WechatFavorite.ShareParams();
		sp.setShareType(4);
		sp.setTitle(mUser.getUserNickName() + txtString);
		sp.setText(mUser.getUserNickName() + txtString);
		sp.setUrl(imageUrl);
		sp.setImageUrl(imageUrl);
		Platform plat = ShareSDK.getPlatform(platform);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}

	private void doShareWeixinCollect(String platform) {
		WechatFavorite.ShareParams sp = new WechatFavorite.ShareParams();
		sp.setShareType(4);
		sp.setTitle(mUser.getUserNickName() + txtString);
		sp.setText(mUser.getUserNickName() + txtString);
		sp.setUrl(imageUrl);
		sp.setImageUrl(imageUrl);
		Platform plat = ShareSDK.getPlatform(platform);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}

	private void doShareWeiboImage() {
		WechatFavorite.ShareParams sp = new WechatFavorite.ShareParams();
		sp.setTitle(mUser.getUserNickName() + txtString);
		sp.setText(mUser.getUserNickName() + txtString);
		// Points the SDK at the file ImageLoader's disk cache keeps for imageUrl instead of at the
		// remote URL.
		File file = ImageLoader.getInstance().getDiscCache().get(imageUrl);
		sp.setImagePath(file.getAbsolutePath());
		Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}

	/**
	 * The parameter type shadows the field of the same name; here it is a package-name filter, not
	 * image or video.
	 */
	private void doSystemShareImage(String type) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/gif");
		boolean found = false;
		List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
		File file = ImageLoader.getInstance().getDiscCache().get(imageUrl);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				// Only the candidate names are lowercased, so the filter must already be lowercase
				// to match; the first match wins and the loop stops.
				if (info.activityInfo.packageName.toLowerCase().contains(type) || info.activityInfo.name.toLowerCase().contains(type)) {
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
					shareIntent.setPackage(info.activityInfo.packageName);
					found = true;
					break;
				}
			}
		}

		if (!found) {
			Toast.makeText(getActivity(), R.string.this_app_not_installed, Toast.LENGTH_SHORT).show();
		} else {
			// The intent is pinned to one package, so the chooser shows just that app; an empty
			// list from queryIntentActivities leads to the toast instead.
			Intent chooserIntent = Intent.createChooser(shareIntent, "");
			startActivity(chooserIntent);
		}
	}

	private void doShareQZoneImage() {
		WechatFavorite.ShareParams sp = new WechatFavorite.ShareParams();
		sp.setTitle(mUser.getUserNickName() + txtString);
		sp.setText(mUser.getUserNickName() + txtString);
		File file = ImageLoader.getInstance().getDiscCache().get(imageUrl);
		sp.setImagePath(file.getAbsolutePath());
		Platform plat = ShareSDK.getPlatform(QZone.NAME);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}

	/**
	 * No package is set, so the chooser lists every app accepting the given MIME type with the
	 * cached image file as stream.
	 */
	private void doShareMoreImage(String url, String type) {
		File file = ImageLoader.getInstance().getDiscCache().get(url);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.setType(type);
		startActivity(Intent.createChooser(intent, getString(R.string.tvShare)));
	}

	private void doShareMoreVideo(String url, String type) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		// With shareText "Ann shared Surf" the extra text is that line, a newline, then the play
		// URL.
		intent.putExtra(Intent.EXTRA_TEXT, shareText + "\n" + url.toString());
		startActivity(Intent.createChooser(intent, getString(R.string.tvShare)));
	}

	private void doShareWeibo() {
		WechatFavorite.ShareParams sp = new WechatFavorite.ShareParams();
		// Weibo gets no title or picture for videos, only the message and URL joined by a space.
		sp.setText(shareText + " " + mPlayUrl);

		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(this);
		weibo.share(sp);
	}

	/**
	 * Set in onActivityCreated and read by every image builder for the nickname.
	 */
	private User mUser;
	private String mPlayUrl;
	/**
	 * String form of mUser, forwarded to ShareToMiliaoFragment under the user key.
	 */
	private String user;
	/**
	 * Defaults to empty so the YYYY replacement in onActivityCreated still has a value when the
	 * argument is not read, as for images.
	 */
	private String content = "";
	private String imagePath;
	private String shareText;

	private void chooseShareTarget() {
		// This panel is dismissed before the next one is shown; onClick then calls dismiss again
		// after this returns.
		dismiss();
		Bundle args = new Bundle();
		// The video fields go out under the same keys onCreate reads them from.
		args.putString("video", mPlayUrl);
		args.putString("content", content);
		args.putString("user", user);
		args.putString("imageurl", imagePath);
		ShareToMiliaoFragment shareToMiFragment = (ShareToMiliaoFragment) ShareToMiliaoFragment.instantiate(getActivity(),
				ShareToMiliaoFragment.class.getName(), args);
		DimPanelFragment.showPanel(getActivity(), shareToMiFragment);
	}

	private void doShareQZone() {
		WechatFavorite.ShareParams sp = new WechatFavorite.ShareParams();
		// The message becomes a title linked to the play URL, with content as body and the app
		// name as site.
		sp.setTitle(shareText);
		sp.setTitleUrl(mPlayUrl);
		sp.setText(content);
		sp.setImageUrl(imagePath);
		sp.setSite(getString(R.string.app_name));
		sp.setUrl(mPlayUrl);
		Platform plat = ShareSDK.getPlatform(QZone.NAME);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}

	/**
	 * doShareWXCollect and doShareWeixinMoments build the same video params; only the platform
	 * name differs.
	 */
	private void doShareWeixin2(String platform) {
		WechatFavorite.ShareParams sp = new WechatFavorite.ShareParams();
		sp.setShareType(4);
		sp.setTitle(shareText);
		sp.setText(content);
		sp.setUrl(mPlayUrl);
		sp.setImageUrl(imagePath);
		Platform plat = ShareSDK.getPlatform(platform);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}

	private void doShareWXCollect(String platform) {
		WechatFavorite.ShareParams sp = new WechatFavorite.ShareParams();
		sp.setShareType(4);
		sp.setTitle(shareText);
		sp.setText(content);
		sp.setUrl(mPlayUrl);
		sp.setImageUrl(imagePath);
		Platform plat = ShareSDK.getPlatform(platform);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}

	private void doShareWeixinMoments(String platform) {
		WechatFavorite.ShareParams sp = new WechatFavorite.ShareParams();
		sp.setShareType(4);
		sp.setTitle(shareText);
		sp.setText(content);
		sp.setUrl(mPlayUrl);
		sp.setImageUrl(imagePath);
		Platform plat = ShareSDK.getPlatform(platform);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}

	private void doSystemShare(String type) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/*");

		boolean found = false;
		List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				if (info.activityInfo.packageName.toLowerCase().contains(type) || info.activityInfo.name.toLowerCase().contains(type)) {
					shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + "\n" + mPlayUrl);
					shareIntent.setPackage(info.activityInfo.packageName);
					found = true;
					break;
				}
			}
		}
		if (!found) {
			Toast.makeText(getActivity(), R.string.this_app_not_installed, Toast.LENGTH_LONG).show();
		} else {
			Intent chooserIntent = Intent.createChooser(shareIntent, "");
			startActivity(chooserIntent);
		}
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {

	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {

	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {

	}
}
