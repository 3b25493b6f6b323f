/*
 * Shows a hint screen whose message comes from a JSON value stored in the "lateropen_text_config"
 * common parameter, choosing one of two keys by an int "type" extra that the start helpers send.
 * The close button only finishes the activity. When the parameter, the chosen key or valid JSON is
 * missing, the layout's own hint text stays.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;
import com.symetor.common.param.CommonParam;
import com.symetor.framework.app.CcbActivity;

import org.json.JSONObject;

public class CcbNotOpenedActivity extends CcbActivity {
    private final int type = 1;
    private static final String TYPE = "type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccb_not_opened);
        initView();
        Intent intent = getIntent();
        // A missing intent or extra counts as type 1, the same as calling start without a type.
        int type = intent == null ? 1: intent.getIntExtra(TYPE, 1);
        updateText(type);
    }

    private void initView() {
        findViewById(R.id.iv_notopened_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void updateText(int type) {
        try {
            String start = CommonParam.getParamValue("lateropen_text_config");
            if(!TextUtils.isEmpty(start)){
                JSONObject jsonObject = new JSONObject(start);
                String lateropen_text;
                // Only type 2 reads "lateropen_reserve"; type 1 and any other value read
                // "lateropen_text".
                if(type == 2){
                    lateropen_text = jsonObject.optString("lateropen_reserve");
                }else{
                    lateropen_text = jsonObject.optString("lateropen_text");
                }

                if(!TextUtils.isEmpty(lateropen_text)){
                    TextView hintText = (TextView) findViewById(R.id.hintText);
                    hintText.setText(lateropen_text);
                }
            }
        } catch (Exception e) {
            MbsLogManager.logE(e.toString() + "");
        }

    }

    /**
     * Sends no extra, so onCreate falls back to type 1.
     */
    public static void start(Context context){
        Intent intent = new Intent(context,CcbNotOpenedActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, int type){
        Intent intent = new Intent(context,CcbNotOpenedActivity.class);
        // The key matches the TYPE constant read in onCreate.
        intent.putExtra("type",type);
        context.startActivity(intent);
    }
}
