/*
 * Opens the picture editor for a file and installs the callback that the editor's plugin system
 * uses to continue to sharing. Each startEdit variant funnels into startEditFull, which replaces
 * the static PluginRegistry.instance with a fresh plugin and then starts LocalPicEditActivity with
 * the picture path, name and flags. The plugin's init turns the PluginInfo it receives into a
 * LocalMediaInfo and starts ShareActivity, adding any tags captured at launch. Because the
 * registry slot is static, the most recent launch's tags are the ones used.
 */
package com.dorvania.z13.pictureedit;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.community.ShareActivity;
import com.dorvania.z13.community.model.TagModel;
import com.yi.player.util.NetworkUtil2;
import com.priberex.common.AppFlags;
import com.priberex.common.model.SpecialEffect;
import com.belterex.pic.activity.LocalPicEditActivity;
import com.belterex.pic.plugin.PicPlugin;
import com.belterex.pic.plugin.PluginInfo;
import com.belterex.pic.plugin.PluginRegistry;

import java.util.ArrayList;

public class EditLauncher {
    /**
     * Maps an effect name to its SpecialEffect. Names are matched exactly and case-sensitively,
     * "Panorama" maps to Panoramic, and null or any other string returns null.
     */
    public static SpecialEffect parseEffect(String effectItem) {
        SpecialEffect specialEffect = null;
        if ("PartialColor".equals(effectItem)) {
            specialEffect = SpecialEffect.PartialColor;
        } else if ("HDR".equals(effectItem)) {
            specialEffect = SpecialEffect.HDR;
        } else if ("Planet".equals(effectItem)) {
            specialEffect = SpecialEffect.Planet;
        } else if ("Blur".equals(effectItem)) {
            specialEffect = SpecialEffect.Blur;
        } else if ("UnderWater".equals(effectItem)) {
            specialEffect = SpecialEffect.UnderWater;
        } else if ("AIArt".equals(effectItem)){
            specialEffect = SpecialEffect.AIArt;
        }else if ("Multiplicity".equals(effectItem)){
            specialEffect = SpecialEffect.Multiplicity;
        }else if ("Panorama".equals(effectItem)){
            specialEffect = SpecialEffect.Panoramic;
        }
        return specialEffect;
    }

    public static void startEdit(Context context, String picPath, String picName, boolean isAbroad, String model) {
        // A plain edit: not local, with no effect, no tags, and the given model.
        startEditFull(context, picPath, picName, false, isAbroad, null, model, null);
    }

    public static void startEditFull(Context context, final String picPath, final String picName, boolean isLocal, boolean isAbroad, String effectItem, String model, final ArrayList<TagModel> tagModels) {
        PluginRegistry.instance = new PicPlugin() {
            @Override
            public void init(Context context, PluginInfo pluginInfo) {
                LocalMediaInfo localMediaInfo = new LocalMediaInfo();
                // pluginInfo.name is used as both the file path and the thumbnail. Its
                // packageName, items and url fields carry the EXIF info, effect tag and subtag
                // extras.
                localMediaInfo.filePath = pluginInfo.name;
                localMediaInfo.thumb = pluginInfo.name;
                localMediaInfo.origin = 1;
                localMediaInfo.type = LocalMediaInfo.TYPE_PICTURE;
                Intent intent = new Intent();
                intent.putExtra("local_media_info", localMediaInfo);
                intent.putExtra("EXIF_INFO", pluginInfo.packageName);
                intent.putExtra("EFFECT_TAG",pluginInfo.items);
                if (tagModels != null){
                    intent.putExtra("SPECIAL_TAG",tagModels);
                }
                intent.putExtra("subtag",pluginInfo.url);
                intent.setClass(context, ShareActivity.class);
                context.startActivity(intent);
            }

            @Override
            public boolean isSupported(Context context) {
                // The plugin reports itself supported only while a network connection is
                // available.
                return NetworkUtil2.isNetworkAvailable(context);
            }
        };

        Intent intent = new Intent(context, LocalPicEditActivity.class);
        intent.putExtra("pic_path", picPath);
        intent.putExtra("pic_name", picName);
        intent.putExtra("is_local", isLocal);
        intent.putExtra("IS_Z16", isAbroad);
        intent.putExtra("model", model);
        intent.putExtra("ischiner", AppFlags.enabled);
        // An empty or null effect name adds no EffectIndex extra, while an unknown non-empty name
        // still adds one holding null.
        if (!TextUtils.isEmpty(effectItem)) {
            intent.putExtra("EffectIndex", parseEffect(effectItem));
        }
        context.startActivity(intent);
    }

    public static void startEditWithTags(Context context, String picPath, String picName, boolean isLocal, boolean isAbroad, String effectItem, ArrayList<TagModel> tagModels) {
        // Passes a null model. startEditWithTagsNoEffect also passes a null effect, which adds no
        // EffectIndex extra.
        startEditFull(context, picPath, picName, isLocal, isAbroad, effectItem, null, tagModels);
    }

    public static void startEditWithTagsNoEffect(Context context, String picPath, String picName, boolean isLocal, boolean isAbroad, ArrayList<TagModel> tagModels) {
        startEditWithTags(context, picPath, picName, isLocal, isAbroad, null, tagModels);
    }
}
