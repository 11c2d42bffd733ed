/*
 * Shows a gift-bag popup whose background, tips and gift code all come from the gift info held in
 * DataStore. A tap on the main button first opens the gift URL in a browser. When the user comes
 * back, onRestart swaps in the code image and turns the same button into one that copies the code
 * and reports the claim to the server. Two delayed tasks close the floating round view and finish
 * the page after after_hide seconds, the first one only if the URL was never opened. A successful
 * claim report closes the page too.
 */
package com.common.lib.bawishsdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.DataStore;
import com.common.lib.Store;
import com.common.lib.bawishentity.BawishSdkBeanGiftInfo;
import com.common.lib.bawishnet.BawishCallBackUtil;
import com.common.lib.bawishnet.BawishUrlHttpUtil;
import com.common.lib.bawishutils.ImageUtils;
import com.common.lib.bawishutils.L;
import com.common.lib.bawishutils.LanguageUtils;
import com.common.lib.bawishutils.SharedPreferenceUtil;
import com.common.lib.bawishutils.ToastUtil;
import com.common.lib.bawishutils.UrlUtil;
import com.common.lib.bawishwidget.giftbagwidget.BawishSdkRoundView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有礼包时展示的页面
 */
public class BawishSdkGiftbagActivity extends BaseActivity {
    private static final String TAG = "GiftbagActivity";
    private TextView giftbagtext;
    private ImageView imageView;
    private ImageView giftbag_image;
    private RelativeLayout giftbag_rl;
    private TextView comment_remark;
    /**
     * The activity itself, used by the click handler to start the browser chooser and by the claim
     * callback to close the round view.
     */
    private Context context = BawishSdkGiftbagActivity.this;
    private int clickMode = 0; //默认为 0，点击打开礼包网址；页面重新显示后为 1，点击拷贝礼包码
    /**
     * Read once when the instance is built, so DataStore must already hold gift info with non-null
     * data before the activity is created; the copy action uses this value, not a fresh read.
     */
    private String codedata = DataStore.getInstance().getGiftInfo().getData().getCode();//code编码

    private ImageView closeImageView;
    private boolean isPlay = true;
    private int number;
    private String openurl; //打开对应的网址

    private String language;
    private String code_img;
    private String copystr;
    /**
     * Set true only when a non-empty gift URL is opened; the first delayed close checks it, so the
     * page stays up while the user is away in the browser.
     */
    private boolean openedGiftUrl = false;//默认不跳转，点击是才跳转
    /**
     * Seconds, multiplied by 1000 for each postDelayed call, so a value of 5 closes the page 5000
     * ms later.
     */
    private int after_hide;//重新设置的消失时间

