/*
 * Groups two TextView references and one ImageView as package-private fields.
 */
package com.dorvania.z13.sns;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {  
    TextView tv1,tv2;  
    ImageView image;  
}
