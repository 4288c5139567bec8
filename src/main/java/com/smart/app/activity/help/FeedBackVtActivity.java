/*
 * Collects a feedback report made of a chosen product, one of three issue categories, up to 500
 * characters of text, up to four pictures and an opt-in log upload, then submits it in the
 * background. Clicks go through mClickListener, which updates type and feedBackType, bUploadLog
 * and the shared datas list, while the product arrives through the LiveEventBus "select_product"
 * observer set up in initdata. commit checks the product, text and category, shows a loading
 * indicator and starts two threads: one builds the image map and calls UserHelper.feedBack, the
 * other zips the log folder and uploads it through ossService when the toggle is on. Only the
 * feedback request reports back, via FeedBackResultHandler on the main thread, which hides the
 * loading and either finishes the activity or shows the error. Toolbar back and system back finish
 * at once only while the form is untouched; otherwise they ask for confirmation.
 */
package com.smart.app.activity.help;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.elvishew.xlog.LogUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.BaseToolbarActivity;
import com.smart.app.BuildConfig;
import com.smart.app.R;
import com.smart.app.utils.AliOssService;
import com.smart.app.utils.ProgressUtil;
import com.smart.app.utils.UnicodeUtils;
import com.smart.app.utils.imageselector.PreviewGridViewActivity;
import com.smart.app.utils.imageselector.utils.ImageSelector;
import com.smart.app.utils.view.BitmapUtil;
import com.smart.app.view.ConfirmDialog;
import com.smart.app.view.ConfirmDialogLogOut;
import com.smart.app.view.GridViewAddImgesAdpter;
import com.smart.app.view.ProductListDialog;
import com.smart.common.bean.ProductBean;
import com.smart.common.listener.FeedBackListener;
import com.smart.common.net.ResultCode;
import com.smart.common.user.UserHelper;
import com.smart.common.utils.BottomDialogHelper;
import com.smart.common.utils.LogUtil;
import com.smart.common.utils.RegexUtil;
import com.smart.common.utils.SharedPreferencesUtil;
import com.smart.common.utils.ToastUtil;
import com.smart.tracker.SmartTracker;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 帮助与反馈
 */