    /** 收到消息 1 时关闭悬浮球并结束页面 **/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                BawishSdkRoundView.getInstance().closeRoundView(mContext);
                mContext.finish();
            }
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView("activity_giftbag");

    }

    @Override
    protected void findViewById() {
        imageView = (ImageView) findViewById("leaveforbtn");
        giftbagtext = (TextView) findViewById("giftbag_text");
        comment_remark = (TextView) findViewById("comment_remarktext");
        closeImageView = (ImageView) findViewById("giftbag_closeimage");
        /** comment_remark 有礼包时气泡上面的文案**/
        comment_remark.setText(BawishSdkBeanGiftInfo.getInstance().getComment_remark());

        giftbag_image = (ImageView) findViewById("giftbag_image");
        String bg_imgurl = DataStore.getInstance().getGiftInfo().getData().getBg_img();
        code_img = DataStore.getInstance().getGiftInfo().getData().getCode_img();
        copystr = DataStore.getInstance().getGiftInfo().getData().getTips();
        ImageUtils.showImage(mContext, bg_imgurl, giftbag_image);
        /** 重新设置的隐藏时间**/
        after_hide = Integer.valueOf(DataStore.getInstance().getGiftInfo().getData().getAfter_hide());
        Log.e(TAG, "findViewById: after_hide " + after_hide);

        /** 重新获取语言 **/
        if (TextUtils.isEmpty(Store.getLanguageLocal(DataStore.getInstance().getContext()))) {
            language = LanguageUtils.getCurrentLanguage();//调用系统语言模式
        } else {
            language = Store.getLanguageLocal(DataStore.getInstance().getContext());//调用传入语言模式。
        }
        L.e(TAG, "findViewById: language  --- >" + language);

        /** 点击的按钮 **/
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In mode 0 an empty URL makes the tap do nothing, so openedGiftUrl stays false
                // and the first auto close still fires.
                if (clickMode == 0) {//打开礼包网址
                    openurl = DataStore.getInstance().getGiftInfo().getData().getUrl();
                    if (!TextUtils.isEmpty(openurl)) {
                        openedGiftUrl = true;
                        getGiftBag(context, openurl);
                    }

                } else {//拷贝礼包码
                    // Copies codedata as plain text and toasts the tips string, then reports the
                    // claim on a new thread because getCommentGiftAct issues a network post.
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData cd = ClipData.newPlainText("Label", codedata);
                    cm.setPrimaryClip(cd);
                    String tips = DataStore.getInstance().getGiftInfo().getData().getTips();
                    Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();

                    /** 上报领取礼包 **/
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getCommentGiftAct();
                        }
                    }).start();
                }


            }
        });

        /** 点击关闭按钮 **/
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        /** 写判断，假如是点过跳转过网页的话，就不自动取消 **/
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!openedGiftUrl) {

                    BawishSdkRoundView.getInstance().closeRoundView(mContext);
                    finish();
                }
            }
        }, after_hide * 1000);


    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart called.");
        // onRestart runs when the activity comes back after being stopped, as after the browser
        // chooser. Each return posts another close timer, so several returns stack timers that
        // each call finish.
        if (null != imageView) {
            ImageUtils.showImage(mContext, code_img, giftbag_image);
            clickMode = 1;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BawishSdkRoundView.getInstance().closeRoundView(mContext);
                    finish();
                }
            }, after_hide * 1000);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        L.i(TAG, "onStart called.");
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.i(TAG, "onResume called.");
    }

    @Override
    protected void onPause() {
        super.onPause();
        L.i(TAG, "onPause called.");
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.i(TAG, "onStop called.");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.i(TAG, "onDestroy called.");
    }

    public static void open(Activity context) {
        // Started for a result with request code 1009; no result is set in this class.
        context.startActivityForResult(new Intent(context,
                BawishSdkGiftbagActivity.class), 1009);
    }

    //跳转到其他浏览器应用
    public void getGiftBag(Context ctx, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);

        // The chooser starts only when some app can handle the view intent. openedGiftUrl is
        // already true by then, so with no browser the auto close is skipped and the page waits
        // for the close button.
        if (intent.resolveActivity(ctx.getPackageManager()) != null) {
            intent.resolveActivity(ctx.getPackageManager());
            ctx.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        }
    }

    public void getCommentGiftAct() {
        // Sends the stored token (empty string when none) and the comment code from
        // BawishSdkBeanGiftInfo, on top of the common parameters from UrlUtil.
        String token = (String) SharedPreferenceUtil.getPreference(mContext, "token", "");  //用户token
        Map<String, String> urlDataParams = UrlUtil.getUrlDataParams();
        urlDataParams.put("token", token);
        urlDataParams.put("code", BawishSdkBeanGiftInfo.getInstance().getComment_code());
        BawishUrlHttpUtil.post(Constant.DATA_SDK_GETCOMMENTGIFTACT, urlDataParams, new BawishCallBackUtil.CallBackStringWarp() {

            @Override
            public void onResponseData(String response) {
                L.e("请求结果getCommentGiftAct response--  >  ", response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // Only code 1 closes the round view and finishes; any other code leaves the
                    // page open in copy mode, and a body that is not JSON only prints its stack
                    // trace.
                    if (code == 1) {      //code为成功
                        BawishSdkRoundView.getInstance().closeRoundView(context);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureData(int responseCode, String msg) {
                L.e("请求结果", msg);
                // A failed request shows the network toast and leaves the page open for another
                // tap.
                ToastUtil.showNetwork(mContext);
            }
        });
    }
}
