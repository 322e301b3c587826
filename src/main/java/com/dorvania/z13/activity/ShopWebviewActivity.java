/*
 * Web view screen that shows a shop page from ShopUrls, starting with the shop for
 * LocaleUtil.DEFAULT_REGION. The title bar's right text shows the current shop's locale, and
 * tapping it opens a drop-down listing every non-null shop in ShopUrls.shops. Choosing a shop
 * loads its url and updates that text. initShop runs after the parent's onCreate and uses the
 * inherited titleBar and webView.
 */
package com.dorvania.z13.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvania.z13.module.ShopUrls;
import com.dorvania.z13.util.LocaleUtil;
import com.dorvania.z13.widget.WebViewTitleBar;
import com.priberex.common.util.DensityUtil;
import com.belterex.pic.R;

public class ShopWebviewActivity extends SnsWebViewActivity {
    /**
     * The shop shown when the screen opens; later popup choices load directly without updating
     * this field.
     */
    private ShopUrls.ShopUrl currentShopItem;

    private void initShop() {
        ShopUrls.getShops();
        currentShopItem = ShopUrls.getShop(LocaleUtil.DEFAULT_REGION);
        titleBar.setRightTextColor(getResources().getColor(R.color.primary_white));
        titleBar.setListener(new WebViewTitleBar.TitleBarListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {
                showShopPopup();
            }


            @Override
            public void onCloseClick() {
                finish();
            }
        });
        showShopItem(currentShopItem);
    }

    private void showShopPopup() {
        LinearLayout topLayout = (LinearLayout) LayoutInflater.from(this).inflate(com.xiaomi.xy.sportscamera.R.layout.popup_shop, null);
        // The final true makes the popup focusable, so it takes focus while shown.
        final PopupWindow popupWindow = new PopupWindow(topLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // One centered TextView per shop entry, spaced 16dp apart; null entries are skipped.
        for (String shopId : ShopUrls.shops.keySet()) {
            final ShopUrls.ShopUrl shop = ShopUrls.shops.get(shopId);
            if (shop == null) {
                continue;
            }
            TextView textView = new TextView(this);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = DensityUtil.dip2px(this, 16.0F);
            textView.setLayoutParams(params);
            textView.setText(shop.locale);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(R.color.primary_white));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShopItem(shop);
                    popupWindow.dismiss();
                }
            });
            topLayout.addView(textView);
        }

        // 设置好参数之后再show
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets each touch go on to the popup's normal handling.
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.primary_bg));
        // Drops down under the right title text with no offset.
        popupWindow.showAsDropDown(titleBar.getRightText(), 0, 0);
    }

    private void showShopItem(ShopUrls.ShopUrl shop) {
        // shop must be non-null, because its fields are read without a check.
        titleBar.setRightTitle(shop.locale);
        webView.loadUrl(shop.url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initShop();
    }
}