public class FeedBackVtActivity extends BaseToolbarActivity implements GridViewAddImgesAdpter.RemovePictureCallback, GridViewAddImgesAdpter.ImageOnClickCallback, ProductListDialog.ToastNetworkListener , EasyPermissions.PermissionCallbacks{
    //底下选择图片 Dialog
    private Dialog selectDialog;
    //底下选择图片布局
    private RelativeLayout r_take, r_album, r_TakeCancel;
    //输入框展示个数
    private TextView textCount;
    /**
     * Built and initialized by initOss in onCreate, then used from the log thread started in
     * commit.
     */
    AliOssService ossService;
    /**
     * Request code for the combined camera and storage request; EasyPermissions routes the answer
     * to onPermissionsGranted or onPermissionsDenied.
     */
    private final int PERMISSIONS_REQUEST_CODE = 1670;
    /**
     * Set true when state is saved, and back to false when onCreate or onRestoreInstanceState
     * receives saved state.
     */
    private boolean isSave = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_feed_back_vt);
        setActivityTitle(getString(R.string.help_center_feedback));

        // Needed before any submission, because onError uses it to turn the raw error into the
        // message text.
        resultCode = new ResultCode(this);

        // initView must run before the restore block below, since setFeedBackType and the log icon
        // update use the views it looks up.
        initView();
        initTakeDialog();
        // Created with no Looper argument on the main thread, so messages sent from the worker
        // threads are handled on the UI thread.
        mHandler = new FeedBackResultHandler();
        initOss();
        if (savedInstanceState != null) {
            isSave = false;
            savedInstanceState.getString("device_model");
            // onSaveInstanceState always writes this key, so a category chosen before recreation
            // comes back; for example 2 re-highlights otherIssue through setFeedBackType.
            final int deviceType = savedInstanceState.getInt("device_type");
            type = deviceType;
            setFeedBackType(deviceType);

            // The default here is false while the field starts as true, so a bundle without the
            // key turns the log upload off.
            bUploadLog = savedInstanceState.getBoolean("upload_log", false);
            if (!bUploadLog) {
                iv_log.setImageResource(R.mipmap.icu_feedback_unchecked);
            } else {
                iv_log.setImageResource(R.mipmap.icu_feedback_select);
            }
        }
        // Runs after initView because the observer writes into tv_model as soon as a product is
        // delivered.
        initdata();

        SmartTracker.getInstance().trackPages("SideBarPage", "ContactUsPage", "FeedBackPage");
    }

    /**
     * Replaces the toolbar navigation handler so the up arrow applies the same untouched-form
     * check as onBackPressed.
     */
    @Override
    protected void backFinish() {
        mToolbar.setNavigationOnClickListener(view -> {
            // The form counts as untouched only if the label still shows the selection prompt, the
            // trimmed text is empty, no category is chosen (type -1), no picture was added and the
            // log toggle is still on; turning only the toggle off is enough to bring up the
            // dialog.
            if (tv_model.getText().toString().trim().equals(getResources().getString(R.string.feedback_device_selection))
                    && TextUtils.isEmpty(feedbackEt.getText().toString().trim()) && type == -1
                    && datas.size() == 0 && bUploadLog) {
                finish();
                return;
            }
            showExitDialog();
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the category and the log toggle are saved; productInfo, the text box and datas are
        // not put in the bundle.
        isSave = true;
        outState.putInt("device_type", type);
        outState.putBoolean("upload_log", bUploadLog);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate when state exists, so the category highlight is applied a second
        // time; the log icon was already set from the same bundle in onCreate.
        isSave = false;
        final int deviceType = savedInstanceState.getInt("device_type");
        bUploadLog = savedInstanceState.getBoolean("upload_log");
        type = deviceType;

        setFeedBackType(deviceType);

    }

    /**
     * Creates the AliOssService from the four strings below and initializes its client; called
     * once from onCreate, before any upload thread can reach ossService.
     */
    public void initOss() {
        /*
          开发者填写您自己的bucket参数和AK/SK参数
         */
        String userStsServer = "YOUR_ACCESS_KEY_ID";
        String userAK = "YOUR_ACCESS_KEY_SECRET";
        String endPoint = "oss-cn-shenzhen.aliyuncs.com";
        String objectName = "YOUR_BUCKET_NAME";
        ossService = new AliOssService(getApplicationContext(), userStsServer, userAK, endPoint, objectName);
        ossService.initOSSClient();

    }

    /**
     * Set only by the "select_product" observer; commit refuses to submit while it is null, and
     * feedBack passes it with the request.
     */
    private ProductBean.ProductInfo productInfo;

    private void initView() {
        btnSumit = findViewById(R.id.tv_submit);
        btnSumit.setOnClickListener(mClickListener);

        iv_log = findViewById(R.id.iv_log);
        tv_log = findViewById(R.id.tv_log);
        iv_log.setOnClickListener(mClickListener);
        tv_log.setOnClickListener(mClickListener);

        //选择机型
        r_selectModel = findViewById(R.id.r_selectModel);
        r_selectModel.setOnClickListener(mClickListener);

        tv_model = findViewById(R.id.tv_model);

        picNum = findViewById(R.id.picNum);
        // When RegexUtil.isAr holds, the count text is built by UnicodeUtils.getStringFormat
        // instead of String.format; the String.format branch gives the tip followed by "(0/4)".
        if (RegexUtil.isAr(this)) {
            String picTip = UnicodeUtils.getStringFormat("%s(%s/4)",getResources().getString(R.string.feedback_photo_upload_tips),0);
            picNum.setText(picTip);
        }else {
            picNum.setText(String.format("%s(%s/4)",getResources().getString(R.string.feedback_photo_upload_tips),0));
        }
        //输入框
        feedbackEt = findViewById(R.id.feedbackEt);
        feedbackEt.addTextChangedListener(watcher);
        // While a finger is on the text box the parent is told not to intercept touches, so the
        // box can scroll its own text; the flag is cleared on ACTION_UP. Returning false leaves
        // normal EditText handling in place.
        feedbackEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((v.getId() == R.id.feedbackEt)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        textCount = findViewById(R.id.textCount);

        connectIssue = findViewById(R.id.connectIssue);
        optimizationIssue = findViewById(R.id.optimizationIssue);
        otherIssue = findViewById(R.id.otherIssue);
        connectIssue.setOnClickListener(mClickListener);
        optimizationIssue.setOnClickListener(mClickListener);
        otherIssue.setOnClickListener(mClickListener);
        //图片展示
        gw = findViewById(R.id.gridView);
        // The same list object is handed to the adapter, so adding to datas and calling
        // notifyDataSetChanged refreshes the grid, and feedBack later reads this list from a
        // worker thread.
        datas = new ArrayList<>();
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, this);
        // The limit of 4 matches the "/4" in the count text and the remaining-count arithmetic in
        // the album branch.
        gridViewAddImgesAdpter.setMaxImages(4);
        gridViewAddImgesAdpter.setRemovePictureCallback(this);
        gridViewAddImgesAdpter.setImageOnclickCallback(this);
        gw.setAdapter(gridViewAddImgesAdpter);
    }

    private void initdata() {
        // The observer is bound to this activity's lifecycle; on each product it swaps the prompt
        // color for the normal text color and shows the product name.
        LiveEventBus.get("select_product", ProductBean.ProductInfo.class).observe(this, new Observer<ProductBean.ProductInfo>() {
            @Override
            public void onChanged(ProductBean.ProductInfo productIn) {
                productInfo = productIn;
                tv_model.setTextColor(getResources().getColor(R.color.color_2C3335));
                tv_model.setText(productInfo.getProduct_name());
            }
        });
    }

    /**
     * 检查存储权限
     */
    private void checkPermission() {
        // Below API 23 permissions are granted at install time, so the picture-source dialog opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0系统版本处理
            if (EasyPermissions.hasPermissions(this,
                    "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                //已经授权
                selectDialog.show();
            } else {
                //没有授权，编写申请权限代码
                EasyPermissions.requestPermissions(this,
                        getString(R.string.privacy_access_storage_function_normal_solution),
                        PERMISSIONS_REQUEST_CODE,
                        "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
            }
        } else {
            //6.0以下版本可以直接操作
            selectDialog.show();
        }
    }

    private RelativeLayout r_selectModel;
    private TextView tv_model;
    private TextView picNum;

    private ProductListDialog productListDialog;

    /**
     * Keeps one dialog instance; if it is still added, a removal is committed first before show is
     * called again with the "product_list" tag.
     */
    private void showProductListDialog() {
        if (null == productListDialog) {
            productListDialog = new ProductListDialog();
            productListDialog.setToastNetworkListener(this);
        }
        if (productListDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(productListDialog).commit();
        }
        productListDialog.show(getSupportFragmentManager(), "product_list");
    }

    /**
     * Resets all three buttons to the normal look, then highlights only the one matching the
     * index; any other value, such as -1, leaves none highlighted. It also writes feedBackType,
     * which commit and feedBack read, while type is kept by the callers for the back checks.
     */
    private void setFeedBackType(final int feedBackType) {
        this.feedBackType = feedBackType;
        connectIssue.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_feedback_normal));
        optimizationIssue.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_feedback_normal));
        otherIssue.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_feedback_normal));

        connectIssue.setTextColor(getResources().getColor(R.color.tColor));
        optimizationIssue.setTextColor(getResources().getColor(R.color.tColor));
        otherIssue.setTextColor(getResources().getColor(R.color.tColor));

        if (feedBackType == 0) {
            connectIssue.setTextColor(getResources().getColor(R.color.white));
            connectIssue.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_feedback_selected));
        } else if (feedBackType == 1) {
            optimizationIssue.setTextColor(getResources().getColor(R.color.white));
            optimizationIssue.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_feedback_selected));
        } else if (feedBackType == 2) {
            otherIssue.setTextColor(getResources().getColor(R.color.white));
            otherIssue.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_feedback_selected));
        }
    }

    /**
     * 清楚指定位置图片删除图片列表信息
     */
    @Override
    public void removeUpdateData(List<Map<String, Object>> imageItem) {
        // Adapter callback after a removal, given its current list; null or empty counts as 0, so
        // removing one of three pictures shows "(2/4)".
        int imageCount = 0;
        if (imageItem != null && imageItem.size() > 0) {
            imageCount = imageItem.size();
        }
        if (RegexUtil.isAr(this)) {
            String picTip = UnicodeUtils.getStringFormat("%s(%s/4)",getResources().getString(R.string.feedback_photo_upload_tips),imageCount);
            picNum.setText(picTip);
        }else {
            picNum.setText(String.format("%s(%s/4)",getResources().getString(R.string.feedback_photo_upload_tips),imageCount));
        }

        picNum.requestLayout();
    }

    /**
     * 点击图片，放大查看
     *
     * @param itemNum
     * @param mSmallImageItem
     */
    @Override
    public void onclickCallback(int itemNum, List<Map<String, Object>> mSmallImageItem) {
        // A valid index opens the preview with the whole list, the tapped item, size minus one and
        // the index; a null list or any index at or past the size goes to checkPermission, which
        // leads to the picture-source dialog.
        if (mSmallImageItem != null && itemNum < mSmallImageItem.size()) {
            PreviewGridViewActivity.openActivity(this, mSmallImageItem, mSmallImageItem.get(itemNum), mSmallImageItem.size() - 1, itemNum);
        } else {
            checkPermission();
        }
    }

    @Override
    public void errorNetwork() {
        // Called by ProductListDialog through ToastNetworkListener.
        ToastUtil.showToast(this, getResources().getString(R.string.network_disable_check_now));
    }

    private final static String TAG = "FeedBackVtActivity";
    private ResultCode resultCode;
    public Handler mHandler;

    private GridView gw;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    private List<Map<String, Object>> datas;
    /**
     * Used for both the camera and the album picker; onActivityResult accepts only this code.
     */
    public static final int USER_IMG_CODE = 1001;

    private EditText feedbackEt;

    //反馈类型
    private int type = -1;
    private TextView connectIssue, optimizationIssue, otherIssue;
    private TextView btnSumit;


    /**
     * 运行提交feed back请求
     */
    private void commit() {
        // Checks run in order: product first, then text, then category. The text is not trimmed,
        // so any non-empty string passes, and it is copied to feedBackContent for the worker
        // thread.
        String feedBack_content = feedbackEt.getText().toString();
        this.feedBackContent = feedBack_content;
        if (productInfo == null) {
            ToastUtil.showToast(this, getString(R.string.feedback_device_selection));
            return;
        }
        if (feedBack_content != null && !feedBack_content.equals("")) {
            if (feedBackType < 0) {
                ToastUtil.showToast(this, getResources().getString(R.string.feedback_content_type));
                return;
            }

            // The loading indicator stays until FeedBackResultHandler or onPause hides it. The
            // first thread runs feedBack, whose callback alone decides the outcome shown to the
            // user.
            ProgressUtil.showLoading(this, "");
            //运用线程，执行网络请求意见反馈
            new Thread(new Runnable() {
                @Override
                public void run() {
                    feedBack();
                }
            }).start();

            // Runs alongside the feedback thread, and its result is never sent to mHandler, so a
            // failed zip or upload does not change what the user sees.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // With no logged-in user nothing is zipped or uploaded.
                    User user = TuyaHomeSdk.getUserInstance().getUser();
                    if (null != user) {
                        String mCurrentLogPath = FeedBackVtActivity.this.getExternalFilesDir("log").getAbsolutePath();
                        //获取时间
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
                        // Gives a 14-digit yyyyMMddHHmmss timestamp for the archive name.
                        String date = formatter.format(System.currentTimeMillis());
                        //打包 逻辑
                        String mPackageName = "Log-" + user.getUsername() + "-" + date + ".zip";
                        // The archive is written to the root of the app's external files folder as
                        // Log-<username>-<timestamp>.zip, next to the "log" folder it compresses.
                        String mLogPath = FeedBackVtActivity.this.getExternalFilesDir(null).getAbsolutePath() + "/" + mPackageName;
                        try {
                            // Compression happens whatever the toggle says; only the upload under
                            // "Android/user-logs/<archive name>" depends on bUploadLog.
                            LogUtils.compress(mCurrentLogPath, mLogPath);
                            //判断是否需要上传 log
                            if (bUploadLog) {
                                ossService.beginupload(FeedBackVtActivity.this, "Android/user-logs/" + mPackageName, mLogPath);
                            }

                        } catch (IOException e) {
                            // An IOException is only printed; the user is not told.
                            e.printStackTrace();
                        }
                    }

                }
            }).start();
        } else {
            ToastUtil.showToast(this, getString(R.string.feedback_leave_message));
        }

    }

    /**
     * Every message hides the loading first. what 1 shows the success toast and closes the
     * activity; what 2 carries a String of the form "code message", shown unless it contains
     * "unknow error", and leaves the form open for another try.
     */
    class FeedBackResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            ProgressUtil.hideLoading();

            switch (msg.what) {
                case 1:
                    ToastUtil.showToast(FeedBackVtActivity.this, getString(R.string.feedback_toast_success));

                    FeedBackVtActivity.this.finish();
                    break;
                case 2:
                    String errorMsg = (String) msg.obj;
                    if (!errorMsg.contains("unknow error")) {
                        ToastUtil.showToast(FeedBackVtActivity.this, errorMsg);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Written by commit on the UI thread just before the worker thread reads it in feedBack.
     */
    String feedBackContent = null;
    /**
     * Stays -1 until a category button is pressed, and commit rejects any negative value.
     */
    int feedBackType = -1;

    /**
     * Runs on a worker thread. Images are keyed by their order in the list starting at 1, so three
     * images become p1, p2 and p3; one that cannot be decoded is left out. Each is downsampled, encoded as JPEG and sent as a data URL.
     * The MCU value falls back to "" when none was stored.
     */
    private void feedBack() {
        int imageCount = this.datas.size();
        Map<String, String> params = new HashMap<String, String>();

        // count moves apart from i, so keys stay without gaps: if the second of three pictures
        // fails to decode, the third is sent as p2.
        int count = 0;
        for (int i = 0; i < imageCount; ++i) {
            Map<String, Object> imgMap = this.datas.get(i);
            String path = (String) imgMap.get("path");
            Bitmap bitmap = openImage(path);
            if (bitmap == null) continue;
            String strBase64 = bitmapToBaseString(bitmap);
            count++;
            params.put("p" + count, strBase64);
        }

        String mcu = SharedPreferencesUtil.getString(this, "newest_device_mcu", "");
        // Sends the text, category, BuildConfig.VERSION_NAME, MCU string, picture map and product;
        // both callbacks reach the UI only by posting to mHandler.
        UserHelper.getInstance().feedBack(feedBackContent, feedBackType, BuildConfig.VERSION_NAME, mcu, params, productInfo, new FeedBackListener() {
            @Override
            public void onSuccess() {
                //数据埋点
                SmartTracker.getInstance().trackEvent("SideBar", "FeedbackSubmitClick", "FeedbackSubmitClicking", 1.0f);

                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onError(String errorCode, String error) {
                //数据埋点
                SmartTracker.getInstance().trackEvent("SideBar", "FeedbackSubmitClick", "FeedbackSubmitClicking", 0.0f);

                // Joins the raw code and the mapped message with a space, so code "500" with
                // mapped text "Server busy" gives "500 Server busy".
                String errMsg = errorCode + " " + resultCode.getMsg(error);
                mHandler.obtainMessage(2, errMsg).sendToTarget();
            }
        });
    }


    //打开图片
    public static Bitmap openImage(String path) {
        // Two-pass decode: the first pass reads only the bounds, BitmapUtil.caculateSampleSize
        // picks a sample size from them with 650 and 300, and the second pass decodes the reduced
        // bitmap. decodeFile returns null for a file it cannot decode, which feedBack skips.
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, option);
        option.inJustDecodeBounds = false;
        option.inSampleSize = BitmapUtil.caculateSampleSize(option, 650, 300);

        return BitmapFactory.decodeFile(path, option);
    }

    /**
     * Compresses to JPEG at quality 70 and prefixes a data-URL header; Base64.DEFAULT wraps the
     * encoded text with line breaks.
     */
    public String bitmapToBaseString(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
        byte[] bytes = bos.toByteArray();
        return "data:image/jpeg;base64," + Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * 初始化 拍照 dialog
     */
    private void initTakeDialog() {
        // Inflated with no parent and wrapped in a bottom dialog; all three rows share
        // mClickListener, which dismisses the dialog before acting.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_picture, null);
        selectDialog = BottomDialogHelper.createDialog(this, view);

        r_take = view.findViewById(R.id.r_take);
        r_album = view.findViewById(R.id.r_album);
        r_TakeCancel = view.findViewById(R.id.r_take_cancel);
        r_take.setOnClickListener(mClickListener);
        r_album.setOnClickListener(mClickListener);
        r_TakeCancel.setOnClickListener(mClickListener);
    }
    /*
     处理图片点击事件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data and USER_IMG_CODE is handled; cancelled
        // pickers change nothing.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (requestCode == USER_IMG_CODE) {
                    ArrayList<String> strings = data.getStringArrayListExtra("select_result");
                    data.getBooleanExtra("is_camera_image", false);
                    // An empty selection returns before the grid or the count is touched.
                    if (strings.size() < 1) {
                        return;
                    }
                    for (int i = 0; i < strings.size(); i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        // Each path is stored under "path", the key feedBack reads back.
                        map.put("path", strings.get(i));
                        this.datas.add(map);
                    }
                    this.gridViewAddImgesAdpter.notifyDataSetChanged();
                    // The count uses the whole list after adding, so two existing plus two new
                    // pictures shows "(4/4)".
                    int imageSize = this.datas.size();
                    if (RegexUtil.isAr(this)) {
                        String picTip = UnicodeUtils.getStringFormat("%s(%s/4)",getResources().getString(R.string.feedback_photo_upload_tips),imageSize);
                        picNum.setText(picTip);
                    }else {
                        picNum.setText(String.format("%s(%s/4)",getResources().getString(R.string.feedback_photo_upload_tips),imageSize));
                    }
                }
            }
        }
    }

    //OnClickLister类型的变量，点击事件监听器
    protected View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // One listener serves every clickable view of the activity and of the picture-source
            // dialog.
            switch (v.getId()) {
                case R.id.r_selectModel: //显示选择型号页面
                    showProductListDialog();
                    break;
                case R.id.connectIssue:
                    // type and feedBackType are set together here, so the back checks and the
                    // submission see the same category.
                    type = 0;
                    setFeedBackType(type);
                    break;
                case R.id.optimizationIssue:
                    type = 1;
                    setFeedBackType(type);
                    break;
                case R.id.otherIssue:
                    type = 2;
                    setFeedBackType(type);
                    break;
                case R.id.r_take: //点击拍照
                    selectDialog.dismiss();


                    // Either SDK branch starts ImageSelector in camera-only mode with a 1:1 crop
                    // ratio and no preview, returning under USER_IMG_CODE.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                        ImageSelector.builder()
                                .setCropRatio(1.0f)
                                .onlyTakePhoto(true)
                                .canPreview(false)
                                .start(FeedBackVtActivity.this, USER_IMG_CODE);
                    } else {
                        ImageSelector.builder()
                                .setCropRatio(1.0f)
                                .onlyTakePhoto(true)
                                .canPreview(false)
                                .start(FeedBackVtActivity.this, USER_IMG_CODE);
                    }

                    break;
                case R.id.r_album:  //点击 照片 图标，进入照片列表

                    selectDialog.dismiss();

                    ImageSelector.ImageSelectorBuilder builder = ImageSelector.builder();
                    builder.setCrop(false)  //single mode can crop
                            .setSingle(false) //single selection or multi selection
                            .canPreview(false)
                            .useCamera(true);
                    // Limits the album to the free slots: with 3 pictures already added, only 1
                    // more can be picked.
                    if (datas != null && datas.size() > 0) {
                        builder.setMaxSelectCount(4 - datas.size());
                    } else {
                        builder.setMaxSelectCount(4);
                    }
                    builder.start(FeedBackVtActivity.this, USER_IMG_CODE);

                    break;
                case R.id.r_take_cancel:  //取消选择图片方式
                    selectDialog.dismiss();
                    break;

                case R.id.iv_log:
                case R.id.tv_log:
                    // Flips the toggle and swaps the icon; commit reads the flag on its log
                    // thread.
                    bUploadLog = !bUploadLog;
                    if (!bUploadLog) {
                        iv_log.setImageResource(R.mipmap.icu_feedback_unchecked);
                    } else {
                        iv_log.setImageResource(R.mipmap.icu_feedback_select);
                    }
                    break;
                case R.id.tv_submit:
                    commit();
                    break;
            }
        }
    };

    /**
     * 退出页面提示
     */
    public void showExitDialog() {

        // Made non-cancelable so only its two buttons close it; OK closes the activity, cancel
        // keeps the form.
        final ConfirmDialogLogOut mDialog = new ConfirmDialogLogOut(FeedBackVtActivity.this);
        mDialog.setTitle(getResources().getString(R.string.feedback_exit_editing_alert));
        mDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOKClick() {
                mDialog.dismiss();
                finish();
            }

            @Override
            public void onCancelClick() {
                mDialog.dismiss();
            }
        });
        mDialog.setCancelable(false);

        mDialog.show();
    }

    /***
     * 文本输入限制个数
     */
    protected TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the length against 500. Anything longer is cut to the first 500 characters and
            // the caret is clamped, so pasting up to 520 with the caret at the end leaves it at
            // 500. The setText call fires this method again with length 500, which only updates
            // the count.
            Editable editable = feedbackEt.getText();
            int len = editable.length();
            textCount.setText(len + "/500");

            if (len > 500) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                String newStr = str.substring(0, 500 );
                feedbackEt.setText(newStr);
                editable = feedbackEt.getText();

                int newLen = editable.length();
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                Selection.setSelection(editable, selEndIndex);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    TextView tv_log;
    /**
     * Starts on, so logs are uploaded unless the user turns it off; it is also part of the
     * untouched-form check.
     */
    private boolean bUploadLog = true;
    ImageView iv_log;

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the loading when the page leaves the foreground; a later reply still reaches
        // FeedBackResultHandler, which hides it again.
        if (ProgressUtil.isShowLoading()) {
            ProgressUtil.hideLoading();
        }
    }

    @Override
    public void onBackPressed() {
        // Same untouched-form condition as the toolbar handler in backFinish.
        if (tv_model.getText().toString().trim().equals(getResources().getString(R.string.feedback_device_selection))
                && TextUtils.isEmpty(feedbackEt.getText().toString().trim()) && type == -1
                && datas.size() == 0 && bUploadLog) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        LogUtil.loggerWTF(TAG, "allow permissions: "+list.toString());
        // Opens the picture-source dialog only when both permissions appear in the granted list.
        if (list.contains("android.permission.CAMERA") && list.contains("android.permission.WRITE_EXTERNAL_STORAGE")){
            selectDialog.show();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> deniedList) {
        LogUtil.loggerWTF(TAG, "denied permissions: "+deniedList.toString());
        // A toast is shown if either of the two permissions is denied.
        if (deniedList.contains("android.permission.CAMERA") || deniedList.contains("android.permission.WRITE_EXTERNAL_STORAGE")){
            // 处理拒绝权限的情况
            ToastUtil.showToast(this,getResources().getString(R.string.privacy_access_storage_function_normal_solution));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to EasyPermissions, which calls the granted or denied callback
        // above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


}
