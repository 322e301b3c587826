/*
 * A text entry screen that opens with text and a font chosen by its caller. onCreate reads the
 * "type" and "name" Intent extras, loads the font asset matching type 0 to 7 into the EditText,
 * and fills in the name. Pressing the confirm button returns result code 1 with the typed text and
 * the same type, then closes. A touch released over any area that no view consumes closes the
 * screen without setting a result.
 */
package com.belterex.pic.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.belterex.pic.R;

public class InputActivity extends Activity implements View.OnClickListener {
    private EditText editText;
    private ImageButton confirmButton;
    private int type; // 字体类型
    private String name ; // 传入参数
    private Typeface typeface = null;
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bn) {
            Intent intent = new Intent(InputActivity.this, LocalPicEditActivity.class);
            // The caller reads the edited text back under "text" and the unchanged font index
            // under "type".
            intent.putExtra("text", editText.getText().toString());
            intent.putExtra("type", type);
            // Result code 1 marks a confirmed entry; closing any other way leaves the default
            // RESULT_CANCELED.
            setResult(1, intent);
            finish();
            this.typeface = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        confirmButton = (ImageButton) findViewById(R.id.bn);
        confirmButton.setOnClickListener(this);
        editText = (EditText) findViewById(R.id.tv1);
        editText.requestFocus();
        // A missing "type" extra gives -1, which matches no case below.
        this.type = getIntent().getIntExtra("type", -1);
        this.name = getIntent().getStringExtra("name");
        Typeface typeface = null;
        // Each index 0 to 7 maps to one font file in assets; any other value leaves typeface null.
        switch (this.type){
            case 0 :
            {
                typeface = Typeface.createFromAsset(getAssets(),"fonts/CIFRALight.ttf");
                break;
            }
            case 1 :
            {
                typeface = Typeface.createFromAsset(getAssets(),"fonts/DINCond-Light.otf");
                break;
            }
            case 2 :
            {
                typeface = Typeface.createFromAsset(getAssets(),"fonts/DINCond-Regular.otf");
                break;
            }
            case 3 :
            {
                typeface = Typeface.createFromAsset(getAssets(),"fonts/exmouth_.ttf");
                break;
            }
            case 4 :
            {
                typeface = Typeface.createFromAsset(getAssets(),"fonts/KBFunHouse.ttf");
                break;
            }
            case 5 :
            {
                typeface = Typeface.createFromAsset(getAssets(),"fonts/ostrich-sans-bold.ttf");
                break;
            }
            case 6 :
            {
                typeface = Typeface.createFromAsset(getAssets(),"fonts/RECHTMAN.TTF");
                break;
            }
            case 7:
            {
                typeface = Typeface.createFromAsset(getAssets(),"fonts/Thirsty for Souls.ttf");
                break;
            }
        }
        editText.setText(this.name);
        // A null typeface, from an unknown type, leaves the EditText on the default font.
        editText.setTypeface(typeface);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Only touches not consumed by the child views reach the Activity, so this fires on
            // empty space and dismisses without returning text.
            case MotionEvent.ACTION_UP:
                finish();
                break;
        }
        return true;
    }
}
